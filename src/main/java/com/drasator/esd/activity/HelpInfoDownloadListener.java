/*
 * WebView download listener for HelpInfoActivity that hands http and https download URLs to
 * whatever app handles an ACTION_VIEW intent.
 */
package com.drasator.esd.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

class HelpInfoDownloadListener implements DownloadListener {
    final HelpInfoActivity activity;

    HelpInfoDownloadListener(HelpInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Null URLs and any other scheme are dropped silently; the user agent, disposition, MIME
        // type and length are never read.
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://")))
            return;
        else {
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            return;
        }
    }
}
