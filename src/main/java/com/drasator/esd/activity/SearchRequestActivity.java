/*
 * Hosts one search-result fragment in fragment_container, chosen by the integer flag extra. Flags
 * 0 to 6 map to investment, borrowing, withdrawal and fund-record searches. Any other value adds
 * nothing, leaving the container empty. The fragments are built without arguments, so search
 * criteria stay on this activity's intent.
 */
package com.drasator.esd.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.drasator.esd.R;
import com.drasator.esd.fragments.BorrowingManageAlreadyRepaymentSearchRequestFragment;
import com.drasator.esd.fragments.BorrowingManageNoRepaymentSearchRequestFragment;
import com.drasator.esd.fragments.FundRecordSearchRequestFragment;
import com.drasator.esd.fragments.InvestManageOngoingSearchRequestFragment;
import com.drasator.esd.fragments.InvestManageReceivedSearchRequestFragment;
import com.drasator.esd.fragments.InvestManageUncollectedSearchRequestFragment;
import com.drasator.esd.fragments.WithdrawalRecordSearchRequestFragment;

public class SearchRequestActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Defaults to 0 when the extra is absent, which selects the ongoing-investment search.
	 */
	private int flagIndex = 0;

	private void showFragment() {
		flagIndex = getIntent().getIntExtra("flag", 0);

		// Flags 0 to 5 line up with the labels that SearchSelectTimeActivity shows for the same
		// values.
		switch (flagIndex) {
		case 0:
			// 投资管理-进行中
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container,
							new InvestManageOngoingSearchRequestFragment())
					.commit();
			break;
		case 1:
			// 投资管理-待回款
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container,
							new InvestManageUncollectedSearchRequestFragment())
					.commit();
			break;
		case 2:
			// 投资管理-已回款
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container,
							new InvestManageReceivedSearchRequestFragment())
					.commit();
			break;
		case 3:
			// 借款管理-未还款
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container,
							new BorrowingManageNoRepaymentSearchRequestFragment())
					.commit();
			break;
		case 4:
			// 借款管理-已还款
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container,
							new BorrowingManageAlreadyRepaymentSearchRequestFragment())
					.commit();
			break;
		case 5:
			// 提现记录
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container,
							new WithdrawalRecordSearchRequestFragment()).commit();
			break;
		case 6:
			// 资金记录
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container,
							new FundRecordSearchRequestFragment()).commit();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invest_borrow_manage_search_request);

		// After a configuration change the FragmentManager restores the fragment it already added,
		// so adding it again would put two copies in the container.
		if (savedInstanceState == null) {
			showFragment();
		}
	}
}
