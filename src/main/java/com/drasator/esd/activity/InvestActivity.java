/*
 * Investment screen for one borrow, identified by the "borrowId" extra. onCreate immediately
 * requests that borrow's details, and the response goes to InvestDetailsResponseHandler. onClick
 * checks the entered amount against the borrow's minimum and maximum, minBidAmount and the user's
 * available money, then opens a password dialog whose listeners receive the password field and
 * this activity. sendInvestRequest is package-visible so that code outside this class can submit.
 * The top-up button opens recharge only when the bank state is "1", and fetches the user status
 * first if the security center is unknown.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.domain.Borrow;
import com.drasator.esd.domain.SecurityCenter;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.PhoneApi;

import org.json.JSONException;
import org.json.JSONObject;

public class InvestActivity extends Activity implements OnClickListener {

	private String borrowInfoAction = "Ajax_PersonalBorrowInfo"; // 投标判断查询
	private String executeInvestAction = "Ajax_ExecuteToInvest"; // 投标
	private String userStatusAction = "Ajax_GetUserStatus"; // 用户状态获取
	
	Dialog progressDialog;

	Borrow borrow = new Borrow();
	/**
	 * Taken from the application's user info at start-up; if it is null, the top-up tap requests
	 * the user status instead.
	 */
	SecurityCenter securityCenter;

	String minInvestAmount, maxInvestAmount;

	/**
	 * Defaults to 0.0 until something assigns it, and nothing in this class does.
	 */
	double minBidAmount;

	TextView balanceText, availableText, descText;
	EditText investInput;

	/**
	 * Records the last clicked view so that the dialog listeners built with this activity can read
	 * it.
	 */
	View clickedView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invest);
		initViews();
		requestBorrowInfo();
	}

	private void initViews() {
		progressDialog = AppUtils.createLoadingDialog(this, "");
		progressDialog.setCancelable(false);
		securityCenter = BaseApplication.getInstance().userInfo.getSecurityCenter();
		balanceText = ((TextView) findViewById(R.id.tv_balance));
		availableText = ((TextView) findViewById(R.id.tv_availableSum));
		descText = ((TextView) findViewById(R.id.tv_desc));
		investInput = ((EditText) findViewById(R.id.et_invest_sum));
	}
	
	private void sendUserStatusRequest(RequestParams params){
		PhoneApi.post(userStatusAction, params, new InvestSecurityCenterHandler(this));
	}
	
	private void requestUserStatus(){
		// The loading dialog is shown before the request is posted.
		progressDialog.show();
		RequestParams params = new RequestParams();
		JSONObject item = new JSONObject();
		try {
			item.put("Module", "GetUserStatus");
			item.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
			item.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
			item.put("time", AppUtils.currentTimestamp());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("xxx", item.toString());
		params.put("SendMsg", AesCipher.encrypt(item.toString()));
		sendUserStatusRequest(params);
	}

	private void sendBorrowInfoRequest(RequestParams params) {
		PhoneApi.post(borrowInfoAction, params, new InvestDetailsResponseHandler(this));
	}

	private void requestBorrowInfo() {
		progressDialog.show();
		RequestParams params = new RequestParams();
		JSONObject item = new JSONObject();
		try {
			item.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
			item.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
			item.put("time", AppUtils.currentTimestamp());
			// If the extra is missing, the null value removes the "Borrow_ID" key from the JSON.
			item.put("Borrow_ID", getIntent().getStringExtra("borrowId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("xxx", item.toString());
		params.put("SendMsg", AesCipher.encrypt(item.toString()));
		sendBorrowInfoRequest(params);
	}

	final void sendInvestRequest(RequestParams params) {
		PhoneApi.post(executeInvestAction, params, new InvestSubmitResponseHandler(
				this));
	}

	private void showPasswordDialog() {
		View view = LinearLayout.inflate(this, R.layout.inflate_edittext, null);
		final EditText passwordInput = (EditText) view
				.findViewById(R.id.et_password);
		new AlertDialog.Builder(this)
				.setView(view)
				.setPositiveButton("确认",
						new InvestConfirmDialogListener(this, passwordInput))
				.setNegativeButton("取消", new InvestDialogShowListener(this))
				.setOnKeyListener(new InvestDialogKeyListener(this))
				.setCancelable(true).show();
	}

	@Override
	public void onClick(View view) {
		// A fresh Intent is created on every click, but only the top-up branch uses it.
		Intent intent = new Intent();
		clickedView = view;
		switch (view.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.btn_ok:
			String investStr = investInput.getText().toString();
			if (investStr.isEmpty()) {
				Toast.makeText(this, "请输入投资金额", Toast.LENGTH_SHORT).show();
				return;
			}
			// 投标金额大于最低投标金额
			if (minBidAmount >= AppUtils.parseDoubleSafe(borrow.getInvestMinMoney())) {
				if (AppUtils.parseDoubleSafe(borrow.getInvestMinMoney()) != 0
						&& AppUtils.parseDoubleSafe(investStr) < AppUtils
								.parseDoubleSafe(borrow.getInvestMinMoney())) {
					Toast.makeText(this, "投资金额不能小于最低投标金额", Toast.LENGTH_LONG).show();
					return;
				}
			} else if (AppUtils.parseDoubleSafe(investStr) < minBidAmount) {
				Toast.makeText(this, "您的投标的金额不足于封标", Toast.LENGTH_LONG)
						.show();
				return;
			}
			// 投标金额小于最高投标金额
			if (AppUtils.parseDoubleSafe(borrow.getInvestMaxMoney()) != 0) {
				if (AppUtils.parseDoubleSafe(investStr) > AppUtils
						.parseDoubleSafe(borrow.getInvestMaxMoney())) {
					Toast.makeText(this, "投资金额不能大于最高投标金额", Toast.LENGTH_LONG)
							.show();
					return;
				}
			}
			// 可用余额大于投资金额
			if (AppUtils.parseDoubleSafe(investStr) > AppUtils
					.parseDoubleSafe(BaseApplication.getInstance().userInfo.getUseMoney())) {
				Log.e("xxx", BaseApplication.getInstance().userInfo.getUseMoney());
				Toast.makeText(this, "可用余额不足, 请充值", Toast.LENGTH_LONG).show();
				return;
			}
			// Reached only when every amount check passed; the actual submission waits for the
			// password dialog.
			showPasswordDialog();
			break;
		case R.id.btn_top_up:
			if (securityCenter == null) {
				// This tap only issues the status request; it opens neither screen.
				requestUserStatus();
				break;
			}
			// Bank state "1" opens the top-up screen; any other value shows a prompt and opens the
			// security center.
			if (securityCenter.getBankState().equals("1")) {
				// 已绑定银行卡
				intent.setClass(this, MyEAccountTopUpActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "请先绑定银行卡", Toast.LENGTH_LONG).show();
				intent.setClass(this, SecurityCenterActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_max_money:
			// Copies maxInvestAmount into the input unchanged, without applying any of the checks
			// above.
			investInput.setText(maxInvestAmount);
			break;
		default:
			break;
		}
	}
}
