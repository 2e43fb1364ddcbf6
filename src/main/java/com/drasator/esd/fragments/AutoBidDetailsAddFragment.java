/*
 * Edits the master automatic-bidding settings and lists the user's bid rules from the shared
 * userInfo. Whenever the fragment becomes visible, through onResume or onHiddenChanged, loadRules
 * rebuilds the rule-count link text and the rule rows. Adding a rule opens AutoBidRulesActivity
 * for a result, and an OK result triggers another rule refresh. Save requires a trading password.
 * It gathers the daily amount, reserved money, date range and the host activity's switch state,
 * AES-encrypts them and posts to Ajax_SetAutoTenderMasterSwitch, with the reply going to
 * AutoBidAddQueryResponseHandler.
 */
package com.drasator.esd.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.activity.AutoBidActivity;
import com.drasator.esd.activity.AutoBidRulesActivity;
import com.drasator.esd.domain.AutoBid;
import com.drasator.esd.domain.BidRule;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.Md5Util;
import com.drasator.esd.util.PhoneApi;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动投标设置详情页
 * 
 */
public class AutoBidDetailsAddFragment extends Fragment implements View.OnClickListener {
	Dialog loadingDialog;
	
    private LinearLayout ruleContainer;
    private TextView investRuleText;
    
    private EditText everydayInvestInput;
    private EditText reservedMoneyInput;
    Button startDateButton;
    Button endDateButton;
    private EditText tradePasswordInput;
    
    AutoBid autoBid;
    
    private String setAutoBidAction = "Ajax_SetAutoTenderMasterSwitch";
    
    /**
     * The calendar is read once when the fragment is constructed, so both date pickers always open
     * on that day. Calendar.MONTH is zero-based, which is the month form DatePickerDialog expects.
     */
    private final Calendar calendar = Calendar.getInstance();
    private int year = calendar.get(Calendar.YEAR);
    private int month = calendar.get(Calendar.MONTH);
    private int day = calendar.get(Calendar.DAY_OF_MONTH);
    
    Handler handler = new UpdateHandler(this);
        
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auto_bid_details, container, false);
        initViews(view);
        return view;
    }
    
    private void initViews(View view){
    	loadingDialog = AppUtils.createLoadingDialog(getActivity(), "");
        loadingDialog.setCancelable(false);
        everydayInvestInput = (EditText) view.findViewById(R.id.et_everyday_invest_sum);
        reservedMoneyInput = (EditText) view.findViewById(R.id.et_reserved_money);
        startDateButton = (Button) view.findViewById(R.id.btn_date_start);
        endDateButton = (Button) view.findViewById(R.id.btn_date_end);
        tradePasswordInput = (EditText) view.findViewById(R.id.et_trade_password);
        
        ruleContainer = (LinearLayout) view.findViewById(R.id.ll_bid_rules);
        investRuleText = (TextView) view.findViewById(R.id.tv_invest_rule_illustrate);
        
        startDateButton.setOnClickListener(this);
        endDateButton.setOnClickListener(this);
        view.findViewById(R.id.ll_auto_bid_rule_add).setOnClickListener(this);
        view.findViewById(R.id.btn_save).setOnClickListener(this);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, so any OK result rebuilds the rule rows from the current
		// userInfo list.
		if(resultCode == Activity.RESULT_OK){
            ruleContainer.removeAllViews();
            refreshBidRules();
		}
	}
    
    @Override
    public void onHiddenChanged(boolean hidden) {
    	// Rules reload only when the fragment becomes visible, so a hidden fragment does no view
    	// work.
    	if(!hidden){
    		loadRules();
    	}
    }
    
    @Override
    public void onResume() {
    	// Covers the case where the fragment is shown by a resume rather than by a hidden-state
    	// change; either path calls the same loadRules.
    	if(!isHidden()){
    		loadRules();
    	}
    	super.onResume();
    }
    
    private void loadRules(){
    	investRuleText.setText(buildInvestRuleText());
        investRuleText.setMovementMethod(LinkMovementMethod.getInstance());
        refreshBidRules();
    }
    
    private SpannableString buildInvestRuleText(){
        AutoBidAddRulesDescribeListener listener = new AutoBidAddRulesDescribeListener(this);
        // The limit shown is read from userInfo each time the text is built, so it follows
        // whatever count is stored when the fragment becomes visible.
        SpannableString spanableInfo = new SpannableString("您可以添加"+BaseApplication.getInstance().userInfo.getBidRuleCount()+"条自动投标规则。点击可查看自动投标规则　");
        // The text ends with 11 chars, then a full-width space. from = length - 7 and to = length
        // - 1 cover the last 6 chars before that space, whatever the number of digits in the
        // count, so only that phrase is clickable and blue.
        int from = spanableInfo.length() - 7;
        int to = spanableInfo.length() - 1;
        spanableInfo.setSpan(new AutoBidAddClickableSpan(this, listener), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(Color.BLUE), from, to, -16777216);
        return spanableInfo;
    }
    
    private void refreshBidRules(){
    	// Clearing first keeps rows from piling up, because this runs on every resume, every
    	// un-hide and every OK activity result.
    	ruleContainer.removeAllViews();
    	for (int i = 0; i < BaseApplication.getInstance().userInfo.bidRuleList.size(); i++) {
    		final BidRule bidRule = BaseApplication.getInstance().userInfo.bidRuleList.get(i);
    		LinearLayout rootView = (LinearLayout) LinearLayout.inflate(getActivity(), R.layout.inflate_bid_rule_item, null);
    		// The tag joins the rule id and the list index with a comma, so a rule with id 37 in
    		// the first slot is tagged 37,0.
    		rootView.setTag(bidRule.getId()+","+i);
    		ruleContainer.addView(rootView);
    		TextView title = (TextView) rootView.findViewById(R.id.tv_title);
    		TextView state = (TextView) rootView.findViewById(R.id.tv_state);
    		// An enabled rule shows 已开启 in yellow and a disabled one shows 已关闭 in black4; the row
    		// title uses i+1, so the first rule reads 投标规则1.
    		if(bidRule.isStartRule()){
    			state.setText("已开启");
    			state.setTextColor(getActivity().getResources().getColor(R.color.yellow));
    		}else{
    			state.setText("已关闭");
    			state.setTextColor(getActivity().getResources().getColor(R.color.black4));
    		}
    		title.setText("投标规则"+(i+1));
    		// Each row's listener gets the rule and its title view, so the tap handler can act on
    		// that specific rule.
    		rootView.setOnClickListener(new AutoBidAddRuleClickListener(this, bidRule, title));
		}
    }
    
    /**
     * Both listeners are created with the fragment, so date picks flow back to this instance
     * whichever button opened the picker.
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new AutoBidAddStartDateListener(this);
    private DatePickerDialog.OnDateSetListener endDateListener = new AutoBidAddEndDateListener(this);
    
    private void postRequest(RequestParams params){
    	PhoneApi.post(setAutoBidAction, params, new AutoBidAddQueryResponseHandler(this));
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.btn_date_start:
            DatePickerDialog startDatePickerDialog = new DatePickerDialog(getActivity(), startDateListener, year, month, day);
            // A neutral 清空 button is added with its own listener next to the picker's usual
            // buttons; the end-date picker gets a separate one.
            startDatePickerDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "清空", new AutoBidAddDialogPositiveListener(this));
            startDatePickerDialog.show();
            AppUtils.hideKeyboard(getActivity(), v);
			break;
		case R.id.btn_date_end:
			DatePickerDialog endDatePickerDialog = new DatePickerDialog(getActivity(), endDateListener, year, month, day);
            endDatePickerDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "清空", new AutoBidAddDialogNegativeListener(this));
            endDatePickerDialog.show();
            AppUtils.hideKeyboard(getActivity(), v);
			break;
		case R.id.ll_auto_bid_rule_add:
			// Equality with the stored count blocks adding; below it, AutoBidRulesActivity opens
			// with flag 2 and request code 1, and its OK result comes back through
			// onActivityResult.
			if(BaseApplication.getInstance().userInfo.getBidRuleCount() == BaseApplication.getInstance().userInfo.bidRuleList.size()){
				Toast.makeText(getActivity(), "投标规则已达上限", Toast.LENGTH_LONG).show();
			}else{
				Intent addRuleIntent = new Intent();
	    		addRuleIntent.setClass(getActivity(), AutoBidRulesActivity.class);
	    		addRuleIntent.putExtra("flag", 2);
	    		startActivityForResult(addRuleIntent, 1);
			}
			break;
		case R.id.btn_save:
			String everydayInvestMoney = everydayInvestInput.getText().toString();
			String reservedMoney = reservedMoneyInput.getText().toString();
			String from = startDateButton.getText().toString();
			String to = endDateButton.getText().toString();
			String tradePassword = tradePasswordInput.getText().toString();
			// Only the trading password is required; the amounts and both dates are sent exactly
			// as typed, including empty strings.
			if (tradePassword.isEmpty()) {
				Toast.makeText(getActivity(), "请输入交易密码", Toast.LENGTH_LONG).show();
				return;
			} 
			loadingDialog.show();
			RequestParams params = new RequestParams();
			JSONObject json = new JSONObject();
			try {
				json.put("Module", "SetAutoTenderMasterSwitch");
				json.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
				json.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
				json.put("time", AppUtils.currentTimestamp());
				json.put("paypassword", Md5Util.md5Hex(tradePassword));
				// Every hyphen in the button text is removed before sending, so the dates go out
				// as plain digits if the buttons show digits separated by hyphens.
				json.put("starttime", from.replace("-", ""));
				json.put("stoptime", to.replace("-", ""));
				// The cast requires the host to be AutoBidActivity. Its switch state is sent as
				// the string true or false.
				json.put("status", ((AutoBidActivity)getActivity()).switchAutoBid.isChecked()+"");
				json.put("daytendermoney", everydayInvestMoney);
				json.put("holdmoney", reservedMoney);
				// flag is added only when userInfo already has an AutoBid; otherwise the key is
				// absent from the payload.
				if(BaseApplication.getInstance().userInfo.getAutoBid() != null){
					json.put("flag", BaseApplication.getInstance().userInfo.getAutoBid().getFlag());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A JSONException above is only printed, so the partly built object is still encrypted
			// and posted while the loading dialog stays up.
			params.put("SendMsg", AesCipher.encrypt(json.toString()));
			postRequest(params);
			break;
		}
		
	}

}
