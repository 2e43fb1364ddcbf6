/*
 * Compares the installed app's versionCode with the server's VersionCode in the decrypted reply.
 * When the server's is higher, it asks MainActivity to show an update dialog with VersionContent
 * and VersionUrl. Both callbacks hide the loading dialog.
 */
package com.drasator.esd.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONObject;

class VersionCheckResponseHandler extends JsonResponseHandler {
    final MainActivity activity;

    VersionCheckResponseHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        activity.loadingDialog.hide();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // checkVersion showed the dialog; it goes whatever the answer is.
        activity.loadingDialog.hide();
        String jsonString = new String(responseBody);
        jsonString = AesCipher.decrypt(jsonString);
        try {
            JSONObject json = new JSONObject(jsonString);
            Log.e("xxx", jsonString);
            String code = json.getString("Code");
            // Only Code 0 is handled; any other code changes nothing visible.
            if (code.equals("0")) {
                PackageManager manager = activity.getPackageManager();
                PackageInfo info = manager.getPackageInfo(
                        activity.getPackageName(), 0);
                int version = info.versionCode;
                int Versioncode = json.getJSONObject("Data").getInt(
                        "VersionCode");
                String versioncontent = json.getJSONObject("Data").getString(
                        "VersionContent");
                String url = json.getJSONObject("Data").getString("VersionUrl");

                // Only a strictly lower installed version opens the dialog, e.g. installed 12
                // against server 13; equal versions do not.
                if (version < Versioncode) {
                    activity.showUpdateDialog(versioncontent, url);
                    activity.loadingDialog.hide();
                }
            }
        } catch (Exception e) {
            // A JSONException and a NameNotFoundException from getPackageInfo land here alike and
            // are only logged.
            e.printStackTrace();
            Log.e("xxx", e.getMessage());
        }
    }
}
