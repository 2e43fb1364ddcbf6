/*
 * Stateless static helpers for the screens. Server text values run through forgiving parsers:
 * twoDecimals for amounts and parseServerDate for dates. These return "0.00" or "" rather than
 * throwing on bad input. The remaining methods wrap single platform calls: a dialog built in code,
 * the keyboard, chunked logging, JPEG saving, a foreground check, status bar size and the dialer.
 */
package com.drasator.esd.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Helpers shared by the screens: number and date text for the server's string values, the
 * request timestamp, the loading dialog, the keyboard, masking, and a few device calls.
 */
public final class AppUtils {

	private static final String TAG = "AppUtils";
	/** The server's date format. */
	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd'T'HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm",
			"yyyy-MM-dd", "yyyy/MM/dd" };
	private static final int LOG_CHUNK = 3000;

	private AppUtils() {
	}

	/**
	 * Money text: 2 decimals (half up), sign kept, no grouping. Zero, and empty or non-numeric
	 * input, give exactly "0.00", which callers read as "no limit".
	 */
	public static String formatMoney(String value) {
		// Identical to formatDecimal; both go through twoDecimals.
		return twoDecimals(value);
	}

	/** A number with 2 decimals (half up), keeping its sign; "NaN" or junk give "0.00". */
	public static String formatDecimal(String value) {
		return twoDecimals(value);
	}

	/** The number in the text; 0 for null, "", non-numeric text, NaN or infinity. Never throws. */
	public static double parseDoubleSafe(String value) {
		if (value == null) {
			return 0;
		}
		try {
			double number = Double.parseDouble(value.trim());
			// "NaN" and "Infinity" parse successfully, so they are caught here rather than in the
			// catch block.
			return Double.isNaN(number) || Double.isInfinite(number) ? 0 : number;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The current time in whole seconds, as text (callers append "000" for milliseconds). */
	public static String currentTimestamp() {
		// Integer division truncates, e.g. 1234567 ms gives "1234".
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** A server date ("yyyy-MM-dd HH:mm:ss") as "yyyy-MM-dd"; "" when empty or unparseable. */
	public static String formatDate(String value) {
		return formatParsed(value, "yyyy-MM-dd");
	}

	/** A server date as "yyyy-MM-dd HH:mm:ss"; "" when empty or unparseable. */
	public static String formatDateTime(String value) {
		return formatParsed(value, "yyyy-MM-dd HH:mm:ss");
	}

	/** n asterisks; "" when n is 0 or less. */
	public static String stars(int n) {
		StringBuilder builder = new StringBuilder();
		// A negative n never enters the loop, so it gives "" like 0.
		for (int i = 0; i < n; i++) {
			builder.append('*');
		}
		return builder.toString();
	}

	/**
	 * A loading dialog built in code: a spinner, and the message beside it unless it is empty.
	 * It has no title; callers show, hide and make it uncancelable themselves.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		Dialog dialog = new Dialog(context);
		// The title feature must be requested before setContentView, or the platform throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp in pixels, e.g. 32 px at density 2.0.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(msg);
		text.setPadding(padding, 0, 0, 0);
		// GONE rather than INVISIBLE, so an empty message leaves no padded gap beside the spinner.
		text.setVisibility(msg == null || msg.length() == 0 ? View.GONE : View.VISIBLE);
		layout.addView(text);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/** Hides the soft keyboard shown for the view's window. */
	public static void hideKeyboard(Context context, View view) {
		InputMethodManager manager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null && view != null) {
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** Logs text in pieces, because the log drops lines longer than about 4 kB. */
	public static void logLongString(String text) {
		// String.valueOf turns null into "null", and the do-while always logs at least once, so an
		// empty text logs one empty line.
		String rest = String.valueOf(text);
		do {
			// A 7000-character text logs as pieces of 3000, 3000 and 1000.
			int end = Math.min(LOG_CHUNK, rest.length());
			Log.d(TAG, rest.substring(0, end));
			rest = rest.substring(end);
		} while (rest.length() > 0);
	}

	/** Writes the bitmap as JPEG to dir/fileName before returning (the directory is made if needed). */
	public static void saveBitmap(Bitmap bitmap, String dir, String fileName) {
		if (bitmap == null) {
			return;
		}
		File folder = new File(dir);
		// The mkdirs result is ignored; if the folder cannot be made, the stream constructor's
		// FileNotFoundException is caught and logged below.
		folder.mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, fileName));
			// Quality 90 of 100; the data is JPEG whatever extension fileName has.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			Log.e(TAG, "saveBitmap " + fileName, e);
		} finally {
			// Closed in finally so the file handle is released even when writing fails.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e(TAG, "saveBitmap " + fileName, e);
				}
			}
		}
	}

	/** True when the app's process is not in the foreground, i.e. none of its activities is shown. */
	public static boolean isAppInBackground(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null
				: manager.getRunningAppProcesses();
		if (processes == null) {
			// No service or no process list counts as background.
			return true;
		}
		String packageName = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// Only the process named exactly like the package counts; when it is absent, the loop
			// ends and the app is reported as in the background.
			if (packageName.equals(process.processName)) {
				// Any importance other than foreground, visible included, counts as background.
				return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return true;
	}

	/** The status bar height in pixels, 0 when the platform does not say. */
	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier gives 0 when the platform has no such dimension.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** Opens the dialer with the number filled in (no call permission needed). */
	public static void dialPhone(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-Activity context needs a new task, or the platform
			// throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private static String twoDecimals(String value) {
		BigDecimal number;
		try {
			// Parsing the text as a decimal keeps it exact: "1.005" rounds to "1.01", and "1e3"
			// prints as "1000.00" thanks to toPlainString. A null value throws here and is caught
			// below.
			number = new BigDecimal(value.trim());
		} catch (RuntimeException e) {
			// null, "", "NaN", "Infinity" or other text: read it as a double, or as 0.
			number = BigDecimal.valueOf(parseDoubleSafe(value));
		}
		// BigDecimal has no negative zero, so -0.001 gives "0.00", not "-0.00".
		return number.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String formatParsed(String value, String outputPattern) {
		Date date = parseServerDate(value);
		// A new SimpleDateFormat per call because instances are not thread-safe; Locale.US keeps
		// the digits ASCII.
		return date == null ? "" : new SimpleDateFormat(outputPattern, Locale.US).format(date);
	}

	/** The date at the start of the text in one of the server's formats, or null. */
	private static Date parseServerDate(String value) {
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		String text = value.trim();
		for (String pattern : DATE_PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			// Strict parsing rejects out-of-range fields, such as month 13, instead of rolling
			// them over.
			format.setLenient(false);
			// The ParsePosition form gives null instead of throwing, which lets the loop try the
			// next pattern.
			Date date = format.parse(text, new ParsePosition(0));
			if (date != null) {
				return date;
			}
		}
		return null;
	}
}
