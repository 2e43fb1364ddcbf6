/*
 * Opens the home screen's ranking tile against the stub server without logging in, after adding a
 * 123456.5 investment by user 1003 so that this user ranks first. The test waits until three
 * rankings have loaded, checks that the progress view is gone, and then renders each row through
 * the screen's own adapter to compare the rank, the masked name and the amount, formatted to two
 * decimals.
 */
package com.drasator.esd.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drasator.esd.R;
import com.drasator.esd.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import esdserver.StubServer;

/** The home screen's ranking tile: investors ranked by what they invested. */
@RunWith(RobolectricTestRunner.class)
public class BrowseRankingTest {

	@Test
	public void theRankingShowsRanksMaskedNamesAndAmounts() throws Exception {
		StubServer server = TestSupport.server();
		// wangwu invests more than anybody: first place.
		server.state().getJSONArray("investRecords").put(new JSONObject().put("Invest_ID", "3100")
				.put("Borrow_ID", "2002").put("User_ID", "1003").put("Valid_Money", "123456.5")
				.put("Invest_Type", "4").put("CREATE_DATE", "2014-12-01 10:00:00"));
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		View tile = home.findViewById(R.id.btn_ranking);
		tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		Intent intent = shadowOf(home).getNextStartedActivity();
		final InvestRankingActivity ranking = Robolectric.buildActivity(InvestRankingActivity.class, intent)
				.setup().get();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Three rankings: the added record's investor joins the two others who already
				// have investments in the shared data.
				return ranking.rankings.size() == 3;
			}
		});
		assertEquals(View.GONE, ranking.progressLayout.getVisibility());
		ListView listView = ranking.pullListView.getRefreshableView();
		// Each name shows only its first letter followed by four stars, and the added 123456.5 is
		// shown with two decimals.
		String[][] expected = { { "1", "w****", "￥123456.50" }, { "2", "z****", "￥100000.00" },
				{ "3", "l****", "￥35000.00" } };
		for (int i = 0; i < expected.length; i++) {
			// getView with a null convertView inflates a fresh row, so each row is checked without
			// depending on the list's own layout or scrolling.
			View row = ranking.adapter.getView(i, null, listView);
			assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.textView1)).getText().toString());
			assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.textView2)).getText().toString());
			assertEquals(expected[i][2], ((TextView) row.findViewById(R.id.textView3)).getText().toString());
		}
	}
}
