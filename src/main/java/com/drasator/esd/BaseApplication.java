/*
 * Holds process-wide state for the app. onCreate stores the singleton, reads the display density,
 * opens the saved-account store and sets up the shared image loader. init rebuilds the logged-in
 * user from the saved account and sends the user to the gesture unlock or gesture setup screen.
 * onLogin and init share the initialized flag, so whichever runs first stops init from restoring
 * the login again. Activities register through addActivity so that finishAllActivities can close
 * them together.
 */
package com.drasator.esd;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.drasator.esd.domain.UserInfo;
import com.drasator.esd.lock.GuideGesturePasswordActivity;
import com.drasator.esd.lock.LockPatternUtils;
import com.drasator.esd.lock.UnlockGesturePasswordActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the logged-in user, the post-login target, the saved account and the
 * open activities, and sets up the image loader once for every screen.
 */
public class BaseApplication extends Application {

	/**
	 * Set in onCreate; getInstance returns null until the framework has created the application.
	 */
	private static BaseApplication instance;

	/** Usable screen height in px, set by MainActivity before its layout is inflated. */
	public static int screenHeight;
	/**
	 * Pixels per dp, read once in onCreate.
	 */
	public static float density;
	/** Whether home checks for a new version on resume; cleared once the user chose to update. */
	public static boolean hasUpdate = true;

	/** The logged-in user, null when logged out. */
	public UserInfo userInfo;
	/** The screen to open after login and the gesture step, null for none. */
	public Class<?> nextActivityClass;
	/**
	 * Starts as an empty Intent rather than null, so callers can fill it without a check.
	 */
	public Intent nextIntent = new Intent();
	public UserStore userStore;

	/**
	 * Read only through getLockPatternUtils, which creates it on first use.
	 */
	private LockPatternUtils lockPatternUtils;
	/**
	 * Weak references let finished activities be collected without being removed from this list;
	 * finishAllActivities skips those already gone.
	 */
	private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();
	/**
	 * Set by both init and onLogin and never cleared in this class, so the saved login is restored
	 * at most once per process.
	 */
	private boolean initialized;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		density = getResources().getDisplayMetrics().density;
		userStore = new UserStore(this);
		// The loader is a process singleton, so setting it up here, before any screen shows an
		// image, lets every displayImage call rely on it.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * Restores the saved login once per process; with a saved gesture too, the unlock screen
	 * opens over home, else the gesture guide.
	 */
	public void init() {
		if (initialized) {
			return;
		}
		initialized = true;
		// A missing saved user id means logged out: userInfo stays null and no lock screen opens.
		if (userStore.getUserId() == null) {
			return;
		}
		UserInfo user = new UserInfo();
		user.setUserId(userStore.getUserId());
		user.setGuid(userStore.getGuid());
		user.setUsername(userStore.getUsername());
		user.setPassword(userStore.getPassword());
		user.setUserImage(userStore.getPortraitUrl());
		userInfo = user;
		Intent intent = new Intent(this, getLockPatternUtils().savedPatternExists()
				? UnlockGesturePasswordActivity.class : GuideGesturePasswordActivity.class);
		// Needed because this start comes from the application context, which has no task of its
		// own.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/** Puts the saved MD5 password and avatar on the user just logged in. */
	public void onLogin() {
		// userInfo must already hold the new user, because it is used here without a null check.
		userInfo.setPassword(userStore.getPassword());
		userInfo.setUserImage(userStore.getPortraitUrl());
		initialized = true;
	}

	public void addActivity(Activity activity) {
		activities.add(new WeakReference<Activity>(activity));
	}

	/** Closes every activity registered with addActivity. */
	public void finishAllActivities() {
		for (WeakReference<Activity> reference : activities) {
			Activity activity = reference.get();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		// The list is emptied, collected entries included, so later registrations start fresh.
		activities.clear();
	}

	public LockPatternUtils getLockPatternUtils() {
		if (lockPatternUtils == null) {
			lockPatternUtils = new LockPatternUtils(this);
		}
		return lockPatternUtils;
	}

	/** The saved data cleared on logout. */
	public UserStore getCache() {
		return userStore;
	}
}
