/*
 * After each page load finishes, builds a JSON object from the logged-in user's real name,
 * username, ID card number, email and today's date. It passes that object to the page by calling
 * its JavaScript initContent function.
 */
package com.drasator.esd.activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drasator.esd.BaseApplication;

import java.util.Calendar;

import org.json.JSONObject;

class ProtocolInvestWebViewClient extends WebViewClient {
    final ProtocolInvestActivity activity;

    ProtocolInvestWebViewClient(ProtocolInvestActivity protocolInvestActivity){
        activity =protocolInvestActivity;
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        JSONObject j = new JSONObject();

        try{
            Calendar c = Calendar.getInstance();
            // Logs only the current year, before the fields are filled.
            Log.e("xxx",String.valueOf(c.get(Calendar.YEAR)));
            j.put("realname", BaseApplication.getInstance().userInfo.getSecurityCenter().getRealname());
            j.put("username", BaseApplication.getInstance().userInfo.getUsername());
            j.put("IDCard", BaseApplication.getInstance().userInfo.getSecurityCenter().getIDCardNumber());
            j.put("email", BaseApplication.getInstance().userInfo.getSecurityCenter().getEmial());
            // Calendar.MONTH is zero-based, so 1 is added; a month index of 2 shows as 3 in the
            // text.
            j.put("date",String.valueOf(c.get(Calendar.YEAR))+" 年 "+String.valueOf(c.get(Calendar.MONTH)+1)+"月 "+String.valueOf(c.get(Calendar.DAY_OF_MONTH))+" 日");
        }
        catch(Exception e){
            e.printStackTrace();
        }
        // JSONObject's text is spliced in as a JavaScript object literal, so initContent receives
        // it as an object argument.
        activity.webView.loadUrl("javascript:initContent("+ j +")");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

}
