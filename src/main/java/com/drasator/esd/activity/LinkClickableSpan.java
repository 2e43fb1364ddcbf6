/*
 * A clickable text span that passes each click to the View.OnClickListener given to its
 * constructor.
 */
package com.drasator.esd.activity;

import android.text.style.ClickableSpan;
import android.view.View;

class LinkClickableSpan extends ClickableSpan implements View.OnClickListener {
    final SecurityCenterIdentityAuthenticationActivity activity;
    private final View.OnClickListener listener;

    public LinkClickableSpan(final SecurityCenterIdentityAuthenticationActivity activity, final View.OnClickListener l) {
        this.activity = activity;
        this.listener = l;
    }

    @Override
    public void onClick(final View widget) {
        // The listener must not be null, or every click throws.
        this.listener.onClick(widget);
    }
}
