/*
 * Runs a phone-verification step for the number stored in the user's security-center info. It
 * shows that number masked, requests an SMS code and submits the code the user types. The get-code
 * button first checks the stored number against an 11-digit pattern, then posts a "CheckPhone"
 * message; the next button posts "PhoneAttestationEdit" with the typed code. Both requests carry
 * id "firstphone", and their JSON is AES-encrypted and sent as the single SendMsg parameter. The
 * Timer, its TimerTask, countdownSeconds and the Handler hold the resend-countdown state, which
 * startCountdown and resetCountdown manage together with the get-code button.
 */
package com.drasator.esd.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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

public class SecurityCenterPhoneAuthentication0Fragment extends Fragment implements View.OnClickListener {
    private TextView phoneView;
    private EditText codeEdit;
    Button getCodeButton;
    Button nextButton;

    private Timer timer;
    private TimerTask countdownTask;

    private String phone;

    private String checkPhoneApi = "Ajax_CheckPhone";
    private String phoneAttestationApi = "Ajax_PhoneAttestationEdit";

    Dialog loadingDialog;

    /**
     * Seconds left in the resend countdown; it starts at 30 and resetCountdown restores it to 30.
     */
    int countdownSeconds = 30;

    /**
     * Built during field initialization with a reference to this fragment.
     */
    Handler handler = new Phone0CountdownHandler(this);

    /**
     * 重置倒计时
     */
    final void resetCountdown() {
        // A cancelled Timer cannot schedule again, and a cancelled TimerTask cannot be
        // rescheduled. Both are therefore dropped here so that startCountdown creates fresh ones.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        if (this.countdownTask != null) {
            this.countdownTask.cancel();
            this.countdownTask = null;
        }

        // Re-enables the button with the resend text so the user can ask for another code.
        this.getCodeButton.setText("重新获取");
        this.getCodeButton.setEnabled(true);
        this.countdownSeconds = 30;
    }

    /**
     * Creates the timer and task only when absent, then runs the task at once and every 1000 ms
     * after that. Calling this twice without resetCountdown in between schedules the same task
     * again, which throws IllegalStateException.
     */
    final void startCountdown() {
        if (this.timer == null) {
            this.timer = new Timer();
        }

        if (this.countdownTask == null) {
            this.countdownTask = new Phone0CountdownTask(this);
        }
        // 开始计时
        if (this.timer != null && this.countdownTask != null) {
            this.timer.schedule(this.countdownTask, 0, 1000);
        }
    }

    private void initViews(View view) {
        loadingDialog = AppUtils.createLoadingDialog(this.getActivity(), "");
        loadingDialog.setCancelable(false);

        phoneView = (TextView) view.findViewById(R.id.tv_phone);
        codeEdit = (EditText) view.findViewById(R.id.et_code);
        getCodeButton = (Button) view.findViewById(R.id.btn_get_code);
        nextButton = (Button) view.findViewById(R.id.btn_next);

        // Read once when the view is built, so a later change to the stored number is not seen
        // until the view is recreated.
        phone = BaseApplication.getInstance().userInfo.getSecurityCenter().getPhone();
        // Shows only the first four and last three characters, so an 11-digit number becomes 4
        // digits, "****", then 3 digits. A shorter number is shown as stored.
        if (phone.length() >= 7) {
            phoneView.setText(phone.substring(0, 4) + "****" + phone.substring(phone.length() - 3));
        } else {
            phoneView.setText(phone);
        }

        view.findViewById(R.id.btn_get_code).setOnClickListener(this);
        view.findViewById(R.id.btn_next).setOnClickListener(this);
    }

    private void sendCode(RequestParams requestParams) {
        PhoneApi.post(checkPhoneApi, requestParams, new Phone0SubmitResponseHandler(this));
    }

    private void submitCode(RequestParams requestParams) {
        PhoneApi.post(phoneAttestationApi, requestParams, new Phone0VerifyResponseHandler(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_security_center_phone_authentication0, container, false);
        initViews(view);

        codeEdit.addTextChangedListener(new Phone0CodeWatcher(this));

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:
                // Checks the stored number, not user input. An empty number, or one failing the
                // pattern, shows a toast, and break leaves the switch without sending a request.
                if (phone.equals("")) {
                    Toast.makeText(this.getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    // Accepts exactly 11 digits: a leading 1, then 3, 4, 5, 7 or 8, then nine more
                    // digits. "13800001234" passes and "12800001234" fails.
                    Pattern pattern = Pattern.compile("^[1][34578][0-9]{9}$");
                    Matcher matcher = pattern.matcher(phone);
                    if (!matcher.matches()) {
                        Toast.makeText(this.getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        // Shown before the request; initViews made it non-cancelable.
                        loadingDialog.show();

                        RequestParams params = new RequestParams();
                        JSONObject obj = new JSONObject();
                        try {
                            // A put failure is only printed, and the partly built object is still
                            // encrypted and sent.
                            obj.put("Module", "CheckPhone");
                            obj.put("time", AppUtils.currentTimestamp());
                            obj.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
                            obj.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
                            obj.put("id", "firstphone");
                            obj.put("phone", phone);
                            obj.put("phoneflag", "1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        params.put("SendMsg", AesCipher.encrypt(obj.toString()));
                        sendCode(params);
                    }

                }
                break;
            // Sends whatever the code field holds, under the "Setyzm" key, together with the same
            // identity fields as the code request.
            case R.id.btn_next:
                loadingDialog.show();

                RequestParams params = new RequestParams();
                JSONObject obj = new JSONObject();
                try {
                    obj.put("Module", "PhoneAttestationEdit");
                    obj.put("time", AppUtils.currentTimestamp());
                    obj.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
                    obj.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
                    obj.put("id", "firstphone");
                    obj.put("phone", phone);
                    obj.put("Setyzm", codeEdit.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.put("SendMsg", AesCipher.encrypt(obj.toString()));
                submitCode(params);

                break;
            default:
                break;
        }

    }
}
