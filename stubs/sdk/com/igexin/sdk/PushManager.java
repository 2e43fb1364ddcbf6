package com.igexin.sdk;

import android.content.Context;

/**
 * Stand-in for the push service's SDK, which is not served: the app only initializes it. Push
 * messages reach receiver.MyPushReceiver as the broadcast the service would send (extras
 * "action" and "payload"), which tests send themselves.
 */
public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	/**
	 * This stub's initialize has an empty body, so no push service starts, unlike the real SDK,
	 * whose initialize starts it.
	 */
	public void initialize(Context context) {
	}
}
