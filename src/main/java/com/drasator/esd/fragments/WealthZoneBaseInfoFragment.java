/*
 * First page of the wealth-zone borrow form: the bid type, plus the project's title and
 * description. Tapping the bid-type row opens a list whose choices depend on the host activity's
 * eMoneyFlag. The pick goes to a BorrowTypeClickListener given this fragment and the list.
 * requestBorrowTypes turns the shown bid type into a numeric type code and posts an encrypted
 * request under Ajax_BorrowBeforeType, which a WealthZoneInfoResponseHandler answers. The two text
 * watchers copy every edit straight into the activity's shared borrow object, so the host must be
 * a WealthZoneActivity and its borrow must exist before typing starts.
 */
package com.drasator.esd.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.activity.WealthZoneActivity;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.PhoneApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 财富圈，标的基本信息
 */
public class WealthZoneBaseInfoFragment extends Fragment implements View.OnClickListener {

    private EditText projectTitleEdit;
    private EditText projectDescEdit;
    /**
     * Package-visible. requestBorrowTypes reads its text, so it must hold the chosen label before
     * that call.
     */
    TextView bidTypeView;
    Dialog progressDialog;

    private String requestAction = "Ajax_BorrowBeforeType";
    /**
     * Package-visible and final, so other classes in this package can start the request. It shows
     * the progress dialog, which the user cannot cancel, before building the message.
     */
    final void requestBorrowTypes() {
        progressDialog.show();
        RequestParams params = new RequestParams();
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("Module", "BorrowBeforeType");
            jObject.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
            jObject.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
            jObject.put("time", AppUtils.currentTimestamp());
            // Label-to-code mapping: 优质标 gives 3, 净值标 gives 4, 娱乐标 gives 6, 财富标 gives 7. Any other
            // text, including an empty view, leaves type out of the message entirely.
            switch (bidTypeView.getText().toString()) {
                case "优质标":
                    jObject.put("type", "3");
                    break;
                case "净值标":
                    jObject.put("type", "4");
                    break;
                case "娱乐标":
                    jObject.put("type", "6");
                    break;
                case "财富标":
                    jObject.put("type", "7");
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // optString returns an empty string when type is absent, so this line prints even for an
        // unmapped label.
        Log.e("xxx", jObject.optString("Module") + " " + jObject.optString("type"));
        params.put("SendMsg", AesCipher.encrypt(jObject.toString()));
        sendRequest(params);
    }

    private void initViews(View v) {
        progressDialog = AppUtils.createLoadingDialog(getActivity(), "");
        progressDialog.setCancelable(false);
        bidTypeView = (TextView) v.findViewById(R.id.tv_bid_type);
        projectTitleEdit = (EditText) v.findViewById(R.id.et_project_title);
        projectDescEdit = (EditText) v.findViewById(R.id.et_project_desc);

        v.findViewById(R.id.ll_bid_type).setOnClickListener(this);

        projectTitleEdit.addTextChangedListener(new ProjectTitleWatcher());
        projectDescEdit.addTextChangedListener(new ProjectDescWatcher());
    }

    private void sendRequest(RequestParams params) {
        PhoneApi.post(requestAction, params, new WealthZoneInfoResponseHandler(WealthZoneBaseInfoFragment.this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wealthzone_baseinfo, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bid_type://标的类型
                // eMoneyFlag N offers 净值标 and 娱乐标, and any other value offers 财富标 and 娱乐标. A null
                // flag throws here. The same array goes to the listener, because AlertDialog
                // reports only the tapped index.
                String[] bidTypes = ((WealthZoneActivity) getActivity()).eMoneyFlag.equals("N")
                        ? new String[]{"净值标", "娱乐标"} : new String[]{"财富标", "娱乐标"};
                new AlertDialog.Builder(getActivity())
                        .setTitle("标类型")
                        .setItems(bidTypes, new BorrowTypeClickListener(this, bidTypes))
                        .show();
                break;
            default:
                break;
        }
    }

    /**
     * Writes the whole title into borrow after every change, so borrow always holds the current
     * text. The other two callbacks are left empty.
     */
    private class ProjectTitleWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            ((WealthZoneActivity) getActivity()).borrow.setBorrowName(s.toString());
        }
    }

    /**
     * Same pattern as the title watcher, but it fills the borrow description.
     */
    private class ProjectDescWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            ((WealthZoneActivity) getActivity()).borrow.setBorrowDescribe(s.toString());
        }
    }

}
