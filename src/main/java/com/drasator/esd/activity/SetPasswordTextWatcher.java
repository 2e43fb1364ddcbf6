/*
 * Enables the OK button only while both password fields contain text. It reads both fields
 * directly instead of the changed text, so the same check is right whichever field it watches.
 */
package com.drasator.esd.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 重置密码输入
 */
class SetPasswordTextWatcher implements TextWatcher {
    final SetPasswordActivity activity;

    SetPasswordTextWatcher(final SetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(final Editable s) {
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Both fields must be non-empty. Matching and strength are not checked here.
        if (this.activity.passwordInput.getText().length() > 0 && this.activity.confirmInput.getText().length() > 0) {
            this.activity.okButton.setEnabled(true);
        }
        else {
            this.activity.okButton.setEnabled(false);
        }
    }
}
