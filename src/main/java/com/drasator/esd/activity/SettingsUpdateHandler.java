/*
 * Handles the version-check reply for SettingsActivity, and both outcomes hide the update dialog.
 * On a decrypted reply with code "0", it compares the installed versionCode with the server's
 * VersionCode. It then either opens the update dialog with the server's notes and download URL, or
 * reports that the app is already current. Other codes do nothing. Any exception, including JSON
 * errors, is only logged.
 */
package com.drasator.esd.activity;

import android.content.pm.PackageInfo;
import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONObject;

class SettingsUpdateHandler extends JsonResponseHandler {

	final SettingsActivity activity;
	
	SettingsUpdateHandler(SettingsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		Toast.makeText(activity, "请求数据失败", Toast.LENGTH_SHORT).show();
		activity.updateDialog.hide();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		activity.updateDialog.hide();
		String response = AesCipher.decrypt(new String(responseBody));
		try {
			JSONObject jsonObject = new JSONObject(response);
			Log.e("xxx", response);
			
			if(jsonObject.getString("Code").equals("0")){
				// Reading the app's own package info can throw the checked NameNotFoundException,
				// which the catch of Exception below absorbs together with JSON errors.
				PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
				int localVersionCode = info.versionCode;
				int netVersionCode = jsonObject.getJSONObject("Data").getInt("VersionCode");
				String versionContent = jsonObject.getJSONObject("Data").getString("VersionContent");
				String versionURL = jsonObject.getJSONObject("Data").getString("VersionUrl");
				
				// Only a newer server code counts as an update, as in home's version check.
				if(localVersionCode < netVersionCode){
					activity.showUpdateDialog(versionContent, versionURL);
				}else{
					Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("xxx", e.getMessage());
		}
	}
}
