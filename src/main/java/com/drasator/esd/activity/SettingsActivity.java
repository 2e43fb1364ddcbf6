/*
 * Settings screen that routes taps to sub-screens, a phone dialer, a logout confirmation and a
 * version check. The version check shows a blocking loading dialog, then builds an AES-encrypted
 * JSON request and posts it through PhoneApi; the SettingsUpdateHandler that gets the reply
 * receives this activity. showUpdateDialog is the entry point for presenting an update, and the
 * push switch mirrors the push flag in the application's user store.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Switch;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.PhoneApi;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends Activity implements View.OnClickListener{
	
	private Switch pushSwitch;
	Dialog updateDialog;
	
	/**
	 * Action name passed to PhoneApi.post; the Module field in the JSON body names the same
	 * operation without the Ajax_ prefix.
	 */
	private String ajaxAction = "Ajax_VersionPush";
	
	/**
	 * The request body is a JSON object with Module and a current timestamp, encrypted whole and
	 * sent as the single SendMsg parameter; if a put throws, the partly filled object is still
	 * sent.
	 */
	private void checkVersion() {
		RequestParams params = new RequestParams();
		
		JSONObject json = new JSONObject();
		try {
			json.put("Module", "VersionPush");
			json.put("time", AppUtils.currentTimestamp());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("xxx", json.toString());
		params.put("SendMsg", AesCipher.encrypt(json.toString()));
		
		sendRequest(params);
	}
	
	private void sendRequest(RequestParams params) {
		PhoneApi.post(ajaxAction, params, new SettingsUpdateHandler(this));
	}
	
	/**
	 * The dialog is not cancelable and has only a positive button, so the back key and outside
	 * taps cannot dismiss it; the message shows the version text, and the button listener gets the
	 * url.
	 */
	final void showUpdateDialog(String version, String url) {
		Dialog dialog = new AlertDialog.Builder(this)
        .setIcon(R.drawable.ic_launcher)
        .setTitle("更新提示")
        .setMessage(version)
        .setPositiveButton("立即更新", new UpdateDialogClickListener2(this, url))
        .create();
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
        case R.id.ibtn_back:
        	this.finish();
            break;
        case R.id.ll_push_server_set://消息推送设置
			intent.setClass(this, SettingsMessagePushActivity.class);
        	startActivity(intent);
			break;
        case R.id.ll_feedback:
        	intent.setClass(this, SettingsFeedbackActivity.class);
        	startActivity(intent);
			break;
        case R.id.ll_ablut_us:
        	intent.setClass(this, SettingsAboutUsActivity.class);
        	startActivity(intent);
			break;
        case R.id.ll_check_update:
        	// The loading dialog is shown before the request starts, so it covers the whole round
        	// trip.
        	updateDialog.show();
        	checkVersion();
			break;
        case R.id.ll_call_up:
        	Intent intentd = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:400-555-0100"));
        	intentd.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	startActivity(intentd);
        	break;
		case R.id.btn_logout:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("\n退出账号后，将收不到消息，是否确认退出当前账号？\n");
			builder.setPositiveButton("退出账号", new SettingsLogoutListener(this));
			builder.setNegativeButton("取消", null);
			builder.create().show();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		
		updateDialog = AppUtils.createLoadingDialog(this, "正在检测更新...");
		updateDialog.setCancelable(false);
		
		pushSwitch = (Switch) findViewById(R.id.switch1);
		// The stored state is applied before the listener is attached, so this initial setChecked
		// does not reach SettingsPushCheckedListener.
		pushSwitch.setChecked(BaseApplication.getInstance().userStore.isPushEnabled());
		pushSwitch.setOnCheckedChangeListener(new SettingsPushCheckedListener(this));
	}

}
