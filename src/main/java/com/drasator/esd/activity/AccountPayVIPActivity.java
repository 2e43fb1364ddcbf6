/*
 * Runs the VIP membership payment form, posting to Ajax_UserVIP with isvip set to "true". It uses
 * the same activity_account_pay_vip layout and flow as the higher-tier screen. The term dialog
 * offers 12 or 24 months through VipPriceDialogListener. The OK button validates term, password
 * and captcha, then sends an AES-encrypted JSON body handled by VipPaymentResponseHandler. The
 * captcha shown and the code checked both come from the CaptchaGenerator singleton, which each
 * createImage call refreshes.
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

public class AccountPayVIPActivity extends Activity implements View.OnClickListener {

    private String userVipAction = "Ajax_UserVIP";
    Dialog progressDialog;
    private TextView explainText;
    TextView timeLimitText;
    TextView moneyText;
    private EditText passwordInput;
    private EditText codeInput;
    private ImageView codeImage;
    private CheckBox eMoneyCheckBox;

    /**
     * Must follow setContentView, since every lookup here reads the inflated layout. The checkbox
     * shows the user's e-money as it was when the views were built.
     */
    private void initViews() {
        progressDialog = AppUtils.createLoadingDialog(this, "");
        progressDialog.setCancelable(false);
        explainText = (TextView) findViewById(R.id.tv_explain);
        explainText.setText(buildExplainText());
        // Without LinkMovementMethod the clickable span set in buildExplainText would not react to
        // touches.
        explainText.setMovementMethod(LinkMovementMethod.getInstance());
        timeLimitText = (TextView) findViewById(R.id.tv_time_limit);
        moneyText = (TextView) findViewById(R.id.tv_money);
        passwordInput = (EditText) findViewById(R.id.et_trade_password);
        codeImage = (ImageView) findViewById(R.id.iv_code);
        codeInput = (EditText) findViewById(R.id.et_code);
        eMoneyCheckBox = (CheckBox) findViewById(R.id.cbox_e_money);
        eMoneyCheckBox.setText("e元抵扣VIP会员费用(可用e元为 "
            + AppUtils.formatDecimal(BaseApplication.getInstance().userInfo.geteMoney()) + "元)");
    }

    private void sendPayRequest(RequestParams params) {
        PhoneApi.post(userVipAction, params, new VipPaymentResponseHandler(this));
    }

    /**
     * The link covers the six characters before the trailing full-width space, computed as end =
     * length - 1 and start = end - 6. Clicks go through VipClickableSpan to VipHelpClickListener.
     */
    private SpannableString buildExplainText() {
        VipHelpClickListener listener = new VipHelpClickListener(this);
        SpannableString span = new SpannableString("*VIP会员费用180RMB/12个月，活动优惠另计,点击可查看会员缴费规则　");
        int end = span.length() - 1;
        int start = end - 6;
        span.setSpan(new VipClickableSpan(this, listener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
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
                // The labels are shared with the listener, which receives the chosen index.
                String[] prices = new String[]{"12个月", "24个月"};
                new AlertDialog.Builder(this).setTitle("缴费期限").setItems(prices,
                    new VipPriceDialogListener(this, prices)).show();
                break;
            case R.id.iv_code:
                // A new image replaces the stored code, so the user must type the code of the
                // latest image.
                codeImage.setImageBitmap(CaptchaGenerator.getInstance().createImage());
                break;
            case R.id.btn_ok:
                String time = timeLimitText.getText().toString();
                String password = passwordInput.getText().toString();
                String code = codeInput.getText().toString();
                // The first empty or wrong field stops submission with a toast; later fields are
                // not checked.
                if (time.isEmpty()) {
                    Toast.makeText(this, "请选择缴费期限", Toast.LENGTH_SHORT).show();
                } else if (password.isEmpty()) {
                    Toast.makeText(this, "请输入交易密码", Toast.LENGTH_SHORT).show();
                } else if (code.isEmpty()) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (!code.equals(CaptchaGenerator.getInstance().getCode())) {
                    Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
                } else {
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
                        // "24个月" becomes "24"; the unit suffix is removed before sending.
                        json.put("Time", time.replace("个月", ""));
                        // This flag is what separates this request from the higher-tier screen's
                        // otherwise identical UserVIP request.
                        json.put("isvip", "true");
                        // Removes "RMB" from the shown price, so "180RMB" is sent as "180".
                        json.put("money", moneyText.getText().toString().replace("RMB",
                            ""));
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
        // Shows a first captcha once codeImage has been assigned by initViews.
        codeImage.setImageBitmap(CaptchaGenerator.getInstance().createImage());
    }
}
