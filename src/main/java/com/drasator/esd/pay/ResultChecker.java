/*
 * Verifies a payment result string by recomputing its sign. It parses the text to JSON, builds the
 * sorted field text without sign, hashes that with MD5 and compares the result ignoring case. The
 * raw text is held until checkSign runs, and each call parses it again.
 */
package com.drasator.esd.pay;

import com.drasator.esd.util.Md5Util;

import org.json.JSONObject;

/**
 * Checks the sign of the payment SDK's result text: an MD5 result is signed with the MD5 of
 * its sorted fields (BaseHelper.sortParam).
 */
public class ResultChecker {

	/** The result is not a JSON object or carries no sign. */
	public static final int RESULT_INVALID_PARAM = 0;
	/** The sign does not match the result's fields. */
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	/** The sign matches. */
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private final String content;

	public ResultChecker(String content) {
		this.content = content;
	}

	/** RESULT_INVALID_PARAM, RESULT_CHECK_SIGN_FAILED or RESULT_CHECK_SIGN_SUCCEED. */
	public int checkSign() {
		JSONObject json = BaseHelper.string2JSON(content);
		String sign = json.optString("sign");
		// Text that is not JSON parses to an empty object, so it also ends up here.
		if (sign.length() == 0) {
			return RESULT_INVALID_PARAM;
		}
		String expected = Md5Util.md5Hex(BaseHelper.sortParam(json));
		// Ignoring case accepts the sign in either upper- or lower-case hex, since md5Hex gives
		// lower case.
		return expected.equalsIgnoreCase(sign) ? RESULT_CHECK_SIGN_SUCCEED
				: RESULT_CHECK_SIGN_FAILED;
	}
}
