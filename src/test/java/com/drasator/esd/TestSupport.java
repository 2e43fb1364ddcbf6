package com.drasator.esd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.drasator.esd.domain.UserInfo;
import com.drasator.esd.util.PhoneApi;
import com.loopj.android.http.AsyncHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;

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

	private static StubServer server;
	private static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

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
		System.setProperty("esd.server", server.baseUrl());
		server.reset();
		return server;
	}

	/**
	 * Lets every request in flight reach the screens that sent it, and the requests their answers
	 * send in turn (at most five seconds).
	 */
	public static void settle() throws Exception {
		Field client = PhoneApi.class.getDeclaredField("client");
		client.setAccessible(true);
		ThreadPoolExecutor requests = (ThreadPoolExecutor) ((AsyncHttpClient) client.get(null)).getThreadPool();
		for (int i = 0; i < 500; i++) {
			if (requests.getTaskCount() == requests.getCompletedTaskCount()) {
				shadowOf(Looper.getMainLooper()).idle();
				if (requests.getTaskCount() == requests.getCompletedTaskCount()) {
					return;
				}
			}
			Thread.sleep(10);
		}
	}

	/**
	 * Starts the screen as Android does (create, start, resume); when the test ends,
	 * TestBaseApplication leaves it (so that no home screen goes on scrolling its banners).
	 */
	public static <T extends Activity> T start(ActivityController<T> controller) {
		started.add(controller);
		return controller.setup().get();
	}

	/** Leaves the screens start() started, as Android does when the user leaves them. */
	static void leaveStarted() {
		for (ActivityController<?> controller : started) {
			controller.pause().stop().destroy();
		}
		started.clear();
	}

	/**
	 * Puts the server's user of that name on the application as a finished login would (for
	 * screens that a test starts behind the login).
	 */
	public static UserInfo login(String userName) throws Exception {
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
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
