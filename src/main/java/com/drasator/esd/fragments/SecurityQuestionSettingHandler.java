/*
 * Handles the reply after SecurityCenterSecurityIssuesSettingFragment submits its
 * security-question settings. A failed request shows a toast and hides the loading dialog. On
 * success the body is decrypted and parsed. A Code of "0" marks the cached security-center
 * question state as "1", shows a toast, broadcasts the security-center update action and finishes
 * the host activity. Any other Code shows ResultMsg and leaves the screen open.
 */
package com.drasator.esd.fragments;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class SecurityQuestionSettingHandler extends JsonResponseHandler {
    final SecurityCenterSecurityIssuesSettingFragment fragment;

    SecurityQuestionSettingHandler(
        SecurityCenterSecurityIssuesSettingFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                          Throwable error) {
        Toast.makeText(this.fragment.getActivity(),
                "\u63D0\u4EA4\u6570\u636E\u5931\u8D25", Toast.LENGTH_LONG).show();
        this.fragment.loadingDialog.hide();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // Each getActivity() call in this method needs the fragment to still be attached when the
        // reply arrives.
        this.fragment.loadingDialog.hide();
        String response = AesCipher.decrypt(new String(responseBody));
        Log.e("xxx", response);
        try {
            JSONObject json = new JSONObject(response);
            if (json.getString("Code").equals("0")) {
                // The cached state in BaseApplication's user info is already "1" before the
                // broadcast is sent.
                BaseApplication.getInstance().userInfo.getSecurityCenter().setQuestionState("1");
                // The literal duration 0 is the value of Toast.LENGTH_SHORT.
                Toast.makeText(this.fragment.getActivity(),
                        "密保设置成功",
                        0).show();
                Intent intent = new Intent("com.bhe.SecurityCenter.updata");
                this.fragment.getActivity().sendBroadcast(intent);
                // finish() comes after the broadcast, so the intent is sent while the activity
                // still exists.
                this.fragment.getActivity().finish();
                return;
            }
            Toast.makeText(this.fragment.getActivity(),
                    json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
