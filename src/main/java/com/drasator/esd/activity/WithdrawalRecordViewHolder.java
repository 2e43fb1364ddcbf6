/*
 * Caches the six views of one withdrawal row so WithdrawalRecordAdapter can rebind a recycled row
 * without looking them up again.
 */
package com.drasator.esd.activity;

import android.widget.Button;
import android.widget.TextView;

class WithdrawalRecordViewHolder {
    public TextView tvBankName;
    public TextView tvBankCardId;
    public TextView tvCreateDate;
    public TextView tvCashMoney;
    public TextView tvStatus;
    public Button btnCancel;
    final WithdrawalRecordAdapter adapter;
    WithdrawalRecordViewHolder(WithdrawalRecordAdapter adapter){
        this.adapter = adapter;
    }
}
