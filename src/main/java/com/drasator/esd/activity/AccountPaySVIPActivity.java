/*
 * Runs the payment form for the higher membership tier, posting to the same Ajax_UserVIP action as
 * the VIP screen but with isvip set to "false". The term is chosen from a 12- or 24-month dialog
 * handled by SvipPriceDialogListener. The OK button validates term, trade password and captcha,
 * then sends an AES-encrypted JSON request answered by SvipPaymentResponseHandler. The captcha
 * text comes from the CaptchaGenerator singleton: every createImage call replaces the code that
 * getCode later compares against, so the image and the check stay in step only through that shared
 * instance.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.CaptchaGenerator;
import com.drasator.esd.util.Md5Util;
import com.drasator.esd.util.PhoneApi;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountPaySVIPActivity extends Activity implements View.OnClickListener {

    private String userVipAction = "Ajax_UserVIP";
    Dialog progressDialog;
    private TextView titleText;
    private TextView explainText;
    TextView timeLimitText;
    TextView moneyText;
    private EditText passwordInput;
    private EditText codeInput;
    private ImageView codeImage;
    private CheckBox eMoneyCheckBox;

    /**
     * Views must be looked up after setContentView. The e-money amount on the checkbox is read
     * once here and is not refreshed by anything else in this class.
     */
    private void initViews() {
        progressDialog = AppUtils.createLoadingDialog(this, "");
        progressDialog.setCancelable(false);
        titleText = (TextView) findViewById(R.id.tv_title);
        explainText = (TextView) findViewById(R.id.tv_explain);
        explainText.setText(buildExplainText());
        // LinkMovementMethod is what makes the clickable span in the explanation respond to taps.
        explainText.setMovementMethod(LinkMovementMethod.getInstance());
        timeLimitText = (TextView) findViewById(R.id.tv_time_limit);
        moneyText = (TextView) findViewById(R.id.tv_money);
        passwordInput = (EditText) findViewById(R.id.et_trade_password);
        codeImage = (ImageView) findViewById(R.id.iv_code);
        codeInput = (EditText) findViewById(R.id.et_code);
        eMoneyCheckBox = (CheckBox) findViewById(R.id.cbox_e_money);
        titleText.setText("荣誉会员续/缴费");
        eMoneyCheckBox.setText("e元抵扣荣誉会员费用(可用e元为 "
            + AppUtils.formatDecimal(BaseApplication.getInstance().userInfo.geteMoney()) + "元)");
    }

    private void sendPayRequest(RequestParams params) {
        PhoneApi.post(userVipAction, params, new SvipPaymentResponseHandler(this));
    }

    /**
     * end drops the trailing full-width space, and start = end - 6 makes the last six characters
     * before it the blue, clickable link to the fee rules.
     */
    private SpannableString buildExplainText() {
        SvipHelpClickListener listener = new SvipHelpClickListener(this);
        SpannableString span = new SpannableString("荣誉会员费用360RMB/12个月，活动优惠另计。新用户从会员升级到荣誉会员需要补差价，老用户从会员升级到荣誉会员系统会自动将之前的会员时间减半折算为荣誉会员的时间。点击可查看会员缴费规则　");
        int end = span.length() - 1;
        int start = end - 6;
        span.setSpan(new SvipClickableSpan(this, listener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // only the high user flag bits are set here
        span.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, 0xFF000000);
        return span;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.ll_time_limit:
                // The same label array goes to the dialog listener, so it can map the tapped index
                // back to a label.
                String[] prices = new String[]{"12个月", "24个月"};
                new AlertDialog.Builder(this).setTitle("缴费期限").setItems(prices,
                    new SvipPriceDialogListener(this, prices)).show();
                break;
            case R.id.iv_code:
                // Tapping the image makes a new code, and any code typed for the previous image
                // will no longer match.
                codeImage.setImageBitmap(CaptchaGenerator.getInstance().createImage());
                break;
            case R.id.btn_ok:
                String time = timeLimitText.getText().toString();
                String password = passwordInput.getText().toString();
                String code = codeInput.getText().toString();
                // Checks run in order, and only the first failing one shows a toast.
                if (time.isEmpty()) {
                    Toast.makeText(this, "请选择缴费期限", Toast.LENGTH_SHORT).show();
                } else if (password.isEmpty()) {
                    Toast.makeText(this, "请输入交易密码", Toast.LENGTH_SHORT).show();
                } else if (code.isEmpty()) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (!code.equals(CaptchaGenerator.getInstance().getCode())) {
                    Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
                } else {
                    // The keyboard is hidden before the non-cancelable dialog covers the form.
                    AppUtils.hideKeyboard(this, v);
                    progressDialog.show();
                    RequestParams params = new RequestParams();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("Module", "UserVIP");
                        json.put("time", AppUtils.currentTimestamp());
                        json.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
                        json.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
                        json.put("password", Md5Util.md5Hex(password));
                        // Strips the unit suffix, so "12个月" is sent as "12".
                        json.put("Time", time.replace("个月", ""));
                        json.put("isvip", "false");
                        // The displayed price loses its "RMB" suffix; a text of "360RMB" is sent
                        // as "360".
                        json.put("money", moneyText.getText().toString().replace("RMB",
                            ""));
                        // Concatenating the boolean yields the string "true" or "false".
                        json.put("euse", eMoneyCheckBox.isChecked() + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    params.put("SendMsg", AesCipher.encrypt(json.toString()));
                    sendPayRequest(params);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_pay_vip);
        initViews();
        // Runs after initViews because codeImage must already be assigned, so a first captcha is
        // shown before any tap.
        codeImage.setImageBitmap(CaptchaGenerator.getInstance().createImage());
    }
}
