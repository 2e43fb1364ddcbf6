/*
 * Withdrawal form. On create it asks the server for cash info, then ties the withdrawal type to
 * the visibility of the appointment section and the appointment switch to the visibility of the
 * date buttons. The bank is picked in TopUpPaymentTypeActivity and returned through
 * onActivityResult. Submit checks the form in order and posts an AddCash request to
 * WithdrawalSubmitHandler. The cash-lock request can start from the menu dialog or from doSth, and
 * both paths go to WithdrawResponseHandler. Every request encrypts a JSON object holding Module,
 * User_ID, Guid and time into one SendMsg parameter.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.dialog.WithdrawalMenuDialog;
import com.drasator.esd.dialog.WithdrawalMenuListener;
import com.drasator.esd.domain.Bank;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.CaptchaGenerator;
import com.drasator.esd.util.Md5Util;
import com.drasator.esd.util.PhoneApi;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MyEAccountWithdrawalActivity extends Activity implements View.OnClickListener, WithdrawalMenuListener {
	private String addCashInfoAction = "Ajax_AddCashInfo";
	private String addCashAction = "Ajax_AddCash";
	private String cashLockAction = "Ajax_CashLockChang";
	/**
	 * Upper bound for the amount check on submit. It starts at 0 and nothing in this class raises
	 * it, so while it stays 0, every amount of 100 or more fails the range check.
	 */
	double maxMoney = 0;

	Dialog progressDialog;
	ImageView bankLogoView;// 银行logo
	TextView bankNameText, bankCardText, useMoneyText;// 银行名字、银行卡号
	EditText withdrawalMoneyEdit;// 提款金额
	private EditText phoneEdit;// 联系方式
	TextView userNatureText, withdrawalTypeText;// 用户性质、提现类型
	LinearLayout appointmentLayout;
	private Switch appointmentSwitch;// 是否预约
	Button startTimeButton, endTimeButton;// 开始时间、结束时间
	private EditText tradePasswordEdit, checkCodeEdit;// 交易密码
	private ImageView checkCodeView;// 验证码
	CheckBox eMoneyCheckBox;// e元
	TextView ruleText;// 提示

	/**
	 * Set only from a returned bank pick; it updates the display but is not put into the AddCash
	 * request.
	 */
	Bank selectedBank;
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		// This non-cancelable dialog is shown before each request, and this class never dismisses
		// it.
		progressDialog = AppUtils.createLoadingDialog(this, "");
		progressDialog.setCancelable(false);
		
		bankLogoView = (ImageView) findViewById(R.id.iv_bank_logo);
		bankNameText = (TextView) findViewById(R.id.tv_bank_name);
		bankCardText = (TextView) findViewById(R.id.tv_bank_cardID);
		useMoneyText = (TextView) findViewById(R.id.tv_use_money);
		withdrawalMoneyEdit = (EditText) findViewById(R.id.et_withdrawal_money);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		userNatureText = (TextView) findViewById(R.id.tv_user_nature);
		withdrawalTypeText = (TextView) findViewById(R.id.tv_withdrawal_type);
		appointmentSwitch = (Switch) findViewById(R.id.switch1);
		startTimeButton = (Button) findViewById(R.id.btn_time_start);
		endTimeButton = (Button) findViewById(R.id.btn_time_end);
		tradePasswordEdit = (EditText) findViewById(R.id.et_trade_password);
		checkCodeEdit = (EditText) findViewById(R.id.et_check_code);
		checkCodeView = (ImageView) findViewById(R.id.iv_check_code);
		eMoneyCheckBox = (CheckBox) findViewById(R.id.cb_e_money);
		ruleText = (TextView) findViewById(R.id.tv_rule);
		appointmentLayout = (LinearLayout)findViewById(R.id.ll_cash_appointment);		
		// The first captcha image is drawn here; submit compares against the code of the most
		// recently generated image.
		checkCodeView.setImageBitmap(CaptchaGenerator.getInstance().createImage());

	}

	/**
	 * 请求提款信息
	 */
	private void sendAddCashInfoRequest(RequestParams params) {
		PhoneApi.post(addCashInfoAction, params, new WithdrawalAccountInfoHandler(this));
	}

	/**
	 * Shows the loading dialog first, then builds and sends the info request. onCreate calls it
	 * once, right after initView.
	 */
	private void requestAddCashInfo() {
		progressDialog.show();
        // 获取网络接口的input数据
		RequestParams params = new RequestParams();
		JSONObject json = new JSONObject();
		try {
			json.put("Module", "AddCashInfo");
			json.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
			json.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
			json.put("time", AppUtils.currentTimestamp());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("xxx", json.toString());
		params.put("SendMsg", AesCipher.encrypt(json.toString()));
		sendAddCashInfoRequest(params);
	}

	/**
	 * 提交提款数据
	 */
	private void sendAddCashRequest(RequestParams params) {
		PhoneApi.post(addCashAction, params, new WithdrawalSubmitHandler(this));
	}

	/**
	 * 锁定提现api请求
	 */
	final void sendCashLockRequest(RequestParams params) {
		// Package-visible and final; both lock paths send through here, so they share one endpoint
		// and one handler type.
		PhoneApi.post(cashLockAction, params, new WithdrawResponseHandler(this));
	}

	private WithdrawalMenuDialog menuDialog;

	@Override
	public void onOptionSelected(int option) {
		// Only options 0 and 1 do anything; any other value is ignored.
		switch (option) {
		case 0:// 点击提款记录
			Intent intent = new Intent();
			intent.setClass(this, WithdrawalRecordActivity.class);
			startActivity(intent);
			break;
		case 1:// 点击开启提款锁			
			View alertView = LinearLayout.inflate(this, R.layout.dialog_open_cash_lock, null);
			// Final so the positive-button listener can read the field when it is clicked, not
			// when the dialog is built.
			final EditText passwordEdit = (EditText)alertView.findViewById(R.id.et_password);			
			new AlertDialog.Builder(this)
			.setView(alertView)
			.setPositiveButton("确认开启", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					progressDialog.show();
					
                    // 获取网络接口的input数据
					RequestParams params = new RequestParams();		
					
					//加密
					JSONObject json = new JSONObject();
					try {
						json.put("Module", "CashLockChang");
						json.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
						json.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
						json.put("time", AppUtils.currentTimestamp());
						// Only the MD5 hex of the entered text is sent; an empty field is still
						// hashed and sent.
						json.put("password", Md5Util.md5Hex(passwordEdit.getText().toString()));
					} catch (JSONException e) {
						e.printStackTrace();
					}			
					
					params.put("SendMsg", AesCipher.encrypt(json.toString()));
					sendCashLockRequest(params);
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {}
			})
			.show();			
			break;
		}
	}

	/**
	 * 开启提款锁请求
	 */	
	public void doSth(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_withdrawal_record:
			intent = new Intent();
			intent.setClass(this, WithdrawalRecordActivity.class);
			startActivity(intent);	
			break;			
		case R.id.btn_cash_lock:		
			progressDialog.show();
            // 获取网络接口的input数据
			RequestParams params = new RequestParams();
			
			
			JSONObject json = new JSONObject();
			try {
				json.put("Module", "CashLockChang");
				json.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
				json.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
				json.put("time", AppUtils.currentTimestamp());
				json.put("password", Md5Util.md5Hex(tradePasswordEdit.getText().toString()));
			} catch (JSONException e) {
				e.printStackTrace();
			}			
			
			params.put("SendMsg", AesCipher.encrypt(json.toString()));
			sendCashLockRequest(params);
			break;
		}
	}

	/**
	 * 刷新选择银行信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// requestCode is not checked, so any RESULT_OK reply is read as a bank pick from the
			// "bank" extra.
			selectedBank = (Bank) data.getSerializableExtra("bank");
			// Finds the logo by name: BankID "ABC" becomes drawable ic_bank_abc. getIdentifier
			// returns 0 when no such drawable exists.
			int resId = getResources().getIdentifier(
					"ic_bank_" + selectedBank.getBankID().toLowerCase(),
					"drawable", getPackageName());
			Log.e("xxx", resId + "");
			bankLogoView.setImageResource(resId);
			bankLogoView.setImageResource(resId);
			bankNameText.setText(selectedBank.getBankName());
			bankCardText.setText(selectedBank.getBankCardID());

		}
	}

	/**
	 * 点击事件
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.ibtn_withdrawal_menu: {
			// A new dialog is built on every tap and replaces the previous menuDialog reference.
			menuDialog = new WithdrawalMenuDialog(this, R.style.dialog_withdrawal_menu, this);				
			Window window = menuDialog.getWindow();
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.x = 0;
			// Offsets the menu by 48 density units below the top edge; for example, a density of
			// 2.0 gives 96 pixels.
			params.y = (int)(48.0*BaseApplication.density);
			window.setAttributes(params);
			window.setGravity(Gravity.TOP | Gravity.RIGHT);
			menuDialog.setCanceledOnTouchOutside(true);
			menuDialog.show();			
			break;
		}
		case R.id.ll_select_bank:
			intent = new Intent();
			intent.setClass(this, TopUpPaymentTypeActivity.class);
			startActivityForResult(intent, 1);
			break;

		case R.id.ll_user_nature:
			final String[] options = { "投资人", "借款人" };
			new AlertDialog.Builder(this).setTitle("用户性质")
			.setItems(options, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String selected = options[which];
					// The chosen nature decides which withdrawal types are offered and later
					// becomes the request's "type" field.
					userNatureText.setText(selected);
				}
			}).show();
			break;
		case R.id.btn_time_start:
			// The picker starts from the date stored when the activity was built, not the date at
			// the time of the tap.
			new DatePickerDialog(this, startDateListener, year, month, day).show();
			AppUtils.hideKeyboard(this, v);
			break;
		case R.id.btn_time_end:
			new DatePickerDialog(this, endDateListener, year, month, day).show();
			AppUtils.hideKeyboard(this, v);
			break;
		case R.id.ll_withdrawal_type:
			String nature = userNatureText.getText().toString();

			// The type list depends on the nature, so a nature must be chosen first.
			if (nature.equals("")) {
				Toast.makeText(this, "请先选择用户性质", Toast.LENGTH_SHORT).show();
				break;
			}

			String[] types = null;
			if (nature.equals("投资人")) {
				// An investor whose VIP status is the string "4" is offered only the urgent
				// option.
				if (BaseApplication.getInstance().userInfo.getVIPStatus().equals("4")) {
					types = 
							new String[] { "加急两小时内处理" };
				} else {
					types = 
							new String[] { "24小时内处理", "加急两小时内处理" };
				}
			} else {
				types = 
						new String[] { "24小时内处理", "加急两小时内处理" };
			}
			final String[] typeOptions = types;

			new AlertDialog.Builder(this).setTitle("提现类型")
					.setItems(typeOptions, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String selected = typeOptions[which];
							// Setting this text fires the TextWatcher from onCreate, which shows
							// or hides the appointment section.
							withdrawalTypeText.setText(selected);
						}
					}).show();

			break;
		case R.id.btn_ok:
			// 判断输入信息完整性
			String moneyString = withdrawalMoneyEdit.getText().toString();
			String phoneString = phoneEdit.getText().toString();
			String natureString = userNatureText.getText().toString();
			String typeString = withdrawalTypeText.getText().toString();
			boolean appointmentFlag = appointmentSwitch.isChecked();
			String startTimeString = startTimeButton.getText().toString();
			String endTimeString = endTimeButton.getText().toString();
			String passwordString = tradePasswordEdit.getText().toString();
			String checkCodeString = checkCodeEdit.getText().toString();
			boolean eMoneyFlag = eMoneyCheckBox.isChecked(); // 启用e元

			// The first failing check shows a toast and stops. For example, with maxMoney 5000,
			// "50" fails as too low, "6000" as too high, and "100" passes.
			if (moneyString.isEmpty()) {
				Toast.makeText(this, "请输入提现金额", Toast.LENGTH_SHORT).show();
			} else if (AppUtils.parseDoubleSafe(moneyString) < Double
					.parseDouble("100")
					|| AppUtils.parseDoubleSafe(moneyString) > maxMoney) {
				Toast.makeText(
						this,
						"最低100"
								+ "，" + "最高"
								+ AppUtils.formatDecimal(String.valueOf(maxMoney))
								+ "元", Toast.LENGTH_LONG).show();
			} else if (phoneString.isEmpty()) {
				Toast.makeText(this, "请输入联系方式", Toast.LENGTH_SHORT).show();
			} else if (!Pattern.compile("^[1][34578][0-9]{9}$").matcher(phoneString).matches()) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT)
						.show();} else if (natureString.isEmpty()) {
				Toast.makeText(this, "请选择用户性质", Toast.LENGTH_SHORT).show();
			} else if (typeString.isEmpty()) {
				Toast.makeText(this, "请选择提现类型", Toast.LENGTH_SHORT).show();
			} else if ((
					appointmentFlag && (startTimeString.isEmpty() || endTimeString.isEmpty()))) {
				Toast.makeText(this, "请选择预约时间", Toast.LENGTH_SHORT).show();
			} else if (passwordString.isEmpty()) {
				Toast.makeText(this, "请输入交易密码", Toast.LENGTH_SHORT).show();
			} else if (checkCodeString.isEmpty()) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			} else if (!checkCodeString.equals(CaptchaGenerator.getInstance().getCode())) {
				Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
			} else {// 提交信息
				progressDialog.show();
                // 获取网络接口的input数据
				RequestParams params = new RequestParams();
					
				JSONObject json = new JSONObject();
				try {
					json.put("Module", "AddCash");
					json.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
					json.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
					json.put("time", AppUtils.currentTimestamp());
					json.put("cashmoney", moneyString);
					json.put("phone", phoneString);					
					// Any nature other than the borrower option is sent as "tender".
					json.put("type", natureString.equals("借款人") ? "borrow"
							: "tender");
					// Every type except the 24-hour option is sent as urgent, flag "1".
					json.put("urgentflag", typeString.equals("24小时内处理") ? "0" : "1");
					json.put("password",
							Md5Util.md5Hex(passwordString));
					json.put("euse", eMoneyFlag ? "true" : "false");					
					// Appointment fields are sent only when the section is visible and the switch
					// is on, so inside this branch cashappointment is always "true".
					if (appointmentLayout.getVisibility() == View.VISIBLE) {
						if (appointmentFlag) {// 开启预约提现						
							json.put("cashappointment", appointmentFlag ? "true" : "false");
							json.put("cashappointmentstarttime", startTimeString);
							json.put("cashappointmentstoptime", endTimeString);
						}
					}
					json.put("cash_type", "2");					
				} catch (JSONException e) {
					e.printStackTrace();
				}			
				
				params.put("SendMsg", AesCipher.encrypt(json.toString()));
				
				sendAddCashRequest(params);
			}
			break;

		case R.id.iv_check_code:
			checkCodeView.setImageBitmap(CaptchaGenerator.getInstance().createImage());
			break;
		}
	}

	// 获取当前日期
	private final Calendar calendar = Calendar.getInstance();
	private int year = calendar.get(Calendar.YEAR);
	private int month = calendar.get(Calendar.MONTH);
	private int day = calendar.get(Calendar.DAY_OF_MONTH);

	// 预约时间监听
	private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			String startTimeString = String.valueOf(year) + "年" + String.valueOf(month + 1) + "月"
					+ String.valueOf(day) + "日";

			String endTimeString = endTimeButton.getText().toString();
			startTimeButton.setText(startTimeString);
			if (!endTimeString.isEmpty()) {
				// Both texts are turned back into numbers by replacing 年 and 月 with "-" and
				// dropping 日, then split into three parts.
				String[] endArray = endTimeString.replaceAll("年", "-").replaceAll("月", "-").replaceAll("日", "").split("-");
				String[] startArray = startTimeString.replaceAll("年", "-").replaceAll("月", "-").replaceAll("日", "").split("-");
				// The deprecated Date constructor takes the year minus 1900 and a month starting
				// at 0, which undoes the formatting above.
				Date startDate = new Date(Integer.parseInt(startArray[0]) - 1900, Integer.parseInt(startArray[1]) - 1,
						Integer.parseInt(startArray[2]));
				Date endDate = new Date(Integer.parseInt(endArray[0]) - 1900, Integer.parseInt(endArray[1]) - 1,
						Integer.parseInt(endArray[2]));
				// A start on the same day as the end counts as invalid too; the end is then
				// cleared and the new start is kept.
				if (startDate.getTime() >= endDate.getTime()) {
					Toast.makeText(MyEAccountWithdrawalActivity.this, "预约时间已调停", Toast.LENGTH_SHORT).show();
					endTimeButton.setText("");
				}
			}
		}
	};

	private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			String endTimeString = String.valueOf(year) + "年" + String.valueOf(month + 1) + "月"
					+ String.valueOf(day) + "日";

			String startTimeString = startTimeButton.getText().toString();
			endTimeButton.setText(endTimeString);
			if (!startTimeString.isEmpty()) {
				String[] endArray = endTimeString.replaceAll("年", "-").replaceAll("月", "-").replaceAll("日", "").split("-");
				String[] startArray = startTimeString.replaceAll("年", "-").replaceAll("月","-").replaceAll("日", "").split("-");
				Date startDate = new Date(Integer.parseInt(startArray[0]) - 1900, Integer.parseInt(startArray[1]) - 1,
						Integer.parseInt(startArray[2]));
				Date endDate = new Date(Integer.parseInt(endArray[0]) - 1900, Integer.parseInt(endArray[1]) - 1,
						Integer.parseInt(endArray[2]));
				if (startDate.getTime() >= endDate.getTime()) {
					Toast.makeText(MyEAccountWithdrawalActivity.this, "预约时间已调停", Toast.LENGTH_SHORT).show();
					startTimeButton.setText("");
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawal);
		// 初始化界面
		initView();

		requestAddCashInfo();
		// Added after requestAddCashInfo but before any user input can change the type text.
		withdrawalTypeText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Choosing the 24-hour type hides the appointment section, clears both dates and
				// turns off the switch, which also hides the date buttons through the switch
				// listener.
				if (s.toString().equals("24小时内处理")) {
					appointmentLayout.setVisibility(View.GONE);
					startTimeButton.setText("");
					endTimeButton.setText("");
					appointmentSwitch.setChecked(false);
				} else {
					appointmentLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		appointmentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only visibility changes here; turning the switch off keeps any chosen dates, but
				// submit checks them only while the switch is on.
				if (isChecked) {
					startTimeButton.setVisibility(View.VISIBLE);
					endTimeButton.setVisibility(View.VISIBLE);
				} else {
					startTimeButton.setVisibility(View.GONE);
					endTimeButton.setVisibility(View.GONE);
				}
			}
		});

		new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		};

	}

	/**
	 * 刷新e元
	 */	
	@Override
	protected void onResume() {
		// Runs on every return to the foreground, so the e-money amount in the label is read again
		// from the shared user info each time.
		super.onResume();
		
		eMoneyCheckBox.setText("启用e元抵扣提现费(可用e元为 " +
				AppUtils.formatMoney(BaseApplication.getInstance().userInfo.geteMoney())+ " e元)");
	}

}
