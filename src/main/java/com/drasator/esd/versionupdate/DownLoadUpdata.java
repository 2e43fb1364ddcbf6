/*
 * Downloads an update APK into the external cache as esd.apk and shows a horizontal progress
 * dialog while it arrives. On success it opens the system installer, but only if the file is
 * signed like the running app. Progress lives in static fields that the download callback writes
 * and a static Handler reads; each message with what 291 refreshes the bar and the "x.xxM/y.yyM"
 * text. Constructing an instance starts the download at once, and the dialog is hidden on success
 * or failure.
 */
package com.drasator.esd.versionupdate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.drasator.esd.util.PhoneApi;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.http.Header;

public class DownLoadUpdata {
	final static int MAX_PROGRESS = 100;// 最大刻度
	/**
	 * These fields are static, so only one download's progress is shown at a time, and a new
	 * instance replaces the dialog.
	 */
	static ProgressDialog progressDialog;
	static int progressStatus = 0;// 当前刻度
	static int bytesWritten = 0;
	static int totalSize = 0;
	static DecimalFormat decimalFormat = new DecimalFormat("#0.00");//设置数据格式
	/**
	 * Built without a Looper argument, so it uses the looper of the thread that first initializes
	 * this class, and dialog updates run on that thread.
	 */
	static Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 291) {
				progressDialog.setIndeterminate(false);
				progressDialog.setProgress(progressStatus);
				Log.e("xxx", decimalFormat.format(bytesWritten / (1024 * 1024.0))+ "M/");
				// For example, 5242880 of 10485760 bytes shows as "5.00M/10.00M".
				progressDialog.setProgressNumberFormat(decimalFormat
						.format(bytesWritten / (1024 * 1024.0))
						+ "M/"
						+ decimalFormat.format(totalSize / (1024 * 1024.0))
						+ "M");
			}
		};
	};
	private Context context;

	public DownLoadUpdata(final Context context, final String downloadUrl) {
		super();
		this.context = context;
		Log.e("xxx", context.getExternalCacheDir().getAbsolutePath()+"/esd.apk");
		// The dialog must exist before the request starts, because the Handler writes to it as
		// soon as progress arrives.
		showProgress();
		PhoneApi.get(downloadUrl, null,
						new FileAsyncHttpResponseHandler(
								new File(
										context.getExternalCacheDir().getAbsolutePath()
											+ "/esd.apk")) {

							@Override
							public void onFailure(int statusCode, Header[] headers,
										Throwable throwable, File file) {
								Log.e("xxx", "fffffffffffffffffff");
								progressDialog.hide();
								Toast.makeText(context, "下载更新包失败", Toast.LENGTH_LONG)
											.show();
							}

							@Override
							public void onProgress(int bytesWritten,
										int totalSize) {
								DownLoadUpdata.bytesWritten = bytesWritten;
								DownLoadUpdata.totalSize = totalSize;
								// For example, 5242880 of 10485760 bytes gives 50. The product is
								// taken in long so that files over 21 MB do not overflow.
								progressStatus = totalSize > 0 ? (int) ((bytesWritten * 100L) / totalSize) : 0;
								handler.sendEmptyMessage(291);
								super.onProgress(bytesWritten, totalSize);
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers,
										File file) {
								Log.e("xxx", "xxxxxxxxxxxxxxxxxxxxx");
								// install returns false without any message when the file is empty
								// or its signatures differ; in either case the dialog is then
								// hidden.
								install(context, file.getAbsolutePath());
								progressDialog.hide();
							}
				});

	}

	/**
	 * Returns true only after the installer activity has been started. FLAG_ACTIVITY_NEW_TASK lets
	 * this run from a context that is not an Activity.
	 */
	public static boolean install(Context context, String filePath) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		File file = new File(filePath);
		// Rejects missing, empty or non-regular files before the signature check.
		if ((file == null) || (file.length() <= 0) || (!file.exists())
				|| (!file.isFile())) {
			return false;
		}
		if (!isSignedLikeThisApp(context, filePath)) {
			return false;
		}

		i.setDataAndType(Uri.parse("file://" + filePath),
				"application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);

		return true;
	}

	/**
	 * Accepts the archive only when its package name equals this app's and its signature set
	 * equals the installed app's. The signatures are compared as sets, so their order does not
	 * matter. Missing signature data or a failed lookup gives false.
	 */
	private static boolean isSignedLikeThisApp(Context context, String filePath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Starts indeterminate at 0 until the first progress message switches it to a 0 to 100 bar. It
	 * is not cancelable, so the user cannot dismiss it during the download.
	 */
	public void showProgress() {
		progressStatus = 0;
		progressDialog = new ProgressDialog(context);
		progressDialog.setMax(MAX_PROGRESS);
		progressDialog.setTitle("正在下载更新，请稍候...");
		progressDialog.setCancelable(false);
		// 设置进度条的形式为水平
		progressDialog
				.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		progressDialog.setIndeterminate(true);
		progressDialog.show();

	}

}
