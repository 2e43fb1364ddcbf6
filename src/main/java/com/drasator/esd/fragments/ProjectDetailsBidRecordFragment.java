/*
 * Shows the bid-record tab of one loan listing, with the same two list headers as the information
 * tab and a list of bid rows beneath them. onCreateView calls initViews to wire the header
 * widgets, adapter and scroll listener, then builds a centred text footer for listings with no
 * bids. onJsonLoaded fills the summary card the same way the info tab does, replaces bids with one
 * BidRecordItem for each Invest entry, and refreshes the adapter. onHiddenChanged selects the
 * third tab button in both radio groups when the fragment is shown again.
 */
package com.drasator.esd.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drasator.esd.R;
import com.drasator.esd.activity.JsonCallback;
import com.drasator.esd.activity.ProjectDetailsActivity;
import com.drasator.esd.domain.Borrow;
import com.drasator.esd.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 散标详情投标记录视图
 */
public class ProjectDetailsBidRecordFragment extends Fragment implements
        JsonCallback {
    private ListView listView;
    private LinearLayout headerView;
    private TextView nameView;
    private TextView typeBadge;
    private TextView rateView;
    private ProgressBar rateBar;
    private TextView borrowerView;
    private TextView moneyView;
    private TextView yearRateView;
    private TextView periodView;
    private TextView repaymentView;
    private TextView minMoneyView;
    private TextView maxMoneyView;
    private TextView autoVerifyView;
    private TextView prepayView;
    private TextView dateView;
    /**
     * Built once in onCreateView and added as a footer only when the Invest array is empty.
     */
    private TextView emptyView;
    /**
     * Set by a cast in initViews, so any other host activity throws ClassCastException.
     */
    ProjectDetailsActivity activity;
    RadioGroup typeGroup;
    /**
     * Rows for BidRecordAdapter, cleared and refilled on each onJsonLoaded call.
     */
    ArrayList<BidRecordItem> bids = new ArrayList<BidRecordItem>();
    private BidRecordAdapter adapter;
    private LinearLayout typeHeadView;
    private RadioGroup typeHeadGroup;
    /**
     * Null until the first onJsonLoaded call, then rebuilt on each call.
     */
    private Borrow borrow = null;

    /**
     * Created with this fragment at field initialisation and shared by both radio groups.
     */
    RadioGroup.OnCheckedChangeListener checkListener = new ProjectDetailsBidRecordRadioListener(
            this);

    /**
     * Summary widgets come from the separately inflated header; only listView and typeGroup come
     * from the root view. Both headers are added unselectable and before setAdapter, so list
     * positions 0 and 1 are headers.
     */
    private void initViews(View view) {
        activity = (ProjectDetailsActivity) getActivity();

        listView = (ListView) view.findViewById(R.id.listview);

        headerView = (LinearLayout) LinearLayout.inflate(getActivity(),
                R.layout.inflate_project_details_header,
                null);
        typeHeadView = (LinearLayout) LinearLayout.inflate(getActivity(),
                R.layout.inflate_project_details_type_head,
                null);

        typeHeadGroup = (RadioGroup) typeHeadView.findViewById(R.id.rg_type);
        typeGroup = (RadioGroup) view.findViewById(R.id.ll_type1);
        nameView = (TextView) headerView.findViewById(R.id.tvBorrow_Name);
        typeBadge = (TextView) headerView.findViewById(R.id.tvBorrow_Type);
        rateView = (TextView) headerView.findViewById(R.id.tvInvestRate);
        rateBar = (ProgressBar) headerView.findViewById(R.id.pbInvestRate);
        borrowerView = (TextView) headerView.findViewById(R.id.textView1);
        moneyView = (TextView) headerView.findViewById(R.id.textView2);
        yearRateView = (TextView) headerView.findViewById(R.id.textView3);
        periodView = (TextView) headerView.findViewById(R.id.textView4);
        repaymentView = (TextView) headerView.findViewById(R.id.textView5);
        minMoneyView = (TextView) headerView.findViewById(R.id.textView6);
        maxMoneyView = (TextView) headerView.findViewById(R.id.textView7);
        autoVerifyView = (TextView) headerView.findViewById(R.id.textView8);
        prepayView = (TextView) headerView.findViewById(R.id.textView9);
        dateView = (TextView) headerView.findViewById(R.id.textView10);

        listView.addHeaderView(headerView, null, false);
        listView.addHeaderView(typeHeadView, null, false);

        // The adapter and the scroll listener both receive this fragment.
        adapter = new BidRecordAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new ProjectDetailsBidRecordScrollListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_project_details,
                container, false);
        initViews(rootView);

        // Full-width list layout params and 16 sp text centred both ways let the footer span the
        // list like a row.
        emptyView = new TextView(getActivity());
        emptyView.setText("暂无投标记录");
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        emptyView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        emptyView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        // The listeners are attached after initViews, which is where both groups are found.
        typeHeadGroup.setOnCheckedChangeListener(checkListener);
        typeGroup.setOnCheckedChangeListener(checkListener);
        // bids is empty here unless an earlier load filled it, so normally only the headers show.
        adapter.notifyDataSetChanged();
        return rootView;
    }

    /**
     * Unlike the info tab, no copy of the raw response is kept. json is rebound to its Data
     * object, and a JSONException from any missing key stops the method at that point.
     */
    @Override
    public void onJsonLoaded(JSONObject json) {
        try {
            json = json.getJSONObject("Data");

            borrow = new Borrow();
            borrow.setUserId(json.getString("User_ID"));
            borrow.setBorrowId(json.getString("Borrow_ID"));
            borrow.setBorrowType(json.getString("Borrow_Type"));
            borrow.setBorrowName(json.getString("Borrow_Name"));
            borrow.setBorrowBorrower(json.getString("User_Name"));
            borrow.setBorrowRepaymentStyle(json.getString("Repayment_Style"));
            borrow.setBorrowRepaymentStatus(json.getString("Prepayment_Status"));
            borrow.setBorrowPeriod(json.getString("Borrow_Limit"));
            borrow.setBorrowYearRate(json.getString("Year_Rate"));
            borrow.setBorrowMoney(json.getString("Valid_Money"));
            borrow.setInvestTotalMoney(json.getString("Invest_Money"));
            borrow.setAutoVerify(json.getString("Auto_Verify"));

            // Types 0, 1, 2, 3 and 5 share the red badge, while 4, 6 and 7 each get their own; any
            // other value leaves the badge unchanged.
            switch (borrow.getBorrowType()) {
            case "0":
                typeBadge.setText("优");
                typeBadge.setBackgroundResource(R.drawable.shape_red_bg);
                break;
            case "1":
                typeBadge.setText("优");
                typeBadge.setBackgroundResource(R.drawable.shape_red_bg);
                break;
            case "2":
                typeBadge.setText("优");
                typeBadge.setBackgroundResource(R.drawable.shape_red_bg);
                break;
            case "3":
                typeBadge.setText("优");
                typeBadge.setBackgroundResource(R.drawable.shape_red_bg);
                break;
            case "4":
                typeBadge.setText("净");
                typeBadge.setBackgroundResource(R.drawable.shape_blue_bg);
                break;
            case "5":
                typeBadge.setText("优");
                typeBadge.setBackgroundResource(R.drawable.shape_red_bg);
                break;
            case "6":
                typeBadge.setText("娱");
                typeBadge.setBackgroundResource(R.drawable.shape_green_bg);
                break;
            case "7":
                typeBadge.setText("财");
                typeBadge.setBackgroundResource(R.drawable.shape_yellow_bg);
                break;
            }

            nameView.setText(borrow.getBorrowName());
            // The ratio becomes a String before formatting: 2500 invested of 10000 valid gives
            // "25.0", which is passed to formatDecimal and followed by "%".
            String rate = String.valueOf((AppUtils
                    .parseDoubleSafe(borrow.getInvestTotalMoney()) / AppUtils
                    .parseDoubleSafe(borrow.getBorrowMoney())) * 100);
            rateView.setText(AppUtils.formatDecimal(rate) + "%");
            // Truncated toward zero for the bar, so 99.9 shows as 99.
            rateBar.setProgress((int) ((AppUtils.parseDoubleSafe(borrow
                    .getInvestTotalMoney()) / AppUtils
                    .parseDoubleSafe(borrow.getBorrowMoney())) * 100));
            borrowerView.setText(borrow.getBorrowBorrower());
            moneyView.setText("￥" + AppUtils.formatMoney(borrow.getBorrowMoney()));
            yearRateView.setText(AppUtils
                    .formatDecimal(borrow.getBorrowYearRate()) + "%");
            // Style "3" gives a term in days (30 becomes "30天") and any other style gives months
            // ("30个月").
            periodView.setText(borrow.getBorrowRepaymentStyle().equals("3") ? borrow.getBorrowPeriod() + "天"
                : borrow.getBorrowPeriod() + "个月");

            // getInt also accepts a numeric string, and values outside 0–4 leave the previous
            // text.
            switch (json.getInt("Repayment_Style")) {
            case 0:
                repaymentView.setText("月等额本息");
                break;

            case 1:
                repaymentView.setText("季等额本息");
                break;

            case 2:
                repaymentView.setText("月到期还款");
                break;
            case 3:
                repaymentView.setText("天到期还本息");
                break;
            case 4:
                repaymentView.setText("月还息到期还本");
                break;
            }

            // An amount that formats to exactly "0.00" shows as no limit; otherwise it is shown
            // with a yuan sign.
            minMoneyView
                    .setText(AppUtils.formatMoney(json.getString("Min_Money"))
                            .equals("0.00") ? "不限制" : "￥"
                            + AppUtils.formatMoney(json.getString("Min_Money")));
            maxMoneyView
                    .setText(AppUtils.formatMoney(json.getString("Max_Money"))
                            .equals("0.00") ? "不限制" : "￥"
                            + AppUtils.formatMoney(json.getString("Max_Money")));

            // Only the exact string "0" counts as off.
            autoVerifyView.setText(borrow.getAutoVerify().equals("0") ? "未开启"
                    : "已开启");

            prepayView.setText(borrow.getBorrowRepaymentStatus()
                    .equals("0") ? "未开启" : "已开启");

            dateView.setText(AppUtils.formatDateTime(json.getString("CREATE_DATE")));

            // 投标记录部分
            bids.clear();
            // bids was cleared just before this read, so a missing Invest key leaves it empty and
            // skips the adapter refresh below.
            final JSONArray investArr = json.getJSONArray("Invest");

            for (int i = 0; i < investArr.length(); i++) {
                // Each Invest entry becomes one row of four strings: bidder name, Valid_Money
                // amount, unformatted CREATE_DATE and Invest_Type.
                BidRecordItem bidRecordItem = new BidRecordItem(this);
                bidRecordItem.userName = investArr.getJSONObject(i)
                        .getString("User_Name");
                bidRecordItem.amount = investArr.getJSONObject(i)
                        .getString("Valid_Money");
                bidRecordItem.time = investArr.getJSONObject(i)
                        .getString("CREATE_DATE");
                bidRecordItem.status = investArr.getJSONObject(i)
                        .getString("Invest_Type");
                bids.add(bidRecordItem);
            }
            // Removing the footer first keeps it from being added twice when data arrives more
            // than once. A non-empty array leaves the footer as it was.
            if (investArr.length() == 0) {
                listView.removeFooterView(emptyView);
                listView.addFooterView(emptyView);
            }

            // Redraws the rows from the refilled bids list.
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with false when the fragment is shown again. Checking radioButton3 in both groups
     * fires checkListener for each group whose selection changes.
     */
    @Override
    public void onHiddenChanged(boolean isSelectfinshValue) {
        if (!isSelectfinshValue) {
            ((RadioButton) typeHeadGroup.findViewById(R.id.radioButton3))
                    .setChecked(true);
            ((RadioButton) typeGroup.findViewById(R.id.radioButton3))
                    .setChecked(true);
        }
    }
}
