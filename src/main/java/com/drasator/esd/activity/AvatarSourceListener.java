/*
 * Handles the two-item avatar source dialog by starting either the gallery picker or the camera
 * for a result on AccountActivity, then closes the dialog.
 */
package com.drasator.esd.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 修改头像: item 0 (相册) picks an image from the gallery (request 1), item 1 (拍照) takes a
 * photo into the external cache's test.jpg (request 2), which AccountActivity reads back.
 */
class AvatarSourceListener implements DialogInterface.OnClickListener {

	final AccountActivity activity;

	AvatarSourceListener(AccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the index of the tapped item, so the dialog's item order must match these
		// cases; any other value only dismisses the dialog.
		switch (which) {
		case 0: {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(intent, 1);
		}
			break;
		case 1: {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full picture to this file instead of returning it in the
			// result.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(
					new File(activity.getExternalCacheDir().getAbsolutePath() + "/test.jpg")));
			activity.startActivityForResult(intent, 2);
		}
			break;
		default:
			break;
		}
		dialog.dismiss();
	}
}
