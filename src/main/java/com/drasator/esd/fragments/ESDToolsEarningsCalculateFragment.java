/*
 * Collects the inputs for an earnings calculation and hands them to CalculatorActivity. Each
 * selection row opens a list dialog whose handler gets this fragment and the items, and the chosen
 * values are read back from the package-private TextViews. The calculate button checks the eight
 * fields in a fixed order, stops at the first empty one with a toast, and otherwise starts
 * CalculatorActivity with every value passed as an unparsed string extra. No arithmetic happens
 * here.
 */
package com.drasator.esd.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drasator.esd.R;
import com.drasator.esd.activity.CalculatorActivity;

public class ESDToolsEarningsCalculateFragment extends Fragment implements OnClickListener{

    /**
     * The TextViews without private are package-private, so other classes in this package can
     * reach them; onClick reads the selections back from them.
     */
    TextView bidTypeText;
    TextView repaymentModeText;
    private EditText sumInput;
    private EditText yearRateInput;
    private EditText borrowingDeadlineInput;
    private EditText rewardRateInput;
    TextView typeText;
    TextView integrityLevelText;
    TextView deadlineTypeText;

    private void initViews(View rootView) {
        bidTypeText = (TextView) rootView.findViewById(R.id.tv_bid_type);
        repaymentModeText = (TextView) rootView.findViewById(R.id.tv_repayment_mode);
        sumInput = (EditText) rootView.findViewById(R.id.et_sum);
        yearRateInput = (EditText) rootView.findViewById(R.id.et_year_rate);
        borrowingDeadlineInput = (EditText) rootView.findViewById(R.id.et_borrowing_deadline);
        rewardRateInput = (EditText) rootView.findViewById(R.id.et_reward_rate);
        typeText = (TextView) rootView.findViewById(R.id.tv_type);
        integrityLevelText = (TextView) rootView.findViewById(R.id.tv_integrity_level);
        // deadlineTypeText is looked up here, but it gets no click listener below and the
        // calculate branch never reads it.
        deadlineTypeText = (TextView) rootView.findViewById(R.id.tv_deadline_type);

        // Four selection rows and the button share the single onClick handler; the three EditTexts
        // are typed into directly and need no listener.
        rootView.findViewById(R.id.ll_bid_type).setOnClickListener(this);
        rootView.findViewById(R.id.ll_repayment_mode).setOnClickListener(this);
        rootView.findViewById(R.id.ll_type).setOnClickListener(this);
        rootView.findViewById(R.id.ll_integrity_level).setOnClickListener(this);

        rootView.findViewById(R.id.btn_calculate).setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tools_earnings_calculate, container, false);

        initViews(rootView);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_bid_type:
                String[] bidTypeItems = {"优质标","净值标","娱乐标"};
                AlertDialog.Builder bidTypeSelectDialog = new AlertDialog.Builder(getActivity());
                bidTypeSelectDialog.setTitle("标类型").setItems(bidTypeItems, new EarningsPeriodClickListener(this,bidTypeItems)).show();
                break;
            case R.id.ll_repayment_mode:
                // The repayment choices depend on the bid type shown at the moment the dialog
                // opens, so choosing the bid type first narrows this list.
                String bidType = bidTypeText.getText().toString();
                String[] repaymentModeItems =  {"月等额本息", "天到期还本息", "月还息到期还本"};
                //如果是娱乐标，那么就只有一种选择
                if(bidType.equals("娱乐标")){
                    // The third bid type allows only the one repayment mode, so the dialog shows a
                    // single item and the handler gets that one-item array.
                    repaymentModeItems = new String[]{"天到期还本息"};
                }
                AlertDialog.Builder repaymentModeSelectDialog = new AlertDialog.Builder(getActivity());
                repaymentModeSelectDialog.setTitle("还款方式").setItems(repaymentModeItems, new EarningsRepayTypeClickListener(this,repaymentModeItems)).show();
                break;
            case R.id.ll_type:
                String[] typeItems = {"可提", "不可提"};
                AlertDialog.Builder typeSelectDialog = new AlertDialog.Builder(getActivity());
                typeSelectDialog.setTitle("到账类型").setItems(typeItems, new EarningsTypeClickListener(this,typeItems)).show();
                break;
            case R.id.ll_integrity_level:
                String[] integrityLevelItems = {"等级0", "等级1", "等级2", "等级3", "等级4", "等级5", "等级6", "等级7", "等级8"};
                AlertDialog.Builder integrityLevelSelectDialog = new AlertDialog.Builder(getActivity());
                integrityLevelSelectDialog.setTitle("诚信等级").setItems(integrityLevelItems, new EarningsIntegrityLevelClickListener(this,integrityLevelItems)).show();
                break;
            case R.id.btn_calculate:
                String bidTypeStr = bidTypeText.getText().toString();//标类型
                String repaymentModeStr = repaymentModeText.getText().toString();//还款方式
                String sumInputStr = sumInput.getText().toString();//金额
                String yearRateInputStr = yearRateInput.getText().toString();//年利率
                String borrowingDeadlineInputStr = borrowingDeadlineInput.getText().toString();//借款期限
                String rewardRateInputStr = rewardRateInput.getText().toString();//贷款人奖励百分比
                String typeTextStr = typeText.getText().toString();//到账类型
                String integrityLevelTextStr = integrityLevelText.getText().toString();//诚信等级

                // The checks run in this fixed order and each ends the branch, so the user is told
                // about only the first empty field, for example the bid type before the amount.
                if(bidTypeStr.isEmpty()){
                    Toast.makeText(getActivity(),"请选择标类型",Toast.LENGTH_SHORT).show();
                    break;
                }
                if(repaymentModeStr.isEmpty()){
                    Toast.makeText(getActivity(),"请选择还款方式",Toast.LENGTH_SHORT).show();
                    break;
                }
                if(sumInputStr.isEmpty()){
                    Toast.makeText(getActivity(),"请输入金额",Toast.LENGTH_SHORT).show();
                    break;
                }
                if(yearRateInputStr.isEmpty()){
                    Toast.makeText(getActivity(),"请输入年利率",Toast.LENGTH_SHORT).show();
                    break;
                }
                if(borrowingDeadlineInputStr.isEmpty()){
                    Toast.makeText(getActivity(),"请输入借款期限",Toast.LENGTH_SHORT).show();
                    break;
                }
                if(rewardRateInputStr.isEmpty()){
                    Toast.makeText(getActivity(),"请输入贷款人奖励",Toast.LENGTH_SHORT).show();
                    break;
                }
                if(typeTextStr.isEmpty()){
                    Toast.makeText(getActivity(),"请选择到账类型",Toast.LENGTH_SHORT).show();
                    break;
                }
                if(integrityLevelTextStr.isEmpty()){
                    Toast.makeText(getActivity(),"请选择诚信等级",Toast.LENGTH_SHORT).show();
                    break;
                }


                // No value is parsed here: amount, rate, term and reward percentage travel as the
                // raw strings the user typed, so parsing and range checks fall to
                // CalculatorActivity.
                Intent intent = new Intent();
                intent.setClass(getActivity(), CalculatorActivity.class);
                intent.putExtra("bidType", bidTypeStr);
                intent.putExtra("repaymentMode", repaymentModeStr);
                intent.putExtra("sum", sumInputStr);
                intent.putExtra("yearRate", yearRateInputStr);
                intent.putExtra("borrowingDeadline", borrowingDeadlineInputStr);
                intent.putExtra("rewardRate", rewardRateInputStr);
                intent.putExtra("type", typeTextStr);
                // The key style changes here to snake case, "integrity_level"; the receiving
                // activity must read these exact key strings.
                intent.putExtra("integrity_level", integrityLevelTextStr);
                startActivity(intent);

                break;
        }
    }
}
