/*
 * Dialog button listener that finishes the activity held by its TopUpConfigHandler owner.
 */
package com.drasator.esd.activity;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {

    final TopUpConfigHandler owner;

    FinishOnClickListener(TopUpConfigHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.finish();
    }
}
