package com.drasator.esd.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.drasator.esd.BaseApplication;

/**
 * 退出登录监听
 */
class SettingsLogoutListener implements DialogInterface.OnClickListener {
	final SettingsActivity activity;

	SettingsLogoutListener(final SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        // Clears the cache, the stored account, the gesture and the in-memory user. Afterwards
        // userInfo is null, so code reading it must check for null.
        BaseApplication.getInstance().getCache().clear();
        BaseApplication.getInstance().userStore.clear();
        BaseApplication.getInstance().getLockPatternUtils().clearLock();
        BaseApplication.getInstance().userInfo = null;
        final Intent _intent = new Intent();
        _intent.setClass( this.activity, MainActivity.class);
        this.activity.startActivity(_intent);
        this.activity.finish();
    }
}
