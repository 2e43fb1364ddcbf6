/*
 * Completes registration for FillRegisterInfoActivity once the server replies. On Code "0" the
 * activity's userInfo is filled with the entered name, the MD5 hex of the entered password, and
 * the Guid and User_ID from Data, and the same values are saved through the application's
 * userStore. CreateGesturePasswordActivity is then started with that userInfo as its "user" extra.
 * Other codes show the server's ResultMsg.
 */
package com.drasator.esd.activity;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.lock.CreateGesturePasswordActivity;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.Md5Util;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class RegisterInfoResponseHandler extends JsonResponseHandler {
    final FillRegisterInfoActivity activity;

    RegisterInfoResponseHandler(FillRegisterInfoActivity fillregisterinfoactivity) {
        super();
        activity = fillregisterinfoactivity;
    }

    @Override
    public void onFailure(int i, Header aheader[], byte abyte0[], Throwable throwable) {
        Toast.makeText(activity, "请求数据失败", Toast.LENGTH_LONG).show();
        activity.progressDialog.hide();
    }

    @Override
    public void onSuccess(int i, Header aheader[], byte abyte0[]) {
        // Hiding the dialog first closes it whatever the reply holds, including replies that fail
        // to parse.
        activity.progressDialog.hide();
        try {
            String jsonString = AesCipher.decrypt(new String(abyte0));
            JSONObject jsonObject = new JSONObject(jsonString);
            if(jsonObject.getString("Code").equals("0")) {
                activity.userInfo.setUsername(activity.userName);
                activity.userInfo.setPassword(Md5Util.md5Hex(activity.password));
                activity.userInfo.setGuid(jsonObject.getJSONObject("Data").getString("Guid"));
                activity.userInfo.setUserId(jsonObject.getJSONObject("Data").getString("User_ID"));
                // The stored user image is reset before the new user's details are saved.
                BaseApplication.getInstance().userStore.saveUserImage("");
                BaseApplication.getInstance().userStore.saveUser(activity.userInfo.getUserId(), activity.userInfo.getGuid(), activity.userName, Md5Util.md5Hex(activity.password));
                Toast.makeText(activity, jsonObject.getString("ResultMsg"), Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                // Passing userInfo as an extra requires its class to be Serializable or
                // Parcelable. The register screen is not finished, so it stays on the back stack
                // under the gesture screen.
                intent.putExtra("user", activity.userInfo);
                intent.setClass(activity, CreateGesturePasswordActivity.class);
                activity.startActivity(intent);
                Log.e("xxx", activity.userInfo.toString());
            } else {
                Toast.makeText(activity, jsonObject.getString("ResultMsg"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
        }
    }

}
