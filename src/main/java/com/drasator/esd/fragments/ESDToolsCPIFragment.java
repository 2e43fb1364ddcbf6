/*
 * Shows how a typed amount of money changes over a chosen number of years under two fixed compound
 * annual rates: it loses value at 2.6% inflation and grows at 18%. The fragment inflates its
 * layout, wires a duration picker and a calculate button to the single onClick handler, and writes
 * four formatted result lines into a hidden result panel. The duration picker only opens a dialog,
 * whose handler gets this fragment and the item array. The calculate path reads the duration back
 * from durationText, so a duration must be chosen before a result can appear.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasator.esd.R;
import com.drasator.esd.util.AppUtils;

import java.text.DecimalFormat;

public class ESDToolsCPIFragment extends Fragment implements OnClickListener{

    private EditText currentWealthInput;
    /**
     * Package-private, unlike the private fields, so other classes in this package can reach it;
     * it holds the chosen duration text, such as "10年", which the calculate branch parses.
     */
    TextView durationText;
    private LinearLayout resultLayout;
    private TextView result1Text;
    private TextView result2Text;
    private TextView result3Text;
    private TextView result4Text;

    private void initViews(View rootView) {

        currentWealthInput = (EditText) rootView.findViewById(R.id.et_current_wealth);
        durationText = (TextView) rootView.findViewById(R.id.tv_duration);

        resultLayout = (LinearLayout) rootView.findViewById(R.id.ll_result);
        result1Text = (TextView) rootView.findViewById(R.id.tv_result1);
        result2Text = (TextView) rootView.findViewById(R.id.tv_result2);
        result3Text = (TextView) rootView.findViewById(R.id.tv_result3);
        result4Text = (TextView) rootView.findViewById(R.id.tv_result4);

        // The whole duration row is clickable, not just the text, and both clicks go to onClick.
        rootView.findViewById(R.id.ll_duration).setOnClickListener(this);
        rootView.findViewById(R.id.btn_calculate).setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tools_cpi, container, false);

        initViews(rootView);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_duration:
                AppUtils.hideKeyboard(getActivity(), v);
                // Every item is a whole number followed by 年, the form the calculate branch needs
                // once the suffix is stripped.
                final String[] items = {"1年","2年","5年", "10年", "24年", "20年", "30年"};
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("计算时长").setItems(items, new CpiOptionClickListener(this,items)).show();
                break;
            case R.id.btn_calculate:
                AppUtils.hideKeyboard(getActivity(), v);

                String currentWealthStr = currentWealthInput.getText().toString();
                String durationTextStr = durationText.getText().toString();

                // Empty inputs end this branch with a toast before the result panel is made
                // visible, so an incomplete form never shows old or partial results.
                if(currentWealthStr.equals("")){
                    Toast.makeText(getActivity(), "请输入当前财富", Toast.LENGTH_LONG).show();
                    break;
                }

                if(durationTextStr.equals("")){
                    Toast.makeText(getActivity(), "请选择计算时长", Toast.LENGTH_LONG).show();
                    break;
                }

                resultLayout.setVisibility(View.VISIBLE);

                double currentWealth = AppUtils.parseDoubleSafe(currentWealthStr);//当前钱数
                // This relies on the duration text being a number followed by 年, as in the dialog
                // items; stripping the suffix from "10年" gives 10.0.
                double duration = Double.parseDouble(durationTextStr.replace("年",""));//持有多少年
                double yearRate = 2.6;//每年增涨率

                // Present value after duration years of 2.6% inflation, wealth / 1.026^years; for
                // 10000 over 10 years that is 10000 / 1.2926 ≈ 7736.24.
                double cpiResult1 = currentWealth / (Math.pow((1 + yearRate/100), duration));



                // "#.00" always prints two decimals but no leading zero, so 0.5 shows as ".50";
                // rounding uses DecimalFormat's default half-even mode.
                DecimalFormat Df1 = new DecimalFormat("#.00");

                Spanned result1 = Html.fromHtml("<b>"+ durationTextStr.replace("年", "") +"</b>年后你的财富将缩水为<b>"+ Df1.format(cpiResult1)+"</b>元");
                result1Text.setText(result1);

                // The loss as a percentage of the starting wealth; in the 10000 over 10 years
                // example, (10000 - 7736.24) / 10000 * 100 ≈ 22.64.
                Spanned result2 = Html.fromHtml("缩水<b>"+ Df1.format((currentWealth - cpiResult1)/ currentWealth
                        * 100) +"</b>%");
                result2Text.setText(result2);


                // Growth at a fixed 18% a year, wealth * 1.18^years; 10000 over 10 years gives
                // about 52338.44.
                double eResult = currentWealth  *  (Math.pow((1 + 18.0/100), duration));
                Log.e("xxx", cpiResult1+"");
                Log.e("xxx", eResult+"");
                Spanned result3 = Html.fromHtml("<b>"+ durationTextStr.replace("年", "") +"</b>年后你的财富将增值为<b>"+ Df1.format(eResult)+"</b>元");
                result3Text.setText(result3);

                // The gain as a percentage of the starting wealth, about 423.38 in the example
                // above.
                Spanned result4 = Html.fromHtml("增值<b>"+ Df1.format((eResult- currentWealth)/ currentWealth
                        * 100) +"</b>%");
                result4Text.setText(result4);
                break;
        }
    }
}
