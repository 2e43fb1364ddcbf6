/*
 * Static JSON helpers for the payment flow. toJSONString reflects a bean's getters into JSON.
 * sortParam turns that JSON, or the SDK's result, into the sorted key=value text that signs are
 * computed over. string2JSON parses without throwing, and showDialog reports the outcome.
 */
package com.drasator.esd.pay;

import android.app.Activity;
import android.app.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers of the payment path: the order bean as the JSON the payment SDK takes, the text its
 * sign is computed over, the SDK's result text as JSON, and the result dialog.
 */
public class BaseHelper {

	private BaseHelper() {
	}

	/**
	 * The JSON text of a bean: one key per public no-argument getter (getNo_order() gives
	 * "no_order"), null values left out.
	 */
	public static String toJSONString(Object bean) {
		JSONObject json = new JSONObject();
		if (bean == null) {
			return json.toString();
		}
		for (Method method : bean.getClass().getMethods()) {
			String name = method.getName();
			// This skips non-getters, getClass and methods with parameters; a bare "get" has no
			// key name.
			if (!name.startsWith("get") || name.length() <= 3 || name.equals("getClass")
					|| method.getParameterTypes().length != 0) {
				continue;
			}
			try {
				Object value = method.invoke(bean);
				if (value != null) {
					// The key is the getter name without "get", first letter lower-cased, e.g.
					// getMoney_order gives money_order.
					json.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), value);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return json.toString();
	}

	/**
	 * The text an order's sign is computed over: its non-empty fields but the sign itself,
	 * sorted by name, as "key=value" joined by "&amp;".
	 */
	public static String sortParam(PayOrder order) {
		// Going through JSON text lets a PayOrder and the SDK result share one sorting path.
		return sortParam(string2JSON(toJSONString(order)));
	}

	/** The same sign text for a JSON object (the SDK's result, say). */
	public static String sortParam(JSONObject json) {
		List<String> keys = new ArrayList<String>();
		Iterator<?> it = json.keys();
		while (it.hasNext()) {
			String key = (String) it.next();
			// Empty values and sign are dropped, e.g. {"b":"2","a":"1","c":"","sign":"x"} gives
			// a=1&b=2; values are not escaped.
			if (!key.equals("sign") && json.optString(key).length() > 0) {
				keys.add(key);
			}
		}
		// Natural String order compares character codes, so upper-case keys sort before lower-case
		// ones.
		Collections.sort(keys);
		StringBuilder content = new StringBuilder();
		for (String key : keys) {
			if (content.length() > 0) {
				content.append('&');
			}
			content.append(key).append('=').append(json.optString(key));
		}
		return content.toString();
	}

	/** The JSON object in the text; an empty object when the text is not one. */
	public static JSONObject string2JSON(String text) {
		if (text != null) {
			try {
				return new JSONObject(text);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return new JSONObject();
	}

	/** A dialog with a title, a message, an icon and a "确定" button that closes it. */
	public static void showDialog(Activity activity, String title, String message, int icon) {
		new AlertDialog.Builder(activity).setIcon(icon).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}
}
