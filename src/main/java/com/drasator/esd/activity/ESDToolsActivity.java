/*
 * Hosts four layout-declared tool fragments and shows only the first on entry. Switching between
 * them is handled by a RadioCheckedListener given this activity. The back button finishes the
 * screen, and the search button opens SearchSelectTimeActivity without the flag extra that other
 * screens pass.
 */
package com.drasator.esd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioGroup;

import com.drasator.esd.R;

public class ESDToolsActivity extends FragmentActivity implements
		View.OnClickListener {
	private RadioGroup typeGroup;
	Fragment firstFragment, secondFragment, thirdFragment, fourthFragment;

	private void initFragments() {
		typeGroup = (RadioGroup) findViewById(R.id.rg_type);
		firstFragment = getSupportFragmentManager().findFragmentById(
				R.id.fragment1);
		secondFragment = getSupportFragmentManager().findFragmentById(
				R.id.fragment2);
		thirdFragment = getSupportFragmentManager().findFragmentById(
				R.id.fragment3);
		fourthFragment = getSupportFragmentManager().findFragmentById(
				R.id.fragment4);
		// Must run after setContentView, because the fragments are found by id in the inflated
		// layout. One transaction shows the first fragment and hides the other three.
		getSupportFragmentManager().beginTransaction().show(firstFragment)
				.hide(secondFragment).hide(thirdFragment)
				.hide(fourthFragment).commit();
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
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_esd_tools);
		initFragments();
		// Attached after initFragments, which assigns typeGroup.
		typeGroup.setOnCheckedChangeListener(new RadioCheckedListener(this));
	}

}
