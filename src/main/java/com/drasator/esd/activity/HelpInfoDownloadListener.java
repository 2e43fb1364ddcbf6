package com.drasator.esd.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

class HelpInfoDownloadListener implements DownloadListener {
    final HelpInfoActivity activity;

    HelpInfoDownloadListener(HelpInfoActivity helpinfoactivity) {
        activity = helpinfoactivity;
    }

    @Override
    public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
        if (s == null || !(s.startsWith("http://") || s.startsWith("https://")))
            return;
        else {
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(s)));
            return;
        }
    }
}
