/*
 * Shows the details of one borrow project, identified by the "Borrow_ID" extra, as three
 * layout-declared fragments (bid info, repayment info, bid records), of which one is visible at a
 * time. loadBorrowInfo posts an encrypted BorrowInfo request whose response goes to a
 * BorrowDetailHandler bound to this activity. The invest button either sends a guest to login,
 * remembering this screen and the project id, or acts on the project's status operator. Status "0"
 * opens the invest form, "1" requests cancellation and "2" requests ending the borrow. The same
 * arc menu and tap-to-close behaviour as the other screens is set up in onCreate.
 */
package com.drasator.esd.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.arcmenu.MenuAnimations;
import com.drasator.esd.arcmenu.MenuItemSelectListener;
import com.drasator.esd.arcmenu.MenuItemView;
import com.drasator.esd.domain.Borrow;
import com.drasator.esd.fragments.ProjectDetailsBidInfoFragment;
import com.drasator.esd.fragments.ProjectDetailsBidRecordFragment;
import com.drasator.esd.fragments.ProjectDetailsRepaymentInfoFragment;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.PhoneApi;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectDetailsActivity extends FragmentActivity implements
		View.OnClickListener, MenuItemSelectListener {
	TextView remainingMoneyView;
	TextView descView;

	/**
	 * Set from onAttachFragment, so each field stays null until its fragment attaches.
	 */
	JsonCallback bidInfoFragment;
	JsonCallback repaymentInfoFragment;
	JsonCallback bidRecordFragment;

	private Fragment fragmentOne,fragmentTwo,fragmentThree;
	Button investButton;

	@Override
	public void onAttachFragment(Fragment fragment) {
		if (fragment instanceof ProjectDetailsBidInfoFragment) {
			bidInfoFragment = (JsonCallback) fragment;
		}
		if (fragment instanceof ProjectDetailsRepaymentInfoFragment) {
			repaymentInfoFragment = (JsonCallback) fragment;
		}
		if (fragment instanceof ProjectDetailsBidRecordFragment) {
			bidRecordFragment = (JsonCallback) fragment;
		}
	}

	/**
	 * Only values 0 to 2 change what is shown; any other value leaves the current fragment
	 * visible.
	 */
	public void switchFragment(int pos) {
		
		switch (pos) {
		case 0:
			getSupportFragmentManager().beginTransaction().show(fragmentOne).hide(fragmentTwo).hide(fragmentThree).commit();
			break;
		case 1:
			getSupportFragmentManager().beginTransaction().hide(fragmentOne).show(fragmentTwo).hide(fragmentThree).commit();
			break;
		case 2:
			getSupportFragmentManager().beginTransaction().hide(fragmentOne).hide(fragmentTwo).show(fragmentThree).commit();
			break;
		}
	}

	boolean menuEnabled = true;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// While the menu's first item is visible, a finger lift anywhere simulates a plus-button
		// click to collapse the menu; the event is still dispatched normally.
		if (event.getAction() == MotionEvent.ACTION_UP && menuEnabled) {
			if (menuView.getChildAt(0).getVisibility() == View.VISIBLE) {
				onClick(plusButton);
			}
		}

		return super.dispatchTouchEvent(event);
	}

	Borrow borrow;

	Dialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_projcet_details);
		initViews();
		BaseApplication.getInstance().addActivity(this);
		loadBorrowInfo();

		// ArcMenu code
		menuView = (MenuItemView) findViewById(R.id.myViewLB);
		menuView.setPosition(3);
		menuView.setRadius(90);

		plusButton = (ImageView) findViewById(R.id.imgPlusLB);
		plusButton.setOnClickListener(this);
		plusButton.setOnTouchListener(new ProjectTouchListener(this));

		initArcMenu();
		// Set after the first load, so onResume right after onCreate does not load a second time
		// for a user who was already logged in.
		if (BaseApplication.getInstance().userInfo != null) {
			loggedIn = true;
		}
	}

	/**
	 * The first fragment is shown at start, and the other two are hidden until switchFragment is
	 * called.
	 */
	private void initViews() {
		loadingDialog = AppUtils.createLoadingDialog(this, "");
		loadingDialog.setCancelable(false);

        fragmentOne = (Fragment) getSupportFragmentManager().findFragmentById(R.id.fragment1);
        fragmentTwo = (Fragment) getSupportFragmentManager().findFragmentById(R.id.fragment2);
        fragmentThree = (Fragment) getSupportFragmentManager().findFragmentById(R.id.fragment3);
		
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.show(fragmentOne).hide(fragmentTwo).hide(fragmentThree).commit();
		investButton = (Button) findViewById(R.id.btn_invest);

		remainingMoneyView = (TextView) findViewById(R.id.tv_remaining_money);
		descView = (TextView) findViewById(R.id.tv_desc);

	}

	/**
	 * Records whether a user was present at the last load; onResume uses it to detect a login that
	 * happened while this screen was in the background.
	 */
	private boolean loggedIn = false;

	@Override
	protected void onResume() {
		super.onResume();
		// Example: opened as a guest, so loggedIn is false; the user logs in elsewhere and
		// returns, userInfo is now set, so the flag flips and the details are reloaded once with
		// the user's credentials.
		if (!loggedIn && BaseApplication.getInstance().userInfo != null) {
			loggedIn = true;
			loadBorrowInfo();
		}
	}

	private ImageView plusButton;

	private String borrowInfoKey = "Ajax_BorrowInfo";
	private String borrowCancelKey = "Ajax_BorrowCancel";
	private String endBorrowKey = "Ajax_ExecuteToEndBorrow";

	private void requestBorrowInfo(RequestParams params) {
		PhoneApi.post(borrowInfoKey, params,
				new BorrowDetailHandler(this));
	}

	private void requestBorrowCancel(RequestParams params) {
		PhoneApi.post(borrowCancelKey, params,
				new ProjectAlertHandler(this));
	}

	private void requestEndBorrow(RequestParams params) {
		PhoneApi.post(endBorrowKey, params, new ProjectExitAlertHandler(
				this));
	}

	private void initArcMenu() {
		ImageView item1 = (ImageView) getLayoutInflater().inflate(
				R.layout.inflate_arcmenu_imageview, null);
		item1.setBackgroundResource(R.drawable.ic_menu_home);

		ImageView item2 = (ImageView) getLayoutInflater().inflate(
				R.layout.inflate_arcmenu_imageview, null);
		item2.setBackgroundResource(R.drawable.ic_menu_invest);

		ImageView item3 = (ImageView) getLayoutInflater().inflate(
				R.layout.inflate_arcmenu_imageview, null);
		item3.setBackgroundResource(R.drawable.ic_menu_account);
		menuView.addView(item1);
		menuView.addView(item2);
		menuView.addView(item3);
	}

	/**
	 * Shows the modal loading dialog before posting; the dialog cannot be cancelled by the user.
	 */
	final void loadBorrowInfo() {
		loadingDialog.show();
		RequestParams params = new RequestParams();
		JSONObject jo = new JSONObject();

		try {
			jo.put("Module", "BorrowInfo");
			// User_ID and Guid are sent only when logged in, so guests still get the project
			// details.
			if (BaseApplication.getInstance().userInfo != null) {
				jo.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
				jo.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
			}
			// A missing extra gives null, and JSONObject.put then leaves "Borrow_ID" out of the
			// request.
			jo.put("Borrow_ID", getIntent().getStringExtra("Borrow_ID"));
			jo.put("time", AppUtils.currentTimestamp());
			jo.put("Type", "Android");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		params.put("SendMsg", AesCipher.encrypt(jo.toString()));

		requestBorrowInfo(params);
	}

	@Override
	public void onItemSelected(int menuPosition) {
		// Same mapping as the other screens: 0 home, 1 main screen with the invest list on top, 2
		// login for guests or account for logged-in users.
		Intent un = null;
		switch (menuPosition) {
		case 0:
			Log.e("xxx", String.valueOf(menuPosition));
			un = new Intent();
			un.setClass(ProjectDetailsActivity.this, MainActivity.class);
			startActivities(new Intent[] { un });
			break;
		case 1:
			un = new Intent();
			un.setClass(ProjectDetailsActivity.this, MainActivity.class);
			Intent investintent = new Intent();
			investintent.setClass(ProjectDetailsActivity.this,
					InvestListActivity.class);
			startActivities(new Intent[]{un, investintent});
			break;
		case 2:
			if (BaseApplication.getInstance().userInfo == null) {
				BaseApplication.getInstance().nextActivityClass = null;
				Intent intent = new Intent();
				intent.setClass(ProjectDetailsActivity.this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_open,
						android.R.anim.fade_out);
			} else {
				un = new Intent();
				un.setClass(ProjectDetailsActivity.this, MainActivity.class);

				Intent intent = new Intent();
				intent.setClass(ProjectDetailsActivity.this, MyEAccountActivity.class);

				startActivities(new Intent[]{un, intent});

			}
			break;
		}
	}

	private MenuItemView menuView;

	@Override
	public void onClick(View v) {
		Intent i = new Intent();

		switch (v.getId()) {
		case R.id.ibtn_back:
			AppUtils.hideKeyboard(this, v);
			this.finish();
			break;
		case R.id.imgPlusLB:
			// Rotate the plus icon
			MenuAnimations.rotateView(plusButton, 0, 270, 300);
			MenuAnimations.toggleMenu(ProjectDetailsActivity.this, menuView, 300);
			break;
		case R.id.btn_invest:

			// For a guest, this screen and the project id are stored on the application so login
			// can come back here; return skips the status handling, which needs user credentials.
			if (BaseApplication.getInstance().userInfo == null) {
				BaseApplication.getInstance().nextActivityClass = ProjectDetailsActivity.class;
				BaseApplication.getInstance().nextIntent.putExtra("Borrow_ID", borrow.getBorrowId());
				i.setClass(this, LoginActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.activity_open,
						android.R.anim.fade_out);
				return;
			}

			// borrow is not assigned in this class, so it must be set before the button is
			// pressed; a status other than "0", "1" or "2" does nothing.
			switch (borrow.getBorrowStatusOperater()) {
			case "0":
				i.setClass(this, InvestActivity.class);
				i.putExtra("title", borrow.getBorrowName());
				i.putExtra("type", borrow.getBorrowType());
				i.putExtra("borrowId", borrow.getBorrowId());
				startActivity(i);
				break;
			case "1":
				loadingDialog.show();
				RequestParams params = new RequestParams();
				JSONObject jo = new JSONObject();

				try {
					// Cancellation request; its response goes to a ProjectAlertHandler bound to
					// this activity.
					jo.put("Module", "ExecuteToBorrowCancel");
					jo.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
					jo.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
					jo.put("time", AppUtils.currentTimestamp());
					jo.put("ID", borrow.getBorrowId());
					jo.put("flag", borrow.getFlag());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				params.put("SendMsg",
						AesCipher.encrypt(jo.toString()));

				requestBorrowCancel(params);
				break;
			case "2":
				loadingDialog.show();
				RequestParams params2 = new RequestParams();
				JSONObject jo2 = new JSONObject();

				try {
					// End-borrow request, built the same way as the cancellation but with the
					// ExecuteToEndBorrow module and a ProjectExitAlertHandler.
					jo2.put("Module", "ExecuteToEndBorrow");
					jo2.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
					jo2.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
					jo2.put("time", AppUtils.currentTimestamp());
					jo2.put("ID", borrow.getBorrowId());
					jo2.put("flag", borrow.getFlag());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				params2.put("SendMsg",
						AesCipher.encrypt(jo2.toString()));

				requestEndBorrow(params2);
				break;
			}
			break;
		}
	}
}
