/*
 * Enables the fragment's Next button while the code field holds at least one character and
 * disables it once the field is empty. Only onTextChanged acts, and any character counts, so a
 * single space already enables Next.
 */
package com.drasator.esd.fragments;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 手机认证验证码输入监听：输入了验证码才能点"下一步"
 */
class Phone0CodeWatcher implements TextWatcher {
	final SecurityCenterPhoneAuthentication0Fragment fragment;

	Phone0CodeWatcher(SecurityCenterPhoneAuthentication0Fragment fragment) {
		this.fragment = fragment;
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
		fragment.nextButton.setEnabled(s.length() > 0);
	}
}
