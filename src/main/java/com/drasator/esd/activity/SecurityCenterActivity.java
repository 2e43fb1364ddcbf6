/*
 * Shows the signed-in user's security center: it reads the cached security status held in the
 * BaseApplication singleton, masks and displays it, and asks the server for a fresh copy.
 * requestUserStatus builds a JSON request, encrypts it into a SendMsg parameter and posts it with
 * a response handler bound to this activity. refreshSecurityState redraws the screen from the
 * cached data in onCreate, in onResume and whenever that cache is present. A registered broadcast
 * receiver triggers a new request on each update broadcast. Taps open the matching security
 * subpages, and an arc menu jumps to the home, invest or account screens.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.arcmenu.MenuAnimations;
import com.drasator.esd.arcmenu.MenuItemSelectListener;
import com.drasator.esd.arcmenu.MenuItemView;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.PhoneApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全中心首页面
 * 
 */
public class SecurityCenterActivity extends Activity implements View.OnClickListener, MenuItemSelectListener{
	
	private ProgressBar progressBar;
	private TextView tv_securityLevel, tv_identityState, tv_emailState, tv_phoneState,
			tv_tradePasswordState, tv_bankState, tv_questionState;
	/**
	 * Created in bindViews and shown by requestUserStatus; it cannot be cancelled by the user, so
	 * bindViews must run before any request.
	 */
	Dialog loadingDialog;
	private MenuItemView arcMenu;
	/**
	 * Read on every ACTION_UP in dispatchTouchEvent to decide whether an open arc menu is
	 * collapsed; it has package access, so other classes in the package can change it.
	 */
	boolean menuTouchArmed = true;
	private ImageView imgPlusLB;
	/**
	 * Action name passed to PhoneApi.post by every request this screen sends.
	 */
	private String actionName = "Ajax_GetUserStatus";//获取用户安全状态
	IntentFilter receiverFilter;//监听广播
	/**
	 * Registered in onCreate and unregistered in onDestroy, so both calls must stay paired.
	 */
	MyReceiver receiver;
	
	/**
	 * 向弧形菜单添加三个菜单项：首页、投资、账户
	 */
	private void initMenuItems() {
		// Adds home, invest and account in that order, matching cases 0, 1 and 2 of
		// onItemSelected; arcMenu must already be looked up.
		ImageView item1ImageView = (ImageView) getLayoutInflater().inflate(
				R.layout.inflate_arcmenu_imageview, null);
		item1ImageView.setBackgroundResource(R.drawable.ic_menu_home);
		ImageView item2ImageView = (ImageView) getLayoutInflater().inflate(
				R.layout.inflate_arcmenu_imageview, null);
		item2ImageView.setBackgroundResource(R.drawable.ic_menu_invest);
		ImageView item3ImageView = (ImageView) getLayoutInflater().inflate(
				R.layout.inflate_arcmenu_imageview, null);
		item3ImageView.setBackgroundResource(R.drawable.ic_menu_account);


		arcMenu.addView(item1ImageView);
		arcMenu.addView(item2ImageView);
		arcMenu.addView(item3ImageView);
	}
	
	/**
	 * 发送请求
	 * @param params
	 *
	 * params：其中SendMsg为加密后的json
	 */
	private void sendRequest(RequestParams params) {
		// The handler gets this activity so the response can reach its views and dialog.
		PhoneApi.post(actionName, params,
				new SecurityCenterResponseHandler(this));
	}
	
	/**
	 * 
	 * 绑定UI类控件
	 */
	private void bindViews() {
		loadingDialog = AppUtils.createLoadingDialog(this, "");
		loadingDialog.setCancelable(false);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);//安全进度条
		tv_securityLevel =(TextView) findViewById(R.id.tv_securityLevel);//安全等级
		tv_identityState = (TextView) findViewById(R.id.tv_identityState);//身份认证状态
		tv_emailState = (TextView) findViewById(R.id.tv_emailState);//邮箱认证状态
		tv_phoneState = (TextView) findViewById(R.id.tv_phoneState);//手机认证状态
		tv_tradePasswordState = (TextView) findViewById(R.id.tv_tradePasswordState);//交易密码设置状态
		tv_bankState = (TextView) findViewById(R.id.tv_bankState);//银行卡绑定状态
		tv_questionState = (TextView) findViewById(R.id.tv_questionState);//安全问题设置状态

	}
	
	/**
	 * 
	 * 刷新安全中心UI界面
	 *
	 */
	final void refreshSecurityState() {
		// Maps the level text to a bar fill: 低 gives 33, 中 gives 66, 高 gives 100; any other text
		// leaves the bar unchanged while the label below still shows it.
		switch (BaseApplication.getInstance().userInfo.getSecurityCenter().getSecurityLevel()) {
		case "低":
			progressBar.setProgress(33);
			break;
		case "中":
			progressBar.setProgress(66);
			break;
		case "高":
			progressBar.setProgress(100);
			break;
		}
		tv_securityLevel.setText(BaseApplication.getInstance().userInfo.getSecurityCenter().getSecurityLevel());

		// 身份认证
		switch (BaseApplication.getInstance().userInfo.getSecurityCenter().getIdentityState()) {
		case "0":
			tv_identityState.setText("未申请");
			break;
		case "1":
			// Keeps the first character of the real name and passes length minus one to
			// AppUtils.stars, so a three-character name passes 2.
			tv_identityState.setText(BaseApplication.getInstance().userInfo.getSecurityCenter().getRealname().charAt(0)
					+ AppUtils.stars(BaseApplication.getInstance().userInfo.getSecurityCenter().getRealname().length() - 1));
			// Once verified, the arrow icon is removed and the row stops accepting clicks, so the
			// verification page cannot be reopened from here.
			tv_identityState.setCompoundDrawables(null, null, null, null);
			findViewById(R.id.ll_identity_authentication).setClickable(false);
			break;
		case "2":
			tv_identityState.setText("已申请未审核");
			break;
		}

		// 邮箱认证
		switch (BaseApplication.getInstance().userInfo.getSecurityCenter().getEmailState()) {
		case "0":
			tv_emailState.setText("未申请");
			break;
		case "1":
			// Only an address that splits into exactly two parts is masked; a five-character local
			// part keeps its first character plus stars(4) before the @ and domain; anything else
			// is shown as stored.
			String[] emails = BaseApplication.getInstance().userInfo.getSecurityCenter().getEmial().split("@");
			if (emails.length == 2) {
				tv_emailState.setText(emails[0].charAt(0) + AppUtils.stars(emails[0].length() - 1) + "@"
						+ emails[1]);
			} else {
				tv_emailState.setText(BaseApplication.getInstance().userInfo.getSecurityCenter().getEmial());
			}

			tv_emailState.setCompoundDrawables(null, null, null, null);
			findViewById(R.id.ll_email_authentication).setClickable(false);
			break;
		case "2":
			tv_emailState.setText("已申请未审核");
			break;
		}

		// 手机认证
		switch (BaseApplication.getInstance().userInfo.getSecurityCenter().getPhoneState()) {
		case "0":
			tv_phoneState.setText("未申请");
			break;
		case "1":
			// Numbers longer than ten characters keep their first three and last four, so
			// "12345678901" shows "123****8901"; shorter numbers leave the label unchanged and the
			// row stays clickable.
			if (BaseApplication.getInstance().userInfo.getSecurityCenter().getPhone().length() > 10) {
				tv_phoneState.setText(BaseApplication.getInstance().userInfo.getSecurityCenter().getPhone().substring(0, 3) + "****"
						+ BaseApplication.getInstance().userInfo.getSecurityCenter().getPhone().substring(BaseApplication.getInstance().userInfo.getSecurityCenter().getPhone().length() - 4));
			}
			break;
		case "2":
			tv_phoneState.setText("已申请未审核");
			break;
		}

		// 交易密码设置
		String isSet = BaseApplication.getInstance().userInfo.getSecurityCenter().getTradePasswordState().equals("0") ? "未设置" : "已设置";
		tv_tradePasswordState.setText(isSet);

		// 银行卡绑定状态
		switch (BaseApplication.getInstance().userInfo.getSecurityCenter().getBankState()) {
		case "0":
			tv_bankState.setText("未申请");
			break;
		case "1":
			tv_bankState.setText("已通过");
			break;
		case "2":
			tv_bankState.setText("已申请未审核");
			break;
		}

		// 安全问题设置
		isSet = BaseApplication.getInstance().userInfo.getSecurityCenter().getQuestionState().equals("0") ? "未设置" : "已设置";
		tv_questionState.setText(isSet);
	}

	/*
	 *
	 * 请求用户安全状态
	 */
	final void requestUserStatus() {
		// Each call shows the loading dialog before posting, including calls started by the
		// broadcast receiver.
		loadingDialog.show();
		RequestParams params = new RequestParams();

		JSONObject jsonParam = new JSONObject();
		try {
			//用户安全状态请求参数：userid，guid等
			jsonParam.put("Module", "GetUserStatus");
			jsonParam.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
			jsonParam.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
			// A timestamp from AppUtils.currentTimestamp is added to each request body.
			jsonParam.put("time", AppUtils.currentTimestamp());
		} catch (JSONException e) {
			// A JSON failure is only printed; the request is still encrypted and sent with
			// whichever keys were already added.
			e.printStackTrace();
		}

		Log.e("xxx", jsonParam.optString("Module"));

		// The whole JSON body travels as one encrypted string under the SendMsg key.
		params.put("SendMsg",
				AesCipher.encrypt(jsonParam.toString()));
		sendRequest(params);
	}
	//菜单选中监听
	@Override
	public void onItemSelected(int position) {
		switch (position) {
		case 0:
			Log.e("xxx", position+"");
			Intent intentHome = new Intent();
			intentHome.setClass(SecurityCenterActivity.this, MainActivity.class);
			// Launches only the main screen.
			startActivities(new Intent[] { intentHome});
			break;

		case 1:
			Intent intentInvestHome = new Intent();
			intentInvestHome.setClass(SecurityCenterActivity.this, MainActivity.class);

			Intent intentInvest = new Intent();
			intentInvest.setClass(SecurityCenterActivity.this, InvestListActivity.class);

			// Starts main first and then the invest list, so pressing back from the list returns
			// to main.
			startActivities(new Intent[] { intentInvestHome, intentInvest });
			break;
		case 2:
			// 未登录时跳转到登录界面
			if (BaseApplication.getInstance().userInfo == null) {
				// Clears nextActivityClass before showing login, so no follow-up screen is stored
				// for after login.
				BaseApplication.getInstance().nextActivityClass = null;
				Intent intent = new Intent();
				intent.setClass(SecurityCenterActivity.this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_open, android.R.anim.fade_out);
			}else{
				// 以主页面为栈底打开我的账户
				intentHome = new Intent();
				intentHome.setClass(SecurityCenterActivity.this, MainActivity.class);
				Intent intentMyEAccount = new Intent();
				intentMyEAccount.setClass(SecurityCenterActivity.this, MyEAccountActivity.class);
				startActivities(new Intent[] { intentHome, intentMyEAccount });
			}
			break;
		}


	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
    {
		// On any finger lift while armed, an expanded menu (first child VISIBLE) is collapsed by
		// simulating a tap on the plus button.
		if ((ev.getAction() == MotionEvent.ACTION_UP) && (this.menuTouchArmed)) {
	        if (this.arcMenu.getChildAt(0).getVisibility() == 0) {
	          onClick(this.imgPlusLB);
	        }
			Log.e("xxx", "0000000000000");
	      }
	      // The event is always passed on, so the tap still reaches its target after the menu
	      // closes.
	      boolean bool = super.dispatchTouchEvent(ev);
	      return bool;
    }

	/**
	 * 
	 * 按钮监听
	 */
	@Override
	public void onClick(View v) {
		// One intent is shared by every branch that opens a subpage; each branch sets only its
		// target class.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.imgPlusLB:
			// The plus icon rotation and the menu toggle get the same 300 argument, so both
			// animations share one timing value.
			MenuAnimations.rotateView(this.imgPlusLB, 0, 270, 300);
			  MenuAnimations.toggleMenu(this, this.arcMenu, 300);
			break;
		case R.id.ibtn_back:
			finish();
			break;

		case R.id.ll_identity_authentication:
			
			intent.setClass(this, SecurityCenterIdentityAuthenticationActivity.class);
			startActivity(intent);
			break;

		case R.id.ll_email_authentication:
			intent.setClass(this, SecurityCenterEmailAuthenticationActivity.class);
			startActivity(intent);
			break;

		case R.id.ll_phone_authentication:
			intent.setClass(this, SecurityCenterPhoneAuthenticationActivity.class);
			startActivity(intent);
			break;

		case R.id.ll_trade_password:
			intent.setClass(this, SecurityCenterTradePasswordActivity.class);
			startActivity(intent);
			break;

		case R.id.ll_bankcard_bind:
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage("\n请先进行身份认证、邮箱认证、手机认证和交易密码设置\n");
			dialog.setPositiveButton("确认", null);
			// Checks identity, email, phone and trade password in that order; the first one not
			// equal to "1" shows the prerequisite dialog, and only when all four are "1" does bank
			// card management open.
			if (!BaseApplication.getInstance().userInfo.getSecurityCenter().getIdentityState().equals("1")) {
				dialog.show();
			} else if (!BaseApplication.getInstance().userInfo.getSecurityCenter().getEmailState().equals("1")) {
				dialog.show();
			} else if (!BaseApplication.getInstance().userInfo.getSecurityCenter().getPhoneState().equals("1")) {
				dialog.show();
			} else if (!BaseApplication.getInstance().userInfo.getSecurityCenter().getTradePasswordState().equals("1")) {
				dialog.show();
			} else {
				intent.setClass(this, SecurityCenterBankCardManageActivity.class);
				startActivity(intent);
			}

			break;

		case R.id.ll_problem_setting:
			intent.setClass(this, SecurityCenterSecurityIssuesActivity.class);
			startActivity(intent);
			break;

		case R.id.ll_alter_login_password:
			intent.setClass(this, SecurityCenterAlterLoginPasswordActivity.class);
			startActivity(intent);
			break;

		case R.id.ll_alter_gesture_password:

			// Builds the gesture password dialog: typing is watched by ErrorHintWatcher, and
			// confirm passes the entered text and error label to GesturePasswordVerifyListener.
			final View password = LinearLayout.inflate(SecurityCenterActivity.this,
					R.layout.dialog_alter_gesture, null);
			TextView tvUsername = (TextView) password.findViewById(R.id.tv_username);
			EditText etPassword = (EditText) password.findViewById(R.id.et_password);
			TextView tvError = (TextView) password.findViewById(R.id.tv_error);

			tvUsername.setText("当前登录账号：" + BaseApplication.getInstance().userInfo.getUsername());
			etPassword.addTextChangedListener(new ErrorHintWatcher(SecurityCenterActivity.this, tvError));

			new AlertDialog.Builder(this).setView(password)
					.setPositiveButton("确认", new GesturePasswordVerifyListener(this, etPassword, tvError))
					.setNegativeButton("取消", new ShowDialogClickListener(this))
					.setOnKeyListener(new ShowDialogKeyListener(this)).setCancelable(true)
					.show();
			
			break;
		}
	}

	/* 
	 * 安全中心主页初始化：
	 * 绑定控件，请求用户安全状态，刷新UI，注册更新广播，初始化弧形菜单
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security_center);
		BaseApplication.getInstance().addActivity(this);

		// Views and the loading dialog must exist before requestUserStatus shows the dialog and
		// before refreshSecurityState writes the labels.
		bindViews();
		// 请求用户安全状态
		requestUserStatus();

		// The cached state can be missing on first entry; the screen then stays at its layout
		// defaults until a later refresh.
		if (BaseApplication.getInstance().userInfo.getSecurityCenter() != null) {
			refreshSecurityState();
		}
		
		receiver = new MyReceiver(this);
		receiverFilter = new IntentFilter("com.bhe.SecurityCenter.updata");
		// Any broadcast with this action makes the receiver fetch the status again.
		registerReceiver(receiver, receiverFilter);
		
		arcMenu = (MenuItemView) findViewById(R.id.myViewLB);
	    arcMenu.setPosition(3);
	    arcMenu.setRadius(90.0F);
	    
	    this.imgPlusLB = ((ImageView)findViewById(R.id.imgPlusLB));
	    this.imgPlusLB.setOnClickListener(this);
	    
	    this.imgPlusLB.setOnTouchListener(new PressToggleTouchListener(this));
	    
	    // Runs last because it needs arcMenu, which is looked up just above.
	    initMenuItems();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate.
		unregisterReceiver(receiver);
	}
	
	/**
	 * 每次恢复界面时刷新安全状态
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Redraws from the cached state when returning from a subpage, without sending a new
		// request.
		if (BaseApplication.getInstance().userInfo.getSecurityCenter() != null) {
			refreshSecurityState();
		}
	}
	

	/**
	 * 收到安全中心更新广播时重新请求用户安全状态
	 */
	public static class MyReceiver extends BroadcastReceiver
	{
	  final SecurityCenterActivity activity;

	  public MyReceiver(SecurityCenterActivity activity)
	  {
	    this.activity = activity;
	  }

	  @Override
	  public void onReceive(Context context, Intent intent)
	  {
	    // Holds a direct reference to the activity and fetches the status again on every
	    // broadcast.
	    activity.requestUserStatus();
	  }
	}
}
