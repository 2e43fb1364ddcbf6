/*
 * Sets up a screen with two layout-declared fragments and an arc-style pop-up menu. The first
 * fragment is shown and the second hidden, and a BorrowingManageRadioListener is then attached to
 * the radio group. The plus button toggles the menu through MenuAnimations. Selected items come
 * back through onItemSelected, which starts navigation activities. dispatchTouchEvent watches
 * every finger lift anywhere on screen and, while the menu's items are visible, replays a
 * plus-button click to toggle it closed.
 */
package com.drasator.esd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.arcmenu.MenuAnimations;
import com.drasator.esd.arcmenu.MenuItemSelectListener;
import com.drasator.esd.arcmenu.MenuItemView;

public class BorrowingManageActivity extends FragmentActivity implements View.OnClickListener,MenuItemSelectListener{
	private RadioGroup typeGroup;
	private MenuItemView menuView;

	private ImageView plusButton;
	/**
	 * Both references come from fragments declared in the layout, so initViews must run after
	 * setContentView or the show/hide transaction gets nulls.
	 */
	Fragment firstFragment,secondFragment; 
	/**
	 * Sent as the "flag" extra when the search button opens SearchSelectTimeActivity.
	 */
	int searchFlag = 3;
	  //菜单栏是否打开
	boolean menuOpen = true;

	private void initViews() {
		typeGroup = (RadioGroup) findViewById(R.id.rg_type);
		firstFragment =getSupportFragmentManager().findFragmentById(R.id.fragment1);
		secondFragment =getSupportFragmentManager().findFragmentById(R.id.fragment2);
		// Only the first fragment is visible on entry.
		getSupportFragmentManager().beginTransaction()
		.show(firstFragment)
		.hide(secondFragment)
		.commit();
		// 菜单
		menuView = (MenuItemView) findViewById(R.id.myViewLB);
		menuView.setPosition(3);
		menuView.setRadius(90.0f);

		// 菜单按钮
		plusButton = (ImageView) findViewById(R.id.imgPlusLB);
		plusButton.setOnClickListener(this);
		// The plus button gets both a click listener (this activity, which toggles the menu) and a
		// separate touch listener.
		plusButton.setOnTouchListener(new BorrowingManageTouchListener(this));
		addMenuItems();
	}
	
	/**
	 * 添加菜单项
	 */
	private void addMenuItems() {
		ImageView imageView1 = (ImageView) getLayoutInflater().inflate(
				R.layout.inflate_arcmenu_imageview, null);
		imageView1.setBackgroundResource(R.drawable.ic_menu_home);

		ImageView imageView2 = (ImageView) getLayoutInflater().inflate(
				R.layout.inflate_arcmenu_imageview, null);
		imageView2.setBackgroundResource(R.drawable.ic_menu_invest);

		ImageView imageView3 = (ImageView) getLayoutInflater().inflate(
				R.layout.inflate_arcmenu_imageview, null);
		imageView3.setBackgroundResource(R.drawable.ic_menu_account);

		// Added in the same order as the cases in onItemSelected: home, invest, then account.
		menuView.addView(imageView1);
		menuView.addView(imageView2);
		menuView.addView(imageView3);
	}
	/**
	 * 菜单栏点击事件
	 */
	@Override
	public void onItemSelected(int position) {
		switch (position) {
		case 0:
			Log.e("xxx", position+"");
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			this.startActivities(new Intent[] { intent });
			break;
		case 1:
			Intent i1 = new Intent();
			i1.setClass(this, MainActivity.class);
			Intent i2 = new Intent();
			i2.setClass(this, InvestListActivity.class);
			// startActivities stacks MainActivity under InvestListActivity, so pressing back from
			// the invest list lands on MainActivity rather than this screen.
			this.startActivities(new Intent[] { i1, i2 });
			break;
		case 2:
			// With no logged-in user, it clears any pending nextActivityClass on BaseApplication
			// and opens the login screen with a custom enter animation. Otherwise it stacks
			// MainActivity under MyEAccountActivity.
			if (BaseApplication.getInstance().userInfo == null) {
				// 没有登陆
				BaseApplication.getInstance().nextActivityClass = null;
				Intent login = new Intent();
				login.setClass(this, LoginActivity.class);
				startActivity(login);
				overridePendingTransition(R.anim.activity_open, android.R.anim.fade_out);
			} else {
				Intent i3 = new Intent();
				i3.setClass(this, MainActivity.class);
				Intent i4 = new Intent();
				i4.setClass(this, MyEAccountActivity.class);
				this.startActivities(new Intent[] { i3, i4 });
			}
			break;

		default:
			break;
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_UP is checked, and the event is always passed on to super, so normal touch
		// handling still runs after the menu is toggled.
		if (ev.getAction() == MotionEvent.ACTION_UP && menuOpen) {
			if (menuView.getChildAt(0).getVisibility() == View.VISIBLE) {
				onClick(plusButton);
			}
			Log.e("xxx", "0000000000000");
		}
		return super.dispatchTouchEvent(ev);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.ibtn_back:
			finish();
			break;
		case R.id.ibtn_search:
			Intent intent = new Intent();
			intent.setClass(this, SearchSelectTimeActivity.class);
			intent.putExtra("flag", searchFlag);
			startActivity(intent);
			break;
		case R.id.imgPlusLB:
			// Each call plays the same 0 to 270 degree rotation over 300 ms, whether the menu is
			// opening or closing.
			MenuAnimations.rotateView(plusButton, 0.0f, 270.0f, 300);
			MenuAnimations.toggleMenu(this, menuView, 300);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_borrowing_manage);
		initViews();
		// Attached after initViews because typeGroup is assigned there.
		typeGroup.setOnCheckedChangeListener(new BorrowingManageRadioListener(this));
	}

}
