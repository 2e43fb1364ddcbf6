/*
 * Handles the two-item ID-card image source dialog by starting either the gallery picker or the
 * camera for a result on SecurityCenterArtificialCertificationActivity. The dialog is dismissed
 * whichever item was tapped.
 */
package com.drasator.esd.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 人工认证身份证图片来源选择："相册"(0) 从相册选取，"拍照"(1) 调用相机拍照。
 * Results come back to SecurityCenterArtificialCertificationActivity.onActivityResult as
 * request 1 (gallery, the picked image in the data Uri) and request 2 (camera, the photo written
 * to &lt;external cache&gt;/test.jpg).
 */
class ImageSourceListener implements DialogInterface.OnClickListener {
	final SecurityCenterArtificialCertificationActivity activity;

	ImageSourceListener(SecurityCenterArtificialCertificationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the index of the tapped item, so the dialog's item order must match these
		// cases; any other value only dismisses the dialog.
		switch (which) {
		case 0:
			// 相册
			Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
			pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(pickIntent, 1);
			break;
		case 1:
			// 拍照：照片存到外部缓存目录的 test.jpg
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File picture = new File(activity.getExternalCacheDir().getAbsolutePath() + "/test.jpg");
			// With EXTRA_OUTPUT set, the camera writes the full-size photo to this file rather
			// than returning only a thumbnail in the result.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
			activity.startActivityForResult(cameraIntent, 2);
			break;
		default:
			break;
		}
		dialog.dismiss();
	}
}
