/*
 * Opens the manual (artificial) certification screen from the identity authentication screen when
 * a view is clicked. The view itself is not used.
 */
package com.drasator.esd.activity;

import android.content.Intent;
import android.view.View;

class IdentityAuthArtificialClickListener  implements View.OnClickListener {
    final SecurityCenterIdentityAuthenticationActivity activity;

    IdentityAuthArtificialClickListener( final SecurityCenterIdentityAuthenticationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        final Intent _intent = new Intent();
        // An explicit class target, so only SecurityCenterArtificialCertificationActivity can
        // receive it.
        _intent.setClass( this.activity, SecurityCenterArtificialCertificationActivity.class);
        this.activity.startActivity(_intent);
    }
}
