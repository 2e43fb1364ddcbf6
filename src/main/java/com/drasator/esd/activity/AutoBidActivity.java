/*
 * Shows the user's auto-bid setting using four fragments declared in the layout, with one shown at
 * a time. It starts on fragment1, asks Ajax_GetAutoTenderUserRule for the user's rule through
 * AutoBidResponseHandler, and showViewMode moves to fragment4. Alter opens fragment3 and makes the
 * switch clickable. Cancel restores the switch from the stored AutoBid and goes back to fragment4.
 * A plus button toggles an arc menu whose three items lead to the home, invest and account
 * screens. While the menu is enabled and open, any touch release outside a child view closes it.
 */
package com.drasator.esd.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.arcmenu.MenuAnimations;
import com.drasator.esd.arcmenu.MenuItemSelectListener;
import com.drasator.esd.arcmenu.MenuItemView;
import com.drasator.esd.domain.AutoBid;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.PhoneApi;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoBidActivity extends FragmentActivity implements View.OnClickListener, MenuItemSelectListener {
	public Switch switchAutoBid;
	Dialog progressDialog;
	Fragment fragmentFirst, fragmentSecond, fragmentThird, fragmentFourth;
	Button btnAlter, btnCancel;
	private MenuItemView arcMenu;
	private ImageView plusButton;
	private String ajaxGetRulesAction = "Ajax_GetAutoTenderUserRule";
	AutoBid autoBid = null;
	/**
	 * When false, dispatchTouchEvent no longer closes an open menu on touch release.
	 */
	boolean arcMenuEnabled = true;

	@Override
	public void onItemSelected(int position) {
		Intent intent = null;
		switch (position) {
		case 0:
			intent = new Intent();
			intent.setClass(this, MainActivity.class);
			// The home item starts MainActivity on its own. The other items stack a second screen
			// on top of MainActivity.
			startActivities(new Intent[] { intent });
			break;
		case 1:
			intent = new Intent();
			intent.setClass(this, MainActivity.class);
			Intent intent2 = new Intent();
			intent2.setClass(this, InvestListActivity.class);
			startActivities(new Intent[] { intent, intent2 });
			break;
		case 2:
			// The account screen needs a logged-in user. Without one, nextActivityClass is cleared and
			// login is shown instead.
			if (BaseApplication.getInstance().userInfo != null) {
				intent = new Intent();
				intent.setClass(this, MainActivity.class);
				intent2 = new Intent();
				intent2.setClass(this, MyEAccountActivity.class);
				startActivities(new Intent[] { intent, intent2 });
			} else {
				BaseApplication.getInstance().nextActivityClass = null;
				intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_open, android.R.anim.fade_out);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			AppUtils.hideKeyboard(this, v);
			finish();
			break;
		case R.id.imgPlusLB:
			// The rotation and the menu toggle both last 300 ms, so the icon turns while the menu
			// opens or closes.
			MenuAnimations.rotateView(plusButton, 0.0f, 270.0f, 300);
			MenuAnimations.toggleMenu(this, arcMenu, 300);
			break;
		case R.id.btn_alter:
			btnAlter.setVisibility(View.GONE);
			btnCancel.setVisibility(View.VISIBLE);
			// The switch can only be toggled while the alter fragment is shown.
			switchAutoBid.setClickable(true);
			getSupportFragmentManager().beginTransaction().hide(fragmentFirst).hide(fragmentSecond).show(fragmentThird).hide(fragmentFourth).commit();
			break;
		case R.id.btn_cancel:
			AppUtils.hideKeyboard(this, v);
			btnAlter.setVisibility(View.VISIBLE);
			btnCancel.setVisibility(View.GONE);
			switchAutoBid.setClickable(false);
			// Cancel drops any switch change and shows the state saved in autoBid, which is read
			// in initViews and in showViewMode.
			switchAutoBid.setChecked(autoBid.isAutoBid());
			getSupportFragmentManager().beginTransaction().hide(fragmentFirst).hide(fragmentSecond).hide(fragmentThird).show(fragmentFourth).commit();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto_bid);
		initViews();
		// The listener is attached after initViews has found the switch, and before the rules
		// request is sent.
		switchAutoBid.setOnCheckedChangeListener(new AutoBidSwitchListener(AutoBidActivity.this));
		requestRules();

		arcMenu = (MenuItemView) findViewById(R.id.myViewLB);
		arcMenu.setPosition(3);
		arcMenu.setRadius(90.0f);

		plusButton = (ImageView) findViewById(R.id.imgPlusLB);
		plusButton.setOnClickListener(this);
		plusButton.setOnTouchListener(new AutoBidTouchListener(AutoBidActivity.this));

		addMenuItems();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// Any release while the first menu child is visible calls onClick(plusButton), which
		// toggles the menu closed. The event is still dispatched normally afterwards.
		if (event.getAction() == MotionEvent.ACTION_UP && arcMenuEnabled) {
			if (arcMenu.getChildAt(0).getVisibility() == View.VISIBLE)
				onClick(plusButton);
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * The items are added in the order home, invest, account, which matches cases 0, 1 and 2 of
	 * onItemSelected.
	 */
	private void addMenuItems() {
		final ImageView itemHome = (ImageView) getLayoutInflater().inflate(R.layout.inflate_arcmenu_imageview, null);
		itemHome.setBackgroundResource(R.drawable.ic_menu_home);
		final ImageView itemInvest = (ImageView) getLayoutInflater().inflate(R.layout.inflate_arcmenu_imageview, null);
		itemInvest.setBackgroundResource(R.drawable.ic_menu_invest);

		final ImageView itemMyAccount = (ImageView) getLayoutInflater().inflate(R.layout.inflate_arcmenu_imageview, null);
		itemMyAccount.setBackgroundResource(R.drawable.ic_menu_account);

		arcMenu.addView(itemHome);
		arcMenu.addView(itemInvest);
		arcMenu.addView(itemMyAccount);

	}

	private void sendRequest(RequestParams params) {
		PhoneApi.post(ajaxGetRulesAction, params, new AutoBidResponseHandler(this));
	}

	public void showViewMode() {
		// The add and alter fragments store the saved AutoBid on the user; Cancel reads it here.
		autoBid = BaseApplication.getInstance().userInfo.getAutoBid();
		btnAlter.setVisibility(View.VISIBLE);
		btnCancel.setVisibility(View.GONE);
		switchAutoBid.setClickable(false);
		getSupportFragmentManager().beginTransaction().hide(fragmentFirst).hide(fragmentSecond).hide(fragmentThird).show(fragmentFourth).commit();
	}

	public String statusText = "";

	private void requestRules() {
		// Shows the non-cancellable loading dialog, then posts the user id, guid and timestamp,
		// encrypted into SendMsg.
		progressDialog.show();
		RequestParams params = new RequestParams();
		JSONObject jobject = new JSONObject();
		try {
			jobject.put("Module", "GetAutoTenderUserRule");
			jobject.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
			jobject.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
			jobject.put("time", AppUtils.currentTimestamp());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("SendMsg", AesCipher.encrypt(jobject.toString()));
		sendRequest(params);
	}

	private void initViews() {
		progressDialog = AppUtils.createLoadingDialog(this, "");
		progressDialog.setCancelable(false);
		// Needs a logged-in user, and requestRules dereferences userInfo the same way.
		autoBid = BaseApplication.getInstance().userInfo.getAutoBid();
		fragmentFirst = getSupportFragmentManager().findFragmentById(R.id.fragment1);
		fragmentSecond = getSupportFragmentManager().findFragmentById(R.id.fragment2);
		fragmentThird = getSupportFragmentManager().findFragmentById(R.id.fragment3);
		fragmentFourth = getSupportFragmentManager().findFragmentById(R.id.fragment4);
		btnAlter = (Button) findViewById(R.id.btn_alter);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		switchAutoBid = (Switch) findViewById(R.id.switch1);
		// On the first display, fragment1 is visible and the other three are hidden.
		getSupportFragmentManager().beginTransaction().show(fragmentFirst).hide(fragmentSecond).hide(fragmentThird).hide(fragmentFourth).commit();
	}
}
