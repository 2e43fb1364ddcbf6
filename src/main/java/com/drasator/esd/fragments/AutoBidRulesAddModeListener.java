/*
 * Click listener for a single-choice dialog that sets the money-limit mode: it shows the picked
 * option in moneyLimitView and reshapes the max-amount input. Position 0 shows the input with a
 * hint and clears it, 1 hides it, and 2 shows it with a percentage hint plus signView.
 */
package com.drasator.esd.fragments;

import android.content.DialogInterface;
import android.view.View;

class AutoBidRulesAddModeListener  implements DialogInterface.OnClickListener {
	private final String[] options;
	final AutoBidRulesAddFragment fragment;
	
	AutoBidRulesAddModeListener(AutoBidRulesAddFragment fragment, String[] options) {
		this.fragment = fragment;
		this.options = options;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int position) {
		fragment.moneyLimitView.setText(options[position]);
		dialog.dismiss();
		// signView is hidden up front so that only case 2 turns it back on. A position outside 0
		// to 2 leaves the layout as it was.
		fragment.signView.setVisibility(View.GONE);
		switch (position) {
		case 0:
			fragment.moneyMaxLayout.setVisibility(View.VISIBLE);
			fragment.moneyMaxInput.setHint("不填写或设为0自动把所有可用余额投出");
			fragment.moneyMaxInput.setText("");
			break;
		case 1:
			fragment.moneyMaxLayout.setVisibility(View.GONE);
			break;
		case 2:
			fragment.moneyMaxInput.setHint("请输入限制最高百分比");
			fragment.moneyMaxInput.setText("");
			fragment.moneyMaxLayout.setVisibility(View.VISIBLE);
			fragment.signView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
