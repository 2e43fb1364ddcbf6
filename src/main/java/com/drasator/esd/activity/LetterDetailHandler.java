/*
 * Loads the detail of one internal letter for MyEAccountInternalLetterDetailsActivity. The Data
 * object of the decrypted reply is kept in activity.detailData. It is then handed to a JavaScript
 * function initContent in the activity's WebView, and the WebView replaces the progress view. A
 * failed request or a non-zero Code shows the reload view and a toast instead.
 */
package com.drasator.esd.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.drasator.esd.http.JsonResponseHandler;
import com.drasator.esd.util.AesCipher;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class LetterDetailHandler extends JsonResponseHandler {

    final MyEAccountInternalLetterDetailsActivity activity;

    LetterDetailHandler(MyEAccountInternalLetterDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        activity.progressLayout.setVisibility(View.GONE);
        activity.reloadLayout.setVisibility(View.VISIBLE);
        Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        activity.progressLayout.setVisibility(View.GONE);

        String s = new String(responseBody);
        s = AesCipher.decrypt(s);
        try {
            JSONObject jsonObject = new JSONObject(s);
            Log.e("xxx", jsonObject.toString());
            String Code = jsonObject.getString("Code");
            if (Code.equals("0")) {
                activity.detailData = jsonObject.getJSONObject("Data");
                // The JSONObject's toString output is pasted into the script as an object-literal
                // argument, giving javascript:initContent({...}). The page loaded in the WebView
                // must define initContent before this call.
                activity.webView.loadUrl("javascript:initContent(" + activity.detailData + ")");
                activity.progressLayout.setVisibility(View.GONE);
                activity.webView.setVisibility(View.VISIBLE);
            } else {
                activity.progressLayout.setVisibility(View.GONE);
                activity.reloadLayout.setVisibility(View.VISIBLE);
                Toast.makeText(activity, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (JSONException e) {
            // A malformed reply is only logged. The progress view stays hidden, and neither the
            // WebView nor the reload view is shown.
            e.printStackTrace();
        }
    }
}
