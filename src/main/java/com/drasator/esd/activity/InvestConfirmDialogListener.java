/*
 * Click handler for the invest confirmation dialog's button, reading the trade password typed into
 * the given EditText. An empty password keeps the dialog open and shakes the field. Otherwise the
 * handler lets the dialog close again, shows InvestActivity's progress dialog, builds an
 * ExecuteToInvest request as JSON, encrypts it with AesCipher under SendMsg and passes it to
 * sendInvestRequest. InvestDialogKeyListener and InvestDialogShowListener set the same mShowing
 * flag back to true.
 */
package com.drasator.esd.activity;

import android.content.DialogInterface;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.Md5Util;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

class InvestConfirmDialogListener implements DialogInterface.OnClickListener {
    final InvestActivity activity;
    private final EditText passwordInput;

    InvestConfirmDialogListener(InvestActivity investactivity, EditText edittext) {
        activity = investactivity;
        passwordInput = edittext;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // Only a zero-length text counts as empty, so a password made of spaces is sent.
        if (passwordInput.getText().toString().isEmpty()) {
            // Clearing the dialog's private mShowing flag keeps it open after the button click
            try {
                Field field;
                // The field is looked up on the superclass of the dialog's runtime class; if that
                // fails, the exception is printed and the dialog closes as usual.
                field = dialoginterface.getClass().getSuperclass().getDeclaredField("mShowing");
                field.setAccessible(true);
                field.set(dialoginterface, false);
            } catch (Exception obj1) {
                obj1.printStackTrace();
            }
            Animation animation = AnimationUtils.loadAnimation(activity,
                    R.anim.shake_x);
            passwordInput.startAnimation(animation);
        } else {
            // Restoring mShowing lets the dialog close again
            try {
                Field field = dialoginterface.getClass().getSuperclass().getDeclaredField("mShowing");
                field.setAccessible(true);
                field.set(dialoginterface, true);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            activity.progressDialog.show();
            RequestParams requestparams = new RequestParams();
            JSONObject jsonobject = new JSONObject();
            try {
                jsonobject.put("Module", "ExecuteToInvest");
                jsonobject.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
                jsonobject.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
                jsonobject.put("time", AppUtils.currentTimestamp());
                // Time carries the same timestamp as time with "000" appended.
                jsonobject.put("Time", (new StringBuilder(String.valueOf(AppUtils.currentTimestamp())))
                        .append("000").toString());
                jsonobject.put("ID", activity.getIntent().getStringExtra("borrowId"));
                // The amount goes out exactly as typed, with no check here; the password goes as
                // the MD5 hex of its text.
                jsonobject.put("money", activity.investInput.getText().toString());
                jsonobject.put("password", Md5Util.md5Hex(passwordInput.getText().toString()));
                jsonobject.put("invest_type", "4");
            } catch (JSONException jsonexception1) {
                jsonexception1.printStackTrace();
            }
            // If a put above failed, the request is still encrypted and sent with only the fields
            // put before the failure.
            requestparams.put("SendMsg", AesCipher.encrypt(jsonobject.toString()));
            activity.sendInvestRequest(requestparams);
            dialoginterface.dismiss();
        }
    }
}
