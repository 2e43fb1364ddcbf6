/*
 * Watches the password field of the gesture-password change dialog. Only onTextChanged does work,
 * and it runs on every edit, insertions and deletions alike.
 */
package com.drasator.esd.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

/**
 * 修改手势密码对话框的密码输入监听：重新输入时隐藏"密码错误"提示
 */
class ErrorHintWatcher implements TextWatcher {
	final SecurityCenterActivity activity;
	private final TextView errorView;

	ErrorHintWatcher(SecurityCenterActivity activity, TextView errorView) {
		this.activity = activity;
		this.errorView = errorView;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// GesturePasswordVerifyListener shows the hint after a wrong password; typing again hides it.
		if (errorView.getVisibility() == View.VISIBLE) {
			// Stops any animation on the label first, so the animation does not keep running on a
			// view that is now gone.
			errorView.clearAnimation();
			errorView.setVisibility(View.GONE);
		}
	}
}
