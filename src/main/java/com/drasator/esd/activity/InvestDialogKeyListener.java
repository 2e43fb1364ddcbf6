/*
 * Key listener for the invest dialog that sets the dialog's private mShowing flag back to true on
 * every key event. A dialog held open by InvestConfirmDialogListener can then close again.
 */
package com.drasator.esd.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

import java.lang.reflect.Field;

class InvestDialogKeyListener implements DialogInterface.OnKeyListener {
    final InvestActivity activity;

    InvestDialogKeyListener(InvestActivity investactivity) {
        activity = investactivity;
    }

    @Override
    public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent) {
        // Restoring the dialog's private mShowing flag lets it close
        try {
            Field field = dialoginterface.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialoginterface, true);
            // Both paths return false, so the key still goes to the dialog's normal handling, such
            // as Back dismissing it.
            return false;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }
}
