/*
 * Tracks each activity's lifecycle state through application callbacks, and afterTest uses that
 * state to drive every remaining activity down to destroyed, one step at a time. afterTest first
 * lets requests in flight settle, then tears down the activities, then removes the windows, so
 * late answers arrive while their screens still exist.
 */
package com.drasator.esd;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManagerGlobal;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The application as Robolectric runs it in tests: after each test, the requests that test left
 * in flight end, and their answers reach that test's screens rather than the next test's; then
 * every screen the test left open is left as Android leaves it (paused, stopped, destroyed), and
 * every window still added (screens, and dialogs shown or hidden over them) is removed, so that no
 * banner scroll, countdown tick or late image of one test lays out a window during the next.
 */
public class TestBaseApplication extends BaseApplication implements TestLifecycleApplication {

	/**
	 * Only these three states are kept; a destroyed activity is removed from screens rather than
	 * given a state.
	 */
	private static final int CREATED = 0, STARTED = 1, RESUMED = 2;

	/** The screens created and not yet destroyed, each with its state. */
	private final Map<Activity, Integer> screens = new IdentityHashMap<Activity, Integer>();

	@Override
	public void onCreate() {
		super.onCreate();
		// The map is keyed by identity, so each activity has its own entry whatever its equals
		// does. Paused goes back to STARTED and stopped goes back to CREATED.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				screens.put(activity, CREATED);
			}

			@Override
			public void onActivityStarted(Activity activity) {
				screens.put(activity, STARTED);
			}

			@Override
			public void onActivityResumed(Activity activity) {
				screens.put(activity, RESUMED);
			}

			@Override
			public void onActivityPaused(Activity activity) {
				screens.put(activity, STARTED);
			}

			@Override
			public void onActivityStopped(Activity activity) {
				screens.put(activity, CREATED);
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				screens.remove(activity);
			}
		});
	}

	@Override
	public void beforeTest(Method method) {
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
		try {
			// Any exception from settling is dropped, so teardown still goes on to close the
			// screens and windows.
			TestSupport.settle();
		} catch (Exception e) {
			// An answer that arrives after its test has ended is no part of that test.
		}
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		// The keys are copied first because destroying an activity fires onActivityDestroyed,
		// which removes it from screens while the loop runs.
		for (Activity activity : new ArrayList<Activity>(screens.keySet())) {
			if (screens.get(activity) == RESUMED) {
				instrumentation.callActivityOnPause(activity);
			}
			// This check sees the state after the pause above, because the pause callback has
			// already set it to STARTED. A resumed screen is therefore paused, stopped and
			// destroyed in turn.
			if (screens.get(activity) == STARTED) {
				instrumentation.callActivityOnStop(activity);
			}
			instrumentation.callActivityOnDestroy(activity);
		}
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (View window : windows.getWindowViews()) {
			windows.removeView(window, true);
		}
	}
}
