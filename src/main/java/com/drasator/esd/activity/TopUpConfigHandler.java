/*
 * Applies the top-up settings fetched for MyEAccountTopUpActivity. With Code "0" and
 * App_RechargeSys "1", the minimum amount is stored in activity.minMoney and shown as the amount
 * field's hint. Any other App_RechargeSys value shows the server's message in a dialog whose
 * button finishes the activity through FinishOnClickListener. HelpRule is shown in both cases. A
 * failed request also finishes the activity.
 */
package com.drasator.esd.activity;

import android.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.AppUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class TopUpConfigHandler extends JsonResponseHandler {

    final MyEAccountTopUpActivity activity;

    TopUpConfigHandler(MyEAccountTopUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // On failure the activity is finished, so the top-up screen does not stay open without its
        // settings.
        Toast.makeText(activity, "请求数据失败", Toast.LENGTH_SHORT).show();
        activity.finish();
        activity.progressDialog.hide();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        activity.progressDialog.hide();

        String s = new String(responseBody);
        s = AesCipher.decrypt(s);
        try {
            JSONObject jsonObject = new JSONObject(s);
            Log.e("xxx", s);
            String Code = jsonObject.getString("Code");
            if (Code.equals("0")) {
                // Only App_RechargeSys "1" sets a minimum. Any other value shows
                // App_RechargeSysMessage, and the screen then closes from the dialog's button.
                if (jsonObject.getJSONObject("Data").getString("App_RechargeSys").equals("1")) {
                    // minMoney is the parsed App_RechargeMoney. For example, "100" gives 100.0,
                    // and the hint reads 最低100元起充值 (top up from 100 yuan minimum) using the raw
                    // string.
                    activity.minMoney = AppUtils.parseDoubleSafe(jsonObject.getJSONObject("Data")
                            .getString("App_RechargeMoney"));
                    activity.moneyEdit.setHint("最低"
                            + jsonObject.getJSONObject("Data").getString("App_RechargeMoney")
                            + "元起充值");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setTitle("提示");
                    builder.setMessage(
                            jsonObject.getJSONObject("Data").getString("App_RechargeSysMessage"));
                    builder.setPositiveButton("确定", new FinishOnClickListener(this));
                    builder.show();
                }
                // HelpRule is read from the top level, not from Data, and is rendered as HTML.
                activity.ruleText.setText(Html.fromHtml(jsonObject.getString("HelpRule")));
            } else {
                Toast.makeText(activity, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("xxx", e.getMessage());
        }
    }
}
