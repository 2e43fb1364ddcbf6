package com.drasator.esd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import esdserver.StubServer;

/**
 * Starts the replacement server once, points the app at it, and waits on the main looper for
 * the answers loopj delivers there.
 */
public final class TestSupport {

	private static StubServer server;

	private TestSupport() {
	}

	/** The running server, with its data as loaded from data.json. */
	public static StubServer server() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
			System.setProperty("esd.server", server.baseUrl());
		}
		server.reset();
		return server;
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
