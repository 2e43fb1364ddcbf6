/*
 * WebChromeClient for ProtocolInvestActivity whose JavaScript alert hook returns the base
 * WebChromeClient result, so page alerts behave as with the default client.
 */
package com.drasator.esd.activity;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProtocolInvestChromeClient extends WebChromeClient {
    final ProtocolInvestActivity activity;

    ProtocolInvestChromeClient(ProtocolInvestActivity protocolInvestActivity){
        activity =protocolInvestActivity;
    }
    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

}
