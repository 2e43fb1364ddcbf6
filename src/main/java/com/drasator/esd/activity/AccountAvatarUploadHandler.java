/*
 * Handles the server reply to an avatar upload for AccountActivity, reading and writing that
 * activity's fields directly. Both callbacks hide the activity's progress dialog. On success the
 * body is decrypted with AesCipher and parsed as JSON, and a Code of "0" makes the Data string the
 * user's new image: it is saved through the application's userStore and redrawn in the portrait
 * view.
 */
package com.drasator.esd.activity;

import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class AccountAvatarUploadHandler extends JsonResponseHandler {
    final AccountActivity activity;

    AccountAvatarUploadHandler(AccountActivity accountactivity) {
        super();
        activity = accountactivity;
    }

    @Override
    public void onFailure(int i, Header aheader[], byte abyte0[], Throwable throwable) {
        Toast.makeText(activity, "上传头像失败", Toast.LENGTH_SHORT).show();
        activity.progressDialog.hide();
    }

    @Override
    public void onSuccess(int i, Header aheader[], byte abyte0[]) {
        // The dialog is hidden before parsing, so it closes even when the reply is rejected or a
        // JSONException is thrown below.
        activity.progressDialog.hide();
        try {
            // The raw bytes become a String with the platform default charset before decryption.
            String jString = AesCipher.decrypt(new String(abyte0));
            Log.e("xxx", jString);
            JSONObject jsonObject = new JSONObject(jString);
            if(jsonObject.getString("Code").equals("0")) {
                activity.userInfo.setUserImage(jsonObject.getString("Data"));
                BaseApplication.getInstance().userStore.saveUserImage(activity.userInfo.getUserImage() );
                // The memory cache is cleared first so the loader fetches the new image instead of
                // reusing a bitmap it already holds.
                activity.imageLoader.clearMemoryCache();
                activity.imageLoader.displayImage(activity.userInfo.getUserImage(), activity.portraitView, activity.portraitOptions, activity.imageLoadingListener);
                Toast.makeText(activity, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                Log.e("xxx", activity.userInfo.getUserImage());
            } else {
                Toast.makeText(activity, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }
}
