/*
 * Shows one loan project's details and its repayment schedule in a single ListView. onCreateView
 * inflates the layout and, through initViews, adds two non-selectable header views (the project
 * summary and a type selector) above a RepaymentAdapter, then wires one shared checked-change
 * listener to both radio groups. onJsonLoaded, the JsonCallback entry point, fills the header text
 * views from the "Data" object, rebuilds the items list from "Repayment_Info" and refreshes the
 * adapter. The views are assigned only in onCreateView, so onJsonLoaded must not run before the
 * view exists. When the fragment is shown again, onHiddenChanged resets both radio groups to their
 * second button.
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

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectDetailsRepaymentInfoFragment extends Fragment implements JsonCallback {
    /**
     * Set by a cast of getActivity in initViews, so the host must be a ProjectDetailsActivity or
     * the cast throws ClassCastException.
     */
    ProjectDetailsActivity activity;

    private ListView listView;
    private LinearLayout headerLayout;
    private LinearLayout typeHeadLayout;
    RadioGroup typeSwitchGroup;
    private RadioGroup typeRadioGroup;
    private RepaymentAdapter adapter;
    private TextView emptyView;

    /**
     * Repayment rows; onJsonLoaded clears and refills this same list object, then calls
     * notifyDataSetChanged.
     */
    ArrayList<RepaymentItem2> items = new ArrayList<RepaymentItem2>();

    private TextView borrowNameView;
    private TextView borrowTypeView;
    private TextView investRateView;
    private ProgressBar investRateProgress;
    private TextView borrowerNameView;
    private TextView moneyView;
    private TextView yearRateView;
    private TextView periodView;
    private TextView repaymentStyleView;
    private TextView minMoneyView;
    private TextView maxMoneyView;
    private TextView autoVerifyView;
    private TextView repaymentStatusView;
    private TextView createDateView;

    /**
     * Null until the first onJsonLoaded; each response replaces it with a fresh Borrow.
     */
    private Borrow borrow = null;

    /**
     * Two fixed decimals, so 25 formats as "25.00"; here it formats only the invest-rate
     * percentage.
     */
    private DecimalFormat moneyFormat = new DecimalFormat("#0.00");

    private void initViews(View view) {
        activity = (ProjectDetailsActivity) this.getActivity();
        listView = (ListView) view.findViewById(R.id.listview);
        // Both header layouts are inflated with no parent because they are handed to the list as
        // headers rather than placed in the fragment's own layout.
        headerLayout = (LinearLayout) LinearLayout.inflate(this.getActivity(), R.layout.inflate_project_details_header, null);
        typeHeadLayout = (LinearLayout) LinearLayout.inflate(this.getActivity(), R.layout.inflate_project_details_type_head, null);
        typeRadioGroup = (RadioGroup) typeHeadLayout.findViewById(R.id.rg_type);
        // This group comes from the fragment layout itself, not from the list header, yet it
        // shares checkedListener with typeRadioGroup.
        typeSwitchGroup = (RadioGroup) view.findViewById(R.id.ll_type1);
        borrowNameView = (TextView) headerLayout.findViewById(R.id.tvBorrow_Name);
        borrowTypeView = (TextView) headerLayout.findViewById(R.id.tvBorrow_Type);
        investRateView = (TextView) headerLayout.findViewById(R.id.tvInvestRate);
        investRateProgress = (ProgressBar) headerLayout.findViewById(R.id.pbInvestRate);
        borrowerNameView = (TextView) headerLayout.findViewById(R.id.textView1);
        moneyView = (TextView) headerLayout.findViewById(R.id.textView2);
        yearRateView = (TextView) headerLayout.findViewById(R.id.textView3);
        periodView = (TextView) headerLayout.findViewById(R.id.textView4);
        repaymentStyleView = (TextView) headerLayout.findViewById(R.id.textView5);
        minMoneyView = (TextView) headerLayout.findViewById(R.id.textView6);
        maxMoneyView = (TextView) headerLayout.findViewById(R.id.textView7);
        autoVerifyView = (TextView) headerLayout.findViewById(R.id.textView8);
        repaymentStatusView = (TextView) headerLayout.findViewById(R.id.textView9);
        createDateView = (TextView) headerLayout.findViewById(R.id.textView10);
        // Headers are added before setAdapter, which older Android releases require. Passing false
        // makes them non-selectable, and they occupy list positions 0 and 1 ahead of the adapter
        // rows.
        listView.addHeaderView(headerLayout, null, false);
        listView.addHeaderView(typeHeadLayout, null, false);
        adapter = new RepaymentAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new RepaymentScrollListener2(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_details, container, false);
        initViews(view);
        // Built on each view creation but attached as a footer only by onJsonLoaded, when a
        // response has no repayment records.
        emptyView = new TextView(getActivity());
        emptyView.setText("暂无还款记录");
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        emptyView.setLayoutParams(params);
        emptyView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        // checkedListener is a field initializer, so it already exists here, and the same instance
        // serves both groups.
        typeRadioGroup.setOnCheckedChangeListener(checkedListener);
        typeSwitchGroup.setOnCheckedChangeListener(checkedListener);

        return view;
    }

    /**
     * Created during field initialization with a reference to this fragment, before any view
     * exists.
     */
    RadioGroup.OnCheckedChangeListener checkedListener = new RepaymentRadioListener(this);

    @Override
    public void onJsonLoaded(JSONObject obj) {
        try {
            // A missing key or wrong type throws JSONException, which is caught at the end. Views
            // set before the failing key keep their new values. A failure before items.clear()
            // leaves the list untouched, and a failure inside the loop leaves it partly refilled
            // with no adapter refresh.
            JSONObject data = obj.getJSONObject("Data");
            borrow = new Borrow();
            borrow.setUserId(data.getString("User_ID"));
            borrow.setBorrowId(data.getString("Borrow_ID"));
            borrow.setBorrowType(data.getString("Borrow_Type"));
            borrow.setBorrowName(data.getString("Borrow_Name"));
            borrow.setBorrowBorrower(data.getString("User_Name"));
            borrow.setBorrowRepaymentStyle(data.getString("Repayment_Style"));
            // The repayment status shown later is read from the "Prepayment_Status" key.
            borrow.setBorrowRepaymentStatus(data.getString("Prepayment_Status"));
            borrow.setBorrowPeriod(data.getString("Borrow_Limit"));
            borrow.setBorrowYearRate(data.getString("Year_Rate"));
            borrow.setBorrowMoney(data.getString("Valid_Money"));
            borrow.setInvestTotalMoney(data.getString("Invest_Money"));
            borrow.setAutoVerify(data.getString("Auto_Verify"));

            // Types "0" to "3" and "5" all get the same label on a red background, "4" gets blue,
            // "6" green and "7" yellow. Any other value leaves the badge's previous text and
            // background.
            switch (borrow.getBorrowType()) {
                case "0":
                    borrowTypeView.setText("优");
                    borrowTypeView.setBackgroundResource(R.drawable.shape_red_bg);
                    break;
                case "1":
                    borrowTypeView.setText("优");
                    borrowTypeView.setBackgroundResource(R.drawable.shape_red_bg);
                    break;
                case "2":
                    borrowTypeView.setText("优");
                    borrowTypeView.setBackgroundResource(R.drawable.shape_red_bg);
                    break;
                case "3":
                    borrowTypeView.setText("优");
                    borrowTypeView.setBackgroundResource(R.drawable.shape_red_bg);
                    break;
                case "4":
                    borrowTypeView.setText("净");
                    borrowTypeView.setBackgroundResource(R.drawable.shape_blue_bg);
                    break;
                case "5":
                    borrowTypeView.setText("优");
                    borrowTypeView.setBackgroundResource(R.drawable.shape_red_bg);
                    break;
                case "6":
                    borrowTypeView.setText("娱");
                    borrowTypeView.setBackgroundResource(R.drawable.shape_green_bg);
                    break;
                case "7":
                    borrowTypeView.setText("财");
                    borrowTypeView.setBackgroundResource(R.drawable.shape_yellow_bg);
                    break;
            }
            borrowNameView.setText(borrow.getBorrowName());
            // Percentage invested: Invest_Money 5000 of Valid_Money 20000 gives 5000 / 20000 * 100
            // = 25, shown as "25.00%".
            investRateView.setText(moneyFormat.format(AppUtils.parseDoubleSafe(borrow.getInvestTotalMoney()) /
                    AppUtils.parseDoubleSafe(borrow.getBorrowMoney()) * 100) + "%");
            // The progress bar gets the same ratio truncated by the int cast, so 33.339 becomes
            // 33.
            investRateProgress.setProgress((int)(AppUtils.parseDoubleSafe(borrow.getInvestTotalMoney()) /
                    AppUtils.parseDoubleSafe(borrow.getBorrowMoney()) * 100));
            // summary text; built but never shown
            new StringBuilder().append("借款人：" + data.getString("User_Name") + "\n")
                    .append("标总额(元)：￥" + AppUtils.formatMoney(borrow.getBorrowMoney()) + "\n")
                    .append("年利率：" + AppUtils.formatDecimal(borrow.getBorrowYearRate()) + "%\n")
                    .append("还款期限：" + (borrow.getBorrowRepaymentStyle().equals("3") ? borrow.getBorrowPeriod() + "天" : borrow.getBorrowPeriod() + "个月"));
            borrowerNameView.setText(borrow.getBorrowBorrower());
            moneyView.setText("￥" + AppUtils.formatMoney(borrow.getBorrowMoney()));
            yearRateView.setText(AppUtils.formatDecimal(borrow.getBorrowYearRate()) + "%");
            // Repayment style "3" counts the period in days and every other style in months;
            // period "6" with style "0" gets the month suffix.
            periodView.setText(borrow.getBorrowRepaymentStyle().equals("3") ? borrow.getBorrowPeriod() + "天" : borrow.getBorrowPeriod() + "个月");
            // Reads Repayment_Style again, this time as an int, and getInt also accepts a numeric
            // string such as "2". Styles 0 to 4 each get a label; any other value leaves the
            // previous text.
            switch (data.getInt("Repayment_Style")) {
                case 0:
                    repaymentStyleView.setText("月等额本息");
                    break;
                case 1:
                    repaymentStyleView.setText("季等额本息");
                    break;
                case 2:
                    repaymentStyleView.setText("月到期还款");
                    break;
                case 3:
                    repaymentStyleView.setText("天到期还本息");
                    break;
                case 4:
                    repaymentStyleView.setText("月还息到期还本");
                    break;
                default:
                    break;
            }
            // When AppUtils.formatMoney yields "0.00", the no-limit text replaces the amount, so a
            // zero minimum or maximum reads as unlimited.
            minMoneyView.setText(AppUtils.formatMoney(data.getString("Min_Money")).equals("0.00") ? "不限制" : "￥" + AppUtils.formatMoney(data.getString("Min_Money")));
            maxMoneyView.setText(AppUtils.formatMoney(data.getString("Max_Money")).equals("0.00") ? "不限制" : "￥" + AppUtils.formatMoney(data.getString("Max_Money")));
            // Only the exact string "0" shows the off text; any other value shows the on text.
            autoVerifyView.setText(borrow.getAutoVerify().equals("0") ? "未开启" : "已开启");
            repaymentStatusView.setText(borrow.getBorrowRepaymentStatus().equals("0") ? "未开启" : "已开启");
            createDateView.setText(AppUtils.formatDateTime(data.getString("CREATE_DATE")));

            // Cleared before parsing so that a reload replaces the rows instead of appending to
            // them.
            items.clear();
            JSONArray array = data.getJSONArray("Repayment_Info");
            for (int i = 0; i < array.length(); i++) {
                RepaymentItem2 item = new RepaymentItem2(this);
                item.userName = array.getJSONObject(i).getString("Borrow_Name");
                double capital = AppUtils.parseDoubleSafe(array.getJSONObject(i).getString("Valid_Repayment_Capital"));
                double interest = AppUtils.parseDoubleSafe(array.getJSONObject(i).getString("Valid_Repayment_Interest"));
                // The sum of capital and interest becomes a string by concatenation. Capital 100
                // and interest 5.5 give "105.5", and a whole sum keeps a trailing ".0", as in
                // "100.0".
                item.amount = capital + interest + "";
                item.time = array.getJSONObject(i).getString("Wait_Repayment_Time");
                item.status = array.getJSONObject(i).getString("Status");
                items.add(item);
            }
            // Removing the footer first stops a repeated empty response from adding a second copy
            // of it.
            if (array.length() == 0) {
                listView.removeFooterView(emptyView);
                listView.addFooterView(emptyView);
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean successed) {
        if (!successed) {
            ((RadioButton) typeRadioGroup.findViewById(R.id.radioButton2)).setChecked(true);
            ((RadioButton) typeSwitchGroup.findViewById(R.id.radioButton2)).setChecked(true);
        }
    }
}
