/*
 * When the dialog button is pressed, shows a download-started toast and starts downloading the
 * update from the URL given to the constructor. Creating the DownLoadUpdata object is the whole
 * action.
 */
package com.drasator.esd.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.drasator.esd.versionupdate.DownLoadUpdata;

class UpdateDialogClickListener2 implements DialogInterface.OnClickListener {

	final SettingsActivity activity;
	private final String url;
	
	UpdateDialogClickListener2(SettingsActivity activity, String url){
		this.activity = activity;
		this.url = url;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		Toast.makeText(activity, "开始下载", Toast.LENGTH_SHORT).show();
		new DownLoadUpdata(activity, url);
	}

}
