/*
 * Thin formatting layer for the payment-details and announcement lists. Two methods only delegate
 * to AppUtils. formatDateline first reads its input as epoch seconds and falls back to the server
 * date formats.
 */
package com.drasator.esd.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formatting used by the payment-details and announcement lists. Dates and decimals are the
 * same as in {@link AppUtils}; formatDateline reads an announcement's publication time.
 */
public final class FormatUtil {

	private FormatUtil() {
	}

	/** The same as {@link AppUtils#formatDate(String)}. */
	public static String formatDate(String value) {
		return AppUtils.formatDate(value);
	}

	/** The same as {@link AppUtils#formatDecimal(String)}. */
	public static String formatDecimal(String value) {
		return AppUtils.formatDecimal(value);
	}

	/**
	 * An announcement's dateline as "yyyy-MM-dd": Unix seconds as text, or else a server date
	 * string (formatted as {@link #formatDate}). "" when empty or unreadable.
	 */
	public static String formatDateline(String dateline) {
		String text = dateline == null ? "" : dateline.trim();
		// Up to 12 digits are read as seconds, so multiplying by 1000 stays well inside a long,
		// e.g. "86400" becomes 86400000 ms; the day is shown in the device's default time zone.
		if (text.matches("\\d{1,12}")) {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.US)
					.format(new Date(Long.parseLong(text) * 1000L));
		}
		// Text that is not all digits goes to the normal date parsing, which yields "" for empty
		// or unreadable input.
		return AppUtils.formatDate(text);
	}
}
