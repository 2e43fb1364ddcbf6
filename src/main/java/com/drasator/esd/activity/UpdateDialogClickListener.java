/*
 * Handles a click on the update dialog by clearing BaseApplication.hasUpdate and starting a
 * DownLoadUpdata for the activity with the download URL given at construction; which button was
 * pressed is not checked.
 */
package com.drasator.esd.activity;

import android.content.DialogInterface;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.versionupdate.DownLoadUpdata;

class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    private final String downloadUrl;

    UpdateDialogClickListener(MainActivity activity, String downloadUrl) {
        this.activity = activity;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BaseApplication.hasUpdate = false;
        new DownLoadUpdata(activity, downloadUrl);
    }
}
