/*
 * Only dismisses the clicked dialog; the gesture screen's pattern, message and fail count are left
 * untouched.
 */
package com.drasator.esd.lock;

import android.content.DialogInterface;

/**
 * 忘记手势密码对话框：取消
 */
class CancelClickListener implements DialogInterface.OnClickListener {

	final UnlockGesturePasswordActivity activity;

	CancelClickListener(UnlockGesturePasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
