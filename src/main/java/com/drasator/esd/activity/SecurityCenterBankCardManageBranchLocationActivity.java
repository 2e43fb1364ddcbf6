/*
 * Loads a province list and a matching table of city lists from string resources, then hands the
 * list view an adapter built from this activity. onCreate has to set the layout first, then call
 * loadBranchData, then attach the child-click listener. The list view is only looked up inside
 * loadBranchData, so the listener cannot be set any earlier. The back button closes the screen.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.drasator.esd.R;

public class SecurityCenterBankCardManageBranchLocationActivity extends Activity implements View.OnClickListener {

	/**
	 * Null until loadBranchData runs, and filled only from resources.
	 */
	String[] provinces=null;
	/**
	 * One row per province resource, in the fixed order written below; nothing in this method
	 * checks that the number of rows equals provinces.length.
	 */
	String[][] cities=null;
	
	private ExpandableListView expandableListView;
	
	/**
	 * Both arrays are read before the adapter is created, so an adapter that reads them from this
	 * activity finds them filled in.
	 */
	private void loadBranchData(){
		provinces = getResources().getStringArray(R.array.branch_province_list);
		cities = new String[][]{
				getResources().getStringArray(R.array.branch_city_bejing),
				getResources().getStringArray(R.array.branch_city_shanghai),
				getResources().getStringArray(R.array.branch_city_tianjin),
				getResources().getStringArray(R.array.branch_city_chongqing),
				getResources().getStringArray(R.array.branch_city_hebei),
				getResources().getStringArray(R.array.branch_city_shangxi),
				getResources().getStringArray(R.array.branch_city_nemenggu),
				getResources().getStringArray(R.array.branch_city_liaoning),
				getResources().getStringArray(R.array.branch_city_jilin),
				getResources().getStringArray(R.array.branch_city_heilongjiang),
				getResources().getStringArray(R.array.branch_city_jiangsu),
				getResources().getStringArray(R.array.branch_city_zhejiang),
				getResources().getStringArray(R.array.branch_city_anhui),
				getResources().getStringArray(R.array.branch_city_fujian),
				getResources().getStringArray(R.array.branch_city_jiangxi),
				getResources().getStringArray(R.array.branch_city_shandong),
				getResources().getStringArray(R.array.branch_city_henan),
				getResources().getStringArray(R.array.branch_city_hubei),
				getResources().getStringArray(R.array.branch_city_hunan),
				getResources().getStringArray(R.array.branch_city_guangdong),
				getResources().getStringArray(R.array.branch_city_guangxi),
				getResources().getStringArray(R.array.branch_city_hainan),
				getResources().getStringArray(R.array.branch_city_sichuang),
				getResources().getStringArray(R.array.branch_city_guizhou),
				getResources().getStringArray(R.array.branch_city_yunnan),
				getResources().getStringArray(R.array.branch_city_xizang),
				getResources().getStringArray(R.array.branch_city_shanxi),
				getResources().getStringArray(R.array.branch_city_gansu),
				getResources().getStringArray(R.array.branch_city_ningxia),
				getResources().getStringArray(R.array.branch_city_qinghai),
				getResources().getStringArray(R.array.branch_city_xinjiang),
		};
		
		// findViewById only works after setContentView; if this method ran before the layout was
		// set, the call would return null and setAdapter would throw.
		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView1);
		expandableListView.setAdapter(new BankBranchExpandableAdapter(this));
	};
	
	@Override
	public void onClick(View v) {
		// Only the back button id is handled; any other clicked view is ignored.
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		default:
			break;
		}		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security_center_bankcard_manage_branchlocation);	
		loadBranchData();
		// expandableListView is assigned in loadBranchData, so this line must stay after that call
		// or it hits a null field.
		expandableListView.setOnChildClickListener(new BankBranchChildClickListener(this));
	}

}
