/*
 * Shows one auto-bid rule read-only. onCreateView binds the text views and reads a BidRule from
 * the intent's "data" extra. It then shows the loading dialog and posts an encrypted
 * GetOneUserRule request for the intent's "id" extra, and AutoBidRulesViewLoadHandler receives the
 * reply. Nothing in this class writes a rule back.
 */
package com.drasator.esd.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.domain.BidRule;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.PhoneApi;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoBidRulesViewFragment extends Fragment {
    LinearLayout moneyMaxLayout;
    Switch statusSwitch;
    TextView moneyLimitText;
    TextView moneyMaxText;
    TextView moneyInvestText;
    TextView relationTypeText;
    TextView overdueNumberText;
    TextView integrityLevelText;
    TextView repaymentModeText;
    TextView dateLimitText;
    TextView earningsText;
    TextView bidTypeLimitText;
    Dialog loadingDialog;
    private String getRuleAction = "Ajax_GetOneUserRule";

    BidRule bidRule;
    /**
     * Both lists start empty.
     */
    ArrayList<String> integrityLevelList = new ArrayList<>();
    ArrayList<String> bidTypeList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_auto_bid_rules_view, container, false);
        bindViews(root);
        requestRule();
        return root;
    }

    private void bindViews(View root) {
        loadingDialog = AppUtils.createLoadingDialog(getActivity(), "");
        // Not cancelable, so it stays up until the request's handler side closes it.
        loadingDialog.setCancelable(false);

        // getSerializableExtra returns null when no "data" extra is present, so bidRule can be
        // null at this point.
        bidRule = (BidRule) getActivity().getIntent().getSerializableExtra("data");
        statusSwitch = (Switch) root.findViewById(R.id.switch1);

        moneyLimitText = (TextView) root.findViewById(R.id.tv_money_limit);

        moneyMaxLayout = (LinearLayout) root.findViewById(R.id.ll_money_max);
        moneyMaxText = (TextView) root.findViewById(R.id.tv_money_max);
        moneyInvestText = (TextView) root.findViewById(R.id.tv_money_invest_sum);
        relationTypeText = (TextView) root.findViewById(R.id.tv_relation_type);
        overdueNumberText = (TextView) root.findViewById(R.id.tv_overdue_number);
        integrityLevelText = (TextView) root.findViewById(R.id.tv_integrity_level);
        repaymentModeText = (TextView) root.findViewById(R.id.tv_repayment_mode);
        dateLimitText = (TextView) root.findViewById(R.id.tv_date_limit);
        earningsText = (TextView) root.findViewById(R.id.tv_earnings);
        bidTypeLimitText = (TextView) root.findViewById(R.id.tv_bid_type_limit);
    }

    private void requestRule() {
        // The payload matches the edit fragment's load request field for field: module, user id,
        // Guid, timestamp and rule id.
        loadingDialog.show();
        RequestParams params = new RequestParams();
        JSONObject obj = new JSONObject();
        try {
            obj.put("Module", "GetOneUserRule");
            obj.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
            obj.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
            obj.put("time", AppUtils.currentTimestamp());
            obj.put("id", getActivity().getIntent().getStringExtra("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("SendMsg", AesCipher.encrypt(obj.toString()));
        sendGetRequest(params);
    }

    private void sendGetRequest(RequestParams params) {
        // The reply goes to AutoBidRulesViewLoadHandler, which is built with this fragment.
        PhoneApi.post(getRuleAction, params, new AutoBidRulesViewLoadHandler(AutoBidRulesViewFragment.this));
    }
}
