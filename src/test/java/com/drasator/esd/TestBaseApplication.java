package com.drasator.esd;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The application as Robolectric runs it in tests: after each test, the requests that test left
 * in flight end, and their answers reach that test's screens rather than the next test's; then the
 * screens it started through TestSupport.start are left.
 */
public class TestBaseApplication extends BaseApplication implements TestLifecycleApplication {

	@Override
	public void beforeTest(Method method) {
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
		try {
			TestSupport.settle();
		} catch (Exception e) {
			// An answer that arrives after its test has ended is no part of that test.
		}
		TestSupport.leaveStarted();
	}
}
