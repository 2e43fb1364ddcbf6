/*
 * Tests ProjectDetailsActivity as reached from the borrow list: its three tab fragments, the
 * invest button's three roles (invest, cancel, end) and the login detour for a logged-out user.
 * openFromList walks home, invest tile, list row, and open() builds the details screen while
 * holding the server's lock, then waits until the borrow has loaded and the loading dialog has
 * closed. Each tab fragment has its own radio buttons, so tab() taps the one on the fragment
 * currently shown; row() reads a tab list's text views. Server state is changed only in setUp, and
 * the expected texts depend on the logged-in user.
 */
package com.drasator.esd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drasator.esd.BaseApplication;
import com.drasator.esd.R;
import com.drasator.esd.TestSupport;
import com.drasator.esd.lock.CreateGesturePasswordActivity;
import com.drasator.esd.lock.GestureStage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import esdserver.StubServer;
import uk.co.senab.photoview.PhotoView;

/** A borrow's details, opened from the borrow list: tabs, invest / cancel / end, login first. */
@RunWith(RobolectricTestRunner.class)
// The host's text lines are about twice a phone's, so the details' header pushes the content row
// (whose views the answer fills) below a phone-sized screen: a taller screen shows it, as a phone does.
@Config(qualifiers = "w360dp-h1200dp")
public class BrowseBorrowDetailsTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// The fifth borrow is appended after the shared four, so the list below waits for five
		// borrows.
		server = TestSupport.server();
		// A fifth borrow, nobody's investment yet, its borrower lisi (the shared data has four).
		server.state().getJSONArray("borrows").put(new JSONObject("{\"Borrow_ID\": \"2005\", \"User_ID\": \"1002\", "
				+ "\"Borrow_Name\": \"个人消费借款\", \"Borrow_Type\": \"5\", \"Repayment_Style\": \"0\", \"Borrow_Limit\": \"12\", "
				+ "\"Year_Rate\": \"11.80\", \"Valid_Money\": \"10000.00\", \"Invest_Money\": \"0.00\", \"Min_Money\": \"100.00\", "
				+ "\"Max_Money\": \"5000.00\", \"Auto_Verify\": \"0\", \"Prepayment_Status\": \"1\", \"strStatus\": \"10\"}")
				.put("CREATE_DATE", StubServer.day(-2) + " 16:40:00"));
	}

	/** Home → invest tile → the list → the row of that borrow → its details, loaded. */
	private ProjectDetailsActivity openFromList(String borrowId) throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		View tile = home.findViewById(R.id.btn_invest);
		tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		final InvestListActivity list = Robolectric.buildActivity(InvestListActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The list has loaded when all five borrows are in it.
				return list.borrows.size() == 5;
			}
		});
		// List position 1 holds borrows[0], as the header takes position 0; the loop steps until
		// the ids match and throws IndexOutOfBounds if the id is absent.
		int position = 1;
		while (!list.borrows.get(position - 1).getBorrowId().equals(borrowId)) {
			position++;
		}
		list.listView.performItemClick(null, position, 0);
		return open(shadowOf(list).getNextStartedActivity());
	}

	private ProjectDetailsActivity open(Intent intent) throws Exception {
		final ProjectDetailsActivity details;
		// The tabs' lists lay out their rows (the first frame) before the answer comes, as on a
		// phone: the server answers only once the test lets go of it.
		synchronized (server) {
			details = Robolectric.buildActivity(ProjectDetailsActivity.class, intent).setup().get();
			// The main looper runs 50 ms of the first frame while the server is still held; the
			// answer is handled only after the block ends.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Done once the borrow is parsed and the loading dialog has closed, so the tab
				// views are filled.
				return details.borrow != null && !details.loadingDialog.isShowing();
			}
		});
		return details;
	}

	private static Fragment fragment(ProjectDetailsActivity details, int id) {
		return details.getSupportFragmentManager().findFragmentById(id);
	}

	/** The texts of a tab's list row (after its two header rows). */
	private static String row(Fragment tab, int index) {
		ListView list = (ListView) tab.getView().findViewById(R.id.listview);
		View row = list.getAdapter().getView(index + 2, null, list);
		StringBuilder texts = new StringBuilder();
		for (int id : new int[] { R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4 }) {
			texts.append(texts.length() == 0 ? "" : "|").append(((TextView) row.findViewById(id)).getText());
		}
		return texts.toString();
	}

	/** Taps a tab button on the tab shown and lets the fragment transaction run. */
	private static void tab(Fragment shown, int button) {
		((RadioButton) shown.getView().findViewById(button)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Confirms the latest alert dialog, which is the result message of cancelling or ending a
	 * borrow.
	 */
	private static void clickOk() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void theDetailsShowTheBorrowInThreeTabsAndInvestOpensTheInvestScreen() throws Exception {
		TestSupport.login("zhangsan");
		ProjectDetailsActivity details = openFromList("2004");
		// Borrow 2004 is already repaid, so the status text says so and the invest button is
		// hidden.
		assertEquals("已还清", details.descView.getText().toString());
		assertEquals(View.GONE, details.investButton.getVisibility());
		Fragment info = fragment(details, R.id.fragment1);
		Fragment repayment = fragment(details, R.id.fragment2);
		Fragment records = fragment(details, R.id.fragment3);
		assertEquals("净值周转借款", ((TextView) info.getView().findViewById(R.id.tvBorrow_Name)).getText().toString());
		assertEquals("lisi", ((TextView) info.getView().findViewById(R.id.textView1)).getText().toString());
		// At first only the info tab is visible; the other two fragments exist but are hidden.
		assertTrue(repayment.isHidden() && records.isHidden());

		tab(info, R.id.radioButton2);
		assertTrue(info.isHidden() && !repayment.isHidden() && records.isHidden());
		// The repayment fragment's own radio button 2 is checked, so each fragment's buttons show
		// the tab it belongs to.
		assertTrue(((RadioButton) repayment.getView().findViewById(R.id.radioButton2)).isChecked());
		// The first repayment row shows 30250.00; the row text is passed as the failure message.
		assertTrue(row(repayment, 0), row(repayment, 0).startsWith("净值周转借款|￥30250.00|"));
		assertTrue(row(repayment, 0).endsWith("|正常还款"));

		tab(repayment, R.id.radioButton3);
		assertTrue(info.isHidden() && repayment.isHidden() && !records.isHidden());
		assertTrue(((RadioButton) records.getView().findViewById(R.id.radioButton3)).isChecked());
		assertTrue(row(records, 0), row(records, 0).startsWith("zhangsan|￥30000.00|安卓app|"));

		tab(records, R.id.radioButton1);
		assertTrue(!info.isHidden() && repayment.isHidden() && records.isHidden());

		// A second details screen is opened for borrow 2001, which is still open for investment.
		details = openFromList("2001");
		assertEquals("投标中", details.descView.getText().toString());
		assertEquals("剩余金额(元)：￥30000.00", details.remainingMoneyView.getText().toString());
		assertEquals("投资", details.investButton.getText().toString());
		// The investor's name in this record is shown masked.
		assertTrue(row(fragment(details, R.id.fragment3), 0).startsWith("l****|￥5000.00|安卓app|"));
		details.investButton.performClick();
		Intent intent = shadowOf(details).getNextStartedActivity();
		assertEquals(InvestActivity.class.getName(), intent.getComponent().getClassName());
		// The invest screen gets the borrow id under "borrowId", a different key from the
		// "Borrow_ID" the list uses.
		assertEquals("2001", intent.getStringExtra("borrowId"));
	}

	@Test
	public void theBorrowerCancelsABorrowNobodyInvestedIn() throws Exception {
		// lisi owns borrow 2005, in which nobody has invested, so the button offers to cancel the
		// borrow instead of investing.
		TestSupport.login("lisi");
		final ProjectDetailsActivity details = openFromList("2005");
		assertEquals("撤标", details.investButton.getText().toString());
		details.investButton.performClick();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		assertEquals("撤标成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		clickOk();
		// After OK the status text changes, which shows that the details were reloaded.
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return details.descView.getText().toString().equals("无效标");
			}
		});
		assertEquals(View.GONE, details.investButton.getVisibility());
	}

	@Test
	public void theBorrowerEndsABorrowWithInvestments() throws Exception {
		// wangwu is the borrower of 2001, which has investments, so the button offers to end the
		// borrow.
		TestSupport.login("wangwu");
		final ProjectDetailsActivity details = openFromList("2001");
		assertEquals("结标", details.investButton.getText().toString());
		details.investButton.performClick();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		assertEquals("结标成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		clickOk();
		TestSupport.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return details.descView.getText().toString().equals("待复审中");
			}
		});
		// Ending the borrow leaves 0.00 remaining in the details screen.
		assertEquals("剩余金额(元)：￥0.00", details.remainingMoneyView.getText().toString());
	}

	@Test
	public void loggedOutTheButtonGoesToLoginAndAfterTheGestureStepBackToTheBorrow() throws Exception {
		// Clearing userInfo logs the user out, so the invest button starts LoginActivity.
		BaseApplication.getInstance().userInfo = null;
		ProjectDetailsActivity details = openFromList("2002");
		details.investButton.performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(details).getNextStartedActivity().getComponent().getClassName());

		// The login succeeded; the gesture screen is set up and its pattern confirmed.
		TestSupport.login("zhangsan");
		// The saved state places the gesture screen at its confirmed stage with a pattern already
		// chosen, as if the user had just drawn it twice.
		Bundle state = new Bundle();
		state.putString("chosenPattern", "0124");
		state.putInt("uiStage", GestureStage.ChoiceConfirmed.ordinal());
		CreateGesturePasswordActivity gesture = Robolectric.buildActivity(CreateGesturePasswordActivity.class)
				.create(state).start().resume().get();
		// Two seconds of looper time let the gesture screen's delayed step run before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(gesture).getNextStartedActivity();
		assertEquals(ProjectDetailsActivity.class.getName(), next.getComponent().getClassName());
		ProjectDetailsActivity again = open(next);
		assertEquals("2002", again.borrow.getBorrowId());
		assertEquals("投资", again.investButton.getText().toString());
		// The reopened details screen stays open and shows the borrow that was viewed before the
		// login.
		assertFalse(again.isFinishing());
	}

	@Test
	public void aThumbnailOpensTheLargeImagesInThePager() throws Exception {
		TestSupport.login("zhangsan");
		ProjectDetailsActivity details = openFromList("2001");
		ViewGroup thumbnails = (ViewGroup) fragment(details, R.id.fragment1).getView()
				.findViewById(R.id.ll_project_qualification_image);
		// Borrow 2001 has three qualification thumbnails; tapping the second opens the pager at
		// 2/3.
		assertEquals(3, thumbnails.getChildCount());
		thumbnails.getChildAt(1).performClick();
		Intent intent = shadowOf(details).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), intent.getComponent().getClassName());
		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
		assertEquals("2/3", pager.pageText.getText().toString());
		assertEquals(3, pager.viewPager.getAdapter().getCount());
		assertTrue(pager.viewPager.getChildAt(0).findViewById(R.id.image) instanceof PhotoView);
		// Moving the pager to its third page updates the page counter to 3/3.
		pager.viewPager.setCurrentItem(2);
		assertEquals("3/3", pager.pageText.getText().toString());
		// The large image is the small one's URL without "_s", and the server has it.
		String large = intent.getStringArrayExtra("data")[2];
		assertEquals(server.baseUrl() + "download/b2001_3.png", large);
		HttpURLConnection connection = (HttpURLConnection) new URL(large).openConnection();
		// The image is fetched for real over HTTP, so the test also checks that the stub serves it
		// as a PNG.
		assertEquals(200, connection.getResponseCode());
		assertEquals("image/png", connection.getContentType());
	}
}
