package com.drasator.esd.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

class HelpIllustrateDownloadListener3 implements DownloadListener {
    final SecurityCenterBankCardHelpIllustrateActivity activity;

    HelpIllustrateDownloadListener3(final SecurityCenterBankCardHelpIllustrateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimeType, final long contentLength) {
        // Checked for null before the prefix tests, so a missing URL never throws here.
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        }
    }
}
