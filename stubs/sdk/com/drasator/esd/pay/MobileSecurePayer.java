package com.drasator.esd.pay;

import android.app.Activity;
import android.os.Handler;

import com.drasator.esd.util.Md5Util;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the payment SDK's entry (billing, not served): the real SDK shows its own card
 * and SMS screens, then posts its result JSON to the caller's handler. This one shows nothing and
 * posts at once a result the app treats as not paid (result_pay "FAILURE", ret_code "1006"),
 * unless a test has called setAnswerPaid(true): then it posts a paid result (result_pay
 * "SUCCESS", ret_code "0000"). Results are signed as ResultChecker checks them. Like the real
 * service, it first sends the result to the order's notify_url (the shop's server).
 */
public class MobileSecurePayer {

	private static volatile boolean answerPaid = false;

	/** Called by tests only: whether later payments answer paid. */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	/**
	 * Takes the order JSON and posts Message{what, obj = result JSON text} to the handler.
	 * False (nothing posted) when the order is not JSON or there is no handler.
	 */
	public boolean pay(String orderInfo, Handler handler, int what, Activity activity,
			boolean isTestMode) {
		// The activity and isTestMode arguments are never read in this stub, so no payment screen
		// opens, unlike the real SDK, which starts its own payment screens from the given
		// activity.
		if (handler == null) {
			return false;
		}
		JSONObject order;
		try {
			order = new JSONObject(orderInfo);
		} catch (Exception e) {
			return false;
		}
		JSONObject result = new JSONObject();
		try {
			boolean paid = answerPaid;
			result.put("ret_code", paid ? "0000" : "1006");
			result.put("ret_msg", paid ? "交易成功" : "用户中途取消支付");
			result.put("result_pay", paid ? "SUCCESS" : "FAILURE");
			result.put("oid_partner", order.optString("oid_partner"));
			result.put("no_order", order.optString("no_order"));
			result.put("dt_order", order.optString("dt_order"));
			result.put("money_order", order.optString("money_order"));
			result.put("sign_type", "MD5");
			result.put("sign", Md5Util.md5Hex(BaseHelper.sortParam(result)));
		} catch (JSONException e) {
			return false;
		}
		final String notifyUrl = order.optString("notify_url");
		final String resultText = result.toString();
		final Handler resultHandler = handler;
		final int resultWhat = what;
		// As the payment service does, the shop's server hears of the result at notify_url
		// (server to server) before the app is told.
		new Thread(new Runnable() {
			@Override
			public void run() {
				notifyServer(notifyUrl, resultText);
				resultHandler.sendMessage(resultHandler.obtainMessage(resultWhat, resultText));
			}
		}).start();
		return true;
	}

	private static void notifyServer(String notifyUrl, String resultText) {
		if (notifyUrl.isEmpty()) {
			return;
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(notifyUrl).openConnection();
			connection.setDoOutput(true);
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(("SendMsg=" + URLEncoder.encode(resultText, "UTF-8")).getBytes("UTF-8"));
			out.close();
			connection.getResponseCode();
			connection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
