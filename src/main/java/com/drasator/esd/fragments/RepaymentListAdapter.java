/*
 * Binds the fragment's items list to rows of listview_item_notrepayment. Each row shows the borrow
 * name, principal plus interest, the interest and the due date. Its repay button gets a
 * RepayButtonClickListener for that position. Row widgets are reused through a RepaymentViewHolder
 * kept in the view's tag.
 */
package com.drasator.esd.fragments;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.drasator.esd.R;
import com.drasator.esd.util.AppUtils;

class RepaymentListAdapter extends BaseAdapter {
	final BorrowingManageNoRepaymentSearchRequestFragment fragment;

	RepaymentListAdapter(BorrowingManageNoRepaymentSearchRequestFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public int getCount() {
		// The row count follows items, so notifyDataSetChanged is enough after the response
		// handlers add or remove entries.
		return fragment.items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		RepaymentViewHolder holder;
		// A row is inflated only when the list has no view to reuse. Otherwise the holder from the
		// tag gives the same widgets without new findViewById calls.
		if (view == null) {
			view = fragment.getActivity().getLayoutInflater().inflate(R.layout.listview_item_notrepayment,
					null, false);
			holder = new RepaymentViewHolder(this);
			holder.nameText = (TextView) view.findViewById(R.id.textView1);
			holder.idText = (TextView) view.findViewById(R.id.textView2);
			holder.amountText = (TextView) view.findViewById(R.id.textView3);
			holder.interestText = (TextView) view
					.findViewById(R.id.textView4);
			holder.timeText = (TextView) view.findViewById(R.id.textView5);
			holder.repayButton = (Button) view
					.findViewById(R.id.btn_repayment);
			view.setTag(holder);
		} else {
			holder = (RepaymentViewHolder) view.getTag();
		}

		holder.nameText.setText(fragment.items.get(position).borrowName);
		// capital and interest are parsed with parseDoubleSafe and summed. For example, 1000 and
		// 12.5 give 1012.5, which is turned back into text for formatMoney.
		double total = AppUtils
                .parseDoubleSafe(fragment.items.get(position).capital)
				+ AppUtils.parseDoubleSafe(fragment.items.get(position).interest);
		holder.amountText
				.setText(Html
						.fromHtml("本期应还本息<font color='#46C1FC'> \uffe5"
								+ AppUtils.formatMoney(total + "") + "</font>"));
		holder.interestText
				.setText(Html
						.fromHtml("本期应还利息<font color='#46C1FC'> \uffe5"
								+ AppUtils.formatMoney(fragment.items.get(position).interest)
								+ "</font>"));
		holder.timeText
				.setText(Html.fromHtml("应还款时间<font color='#46C1FC'> "
						+ AppUtils
								.formatDate(fragment.items.get(position).repaymentTime)
						+ "</font>"));

		// The listener is replaced on every bind, because a reused row's button would otherwise
		// keep the position of the row it showed before.
		holder.repayButton
				.setOnClickListener(new RepayButtonClickListener(this, position));
		return view;
	}

}
