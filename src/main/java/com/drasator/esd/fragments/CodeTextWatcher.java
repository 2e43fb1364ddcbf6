/*
 * Enables the fragment's OK button whenever the new-phone code field is non-empty.
 */
package com.drasator.esd.fragments;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 新手机验证码输入监听：输入了验证码才能点"确定"
 */
class CodeTextWatcher implements TextWatcher {
	final SecurityCenterPhoneAuthentication2Fragment fragment;

	CodeTextWatcher(SecurityCenterPhoneAuthentication2Fragment fragment) {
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
		// Runs on every change, so deleting the last character disables the button again.
		fragment.okButton.setEnabled(s.length() > 0);
	}
}
