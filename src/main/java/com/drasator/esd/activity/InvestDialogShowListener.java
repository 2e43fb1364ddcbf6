/*
 * Click listener for another invest dialog button that only sets the dialog's private mShowing
 * flag back to true. This undoes the clear made by InvestConfirmDialogListener, so the dialog
 * closes after this click.
 */
package com.drasator.esd.activity;

import android.content.DialogInterface;

import java.lang.reflect.Field;

class InvestDialogShowListener implements DialogInterface.OnClickListener {
    final InvestActivity activity;

    InvestDialogShowListener(InvestActivity investactivity) {
        activity = investactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // Restoring the dialog's private mShowing flag lets it close
        try {
            Field field = dialoginterface.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialoginterface, true);
            return;
        } catch (Exception exception) {
            // A reflection failure is printed and otherwise ignored.
            exception.printStackTrace();
        }
    }
}
