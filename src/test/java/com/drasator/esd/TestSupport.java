/*
 * Keeps one replacement server for the run, together with helpers that wait for asynchronous work.
 * server() points the esd.server property at it and resets its data. settle and await pump
 * Robolectric's main looper, where loopj delivers answers, and idle inspects the HTTP client's and
 * image loader's thread pools by reflection. login fills the application's UserInfo from the
 * server's data.
 */
package com.drasator.esd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drasator.esd.domain.UserInfo;
import com.drasator.esd.util.PhoneApi;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import esdserver.StubServer;

/**
 * Starts the replacement server once, points the app at it, and waits on the main looper for
 * the answers loopj delivers there.
 */
public final class TestSupport {

	/**
	 * Started by the first call to server() and kept for later calls. login reads it, so server()
	 * must have run before login.
	 */
	private static StubServer server;

	private TestSupport() {
	}

	/**
	 * The running server, with its data as loaded from data.json (TestBaseApplication lets the
	 * requests of the test before end first).
	 */
	public static StubServer server() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
		}
		// Set on every call, because tests point this property at a failing path and each test
		// must start with the plain address.
		System.setProperty("esd.server", server.baseUrl());
		server.reset();
		return server;
	}

	/**
	 * Lets every request and image load in flight reach the screens that sent it, and the requests
	 * their answers send in turn (at most five seconds).
	 */
	public static void settle() throws Exception {
		// 500 rounds, each with a 10 ms sleep, bound the wait near five seconds. If time runs out,
		// the method returns without failing.
		for (int i = 0; i < 500; i++) {
			if (idle()) {
				shadowOf(Looper.getMainLooper()).idle();
				// Checked again after the looper runs, because delivering an answer can start a
				// new request or image load.
				if (idle()) {
					return;
				}
			}
			Thread.sleep(10);
		}
	}

	/** Whether loopj's requests and the image loader's loads have all ended. */
	private static boolean idle() throws Exception {
		List<Object> pools = new ArrayList<Object>();
		pools.add(((AsyncHttpClient) field(PhoneApi.class, null, "client")).getThreadPool());
		Object engine = field(ImageLoader.class, ImageLoader.getInstance(), "engine");
		for (String name : new String[] { "taskDistributor", "taskExecutor", "taskExecutorForCachedImages" }) {
			pools.add(field(engine.getClass(), engine, name));
		}
		for (Object pool : pools) {
			// A pool that is still null, or is not a ThreadPoolExecutor, fails the instanceof test
			// and counts as idle. A pool counts as busy while it has more tasks scheduled than
			// completed.
			if (pool instanceof ThreadPoolExecutor
					&& ((ThreadPoolExecutor) pool).getTaskCount() != ((ThreadPoolExecutor) pool).getCompletedTaskCount()) {
				return false;
			}
		}
		return true;
	}

	private static Object field(Class<?> type, Object owner, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/**
	 * Puts the server's user of that name on the application as a finished login would (for
	 * screens that a test starts behind the login).
	 */
	public static UserInfo login(String userName) throws Exception {
		// Matches User_Name exactly. Only the id, guid, name, password and image are set here.
		JSONArray users = server.state().getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject user = users.getJSONObject(i);
			if (user.getString("User_Name").equals(userName)) {
				UserInfo userInfo = new UserInfo();
				userInfo.setUserId(user.getString("User_ID"));
				userInfo.setGuid(user.getString("Guid"));
				userInfo.setUsername(userName);
				userInfo.setPassword(user.getString("Password"));
				userInfo.setUserImage(user.optString("User_Image"));
				BaseApplication.getInstance().userInfo = userInfo;
				return userInfo;
			}
		}
		throw new IllegalArgumentException("no user " + userName);
	}

	/** Runs the main looper until the condition holds (at most five seconds). */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		// The condition is checked before the looper first runs, so a condition that already holds
		// returns at once. Otherwise each round checks the time, sleeps 10 ms and runs pending
		// main-looper work.
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
