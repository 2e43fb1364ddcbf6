/*
 * Saves the push switch's new state in userStore, then tells the user whether push messages are
 * now on or off.
 */
package com.drasator.esd.activity;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;

/**
 * 推送开关监听
 */
class SettingsPushCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    SettingsPushCheckedListener(final SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
        // Saved before the toast, so the setting is stored even if the user leaves right away.
        BaseApplication.getInstance().userStore.setPushEnabled(isChecked);
        if (isChecked) {
            Toast.makeText(this.activity, "消息推送已开启", Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this.activity, "消息推送已关闭", Toast.LENGTH_LONG).show();
    }
}
