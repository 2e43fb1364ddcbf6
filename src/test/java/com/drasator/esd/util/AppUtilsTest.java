/*
 * Checks the text helpers in AppUtils, which turn loose server strings into fixed-format money,
 * decimal, number and date text without throwing, and the AesCipher round trip used for requests.
 * Bad input of any kind, including null, empty and non-numeric strings, is expected to give a
 * neutral result ("0.00", 0 or "") rather than an exception.
 */
package com.drasator.esd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The text rules the screens rely on (money, decimals, numbers, dates, masks) and the
 * protocol cipher.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

	@Test
	public void formatMoneyGivesExactlyZeroForNoLimit() {
		// The bid screens show 不限制 when a limit formats to "0.00".
		for (String zero : new String[] { "0", "0.0", "-0.0", "-0.001", "", null, "abc" }) {
			// Values that round to zero, even negative ones such as -0.001, must give "0.00" and
			// never "-0.00", as must null, empty and non-numeric input.
			assertEquals("input " + zero, "0.00", AppUtils.formatMoney(zero));
		}
	}

	@Test
	public void formatMoneyHasTwoDecimalsNoGroupingAndKeepsSign() {
		assertEquals("500.00", AppUtils.formatMoney("500.0"));
		assertEquals("1012.50", AppUtils.formatMoney("1012.5"));
		// Rounded to two places (.891 to .89) with no grouping separators.
		assertEquals("1234567.89", AppUtils.formatMoney("1234567.891"));
		assertEquals("-100.00", AppUtils.formatMoney("-100"));
	}

	@Test
	public void formatDecimalKeepsSignAndNeverThrows() {
		assertEquals("5.00", AppUtils.formatDecimal("5"));
		assertEquals("-3.00", AppUtils.formatDecimal("-3"));
		// 3000 / 8000 * 100 is 37.5, shown with two decimals as 37.50.
		assertEquals("37.50", AppUtils.formatDecimal(String.valueOf(3000.0 / 8000 * 100)));
		// A rate over a zero target: NaN or Infinity from the division.
		assertEquals("0.00", AppUtils.formatDecimal(String.valueOf(0.0 / 0)));
		assertEquals("0.00", AppUtils.formatDecimal(String.valueOf(1.0 / 0)));
		assertEquals("0.00", AppUtils.formatDecimal("junk"));
	}

	@Test
	public void parseDoubleSafeGivesZeroForAnythingNotANumber() {
		assertEquals(0, AppUtils.parseDoubleSafe(null), 0);
		assertEquals(0, AppUtils.parseDoubleSafe(""), 0);
		assertEquals(0, AppUtils.parseDoubleSafe("abc"), 0);
		assertEquals(0, AppUtils.parseDoubleSafe("NaN"), 0);
		// The cast truncates, so 2.7 becomes 2.
		assertEquals(2, (int) AppUtils.parseDoubleSafe("2.7"));
		// Surrounding spaces are accepted: 100 + 50.5 = 150.5.
		assertEquals(150.5, AppUtils.parseDoubleSafe("100") + AppUtils.parseDoubleSafe(" 50.5 "), 0);
	}

	@Test
	public void formatDateReadsServerDatesAndGivesEmptyOtherwise() {
		assertEquals("2014-05-01", AppUtils.formatDate("2014-05-01 12:30:45"));
		assertEquals("2014-05-01 12:30:45", AppUtils.formatDateTime("2014-05-01 12:30:45"));
		// A month of 13 must be rejected, so date parsing may not roll over invalid fields.
		for (String bad : new String[] { "", null, "abc", "2014-13-45 00:00:00" }) {
			assertEquals("input " + bad, "", AppUtils.formatDate(bad));
			assertEquals("input " + bad, "", AppUtils.formatDateTime(bad));
		}
	}

	@Test
	public void starsAndTimestamp() {
		// A 16-character card number keeps 4 + 3 characters and masks 9.
		assertEquals("*********", AppUtils.stars(16 - 7));
		assertEquals("", AppUtils.stars(0));
		assertEquals("", AppUtils.stars(-1));
		// Seconds, since callers append "000" for milliseconds.
		long seconds = Long.parseLong(AppUtils.currentTimestamp());
		// The value is compared to the clock in seconds with a 5-second tolerance.
		assertTrue(Math.abs(seconds - System.currentTimeMillis() / 1000) < 5);
	}

	@Test
	public void aesRoundTripsChineseAsOneLineOfText() {
		String json = "{\"Code\":\"0\",\"ResultMsg\":\"登录成功，欢迎\"}";
		String sent = AesCipher.encrypt(json);
		assertNotEquals(json, sent);
		// The cipher text must be a single line.
		assertFalse(sent.contains("\n"));
		assertEquals(json, AesCipher.decrypt(sent));
	}

	@Test
	public void aesDecryptOfJunkIsEmpty() {
		// Anything that is not cipher text, including plain JSON, empty and null, decrypts to an
		// empty string.
		assertEquals("", AesCipher.decrypt("not encrypted"));
		assertEquals("", AesCipher.decrypt("{\"Code\":\"0\"}"));
		assertEquals("", AesCipher.decrypt(""));
		assertEquals("", AesCipher.decrypt(null));
	}
}
