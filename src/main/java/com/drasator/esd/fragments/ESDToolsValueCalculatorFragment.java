/*
 * Estimates future wealth from a deposit, a monthly salary, a chosen share of that salary and a
 * chosen number of years. It shows the estimate with a growth percentage and a ranking percentile.
 * onCreateView inflates the layout, and initViews binds the fields and routes the two picker rows
 * and the calculate button to onClick. Each picker opens a list dialog whose choice goes to a
 * separate listener class that is handed this fragment. The calculate branch then reads all four
 * inputs back from the views, because the fragment keeps no other input state.
 */
package com.drasator.esd.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drasator.esd.R;
import com.drasator.esd.util.AppUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ESDToolsValueCalculatorFragment extends Fragment implements View.OnClickListener {

    private EditText depositSum;
    private EditText monthlyEarnings;
    TextView earningsProportion;
    TextView estimatedTime;
    private TextView result;
    private TextView result1;
    private TextView result2;

    private void initViews(View view) {
        depositSum = (EditText) view.findViewById(R.id.et_deposit_sum);
        monthlyEarnings = (EditText) view.findViewById(R.id.et_monthly_earnings);
        earningsProportion = (TextView) view.findViewById(R.id.tv_earnings_proportion);
        estimatedTime = (TextView) view.findViewById(R.id.tv_value_estimated_time);
        result = (TextView) view.findViewById(R.id.tv_result);
        result1 = (TextView) view.findViewById(R.id.tv_result1);
        result2 = (TextView) view.findViewById(R.id.tv_result2);
        // The two picker rows and the calculate button share this fragment as their listener, and
        // onClick tells them apart by view id.
        view.findViewById(R.id.ll_earnings_proportion).setOnClickListener(this);
        view.findViewById(R.id.ll_value_estimated_time).setOnClickListener(this);
        view.findViewById(R.id.btn_calculate).setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tools_value_calculator, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_earnings_proportion:
                AppUtils.hideKeyboard(getActivity(), v);
                // The calculate branch removes only "%" from the proportion text before parsing,
                // so these labels keep that number-plus-percent form.
                final String[] earningsProportions = new String[]{"10%", "20%", "30%", "40%", "50%", "60%", "70%", "80%",
                        "90%", "100%"};
                new AlertDialog.Builder(getActivity()).setTitle("月薪投资比例").setItems(earningsProportions,
                        new ValueCalcProportionSelectListener(this, earningsProportions)).show();
                break;
            case R.id.ll_value_estimated_time:
                AppUtils.hideKeyboard(getActivity(), v);
                // Year labels likewise carry only the "年" suffix that the calculate branch strips.
                final String[] estimatedTimes = new String[]{"1年", "3年", "6年", "12年", "24年", "36年", "60年"};
                new AlertDialog.Builder(getActivity()).setTitle("身价预估时间").setItems(estimatedTimes,
                        new ValueCalcTimeSelectListener(this, estimatedTimes)).show();
                break;
            case R.id.btn_calculate:
                AppUtils.hideKeyboard(getActivity(), v);
                // Locale.US fixes the decimal separator to a dot, so the two-decimal strings below
                // can be read back with Double.parseDouble in any device locale. DecimalFormat
                // rounds half-even by default.
                DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                // A field without numeric text ends the calculation with a prompt, because
                // Double.parseDouble throws NumberFormatException on an empty field. The picker
                // labels are read back with their suffix stripped, e.g. "30%" → 30 and "12年" → 12.
                double deposit, monthly, proportion, years;
                try {
                    deposit = Double.parseDouble(this.depositSum.getText().toString());
                    monthly = Double.parseDouble(this.monthlyEarnings.getText().toString());
                    proportion = Double.parseDouble(this.earningsProportion.getText().toString().replace("%", ""));
                    years = Double.parseDouble(this.estimatedTime.getText().toString().replace("年", ""));
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), "请填写完整信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.e("xxx", df.format(0.108));
                // monthly compounding at a rate of 0.0108 over the chosen number of years
                double factor = Math.pow(1 + 0.0108, 12 * years);
                Log.e("xxx", String.valueOf(0.0108));
                Log.e("xxx", String.valueOf(factor));
                // The deposit grows by the full factor, while each month's invested share, monthly
                // × proportion / 100, is summed as an annuity through (factor − 1) / 0.0108.
                // Example: deposit 10000, monthly 5000, proportion 20 and 1 year give factor ≈
                // 1.1376, so sum ≈ 11376 + 1000 × 12.74 ≈ 24116.
                double sum = deposit * factor + monthly * (proportion / 100) * ((factor - 1) / 0.0108);
                // Rounding goes through the formatted string, e.g. 24116.347 → "24116.35". Only
                // the display uses this value; grow and the ranking use the unrounded sum.
                double roundedSum = Double.parseDouble(df.format(sum));
                // Growth divides by the deposit, so a zero deposit gives unbounded growth. The
                // example gives (17746 - 10000) / 10000 × 100 ≈ 77.46.
                double grow = deposit == 0 ? Double.POSITIVE_INFINITY
                        : Double.parseDouble(df.format((sum - deposit) / deposit * 100));
                double assetsRanking = 0;

                Log.e("xxx", "sum = " + roundedSum);
                Log.e("xxx", "grow = " + grow);
                // The ranking is piecewise linear in the sum, and neighbouring segments nearly
                // meet: 51 and 50 at 28000, 95 at 200000, 99 at 1000000. The example sum 24116
                // gives 24116 / 560 + 1 ≈ 44.06.
                if (sum < 28000) {
                    assetsRanking = Double.parseDouble(df.format(sum / 560 + 1));
                } else if (sum > 28000 && sum < 200000) {
                    assetsRanking = Double.parseDouble(df.format((sum - 28000) / 3822 + 50));
                } else if (sum > 200000 && sum < 1000000) {
                    assetsRanking = Double.parseDouble(df.format((sum - 200000) / 200000 + 95));
                } else if (sum > 1000000) {
                    assetsRanking = 99;
                }
                // The year count is re-read from the label rather than taken from years, so it
                // shows "12" and not "12.0".
                Spanned s1 = Html.fromHtml("<b>" + this.estimatedTime.getText().toString().replace("年", "") + "</b>年后您的身价将为<b>" + roundedSum + "</b>元");
                // When the deposit is zero, grow is positive infinity, and string concatenation
                // prints it as "Infinity".
                Spanned s2 = Html.fromHtml("增长<b>" + grow + "</b>%,财富排名超过<b>" + assetsRanking + "</b>%中国人");
                this.result.setText("坚持在示例理财投资，");
                result1.setText(s1);
                result2.setText(s2);
                break;
            default:
                break;
        }
    }

}
