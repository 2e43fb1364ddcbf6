/*
 * WebChromeClient for ProtocolRegiestActivity whose JavaScript alert hook returns the base
 * WebChromeClient result, so page alerts behave as with the default client.
 */
package com.drasator.esd.activity;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProtocolRegisterChromeClient extends WebChromeClient {

    final ProtocolRegiestActivity activity;

    ProtocolRegisterChromeClient(ProtocolRegiestActivity protocolRegiestActivity){
        activity =protocolRegiestActivity;
    }
    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

}
