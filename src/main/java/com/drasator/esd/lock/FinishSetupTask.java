/*
 * Runs once the new pattern has been confirmed: it saves the pattern, then leaves the creation
 * screen by one of three paths chosen from the launching intent. A flag extra of alter_gesture
 * means the pattern is being changed, so it is saved and the screen closes. Without a user extra,
 * the pattern is saved and the app continues to the application's stored next activity, if one is
 * set. With a user extra, the user record and pattern are saved and the user becomes the
 * application's current user. RegisterSucceedActivity then opens with the username.
 */
package com.drasator.esd.lock;

import android.content.Intent;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.activity.RegisterSucceedActivity;

class FinishSetupTask implements Runnable {

    final CreateGesturePasswordActivity activity;

    FinishSetupTask(CreateGesturePasswordActivity activity) {
        this.activity = activity;
    }

    /**
     * The flag is null-checked before equals, so a missing flag falls through to the other
     * branches rather than throwing.
     */
    @Override
    public void run() {
        // 修改手势密码
        if (activity.getIntent().getStringExtra("flag") != null
                && activity.getIntent().getStringExtra("flag")
                .equals("alter_gesture")) {
            BaseApplication.getInstance().getLockPatternUtils()
                    .saveLockPattern(activity.chosenPattern);
            Toast.makeText(activity, "修改成功", Toast.LENGTH_LONG).show();
            activity.finish();

        } else {
            if (activity.getIntent().getSerializableExtra("user") == null) {

                BaseApplication.getInstance().getLockPatternUtils()
                        .saveLockPattern(activity.chosenPattern);
                Intent nextIntent = BaseApplication.getInstance().nextIntent;
                // When no next activity class is set, nothing is started and the screen just
                // finishes.
                if (BaseApplication.getInstance().nextActivityClass != null) {

                    nextIntent.setClass(activity,
                            BaseApplication.getInstance().nextActivityClass);
                    activity.startActivity(nextIntent);
                }
                Toast.makeText(activity, "登录成功", Toast.LENGTH_LONG)
                        .show();
                activity.finish();

            } else {

                // 用户注册，保存用户信息
                BaseApplication
                        .getInstance()
                        .userStore
                        .saveUser(
                                activity.userInfo.getUserId(),
                                activity.userInfo.getGuid(),
                                activity.userInfo.getUsername(),
                                // already the MD5 set by RegisterInfoResponseHandler
                                activity.userInfo.getPassword());

                BaseApplication.getInstance().getLockPatternUtils()
                        .saveLockPattern(activity.chosenPattern);
                BaseApplication.getInstance().userInfo = activity.userInfo;

                Intent intent = new Intent();
                intent.setClass(activity, RegisterSucceedActivity.class);
                intent.putExtra("username", activity.userInfo.getUsername());
                activity.startActivity(intent);
                activity.finish();
            }

        }
    }
}
