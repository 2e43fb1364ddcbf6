/*
 * Top-up screen that takes an amount and a captcha and then starts a payment order. On create it
 * shows a loading dialog that cannot be cancelled and posts an encrypted AddToRechargeCheck
 * request, whose reply goes to TopUpConfigHandler. Submitting checks the amount and the captcha on
 * the device, then posts AddToRecharge, whose reply goes to TopUpOrderHandler. parsePayOrder turns
 * a nested response object into a PayOrder. minMoney and payOrder are package-visible fields that
 * nothing in this class assigns.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.pay.BaseHelper;
import com.drasator.esd.pay.PayOrder;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.CaptchaGenerator;
import com.drasator.esd.util.PhoneApi;

import org.json.JSONException;
import org.json.JSONObject;

public class MyEAccountTopUpActivity extends Activity implements View.OnClickListener {
	/**
	 * Endpoint for creating the recharge order; the check endpoint below is called once from
	 * onCreate.
	 */
	private String rechargeAction = "Ajax_AddToRecharge";
	private String rechargeCheckAction = "Ajax_AddToRechargeCheck";
	/**
	 * Lower bound for the amount check on submit. It is 0 by default, so until something assigns
	 * it, any amount that parses to 0 or more passes.
	 */
	double minMoney;
	PayOrder payOrder = null;

	Dialog progressDialog;
	TextView ruleText;// 规则提示
	EditText moneyEdit;// 充值金额
	EditText codeEdit;// 验证码输入栏目
	ImageButton codeImageButton;// 验证码图片按钮

	/**
	 * 创建支付对象
	 */
	PayOrder parsePayOrder(JSONObject json) throws JSONException {
		// Expects both Data.PData.Data and Data.SData.Data. A missing object or key throws
		// JSONException to the caller, and no partly built order is returned.
		JSONObject pData = json.getJSONObject("Data").getJSONObject("PData")
				.getJSONObject("Data");
		JSONObject sData = json.getJSONObject("Data").getJSONObject("SData")
				.getJSONObject("Data");
		
		PayOrder order = new PayOrder();
		order.setBusi_partner(pData.getString("busi_partner"));
		order.setInfo_order(pData.getString("info_order"));
		order.setNo_order(pData.getString("no_order"));
		order.setDt_order(pData.getString("dt_order"));
		order.setName_goods(pData.getString("name_goods"));
		order.setNotify_url(pData.getString("notify_url"));
		order.setRisk_item(pData.getString("risk_item"));
		// The sign type is fixed here rather than read from the response.
		order.setSign_type("MD5");
		order.setValid_order(pData.getString("valid_order"));
		// user_id is filled with the Guid, not the numeric user id, while id_no and acct_name come
		// from SData.
		order.setUser_id(BaseApplication.getInstance().userInfo.getGuid());
		order.setId_no(sData.getString("IDCardNumber"));
		order.setAcct_name(sData.getString("Realname"));
		order.setMoney_order(pData.getString("money_order"));
		order.setCard_no(pData.getString("card_no"));
		order.setFlag_modify("1");		
		order.setOid_partner(pData.getString("oid_partner"));		
		// BaseHelper.sortParam gets the order before the server-supplied sign is set on the next
		// line.
		BaseHelper.sortParam(order);		
		order.setSign(pData.getString("sign"));		
		return order;
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// Shown before each request; because cancel is off, the Back key cannot dismiss it, and
		// nothing in this class dismisses it.
		progressDialog = AppUtils.createLoadingDialog(this, "");
		progressDialog.setCancelable(false);
		
		ruleText = (TextView) findViewById(R.id.tv_rule);
		moneyEdit = (EditText) findViewById(R.id.et_money);
		codeEdit = (EditText) findViewById(R.id.et_code);
		codeImageButton = (ImageButton) findViewById(R.id.ibtn_code);
		// Draws the first captcha; the code checked on submit belongs to whichever image
		// CaptchaGenerator made last.
		codeImageButton.setImageBitmap(CaptchaGenerator.getInstance().createImage());
	}

	/**
	 * api请求
	 * @param params
	 */
	private void sendRechargeRequest(RequestParams params) {
		PhoneApi.post(rechargeAction, params, new TopUpOrderHandler(this));
	}

	/**
	 * Built during construction, before onCreate, through createHandler, so it already holds a
	 * TopUpPayHandler bound to this activity.
	 */
	Handler handler = createHandler();

	private Handler createHandler() {
		return new TopUpPayHandler(this);
	}

	/**
	 * api请求
	 * @param params
	 */
	private void sendRechargeCheckRequest(RequestParams params) {
		PhoneApi.post(rechargeCheckAction, params, new TopUpConfigHandler(this));
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.btn_ok:
			String moneyString = moneyEdit.getText().toString();
			String codeString = codeEdit.getText().toString();

			// The checks run in order and only the first one that fails shows a toast. For
			// example, with minMoney 100, the input "50" stops at the amount check even if the
			// captcha is empty.
			if (moneyString.isEmpty()) {
				Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
			} else if (AppUtils.parseDoubleSafe(moneyString) < minMoney) {
				Toast.makeText(this, "最低" + minMoney + "元起充值", Toast.LENGTH_LONG)
						.show();
			} else if (codeString.isEmpty()) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			} else if (!codeString.equals(CaptchaGenerator.getInstance()
					.getCode())) {
				Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
			} else {				
				progressDialog.show();
				RequestParams params = new RequestParams();		
			
				JSONObject json = new JSONObject();
				try {
					json.put("Module", "AddToRecharge");
					json.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
					json.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
					json.put("time", AppUtils.currentTimestamp());
					json.put("Way", "lianlianpay_App");
					// The amount is sent as the raw typed string, not the parsed double used in
					// the check.
					json.put("money", moneyString);
				} catch (JSONException e) {
					e.printStackTrace();
				}			
				Log.e("xxx", json.toString());
				
				params.put("SendMsg", AesCipher.encrypt(json.toString()));
				
				sendRechargeRequest(params);
			}
			break;
		case R.id.ibtn_code:
			// Makes a new captcha image and a new expected code.
			codeImageButton.setImageBitmap(CaptchaGenerator.getInstance().createImage());
			break;

		case R.id.btn_top_up_record:
			intent.setClass(this, TopUpRecordActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_payment_type:
			intent.setClass(this, TopUpPaymentTypeActivity.class);
			// Started for a result with request code 1, but this class defines no
			// onActivityResult, so the reply is not read here.
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_call_up:
			AppUtils.dialPhone(this, "400-000-0000");
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top_up);
		// 初始化界面
		initView();
		// 请求充值校验信息
		progressDialog.show();
		RequestParams params = new RequestParams();

			
		JSONObject json = new JSONObject();
		try {
			json.put("Module", "AddToRechargeCheck");
			json.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
			json.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
			json.put("time", AppUtils.currentTimestamp());
		} catch (JSONException e) {
			e.printStackTrace();
		}			
		Log.e("xxx", json.toString());
		
		params.put("SendMsg", AesCipher.encrypt(json.toString()));
		
		sendRechargeCheckRequest(params);
	}
}
