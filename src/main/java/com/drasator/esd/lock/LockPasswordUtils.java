/*
 * Tracks whether a password file exists in the app cache directory. The file, flag and observer
 * are static, so only the first instance sets them up and all later instances share them. Later
 * instances only open the preferences.
 */
package com.drasator.esd.lock;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.FileObserver;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class LockPasswordUtils {


	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	/**
	 * 解锁的密码文件,手机内部cache目录(仅用于判断是否存在密码)
	 */
	static File passwordFile;

	/**
	 * 密码是否存在
	 */
	static final AtomicBoolean passwordExists = new AtomicBoolean(false);

	/**
	 * 监听密码文件变化，更新密码是否存在
	 */
	private static FileObserver passwordObserver;

	public LockPasswordUtils(Context ctx) {
		prefs = ctx.getSharedPreferences("password_salt",
				Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		if (passwordFile == null) {
			String dataDirectory = ctx.getCacheDir().getAbsolutePath();
			passwordFile = new File(dataDirectory,
					"password.key");
			// length() is 0 for both a missing and an empty file, so either counts as no password;
			// the observer keeps the flag current afterwards.
			passwordExists.set(passwordFile.length() > 0);
			passwordObserver = new PasswordFileObserver(
					dataDirectory,
					FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO
							| FileObserver.CREATE | FileObserver.DELETE);
			// Held in a static field so the observer stays reachable and keeps delivering events.
			passwordObserver.startWatching();
		}
	}



}
