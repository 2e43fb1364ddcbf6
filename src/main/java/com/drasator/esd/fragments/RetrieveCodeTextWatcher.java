/*
 * Enables Next on the trade-password retrieval step only while its code field is non-empty. It
 * acts in afterTextChanged, so it sees the finished text, and it checks only the length, not the
 * code's format.
 */
package com.drasator.esd.fragments;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 验证码输入框内容监听 of the trade-password retrieval step 1: Next is enabled while a code is
 * entered.
 */
class RetrieveCodeTextWatcher implements TextWatcher {
	final SecurityCenterTradePasswordRetrieve1Fragment fragment;

	RetrieveCodeTextWatcher(SecurityCenterTradePasswordRetrieve1Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		fragment.nextButton.setEnabled(s.length() > 0);
	}
}
