/*
 * Runs the points-to-e-money exchange screen. On creation it finds its views and posts an
 * encrypted GetIntegralInfo request whose reply goes to ExchangeInfoHandler. The exchange button
 * checks that the amount and trade password are filled in, then posts an encrypted
 * IntegralOperater request handled by ExchangeSubmitHandler. Both requests build a JSON object
 * with Module, User_ID, Guid and time from the shared BaseApplication user info, encrypt it with
 * AesCipher and send it as the single SendMsg parameter. The loading dialog is made
 * non-cancelable, so the back key cannot close it while a request is pending.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.Md5Util;
import com.drasator.esd.util.PhoneApi;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountIntegralExchangeActivity extends Activity implements View.OnClickListener {

    /**
     * Action names passed to PhoneApi.post: the first loads the exchange info, the second submits
     * an exchange.
     */
    private String integralInfoAction = "Ajax_GetIntegralInfo";
    private String integralOperateAction = "Ajax_IntegralOperater";
    Dialog progressDialog;
    TextView explainText;
    TextView eMoneyText;
    TextView integralText;
    TextView canExchangeText;
    private EditText integralInput;
    private EditText passwordInput;
    /**
     * These three strings are each read through AppUtils.parseDoubleSafe in buildExplainText
     * rather than parsed directly.
     */
    String trustLevel;
    String exchangeRate;
    String exchangeLimit;

    /**
     * Must run after setContentView, because findViewById searches the inflated layout; called
     * earlier, every view field would be null.
     */
    private void initViews() {
        progressDialog = AppUtils.createLoadingDialog(this, "");
        progressDialog.setCancelable(false);
        explainText = (TextView) findViewById(R.id.tv_explain);
        eMoneyText = (TextView) findViewById(R.id.tv_e_money);
        integralText = (TextView) findViewById(R.id.tv_integral);
        canExchangeText = (TextView) findViewById(R.id.tv_can_exchange);
        integralInput = (EditText) findViewById(R.id.et_integral_exchange);
        passwordInput = (EditText) findViewById(R.id.et_trade_password);
    }

    private void sendIntegralInfoRequest(RequestParams params) {
        PhoneApi.post(integralInfoAction, params, new ExchangeInfoHandler(this));
    }

    /**
     * Builds the explanatory sentence from trustLevel and exchangeRate, each formatted with "#0".
     * That pattern prints no fraction digits and rounds half-even, so "12.6" shows as 13 and
     * "12.5" as 12. The rate appears twice, once as points per 1 e-yuan and once as the ratio
     * "rate:1".
     */
    final SpannableString buildExplainText() {
        ExchangeHelpClickListener listener = new ExchangeHelpClickListener(this);
        final DecimalFormat df = new DecimalFormat("#0");
        SpannableString span = new SpannableString("您目前的诚信等级为"
                + df.format(AppUtils.parseDoubleSafe(trustLevel)) + "，可兑换e元比例为"
                + df.format(AppUtils.parseDoubleSafe(exchangeRate)) + "积分兑换1e元("
                + df.format(AppUtils.parseDoubleSafe(exchangeRate))
                + ":1)。点击查看e元使用和e元兑换比例　");
        // end stops before the trailing full-width space. start = end - 11 selects the last 11
        // characters of the sentence as the link.
        int end = span.length() - 1;
        int start = end - 11;
        // The clickable span wraps the help listener, so a tap on the highlighted range reaches
        // that listener.
        span.setSpan(new ClickableListenerSpan(this, listener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // only the high user flag bits are set here
        span.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, 0xFF000000);
        return span;
    }

    private void sendExchangeRequest(RequestParams params) {
        PhoneApi.post(integralOperateAction, params, new ExchangeSubmitHandler(this));
    }

    private void requestIntegralInfo() {
        // Shown before the request is built, so the screen is blocked while the info call is in
        // flight.
        progressDialog.show();
        RequestParams params = new RequestParams();
        JSONObject json = new JSONObject();
        try {
            json.put("Module", "GetIntegralInfo");
            json.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
            json.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
            json.put("time", AppUtils.currentTimestamp());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("xxx", json.optString("Module"));
        // The whole JSON text is encrypted as one string; the server receives only this parameter.
        params.put("SendMsg", AesCipher.encrypt(json.toString()));
        sendIntegralInfoRequest(params);
    }

    @Override
    public void onClick(View v) {
        // Created before the switch but used only by the help branch.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.ibtn_info:
                intent.setClass(this, AccountIntegralHelpIllustrateActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_integral_exchange:
                String integral = integralInput.getText().toString();
                String password = passwordInput.getText().toString();
                // Checks run in order, so only the first empty field is reported. Neither field is
                // checked for format or range here.
                if (integral.isEmpty()) {
                    Toast.makeText(this, "请输入e元余额", Toast.LENGTH_SHORT).show();
                } else if (password.isEmpty()) {
                    Toast.makeText(this, "请输入交易密码", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.show();
                    RequestParams params = new RequestParams();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("Module", "IntegralOperater");
                        json.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
                        json.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
                        json.put("time", AppUtils.currentTimestamp());
                        // The entered amount goes out unchanged in both waiteuse and emoney; a
                        // value such as "abc" would be sent as-is.
                        json.put("waiteuse", integral);
                        json.put("emoney", integral);
                        // Only the MD5 hex digest of the password enters the JSON, and it is then
                        // encrypted with the rest.
                        json.put("password", Md5Util.md5Hex(password));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    params.put("SendMsg", AesCipher.encrypt(json.toString()));
                    sendExchangeRequest(params);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_integral_exchange);
        initViews();
        // Runs on every onCreate, so the info request is sent again whenever the activity is
        // recreated.
        requestIntegralInfo();
    }
}
