/*
 * Enables the login button only while both the username and password fields hold at least one
 * character, checking again on every text change.
 */
package com.drasator.esd.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.drasator.esd.R;

class LoginTextWatcher implements TextWatcher {
	final LoginActivity activity;

	LoginTextWatcher(LoginActivity activity) {
		this.activity = activity;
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
		// Both fields are read, not only the one that changed, so the same watcher can serve both
		// inputs.
		if (activity.usernameInput.getText().length() > 0 && activity.passwordInput.getText().length()  > 0) {
			activity.findViewById(R.id.btn_login).setEnabled(true);
		} else {
			activity.findViewById(R.id.btn_login).setEnabled(false);
		}
	}
}
