/*
 * Lets the user build an automatic bidding rule and send it to the server. On creation it binds
 * the form views, shows a blocking loading dialog and posts an encrypted request for the user's
 * prior rule data. Tapping a form row opens a picker dialog, and the chosen Chinese label is later
 * read back from the views. On confirm, validateInput checks the fields in a fixed order, copies
 * them into one BidRule, and submitRule turns the labels into server codes, AES-encrypts the JSON
 * and posts it under the key SendMsg.
 */
package com.drasator.esd.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.domain.BidRule;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.Md5Util;
import com.drasator.esd.util.PhoneApi;
import com.drasator.esd.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建自动投标规则的界面
 */
public class AutoBidRulesAddFragment extends Fragment implements
		View.OnClickListener {

	/**
	 * Action names given to PhoneApi.post; the JSON "Module" values in the payloads are the same
	 * names without the "Ajax_" prefix.
	 */
	private String setRuleAction = "Ajax_SetAutoTenderUserRule";
	private String makeRuleBeforeAction = "Ajax_MakeOneUserRuleBefore";

	/**
	 * One BidRule per fragment; each successful validation overwrites every field before
	 * submitRule reads it back.
	 */
	private BidRule bidRule = new BidRule();
	/**
	 * Picker labels read when the dialogs open; nothing in this file adds to these lists, so an
	 * empty list gives a dialog with no items.
	 */
	ArrayList<String> integrityLevelOptions = new ArrayList<String>();
	ArrayList<String> pendingOptions = new ArrayList<String>();
	ArrayList<String> bidTypeOptions = new ArrayList<String>();
	/**
	 * Indexed in parallel with bidTypeOptions: submitRule uses bidTypeCodes.get(i) as the JSON key
	 * for bidTypeOptions.get(i), so it must hold at least as many entries.
	 */
	ArrayList<String> bidTypeCodes = new ArrayList<String>();
	TextView signView;
	private Switch autoBidSwitch;
	TextView moneyLimitView;
	TextView relationTypeView;
	TextView bidTypeLimitView;
	Button dateStartButton;
	Button dateEndButton;
	LinearLayout moneyMaxLayout;
	EditText moneyMaxInput;

	private EditText overdueNumberInput;
	private EditText moneyInvestInput;
	private EditText earningsStartInput;
	private EditText earningsEndInput;
	private EditText tradePasswordInput;
	TextView integrityLevelView;
	TextView repaymentModeView;
	Dialog loadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// bindViews must run before requestRuleBefore, because it creates loadingDialog, which
		// requestRuleBefore shows right away.
		View currentView = inflater.inflate(R.layout.fragment_auto_bid_rules_add, container, false);
		bindViews(currentView);
		requestRuleBefore();
		return currentView;
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ibtn_back: {
				getActivity().finish();
				break;
			}
			case R.id.ll_money_limit: {
				// These labels must stay identical to the strings compared in validateInput and
				// the tendertype switch in submitRule; any other text sends no tendertype.
				final String[] methods = {"限制最高投资金额", "可用余额全部投资", "按照所投标的百分比"};
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle("金额限制").setItems(methods, new AutoBidRulesAddModeListener(this, methods));
				builder.show();
				break;
			}
			case R.id.ll_relation_type: {
				// Must match the friend switch in submitRule: "无限制" maps to 0, "白名单以内" to 1 and
				// "黑名单以外" to 2.
				final String[] relations = {"无限制", "白名单以内", "黑名单以外"};
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle("关系类型").setItems(relations, new AutoBidRulesAddValueListener(this, relations));
				builder.show();
				break;
			}
			case R.id.ll_integrity_level: {
				final String[] levels = integrityLevelOptions.toArray(new String[0]);
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle("诚信等级").setItems(levels, new AutoBidRulesAddCreditListener(this, levels));
				builder.show();
				break;
			}
			case R.id.ll_repayment_type: {
				// The repayment labels drive both the period list for the date buttons and the
				// repaymentstyle code (0, 3 or 4) sent in submitRule, so all three switches must
				// use the same spelling.
				final String[] modes = {"月等额本息", "天到期还本息", "月还息到期还本"};
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle("还款方式").setItems(modes, new AutoBidRulesAddCategoryListener(this, modes));
				builder.show();
				break;
			}
			case R.id.ll_bid_type_limit: {
				final String[] bidType = bidTypeOptions.toArray(new String[0]);
				// Every bid type starts checked. The dialog gets a null item listener, so the
				// checks live only in the array the dialog holds, and the listener on the positive
				// button is given only the labels.
				boolean[] whichItemSelected = new boolean[bidType.length];
				for (int i = 0; i < whichItemSelected.length; i++) {
					whichItemSelected[i] = true;
				}
				new AlertDialog.Builder(getActivity())
						.setTitle("标类型限制")
						.setMultiChoiceItems(bidType, whichItemSelected, null)
						.setPositiveButton("确定", new AutoBidRulesAddMultiSelectListener(this, bidType))
						.setNegativeButton("取消", null).show();
				break;
			}
			case R.id.btn_date_start: {
				// The date pickers need a repayment mode first, because it decides whether the
				// periods are counted in months or days.
				if (repaymentModeView.getText().toString().isEmpty()) {
					Toast.makeText(getActivity(), "请先选择还款方式", Toast.LENGTH_SHORT).show();
				} else {
					String[] monthData = {"不限", "1个月", "2个月", "3个月", "4个月", "5个月", "6个月", "7个月", "8个月", "9个月", "10个月", "11个月", "12个月"};
					String[] dayData = {"不限", "1天", "2天", "3天", "4天", "5天", "6天", "7天", "8天", "9天", "10天", "11天", "12天", "13天", "14天", "15天", "16天", "17天", "18天", "19天", "20天", "21天", "22天", "23天", "24天", "25天", "26天", "27天", "28天", "29天", "30天"};
					// Day periods are the default, so a repayment text that matches no case still
					// gets the 30-day list. "不限" is always index 0 in both lists.
					String[] period = dayData;
					switch (repaymentModeView.getText().toString()) {
						case "月等额本息": {
							period = monthData;
							break;
						}
						case "月还息到期还本": {
							period = monthData;
							break;
						}
						case "天到期还本息": {
							period = dayData;
							break;
						}
					}
					new AlertDialog.Builder(getActivity()).setTitle("借款时间").setItems(period, new AutoBidRulesAddPeriodListener(this, period)).show();
				}
				break;
			}
			case R.id.btn_date_end: {
				if (repaymentModeView.getText().toString().isEmpty()) {
					Toast.makeText(getActivity(), "请先选择还款方式", Toast.LENGTH_SHORT).show();
				} else {
					String[] monthData = {"不限", "1个月", "2个月", "3个月", "4个月", "5个月", "6个月", "7个月", "8个月", "9个月", "10个月", "11个月", "12个月"};
					String[] dayData = {"不限", "1天", "2天", "3天", "4天", "5天", "6天", "7天", "8天", "9天", "10天", "11天", "12天", "13天", "14天", "15天", "16天", "17天", "18天", "19天", "20天", "21天", "22天", "23天", "24天", "25天", "26天", "27天", "28天", "29天", "30天"};
					String[] period = dayData;
					switch (repaymentModeView.getText().toString()) {
						case "月等额本息": {
							period = monthData;
							break;
						}
						case "月还息到期还本": {
							period = monthData;
							break;
						}
						case "天到期还本息": {
							period = dayData;
							break;
						}
					}
					// The end picker shows the same lists as the start picker, but a different
					// listener receives the choice.
					new AlertDialog.Builder(getActivity()).setTitle("借款时间").setItems(period, new AutoBidRulesAddRangeListener(this, period)).show();
				}
				break;
			}
			case R.id.btn_ok: {
				validateInput();
				break;
			}
		}
	}

	/**
	 * 投标前历史设置
	 */
	private void requestRuleBefore() {
		// The dialog was made non-cancelable in bindViews, so the user can't dismiss it while the
		// request runs.
		loadingDialog.show();
		RequestParams rp = new RequestParams();
		JSONObject jsonpObject = new JSONObject();
		try {
			jsonpObject.put("Module", "MakeOneUserRuleBefore");
			jsonpObject.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
			jsonpObject.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
			jsonpObject.put("time", AppUtils.currentTimestamp());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String sendMsg = AesCipher.encrypt(jsonpObject.toString());
		rp.put("SendMsg", sendMsg);
		sendRuleBeforeRequest(rp);
	}

	/**
	 * 初始化控件添加触发事件
	 */
	private void bindViews(View view) {
		// The loading dialog is created here, not in a field initializer, because it needs
		// getActivity(), which is only available once the fragment is attached.
		loadingDialog = AppUtils.createLoadingDialog(getActivity(), "");
		loadingDialog.setCancelable(false);
		autoBidSwitch = (Switch) view.findViewById(R.id.switch1);
		moneyLimitView = (TextView) view.findViewById(R.id.tv_money_limit);
		moneyMaxInput = (EditText) view.findViewById(R.id.et_money_max);
		moneyInvestInput = (EditText) view.findViewById(R.id.et_money_invest_sum);
		relationTypeView = (TextView) view.findViewById(R.id.tv_relation_type);
		overdueNumberInput = (EditText) view.findViewById(R.id.et_overdue_number);
		integrityLevelView = (TextView) view.findViewById(R.id.tv_integrity_level);
		repaymentModeView = (TextView) view.findViewById(R.id.tv_repayment_mode);
		dateStartButton = (Button) view.findViewById(R.id.btn_date_start);
		dateEndButton = (Button) view.findViewById(R.id.btn_date_end);
		earningsStartInput = (EditText) view.findViewById(R.id.et_earnings_start);
		earningsEndInput = (EditText) view.findViewById(R.id.et_earnings_end);
		bidTypeLimitView = (TextView) view.findViewById(R.id.tv_bid_type_limit);
		tradePasswordInput = (EditText) view.findViewById(R.id.et_trade_password);
		moneyMaxLayout = (LinearLayout) view.findViewById(R.id.ll_money_max);
		signView = (TextView) view.findViewById(R.id.tv_sign);
		view.findViewById(R.id.ll_money_limit).setOnClickListener(this);
		view.findViewById(R.id.ll_relation_type).setOnClickListener(this);
		view.findViewById(R.id.ll_integrity_level).setOnClickListener(this);
		view.findViewById(R.id.ll_repayment_type).setOnClickListener(this);
		view.findViewById(R.id.ll_bid_type_limit).setOnClickListener(this);
		dateStartButton.setOnClickListener(this);
		dateEndButton.setOnClickListener(this);
		view.findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	/**
	 * 检查输入内容
	 */
	private void validateInput() {
		// The checks run in form order and only the first failure shows a toast. The rule is built
		// and sent only when every check passes.
		if (moneyLimitView.getText().toString().isEmpty()) {
			Toast.makeText(getActivity(), "请选择金额限制", Toast.LENGTH_LONG).show();
		} else if (moneyLimitView.getText().toString().equals("按照所投标的百分比") && moneyMaxInput.getText().toString().isEmpty()) {
			Toast.makeText(getActivity(), "请输入限制最高百分比", Toast.LENGTH_LONG).show();
		} else if (moneyLimitView.getText().toString().equals("按照所投标的百分比") && AppUtils.parseDoubleSafe(moneyMaxInput.getText().toString()) <= 0) {
			Toast.makeText(getActivity(), "限制最高百分比不能为0", Toast.LENGTH_LONG).show();
		} else if (moneyInvestInput.getText().toString().isEmpty()) {
			Toast.makeText(getActivity(), "请填写标可投金额", Toast.LENGTH_LONG).show();
		} else if (relationTypeView.getText().toString().isEmpty()) {
			Toast.makeText(getActivity(), "请选择关系类型", Toast.LENGTH_LONG).show();
		} else if (integrityLevelView.getText().toString().isEmpty()) {
			Toast.makeText(getActivity(), "请选择诚信等级", Toast.LENGTH_LONG).show();
		} else if (repaymentModeView.getText().toString().isEmpty()) {
			Toast.makeText(getActivity(), "请选择还款方式", Toast.LENGTH_LONG).show();
		} else if (dateStartButton.getText().toString().isEmpty()) {
			Toast.makeText(getActivity(), "请选择开始时间", Toast.LENGTH_LONG).show();
		} else if (dateEndButton.getText().toString().isEmpty()) {
			Toast.makeText(getActivity(), "请选择结束时间", Toast.LENGTH_LONG).show();
		} else if (earningsStartInput.getText().toString().isEmpty() || earningsEndInput.getText().toString().isEmpty()) {
			Toast.makeText(getActivity(), "请选择综合年收益", Toast.LENGTH_LONG).show();
		} else if (bidTypeLimitView.getText().toString().isEmpty()) {
			Toast.makeText(getActivity(), "请选择标类型限制", Toast.LENGTH_LONG).show();
		} else if (tradePasswordInput.getText().toString().isEmpty()) {
			Toast.makeText(getActivity(), "请输入交易密码", Toast.LENGTH_LONG).show();
		} else {
			bidRule.setStartRule(autoBidSwitch.isChecked());
			bidRule.setMonenyLimit(moneyLimitView.getText().toString());
			bidRule.setMonenyMax(moneyMaxInput.getText().toString().isEmpty()
					? "0" : moneyMaxInput.getText().toString());
			bidRule.setMonenyInvest(moneyInvestInput.getText().toString());
			bidRule.setRelationType(relationTypeView.getText().toString());
			// An empty overdue field and the literal text "无限制" both become "-1". Any other text
			// is stored unchanged.
			switch (overdueNumberInput.getText().toString()) {
				case "":
					bidRule.setOverdueNumber("-1");
					break;
				case "无限制": {
					bidRule.setOverdueNumber("-1");
					break;
				}
				default: {
					bidRule.setOverdueNumber(overdueNumberInput.getText().toString());
					break;
				}
			}

			bidRule.setIntegrityLevel(integrityLevelView.getText().toString());
			bidRule.setRepaymentMode(repaymentModeView.getText().toString());
			// A date label of "不限" is stored as "0". Other labels keep their unit, for example
			// "3个月" or "15天".
			bidRule.setBorrowDateStart(dateStartButton.getText().toString()
					.equals("不限") ? "0" : dateStartButton.getText().toString());
			bidRule.setBorrowDateEnd(dateEndButton.getText().toString()
					.equals("不限") ? "0" : dateEndButton.getText().toString());
			bidRule.setYeayEarningsStart(earningsStartInput.getText().toString());
			bidRule.setYeayEarningsEnd(earningsEndInput.getText().toString());
			bidRule.setBidTypeLimit(bidTypeLimitView.getText().toString());
			bidRule.setTradePassword(tradePasswordInput.getText().toString());

			// submitRule reads the BidRule just filled in, so it must run only after all of these
			// setters.
			submitRule();
		}
	}

	/**
	 * 发送提交数据
	 */
	private void submitRule() {
		// Builds the SetAutoTenderUserRule payload from bidRule. Each label is mapped to a server
		// code by a switch, and a label that matches no case leaves that key out of the JSON.
		loadingDialog.show();
		RequestParams rp = new RequestParams();
		JSONObject jsonpObject = new JSONObject();
		try {
			jsonpObject.put("Module", "SetAutoTenderUserRule");
			jsonpObject.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
			jsonpObject.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
			jsonpObject.put("time", AppUtils.currentTimestamp());
			// The trade password is sent only as its MD5 hex digest, taken straight from the input
			// rather than from bidRule.
			jsonpObject.put("paypassword", Md5Util.md5Hex(tradePasswordInput.getText().toString()));
			jsonpObject.put("status", autoBidSwitch.isChecked() ? "true" : "false");
			switch (bidRule.getMonenyLimit()) {
				case "限制最高投资金额": {
					jsonpObject.put("tendertype", "1");
					break;
				}
				case "按照所投标的百分比": {
					jsonpObject.put("tendertype", "2");
					break;
				}
				case "可用余额全部投资": {
					jsonpObject.put("tendertype", "3");
					break;
				}
			}
			// tendermoney carries the max-amount field for every mode; validateInput stores "0"
			// when it is empty.
			jsonpObject.put("tendermoney", bidRule.getMonenyMax());
			switch (bidRule.getRelationType()) {
				case "白名单以内": {
					jsonpObject.put("friend", "1");
					break;
				}
				case "黑名单以外": {
					jsonpObject.put("friend", "2");
					break;
				}
				case "无限制": {
					jsonpObject.put("friend", "0");
					break;
				}
			}
			switch (bidRule.getRepaymentMode()) {
				case "月等额本息": {
					jsonpObject.put("repaymentstyle", "0");
					break;
				}
				case "天到期还本息": {
					jsonpObject.put("repaymentstyle", "3");
					break;
				}
				case "月还息到期还本": {
					jsonpObject.put("repaymentstyle", "4");
					break;
				}
			}
			// Each bid type is sent as the string "true" or "false", depending on whether its
			// label appears as a substring of the joined text shown in bidTypeLimitView.
			for (int i = 0; i < bidTypeOptions.size(); i++) {
				jsonpObject.put(bidTypeCodes.get(i), bidRule.getBidTypeLimit().contains(bidTypeOptions.get(i)) + "");
			}
			jsonpObject.put("borrowusemoney", bidRule.getMonenyInvest());
			// validateInput already turns an empty overdue field into "-1", so the empty check
			// here is a second guard on the same rule.
			jsonpObject.put("beoverduenumber", bidRule.getOverdueNumber().isEmpty() ? "-1" : bidRule.getOverdueNumber());
			// "无限制" becomes "-1"; otherwise the trailing "级" is removed, so a label such as "2级"
			// is sent as "2".
			jsonpObject.put("creditrank", bidRule.getIntegrityLevel().equals("无限制") ? "-1" : bidRule.getIntegrityLevel()
					.replace("级", ""));
			// The units "天" and "个月" are removed, so "15天" is sent as "15" and "3个月" as "3". A
			// stored "0" passes through unchanged.
			jsonpObject.put("borrowlimitstart", bidRule.getBorrowDateStart().equals("不限") ? "-1" : bidRule
					.getBorrowDateStart().replace("天", "").replace("个月", ""));
			jsonpObject.put("borrowlimitstop", bidRule.getBorrowDateEnd().equals("不限") ? "-1" : bidRule
					.getBorrowDateEnd().replace("天", "").replace("个月", ""));
			jsonpObject.put("profitstart", bidRule.getYeayEarningsStart());
			jsonpObject.put("profitstop", bidRule.getYeayEarningsEnd());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The whole JSON string is AES-encrypted, and the result is the only request parameter.
		String sendMsg = AesCipher.encrypt(jsonpObject.toString());
		rp.put("SendMsg", sendMsg);
		sendSetRuleRequest(rp);
	}

	/**
	 * 获取投标规则后历史记录
	 */
	private void sendRuleBeforeRequest(RequestParams rp) {
		// The options handler gets this fragment, which is how the response reaches the fragment's
		// fields.
		PhoneApi.post(makeRuleBeforeAction, rp,
				new AutoBidRulesAddOptionsHandler(this));
	}

	/**
	 * 发送设置规则请求
	 */
	private void sendSetRuleRequest(RequestParams rp) {
		// Posts the encrypted rule, and the submit handler gets this fragment, which is how the
		// response reaches it.
		PhoneApi.post(setRuleAction, rp,
				new AutoBidRulesAddSubmitHandler(this));
	}
}
