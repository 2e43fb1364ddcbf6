/*
 * Enables RetrievePasswordPhoneActivity's Next button whenever its code field is non-empty,
 * checked after every edit.
 */
package com.drasator.esd.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 验证码输入框内容监听: Next is enabled while a code is entered.
 */
class RetrievePhoneCodeWatcher implements TextWatcher {
	final RetrievePasswordPhoneActivity activity;

	RetrievePhoneCodeWatcher(RetrievePasswordPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any character counts, so a single space enables Next; clearing the field disables it
		// again.
		activity.nextButton.setEnabled(s.length() > 0);
	}
}
