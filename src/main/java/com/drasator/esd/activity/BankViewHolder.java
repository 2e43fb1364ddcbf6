/*
 * Holds the three views of one bank row, stored in the row's tag by BankListAdapter so they are
 * looked up only once.
 */
package com.drasator.esd.activity;

import android.widget.ImageView;
import android.widget.TextView;

class BankViewHolder {

	final BankListAdapter owner;
	public ImageView icon;
	public TextView bankName;
	public TextView bankCardId;
	
	BankViewHolder(BankListAdapter owner){
		this.owner = owner;
	}
}
