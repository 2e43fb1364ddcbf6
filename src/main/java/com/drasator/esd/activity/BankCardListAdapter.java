/*
 * Shows the activity's banks list, one inflated listview_item_bank row per card, reusing rows
 * through BankCardViewHolder tags. Each row gets a logo looked up by the bank ID, the bank name, a
 * masked card number and a default label shown only for state "1". notifyDataSetChanged is called
 * from BankCardListResponseHandler after banks changes.
 */
package com.drasator.esd.activity;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasator.esd.R;
import com.drasator.esd.util.AppUtils;

/**
 * 银行卡列表适配器
 */
class BankCardListAdapter extends BaseAdapter {
    final SecurityCenterBankCardManageActivity activity;

    BankCardListAdapter(final SecurityCenterBankCardManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return this.activity.banks.size();
    }

    @Override
    public Object getItem(final int _position) {
        // Returns the position itself, not the Bank object.
        return _position;
    }

    @Override
    public long getItemId(final int _position) {
        return _position;
    }

    @Override
    public View getView(final int _position, View _convertView, final ViewGroup _parent) {
        BankCardViewHolder _holder;
        // Views are looked up once per inflated row and stored in the tag. Recycled rows reuse
        // them.
        if (_convertView == null) {
            _convertView = this.activity.getLayoutInflater().inflate(R.layout.listview_item_bank, null, false);
            _holder = new BankCardViewHolder(this);
            _holder.logo = (ImageView)_convertView.findViewById(R.id.iv_bankLogo);
            _holder.title = (TextView)_convertView.findViewById(R.id.tv_title);
            _holder.cardNumber = (TextView)_convertView.findViewById(R.id.tv_bankCardID);
            _holder.defaultLabel = (TextView)_convertView.findViewById(R.id.tv_default);
            _convertView.setTag(_holder);
        }
        else {
            _holder = (BankCardViewHolder)_convertView.getTag();
        }
        // The drawable name is "ic_bank_" plus the lower-cased bank ID; for "ABC" that is
        // ic_bank_abc. getIdentifier returns 0 when no such drawable exists.
        final int resId = this.activity.getResources().getIdentifier("ic_bank_" + this.activity.banks.get(_position).getBankID().toLowerCase(), "drawable", this.activity.getPackageName());
        Log.e("xxx", "ic_bank_" + this.activity.banks.get(_position).getBankID().toLowerCase() + "=+++++++++=");
        Log.e("xxx", new StringBuilder(String.valueOf(resId)).append("=======").toString());
        _holder.logo.setImageResource(resId);
        _holder.title.setText(this.activity.banks.get(_position).getBankName());
        // first 4 digits, masked middle, last 3 digits
        final String cardNumber = new StringBuilder(String.valueOf(this.activity.banks.get(_position).getBankCardID().substring(0, 4))).append(AppUtils.stars(this.activity.banks.get(_position).getBankCardID().length() - 7)).append(this.activity.banks.get(_position).getBankCardID().substring(this.activity.banks.get(_position).getBankCardID().length() - 3, this.activity.banks.get(_position).getBankCardID().length())).toString();
        // The masked number is the first four characters, then AppUtils.stars(length - 7), then
        // the last three. A 16-character number gives stars(9). The substring calls need at least
        // four characters.
        _holder.cardNumber.setText(cardNumber);
        // Switch on a String needs a non-null state, or it throws NullPointerException.
        switch (this.activity.banks.get(_position).getState()) {
            case "1": {
                _holder.defaultLabel.setVisibility(View.VISIBLE);
                break;
            }
            default: {
                _holder.defaultLabel.setVisibility(View.GONE);
                break;
            }
        }
        return _convertView;
    }
}
