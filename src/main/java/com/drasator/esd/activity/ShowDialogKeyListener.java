/*
 * Runs the same mShowing reset on every key event that reaches the dialog. After a wrong password
 * left mShowing false, pressing a key such as back lets the dialog close again.
 */
package com.drasator.esd.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

import java.lang.reflect.Field;

class ShowDialogKeyListener implements DialogInterface.OnKeyListener {

    final SecurityCenterActivity activity;
    
    ShowDialogKeyListener(SecurityCenterActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode,
            KeyEvent event) {
        try {
            Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, true);// 恢复为true，对话框可以正常关闭
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false leaves the key unconsumed, so the dialog still handles it itself; back,
        // for example, then dismisses it with mShowing already true.
        return false;
    }
}
