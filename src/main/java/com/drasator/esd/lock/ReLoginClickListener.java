/*
 * Logs the user out from the forgotten-gesture dialog: closes the dialog, clears the gesture lock
 * and the stored login, drops the in-memory user, then swaps the unlock screen for the login
 * screen.
 */
package com.drasator.esd.lock;

import android.content.DialogInterface;
import android.content.Intent;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.activity.LoginActivity;

/**
 * 忘记手势密码对话框：重新登录。清除手势密码和保存的登录信息，打开登录界面。
 */
class ReLoginClickListener implements DialogInterface.OnClickListener {

	final UnlockGesturePasswordActivity activity;

	ReLoginClickListener(UnlockGesturePasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		BaseApplication app = BaseApplication.getInstance();
		app.getLockPatternUtils().clearLock();
		app.userStore.clear();
		app.userInfo = null;
		Intent intent = new Intent();
		intent.setClass(activity, LoginActivity.class);
		activity.startActivity(intent);
		// Finishing removes the unlock screen from the back stack, so Back from the login screen
		// does not return to it.
		activity.finish();
	}
}
