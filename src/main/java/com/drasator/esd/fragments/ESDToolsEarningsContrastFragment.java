/*
 * Compares the interest earned on one amount over a chosen number of years in four products, an
 * 18% platform product, 0.35% demand deposits, term deposits at 3, 3.75 or 4.25% depending on the
 * years, and a 3.77% money fund, and draws each as a vertical bar. Two dialogs fill the years and
 * product text, and onClick checks the three inputs before calling calculate. calculate clears all
 * four bars, computes every earning, and fills only the products whose names appear in the
 * comparison text, scaling each bar against the 18% earning. The result panel is shown only after
 * the first complete calculation.
 */
package com.drasator.esd.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasator.esd.R;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.widgets.HistogramView;

import java.text.DecimalFormat;

public class ESDToolsEarningsContrastFragment extends Fragment implements OnClickListener{

    private EditText investSumInput;
    /**
     * Package-private, like productComparisonText, so other classes in this package can reach
     * them; calculate parses the year count from this text and checks product names against the
     * other.
     */
    TextView investYearsText;
    TextView productComparisonText;
    private LinearLayout resultLayout;
    private TextView result1Text;
    private TextView result2Text;
    private TextView result3Text;
    private TextView result4Text;
    private HistogramView histogram1;
    private HistogramView histogram2;
    private HistogramView histogram3;
    private HistogramView histogram4;
    private View rootView;

    /**
     * Every bar and label is reset first, so a product left out of the new selection shows nothing
     * instead of a stale value from an earlier run.
     */
    private void calculate(){
        histogram1.setProgress(0);
        histogram1.invalidate();
        result1Text.setText("");

        histogram2.setProgress(0);
        histogram2.invalidate();
        result2Text.setText("");

        histogram3.setProgress(0);
        histogram3.invalidate();
        result3Text.setText("");

        histogram4.setProgress(0);
        histogram4.invalidate();
        result4Text.setText("");

        // Integer.parseInt needs a whole number once 年 is removed, which the dialog items "1年" to
        // "60年" provide.
        int investYears = Integer.parseInt(investYearsText.getText().toString().replace("年",""));
        double investSum = AppUtils.parseDoubleSafe(investSumInput.getText().toString());

        double currentBankProductYearRate ;
        // Only 1 and 3 years have their own term rate; all other year counts offered (6, 12, 24,
        // 36, 60) fall to 4.25.
        switch (investYears){
            case 1:
                currentBankProductYearRate = 3;
                break;
            case 3:
                currentBankProductYearRate = 3.75;
                break;
            default:
                currentBankProductYearRate = 4.25;
                break;
        }

        // Each product compounds yearly as amount * (1 + rate/100)^years; for 10000 over 3 years
        // the totals are about 16430.32, 10105.37, 11167.71 and 11174.18.
        double iFundSum = Math.pow(1 + 18.00 / 100, investYears) * investSum;
        double currentBankSum = Math.pow(1 + 0.35 / 100, investYears) * investSum;
        double fiBankSum = Math.pow(1 + currentBankProductYearRate / 100, investYears) * investSum;
        double foreignMoneyFundSum = Math.pow(1 +3.77 / 100, investYears) * investSum;

        // Only the interest is shown, the total minus the amount, so the example earns about
        // 6430.32, 105.37, 1167.71 and 1174.18.
        double iFund = iFundSum - investSum;
        double currentBank = currentBankSum - investSum;
        double fiBank = fiBankSum - investSum;
        double foreignMoneyFund = foreignMoneyFundSum - investSum;

        DecimalFormat Df1 = new DecimalFormat("#.00");

        // This reads the laid-out height, which is 0 until layout has run; here it is called from
        // a click, after the screen has been drawn.
        int totalHeight = histogram1.getHeight();

        // Products are matched by substring on the displayed text, so one shows whenever its name
        // occurs anywhere in that text, in any order.
        if(productComparisonText.getText().toString().contains("示例平台优质标")){
            result1Text.setText(Df1.format(iFund));
            // The 18% product is the reference bar at full progress 1, and the other bars are
            // fractions of its earning.
            histogram1.setProgress(1);
            histogram1.invalidate();
            result1Text.invalidate();
        }
        if(productComparisonText.getText().toString().contains("银行活期")){
            result2Text.setText(Df1.format(currentBank));
            // The ratio uses the 18% earning even when that product is not selected; in the
            // example it is 105.37 / 6430.32 ≈ 0.016. With a zero amount both earnings are 0 and
            // the ratio is NaN.
            histogram2.setProgress(currentBank / iFund);
            histogram2.invalidate();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) result2Text.getLayoutParams();
            // The label's top margin uses the rate ratio, not the earnings ratio: with a bar
            // height of 500, 500 - 500 / (18 / 0.35) ≈ 490.28, stored as 490 by the int cast. The
            // margin is changed on the existing params object in place.
            params.setMargins(params.leftMargin,(int)(totalHeight - ((double)1/((double)18.00/0.35) * totalHeight)),params.rightMargin,params.bottomMargin);
        }
        if(productComparisonText.getText().toString().contains("银行定期")){
            result3Text.setText(Df1.format(fiBank));
            histogram3.setProgress(fiBank / iFund);
            histogram3.invalidate();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) result3Text.getLayoutParams();
            // The same rate ratio uses the term rate picked above, so with 3.75 the label sits at
            // 500 - 500 * 3.75 / 18 ≈ 395.8, stored as 395.
            params.setMargins(params.leftMargin,(int)(totalHeight - ((double)1/((double)18.00/currentBankProductYearRate) * totalHeight)),params.rightMargin,params.bottomMargin);
        }
        if(productComparisonText.getText().toString().contains("货币基金")){
            result4Text.setText(Df1.format(foreignMoneyFund));
            histogram4.setProgress(foreignMoneyFund / iFund);
            histogram4.invalidate();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) result4Text.getLayoutParams();
            // The same offset is written as height times 3.77 / 18; with a height of 500 that
            // gives about 395.3, stored as 395.
            params.setMargins(params.leftMargin,(int)(totalHeight - ((double)totalHeight*((double)1/((double)18.00/3.77)))),params.rightMargin,params.bottomMargin);
        }
    }

    private void initViews(View rootView) {

        investSumInput = (EditText) rootView.findViewById(R.id.et_invest_sum);
        investYearsText = (TextView) rootView.findViewById(R.id.tv_invest_years);
        productComparisonText = (TextView) rootView.findViewById(R.id.tv_product_comparison);

        resultLayout = (LinearLayout) rootView.findViewById(R.id.ll_result);
        result1Text = (TextView) rootView.findViewById(R.id.textView1);
        result2Text = (TextView) rootView.findViewById(R.id.textView2);
        result3Text = (TextView) rootView.findViewById(R.id.textView3);
        result4Text = (TextView) rootView.findViewById(R.id.textView4);

        rootView.findViewById(R.id.ll_invest_years).setOnClickListener(this);

        rootView.findViewById(R.id.ll_product_comparison).setOnClickListener(this);

        rootView.findViewById(R.id.btn_calculate).setOnClickListener(this);

        // All four bars start empty, use one fill color and share the same setOrientation value,
        // so they differ only in the progress calculate gives them.
        histogram1 = (HistogramView) rootView.findViewById(R.id.hv1);
        histogram1.setProgress(0);
        histogram1.setRateBackgroundColor("#46C1FC");
        histogram1.setOrientation(1);

        histogram2 = (HistogramView) rootView.findViewById(R.id.hv2);
        histogram2.setProgress(0);
        histogram2.setRateBackgroundColor("#46C1FC");
        histogram2.setOrientation(1);

        histogram3 = (HistogramView) rootView.findViewById(R.id.hv3);
        histogram3.setProgress(0);
        histogram3.setRateBackgroundColor("#46C1FC");
        histogram3.setOrientation(1);

        histogram4 = (HistogramView) rootView.findViewById(R.id.hv4);
        histogram4.setProgress(0);
        histogram4.setRateBackgroundColor("#46C1FC");
        histogram4.setOrientation(1);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tools_earnings_contrast, container, false);

        initViews(rootView);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_calculate:
                String investSumStr = investSumInput.getText().toString();
                String investYearsStr = investYearsText.getText().toString();
                String productComparisonStr = productComparisonText.getText().toString();

                // All three inputs must be present before the keyboard is hidden and calculate
                // runs; an empty one shows a toast and leaves the results as they were.
                if(investSumStr.equals("")){
                    Toast.makeText(getActivity(), "请输入投资金额", Toast.LENGTH_LONG).show();
                    break;
                }

                if(investYearsStr.equals("")){
                    Toast.makeText(getActivity(), "请选择投资年限", Toast.LENGTH_LONG).show();
                    break;
                }

                if(productComparisonStr.equals("")){
                    Toast.makeText(getActivity(), "请选择对比产品", Toast.LENGTH_LONG).show();
                    break;
                }

                AppUtils.hideKeyboard(getActivity(), v);
                calculate();
                // The panel becomes visible only after calculate has filled it, and it stays
                // visible on later runs.
                resultLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_invest_years:
                AppUtils.hideKeyboard(getActivity(), v);
                final String[] items = {"1年","3年", "6年","12年", "24年", "36年", "60年"};
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("身价预估时间").setItems(items, new ContrastSelectClickListener(this,items)).show();
                break;
            case R.id.ll_product_comparison:
                AppUtils.hideKeyboard(getActivity(), v);
                final String[] items1 = {"示例平台优质标","银行活期","银行定期", "货币基金"};
                // A new array is built each time the dialog opens, so all four products start
                // checked again and earlier checks are not restored.
                boolean[] states = {true,true,true,true};
                AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                // The item click listener is null, so checking a box only updates the states array
                // held by the dialog; the choice is handled by ContrastMultiChoiceClickListener on
                // the confirm button, and cancel closes the dialog with no handler.
                builder1.setTitle("对比产品").setMultiChoiceItems(items1, states, null)
                        .setPositiveButton("确定", new ContrastMultiChoiceClickListener(this,items1))
                        .setNegativeButton("取消", null)
                        .show();
                break;
        }
    }
}
