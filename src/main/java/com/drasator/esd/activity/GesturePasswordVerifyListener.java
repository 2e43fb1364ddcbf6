/*
 * Checks the login password typed into a dialog before the user may change the gesture password.
 * The input is hashed with Md5Util.md5Hex and compared with the password stored in userInfo. A
 * match opens CreateGesturePasswordActivity with flag "alter_gesture" and lets the dialog close. A
 * mismatch keeps the dialog open and shakes errorView. ShowDialogClickListener and
 * ShowDialogKeyListener restore the same mShowing field later.
 */
package com.drasator.esd.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.lock.CreateGesturePasswordActivity;
import com.drasator.esd.util.Md5Util;

import java.lang.reflect.Field;

class GesturePasswordVerifyListener implements DialogInterface.OnClickListener {
    
    final SecurityCenterActivity activity;
    private final EditText passwordInput;
    private final TextView errorView;
    
    GesturePasswordVerifyListener(SecurityCenterActivity activity, EditText passwordInput, TextView errorView) {
        this.activity = activity;
        this.passwordInput = passwordInput;
        this.errorView = errorView;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // userInfo must be non-null here. equals is case-sensitive, so the stored hash and md5Hex
        // must use the same letter case.
        if(BaseApplication.getInstance().userInfo.getPassword().equals(
                Md5Util.md5Hex(passwordInput.getText().toString()))) {
            try {
                // mShowing is a private field looked up on the dialog's direct superclass by
                // reflection. If the lookup or the set fails, the exception is only printed and
                // the dialog keeps its default closing behaviour.
                Field field = dialog.getClass().getSuperclass()
                        .getDeclaredField("mShowing");
                field.setAccessible(true);
                field.set(dialog, true);// 恢复为true，对话框可以正常关闭
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent();
            intent.setClass(activity, CreateGesturePasswordActivity.class);
            intent.putExtra("flag", "alter_gesture");
            activity.startActivity(intent);
            // dismiss is called after mShowing is set back to true.
            dialog.dismiss();
        } else {

            try {
                Field field = dialog.getClass().getSuperclass()
                        .getDeclaredField("mShowing");
                field.setAccessible(true);
                field.set(dialog, false);// 为false时对话框不会被关闭
            } catch (Exception e) {
                e.printStackTrace();
            }

            // errorView is made visible before the shake starts, so the animation plays on a shown
            // view.
            Animation shake = AnimationUtils.loadAnimation(activity,
                    R.anim.shake_x);
            errorView.setVisibility(View.VISIBLE);
            errorView.startAnimation(shake);
        }
    }
}
