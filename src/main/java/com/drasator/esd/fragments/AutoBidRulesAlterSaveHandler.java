/*
 * Handles the reply to saving an auto-bid rule. On Code "0" it copies Status, ID and FLAG from the
 * first entry of Data.ulist.Data into the shared rule list in BaseApplication, at the position
 * given by the activity's "index" extra. It then sets the activity result and closes the activity.
 * Other codes and request failures show a toast and keep the editor open.
 */
package com.drasator.esd.fragments;

import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class AutoBidRulesAlterSaveHandler extends JsonResponseHandler {
    final AutoBidRulesAlterFragment fragment;

    AutoBidRulesAlterSaveHandler(AutoBidRulesAlterFragment autoBidRulesAlterFragment) {
        fragment = autoBidRulesAlterFragment;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        fragment.loadingDialog.hide();
        String responseBodyStr = AesCipher.decrypt(new String(responseBody));
        try {
            JSONObject jsonObject = new JSONObject(responseBodyStr);
            Log.e("xxx", responseBodyStr);
            if (jsonObject.getString("Code").equals("0")) {
                Toast.makeText(fragment.getActivity(), jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                // The "index" extra defaults to 0, so an intent without it updates the first rule.
                // Status "1" becomes true and anything else false. The same JSON path is walked
                // again for each of the three fields.
                BaseApplication.getInstance().userInfo.bidRuleList.get(fragment.getActivity().getIntent().getIntExtra("index", 0)).setStartRule(jsonObject.getJSONObject("Data").getJSONObject("ulist").getJSONArray("Data").getJSONObject(0).getString("AutoTenderUserRule.Status").equals("1"));
                BaseApplication.getInstance().userInfo.bidRuleList.get(fragment.getActivity().getIntent().getIntExtra("index", 0)).setId(jsonObject.getJSONObject("Data").getJSONObject("ulist").getJSONArray("Data").getJSONObject(0).getString("AutoTenderUserRule.ID"));
                BaseApplication.getInstance().userInfo.bidRuleList.get(fragment.getActivity().getIntent().getIntExtra("index", 0)).setFlag(jsonObject.getJSONObject("Data").getJSONObject("ulist").getJSONArray("Data").getJSONObject(0).getString("AutoTenderUserRule.FLAG"));
                // -1 equals Activity.RESULT_OK. The return below skips the toast and dialog hide
                // that follow for non-zero codes.
                fragment.getActivity().setResult(-1);
                fragment.getActivity().finish();
                return;
            }
            Toast.makeText(fragment.getActivity(), jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
            fragment.loadingDialog.hide();
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("xxx", e.getMessage());
        }
    }

    @Override
    public void onFailure(int i, Header[] headerArr, byte[] bArr, Throwable th) {
        Toast.makeText(fragment.getActivity(), "请求数据失败", Toast.LENGTH_SHORT).show();
        fragment.loadingDialog.hide();
    }
}
