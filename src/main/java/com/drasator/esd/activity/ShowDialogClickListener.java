/*
 * When a dialog button is pressed, sets the private mShowing field on the dialog's superclass back
 * to true by reflection. GesturePasswordVerifyListener sets this field to false to keep its dialog
 * open after a wrong password. Any reflection failure is only printed.
 */
package com.drasator.esd.activity;

import android.content.DialogInterface;

import java.lang.reflect.Field;

class ShowDialogClickListener implements DialogInterface.OnClickListener {

    final SecurityCenterActivity activity;
    
    ShowDialogClickListener(SecurityCenterActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // The field is looked up on the direct superclass of the dialog's runtime class. If
            // the class layout differs, lookup throws and nothing changes.
            Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, true);// 恢复为true，对话框可以正常关闭
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
