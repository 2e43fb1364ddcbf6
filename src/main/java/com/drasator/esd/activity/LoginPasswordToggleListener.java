/*
 * Switches the password field between plain and masked text as the checkbox changes.
 */
package com.drasator.esd.activity;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

class LoginPasswordToggleListener implements CompoundButton.OnCheckedChangeListener {
	final LoginActivity activity;

	LoginPasswordToggleListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
		if (isChecked) {
			// The cursor position is saved before the transformation method is swapped and
			// restored after, so the cursor stays where the user left it.
			int index = activity.passwordInput.getSelectionEnd();
			activity.passwordInput
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
			activity.passwordInput.setSelection(index);
		} else {
			int index = activity.passwordInput.getSelectionEnd();
			activity.passwordInput
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
			activity.passwordInput.setSelection(index);
		}
	}
}
