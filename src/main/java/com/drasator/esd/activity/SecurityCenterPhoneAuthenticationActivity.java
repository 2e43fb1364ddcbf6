/*
 * Hosts three phone-verification fragments declared in the layout and shows one at a time. If the
 * stored phone state is "1", the second fragment is shown and the layout's title is kept. Any
 * other value shows the first fragment with the title "手机认证". showThirdFragment is public so
 * callers can move to the last step. The activity registers itself with the application on create.
 */
package com.drasator.esd.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.util.AppUtils;

public class SecurityCenterPhoneAuthenticationActivity extends FragmentActivity implements View.OnClickListener {

	private Fragment firstFragment,secondFragment,thirdFragment;
	private TextView titleText;
	private void initFragments() {
		titleText=(TextView) findViewById(R.id.tv_title);
		 firstFragment = getSupportFragmentManager().findFragmentById(R.id.fragment0);
		secondFragment = getSupportFragmentManager().findFragmentById(R.id.fragment1);
		thirdFragment = getSupportFragmentManager().findFragmentById(R.id.fragment2);
		// Only the exact string "1" selects the second fragment; "0" or any other value falls
		// through to the first.
		if (BaseApplication.getInstance().userInfo.getSecurityCenter().getPhoneState().equals("1")) {
			getSupportFragmentManager().beginTransaction().hide(firstFragment).show(secondFragment).hide(thirdFragment).commit();
		}else {
			titleText.setText("手机认证");
			getSupportFragmentManager().beginTransaction().show(firstFragment).hide(secondFragment).hide(thirdFragment).commit();
		}
		
	}

	/**
	 * Hides both other fragments, so the third is shown whichever one was visible before.
	 */
	public void showThirdFragment(){
		getSupportFragmentManager().beginTransaction().hide(firstFragment).hide(secondFragment).show(thirdFragment).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			// The keyboard is hidden using the tapped view before finishing, so it does not stay
			// open over the previous screen.
			AppUtils.hideKeyboard(this,v);
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security_center_phone_authentication);
		initFragments();
		BaseApplication.getInstance().addActivity(this);
	}

}
