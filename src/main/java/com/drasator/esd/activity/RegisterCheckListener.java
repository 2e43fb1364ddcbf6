/*
 * Links the next button to the agreement checkbox: checking enables it only when the code input is
 * non-empty, and unchecking always disables it. Checking with an empty input leaves the button's
 * state unchanged.
 */
package com.drasator.esd.activity;

import android.widget.CompoundButton;

class RegisterCheckListener implements CompoundButton.OnCheckedChangeListener {
    final RegisterActivity activity;

    RegisterCheckListener(RegisterActivity registerActivity){
        this.activity = registerActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if(activity.codeInput.getText().length()>0)
                activity.nextButton.setEnabled(true);
        } else {
            activity.nextButton.setEnabled(false);
        }
    }
}
