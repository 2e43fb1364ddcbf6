/*
 * When the help web page starts a download, passes the URL to the system as a VIEW intent so
 * another app can open it. A null URL, or any scheme other than http or https, is ignored.
 */
package com.drasator.esd.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 *积分说明，下载
 * */
class HelpIllustrateDownloadListener implements DownloadListener {
    final AccountIntegralHelpIllustrateActivity activity;

    HelpIllustrateDownloadListener(AccountIntegralHelpIllustrateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        }

    }
}
