/*
 * Registration screen: checks a mobile number, asks the server whether it is already registered,
 * runs a 30-second resend countdown for the code, and submits the number with the typed code. Each
 * request builds a JSON object, encrypts its text with AesCipher and posts it through PhoneApi as
 * the single SendMsg parameter. The reply goes to a separate handler class that is given this
 * activity. startCountdown, requestPhoneCheck and resetCountdown are package-private and are not
 * called inside this class. initViews must run after setContentView, and the listeners are
 * attached only after initViews has filled the view fields.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.PhoneApi;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

    private EditText phoneInput;
    /**
     * Package-private, like the other view and state fields below, so same-package classes
     * constructed with this activity can reach them.
     */
    EditText codeInput;
    Button getCodeButton;
    Button nextButton;
    CheckBox agreeCheckBox;

    /**
     * Captured on the last get-code tap. The next-step request sends this value, so editing the
     * phone field afterwards without tapping again does not change what is submitted.
     */
    String phoneNumber;

    /**
     * Created lazily in startCountdown and dropped in resetCountdown; a cancelled Timer or
     * TimerTask cannot be scheduled again, which is why both are nulled there.
     */
    private Timer countdownTimer;
    private TimerTask countdownTask;

    private String ajaxIsRepeat = "Ajax_isRepeat";
    private String ajaxCheckPhone = "Ajax_CheckPhone";
    private String ajaxPhoneAttestationEdit = "Ajax_PhoneAttestationEdit";

    /**
     * Shown before every request. initViews makes it non-cancelable, and nothing in this class
     * dismisses it.
     */
    Dialog loadingDialog;

    /**
     * Seconds left in the resend countdown; resetCountdown restores it to 30.
     */
    int countdownSeconds = 30;

    Handler handler = new RegisterCountdownHandler(this);

    // 初始化各对象
    private void initViews() {

        // Every lookup below depends on setContentView having run first; before that, findViewById
        // returns null.
        loadingDialog = AppUtils.createLoadingDialog(this, "");
        loadingDialog.setCancelable(false);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        codeInput = (EditText) findViewById(R.id.et_code);
        getCodeButton = (Button) findViewById(R.id.btn_get_code);
        nextButton = (Button) findViewById(R.id.btn_next);
        agreeCheckBox = (CheckBox) findViewById(R.id.cbox_agree);

    }

    // 检测手机号是否已存在
    private void requestRepeatCheck(RequestParams params) {
        // Only numbers that passed the format check in onClick reach this call.
        PhoneApi.post(ajaxIsRepeat, params, new RegisterPhoneCheckHandler(this));
    }

    // 倒计时
    final void startCountdown() {

        // An existing timer and task are reused, so only calls that follow resetCountdown get
        // fresh instances.
        if (countdownTimer == null) {
            countdownTimer = new Timer();
        }

        if (countdownTask == null) {
            countdownTask = new RegisterCountdownTask(this);
        }

        if (countdownTimer != null && countdownTask != null) {
            // Runs the task at once and then every 1000 ms on the Timer's own background thread,
            // not the UI thread.
            countdownTimer.schedule(countdownTask, 0, 1000);
        }

    }

    // 获取验证码
    final void requestPhoneCheck(RequestParams params) {
        PhoneApi.post(ajaxCheckPhone, params, new RegisterCodeHandler(this));
    }

    // 停止倒计时，恢复获取按钮(30s)
    final void resetCountdown() {

        // Both objects are cancelled and nulled so the next startCountdown builds new ones. The
        // button is then re-enabled with a retry label, and the 30-second budget is restored.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }

        getCodeButton.setText("重新获取");
        getCodeButton.setEnabled(true);
        countdownSeconds = 30;

    }

    // 手机验证
    private void requestVerifyCode(RequestParams params) {
        PhoneApi.post(ajaxPhoneAttestationEdit, params, new RegisterPhoneNextHandler(this));
    }

    @Override
    public void onClick(View v) {
        // Only the protocol case uses this intent.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ibtn_back:

                AppUtils.hideKeyboard(this, v);
                finish();
                break;
            case R.id.btn_get_code:

                // Kept in the field so the btn_next case sends the same number.
                phoneNumber = phoneInput.getText().toString();

                if (phoneNumber.isEmpty()) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else {
                    // Accepts exactly 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more
                    // digits. For example, 13812345678 passes; 12812345678 fails at the second
                    // digit, and a 10-digit number fails on length.
                    Pattern pattern = Pattern.compile("^[1][34578][0-9]{9}$");
                    Matcher matcher = pattern.matcher(phoneNumber);

                    if (!matcher.matches()) { // 对手机号进行匹配
                        Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    } else {
                        // The dialog is shown and the repeat check sent only after both checks
                        // pass.
                        loadingDialog.show();
                        RequestParams params = new RequestParams();
                        JSONObject jsonObject = new JSONObject();
                        // If a put throws, the trace is printed and the request still goes out
                        // with whatever keys were set.
                        try {
                            jsonObject.put("Module", "isRepeat");
                            jsonObject.put("time", AppUtils.currentTimestamp());
                            jsonObject.put("method", "phone");
                            jsonObject.put("inputstr", phoneInput.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Log.e("xxx", jsonObject.toString());

                        // The whole JSON text becomes one encrypted SendMsg value, the same shape
                        // every request in these screens uses.
                        params.put("SendMsg", AesCipher.encrypt(jsonObject.toString()));
                        requestRepeatCheck(params);
                    }
                }
                break;
            case R.id.btn_protocol:

                intent.setClass(this, ProtocolRegiestActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_next:

                // The code field is not checked locally before sending.
                loadingDialog.show();
                RequestParams params = new RequestParams();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Module", "PhoneAttestationEdit");
                    jsonObject.put("time", AppUtils.currentTimestamp());
                    // Marks this verification as part of registration; the phone recovery screen
                    // sends loginpwd here instead.
                    jsonObject.put("id", "registerphone");
                    jsonObject.put("phone", phoneNumber);
                    jsonObject.put("Setyzm", codeInput.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                params.put("SendMsg", AesCipher.encrypt(jsonObject.toString()));
                requestVerifyCode(params);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews needs the layout set first. The listeners below need codeInput and
        // agreeCheckBox, which initViews assigns.
        setContentView(R.layout.activity_register);
        initViews();

        //设置监听
        codeInput.addTextChangedListener(new RegisterCodeWatcher(this)); // 验证码输入框内容监听

        agreeCheckBox.setOnCheckedChangeListener(new RegisterCheckListener(this));

        // RegisterSucceedActivity later calls finishAllActivities on this same BaseApplication
        // instance.
        BaseApplication.getInstance().addActivity(this);
    }

}
