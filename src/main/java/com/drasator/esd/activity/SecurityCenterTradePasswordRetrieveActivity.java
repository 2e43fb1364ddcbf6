/*
 * Runs trade-password retrieval as two steps, each a fragment from the layout. The first step is
 * always shown at start. Calling showSecondFragment moves to the second step. The activity
 * registers itself with the application.
 */
package com.drasator.esd.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.util.AppUtils;

public class SecurityCenterTradePasswordRetrieveActivity extends FragmentActivity implements View.OnClickListener {

	private Fragment firstFragment,secondFragment;
	
	private void initFragments() {
		 firstFragment = getSupportFragmentManager().findFragmentById(R.id.fragment1);
		 secondFragment = getSupportFragmentManager().findFragmentById(R.id.fragment2);
		 // The first step is shown unconditionally; no stored state is checked here, unlike the
		 // other security-center screens.
		 getSupportFragmentManager().beginTransaction().show(firstFragment).hide(secondFragment).commit();
	}
	
	/**
	 * Public so that code holding this activity can advance to the second step.
	 */
	public void showSecondFragment(){
		getSupportFragmentManager().beginTransaction().hide(firstFragment).show(secondFragment).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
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
		setContentView(R.layout.activity_security_center_trade_password_retrieve);
		initFragments();
		BaseApplication.getInstance().addActivity(this);
	}

}
