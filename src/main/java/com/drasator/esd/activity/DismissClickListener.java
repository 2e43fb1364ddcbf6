/*
 * Dialog button listener that only closes its own dialog; UrgentWarningWatcher passes itself in as
 * owner, and onClick never reads it.
 */
package com.drasator.esd.activity;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final UrgentWarningWatcher owner;

    DismissClickListener(UrgentWarningWatcher owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
