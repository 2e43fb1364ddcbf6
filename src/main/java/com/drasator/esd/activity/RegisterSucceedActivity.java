/*
 * Final registration screen: it shows the username from the username extra and lets the user go on
 * to identity verification or skip to the main screen. The back key is blocked.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;

/**
 * 注册成功
 */
public class RegisterSucceedActivity extends Activity implements View.OnClickListener {

    private TextView usernameView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:

                finish();
                break;
            case R.id.btn_go_verify:
                // 我要验证身份证，跳到完善个人信息界面
                Intent intent = new Intent();
                intent.setClass(this, PerfectInformationActivity.class);
                startActivity(intent);

                // The next screen is started before the others are finished. This activity does
                // not register itself with BaseApplication, so it also calls finish on itself.
                BaseApplication.getInstance().finishAllActivities();
                finish();
                break;
            case R.id.btn_no_verify:
                // 暂时不验证身份，跳到主界面
                intent = new Intent();
                intent.setClass(this, MainActivity.class);
                startActivity(intent);

                // Skipping verification closes only this screen and leaves other open activities
                // as they are.
                finish();
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_succeed);

        usernameView = (TextView) findViewById(R.id.tv_username);

        usernameView.setText(getIntent().getStringExtra("username"));

    }

    // 屏蔽返回键
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For KEYCODE_BACK it returns false without calling super, so the default handling that
        // would close the screen never starts; every other key goes to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK ? false : super.onKeyDown(keyCode, event);
    }

}
