/*
 * Submits a manual real-name certification with front and back ID photos. onClick records which
 * side is being picked in selectedSide, offers gallery or camera, and onActivityResult sends the
 * picked image to the system crop screen. The 200x200 bitmap that comes back is shown and saved to
 * the external cache as pic1.jpg or pic2.jpg. Submit validates the inputs, then posts both files
 * plus AES-encrypted JSON to a full URL through PhoneApi.postUrl. Request code 1 is a gallery
 * result, 2 a camera result and 3 a crop result.
 */
package com.drasator.esd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.http.RequestParams;
import com.drasator.esd.util.AppUtils;
import com.drasator.esd.util.AesCipher;
import com.drasator.esd.util.PhoneApi;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityCenterArtificialCertificationActivity extends Activity implements View.OnClickListener {

	private EditText et_realname, et_id_number, et_why;
	private ImageView iv_img1, iv_img2;

	/**
	 * Stay empty until a crop result fills the matching side, and submit refuses to send while
	 * either is empty.
	 */
	private String frontPicName = "", reversePicName = "";

	Dialog loadingDialog;

	/**
	 * 0 means the front photo and 1 the back, set before the source dialog opens and read when the
	 * crop returns.
	 */
	private int selectedSide = 0;

	/**
	 * 绑定视图
	 */
	private void bindViews() {
		loadingDialog = AppUtils.createLoadingDialog(this, "");
		loadingDialog.setCancelable(false);

		et_realname = (EditText) findViewById(R.id.et_realname);
		et_id_number = (EditText) findViewById(R.id.et_id_number);
		iv_img1 = (ImageView) findViewById(R.id.iv_img1);
		iv_img2 = (ImageView) findViewById(R.id.iv_img2);
		et_why = (EditText) findViewById(R.id.et_why);
	}

	private void sendRequest(RequestParams params) {
		// Unlike the other pages, this posts to a full URL instead of an action name, and the
		// parameters include file parts.
		PhoneApi.postUrl(
				"https://passports.example/Phoneapp/Ajax_RealnameAttestationOther",
				params, new ArtificialCertificationResponseHandler(this));
	}

	private void showImageSourceDialog() {
		// The item order sets the index ImageSourceListener receives: 0 is the album and 1 the
		// camera.
		String[] paths = { "相册", "拍照" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择").setItems(paths, new ImageSourceListener(this))
				.show();
	}

	public void cropImage(Uri uri) {
		// Asks for a 1:1 crop scaled to 200x200. return-data is true, so the bitmap comes back in
		// the result extras under "data", with request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 如果是直接从相册获取
		case 1:
			// data is null when the user leaves the gallery without choosing, and then nothing is
			// cropped.
			if (data != null) {
				cropImage(data.getData());
			}

			break;
		// 如果是调用相机拍照时
		case 2:
			Log.e("xxx", "resultCode = " + resultCode);
			// Any result other than canceled crops test.jpg from the external cache, so the camera
			// must have written its photo there.
			if (resultCode != Activity.RESULT_CANCELED) {
				File picture = new File(getExternalCacheDir().getAbsolutePath()
						+ "/test.jpg");
				cropImage(Uri.fromFile(picture));
			}

			break;
		// 剪切图片返回
		case 3:
			// A crop for the same side again overwrites that side's file and preview.
			if (resultCode != Activity.RESULT_CANCELED && data != null) {
				// 拿到剪切数据
				Bitmap bitmap = data.getExtras().getParcelable("data");

				if (selectedSide == 0) {
					frontPicName = "pic1.jpg";
					iv_img1.setImageBitmap(bitmap);
					AppUtils.saveBitmap(bitmap, getExternalCacheDir()
							.getAbsolutePath(), "pic1.jpg");
				} else {
					reversePicName = "pic2.jpg";
					AppUtils.saveBitmap(bitmap, getExternalCacheDir()
							.getAbsolutePath(), "pic2.jpg");
					iv_img2.setImageBitmap(bitmap);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;

		case R.id.ll_identity_front:
			selectedSide = 0;
			showImageSourceDialog();
			break;

		case R.id.ll_identity_reverse:
			selectedSide = 1;
			showImageSourceDialog();
			break;

		case R.id.btn_submit:
			String realname = et_realname.getText().toString();
			String id_number = et_id_number.getText().toString();
			String why = et_why.getText().toString();

			// Name, ID number and both photos are required. The note is optional, but if given it
			// needs at least 4 characters, so "abc" is rejected.
			if (realname.isEmpty()) {
				Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
				break;
			}
			if (id_number.isEmpty()) {
				Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show();
				break;
			}
			if (frontPicName.isEmpty()) {
				Toast.makeText(this, "请选择身份证图片", Toast.LENGTH_SHORT).show();
				break;
			}
			if (reversePicName.isEmpty()) {
				Toast.makeText(this, "请选择身份证图片", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!why.isEmpty() && why.length() < 4) {
				Toast.makeText(this, "请输入4-12个字", Toast.LENGTH_LONG).show();
				break;
			}

			Pattern reg_id_number = Pattern
					.compile("^\\d{15}|\\d{18}|\\d{17}(X|x)$");
			Matcher m = reg_id_number.matcher(id_number);
			if (!m.matches()) {
				Toast.makeText(this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
				break;
			}

			loadingDialog.show();

			RequestParams params = new RequestParams();

			// 人工认证请求
			JSONObject jsonParam = new JSONObject();
			try {
				jsonParam.put("Module", "RealnameAttestationOther");
				jsonParam.put("time", AppUtils.currentTimestamp());
				jsonParam.put("User_ID", BaseApplication.getInstance().userInfo.getUserId());
				jsonParam.put("Guid", BaseApplication.getInstance().userInfo.getGuid());
				jsonParam.put("Realname", realname);
				jsonParam.put("IDCardNumber", id_number);
				if (!why.isEmpty()) {
					jsonParam.put("CertificateNote", why);
				}
				// Both photos are attached as files from the external cache under the names set by
				// the crop. Any non-JSON exception is logged and the request is still sent.
				params.put(
						"UploadPicA",
						new File(getExternalCacheDir().getAbsolutePath() + "/"
								+ frontPicName));
				params.put(
						"UploadPicB",
						new File(getExternalCacheDir().getAbsolutePath() + "/"
								+ reversePicName));
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				Log.e("xxx", e.getMessage());
			}

			Log.e("xxx", "RealnameAttestationOther request");

			// The encrypted JSON is added after the file parts, so the request carries both
			// together.
			params.put("SendMsg", AesCipher.encrypt(jsonParam
					.toString()));

			sendRequest(params);
			Log.e("xxx", params.toString());
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security_center_artificial_certification);
        
		bindViews();
	}
}
