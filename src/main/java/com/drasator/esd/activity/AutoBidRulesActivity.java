/*
 * Hosts one auto-bid rule fragment in fragment_container, chosen by the intent's "flag" extra: 0
 * shows the view fragment, 1 the alter fragment, and 2 the add fragment. A missing flag means view
 * mode. Any other value leaves the container empty. View and alter mode put "查看" or "修改" in front
 * of the "title" extra to make the title, and add mode keeps the layout's title.
 */
package com.drasator.esd.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.drasator.esd.R;
import com.drasator.esd.fragments.AutoBidRulesAddFragment;
import com.drasator.esd.fragments.AutoBidRulesAlterFragment;
import com.drasator.esd.fragments.AutoBidRulesViewFragment;
import com.drasator.esd.util.AppUtils;

public class AutoBidRulesActivity extends FragmentActivity implements View.OnClickListener {
	private final int MODE_VIEW = 0, MODE_ALTER = 1, MODE_ADD = 2;
	private int mode = MODE_VIEW;
	private TextView tvTitle;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			AppUtils.hideKeyboard(AutoBidRulesActivity.this, v);
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto_bid_rules);
		initFragment();
	}

	private void initFragment() {
		// With no "flag" extra, getIntExtra returns MODE_VIEW.
		mode = getIntent().getIntExtra("flag", MODE_VIEW);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		switch (mode) {
		case MODE_VIEW:
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new AutoBidRulesViewFragment()).commit();
			// If the "title" extra is missing, string concatenation shows "查看null".
			tvTitle.setText("查看" + getIntent().getStringExtra("title"));
			break;
		case MODE_ALTER:
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new AutoBidRulesAlterFragment()).commit();
			tvTitle.setText("修改" + getIntent().getStringExtra("title"));
			break;
		case MODE_ADD:
			// Add mode sets no title, so tv_title keeps whatever the layout gives it.
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new AutoBidRulesAddFragment()).commit();
			break;
		}
	}
}
