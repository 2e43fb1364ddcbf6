/*
 * Keeps RegisterActivity's Next button in step with the code field. Only afterTextChanged does
 * work, and it also checks the agree box on every edit.
 */
package com.drasator.esd.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 验证码输入框内容监听: Next is enabled while a code is entered and the agreement is checked,
 * the counterpart of RegisterCheckListener on the agree box.
 */
class RegisterCodeWatcher implements TextWatcher {
    final RegisterActivity activity;

    RegisterCodeWatcher(RegisterActivity registerActivity) {
        this.activity = registerActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both conditions are checked again on every edit; for example, the text "1" with the box
        // unchecked disables Next.
        if (s.length() > 0 && activity.agreeCheckBox.isChecked()) {
            activity.nextButton.setEnabled(true);
        } else {
            activity.nextButton.setEnabled(false);
        }
    }
}
