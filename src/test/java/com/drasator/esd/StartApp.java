/*
 * Starts the launcher screen under Robolectric against the replacement server and prints the home
 * screen's figures once its invest tile has loaded. server() is called first so the server address
 * is set before the activity's requests go out. await then runs the main looper until tileText
 * sees the loaded text.
 */
package com.drasator.esd;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasator.esd.activity.MainActivity;
import com.drasator.esd.widgets.HomeButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * The host's part of a start: the replacement server runs, the launcher activity starts as
 * Android would start it, and what the home screen shows is printed. Run it with README's start
 * command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		System.out.println("server: " + TestSupport.server().baseUrl());
		final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return tileText(home) != null;
			}
		});
		System.out.println("投资 tile: " + tileText(home));
		for (int id : new int[] { R.id.tv_earnings, R.id.tv_CumulativeTurnover, R.id.tv_OnlineDay,
				R.id.tv_YesterdaysTradingAmount }) {
			System.out.println(home.getResources().getResourceEntryName(id) + ": "
					+ ((TextView) home.findViewById(id)).getText());
		}
		System.out.println("banners (one dot each): "
				+ ((LinearLayout) home.findViewById(R.id.ll_indicator_dot)).getChildCount());
	}

	/**
	 * Reads HomeButton's private "text" field by reflection. Null, or any text not yet starting
	 * with "共计", gives null, which keeps the wait in start going.
	 */
	private static String tileText(MainActivity home) throws Exception {
		Field text = HomeButton.class.getDeclaredField("text");
		text.setAccessible(true);
		String value = (String) text.get(home.findViewById(R.id.btn_invest));
		return value != null && value.startsWith("共计") ? value : null;
	}
}
