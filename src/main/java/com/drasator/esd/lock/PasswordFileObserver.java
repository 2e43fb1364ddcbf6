/*
 * Refreshes LockPasswordUtils.passwordExists when an event names password.key in the watched
 * directory, using the same non-empty-length rule applied at startup.
 */
package com.drasator.esd.lock;

import android.os.FileObserver;
import android.util.Log;

class PasswordFileObserver extends FileObserver {
	public PasswordFileObserver(String path, int mask) {
		super(path, mask);
	}

	@Override
	public void onEvent(int event, String path) {
		if ("password.key".equals(path)) {
			Log.d("LockPasswordUtils", "lock password file changed");
			LockPasswordUtils.passwordExists.set(LockPasswordUtils.passwordFile
					.length() > 0);
		}
	}
}
