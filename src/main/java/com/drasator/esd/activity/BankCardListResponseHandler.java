/*
 * Loads the user's bound bank cards into the activity's banks list. The reply is AES-decrypted
 * JSON with a Code field. Code "0" rebuilds banks from Data.list.list. "00011" empties it. Both
 * then reattach the help text footer. Any other code shows ResultMsg and closes the screen. The
 * adapter is told to refresh at the end of every success path.
 */
package com.drasator.esd.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.drasator.esd.domain.Bank;
import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡列表响应
 */
class BankCardListResponseHandler extends JsonResponseHandler {
    final SecurityCenterBankCardManageActivity activity;

    BankCardListResponseHandler(final SecurityCenterBankCardManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
        this.activity.loadingDialog.hide();
        this.activity.progressLayout.setVisibility(View.GONE);
        // The reload view is shown only if nothing was loaded before. Cards already on screen stay
        // visible after a failed refresh.
        if (this.activity.banks.size() == 0) {
            this.activity.reloadLayout.setVisibility(View.VISIBLE);
        }
        Toast.makeText(this.activity, "获取数据失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
        this.activity.loadingDialog.hide();
        this.activity.progressLayout.setVisibility(View.GONE);
        final String _s = AesCipher.decrypt(new String(responseBody));
        try {
            final JSONObject _json = new JSONObject(_s);
            final String _code = _json.getString("Code");
            if (_code.equals("0")) {
                // Cleared before parsing, so a JSON error partway through leaves only the cards
                // read so far.
                this.activity.banks.clear();
                this.activity.pullToRefreshListView.setVisibility(View.VISIBLE);
                final JSONArray _jsonArray = _json.getJSONObject("Data").getJSONObject("list").getJSONArray("list");
                for (int _i = 0; _i < _jsonArray.length(); _i++) {
                    final Bank _bak = new Bank();
                    // These keys contain dots but are flat field names in each entry, not nested
                    // paths.
                    _bak.setId(_jsonArray.getJSONObject(_i).getString("CashUserBank.ID"));
                    _bak.setBankID(_jsonArray.getJSONObject(_i).getString("CashBank.BankID"));
                    _bak.setBankName(_jsonArray.getJSONObject(_i).getString("CashBank.BankName"));
                    _bak.setBranchProvince(_jsonArray.getJSONObject(_i).getString("CashUserBank.Branch_Province"));
                    _bak.setBranchProvinceCode(_jsonArray.getJSONObject(_i).getString("CashUserBank.Branch_ProvinceCode"));
                    _bak.setBranchCity(_jsonArray.getJSONObject(_i).getString("CashUserBank.Branch_City"));
                    _bak.setBranchCityCode(_jsonArray.getJSONObject(_i).getString("CashUserBank.Branch_CityCode"));
                    _bak.setBranch(_jsonArray.getJSONObject(_i).getString("CashUserBank.Branch"));
                    _bak.setBankCardID(_jsonArray.getJSONObject(_i).getString("CashUserBank.BankCard_ID"));
                    _bak.setState(_jsonArray.getJSONObject(_i).getString("CashUserBank.Status"));
                    _bak.setFlag(_jsonArray.getJSONObject(_i).getString("CashUserBank.FLAG"));
                    this.activity.banks.add(_bak);
                    // Runs for every card, so footerView is off the list whenever the reply has at
                    // least one card.
                    this.activity.listView.removeFooterView(this.activity.footerView);
                }
                Log.e("xxx", "xxxxxxxxx");
                // Removed before being added again, so repeated refreshes do not stack duplicate
                // help footers.
                this.activity.listView.removeFooterView(this.activity.messageView);
                this.activity.showMessage(_json.getString("HelpRule"));
                // isSelectable false keeps the help footer from reacting to taps.
                this.activity.listView.addFooterView(this.activity.messageView, null, false);
                Log.e("xxx", "ffffffff");
            }
            else if (_code.equals("00011")) {
                // no cards bound yet: show the empty list with the help text
                this.activity.banks.clear();
                this.activity.pullToRefreshListView.setVisibility(View.VISIBLE);
                this.activity.listView.removeFooterView(this.activity.messageView);
                this.activity.showMessage(_json.getString("HelpRule"));
                this.activity.listView.addFooterView(this.activity.messageView, null, false);
            }
            else {
                // Any other code is treated as fatal for this screen: the message is shown and the
                // activity closes.
                Toast.makeText(this.activity, _json.getString("ResultMsg"), Toast.LENGTH_LONG).show();
                this.activity.finish();
            }
        }
        catch (JSONException _e) {
            _e.printStackTrace();
            Log.e("xxx", _e.getMessage());
        }
        // Outside the try, so the list redraws even after a parse error.
        this.activity.adapter.notifyDataSetChanged();
    }
}
