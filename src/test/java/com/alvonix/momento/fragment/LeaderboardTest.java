/*
 * Tests the leaderboard: ranking rows against the server's top-ten call, the rotating header
 * pictures, a refresh near the load time limit and the cached list shown without a network. It
 * also covers rows with missing names and the rank title thresholds. Points are created on the
 * server by posting moments and reporting some of them through TimelineTest's helpers. The screen
 * is then refreshed and polled with waitFor until the new totals show. The expected totals count
 * 10 points per moment and another 40 per report on it.
 */
package com.alvonix.momento.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;

import com.alvonix.momento.PromosiActivity.LeaderBoardActivity;
import com.alvonix.momento.adapter.AdapterLeaderBoard;
import com.alvonix.momento.laporActivity.LaporActivity;
import com.alvonix.momento.model.Datum;
import com.alvonix.socabandung.R;
import com.alvonix.socabandung.SocaTestRunner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static com.alvonix.momento.fragment.TimelineTest.call;
import static com.alvonix.momento.fragment.TimelineTest.moment;
import static com.alvonix.momento.fragment.TimelineTest.register;
import static com.alvonix.momento.fragment.TimelineTest.report;
import static com.alvonix.momento.fragment.TimelineTest.rows;
import static com.alvonix.momento.fragment.TimelineTest.text;
import static com.alvonix.momento.fragment.TimelineTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(SocaTestRunner.class)
public class LeaderboardTest {

	/** Posts moments for the user, reporting `reported` of them. */
	static void points(long user, int moments, int reported) throws Exception {
		// One upload serves every moment; the first reported moments of the batch are also
		// reported, so points(u, 6, 4) posts six and reports four.
		String image = TimelineTest.upload(TimelineTest.jpeg());
		for (int i = 0; i < moments; i++) {
			long id = moment(user, image, "Sampah", "Poin", "public");
			if (i < reported)
				report(user, id);
		}
	}

	/** The row of the user with this shown name, or null. */
	static View row(ListView list, String name) {
		// Adapter positions start after the header views, so the scan covers only the ranked rows.
		int first = list.getHeaderViewsCount();
		for (int i = first; i < first + rows(list); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text(row, R.id.txtFullName).equals(name))
				return row;
		}
		return null;
	}

	static int header(ListView list) {
		// Position 0 is the header view; the result is the resource id its background was created
		// from, which tells which picture is shown.
		return shadowOf(list.getAdapter().getView(0, null, list).findViewById(R.id.leaderBoardHeader).getBackground()).getCreatedFromResId();
	}

	@Test
	public void leaderboardShowsTheTopTenAndKeepsItForTheNextOpening() throws Exception {
		long ayu = register("ayu", "ayu", "Lestari");
		// Six moments and four reports give 6 x 10 + 4 x 40 = 220 points, the total asserted
		// below.
		points(ayu, 6, 4);

		LaporActivity activity = TimelineTest.openLaporFromHome();
		long start = SystemClock.uptimeMillis();
		activity.findViewById(R.id.actionLeaderboard).performClick();
		// Runs the screen switch the click posted before the list is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list = TimelineTest.list(activity);
		waitFor(() -> rows(list) > 0);
		// under LaporActivity's own title bar, without the activity's second bar
		assertFalse(activity.findViewById(R.id.content_frame).findViewById(R.id.topBar).isShown());
		// The first picture is repeated at the end, so headers[current + 1] is the next picture
		// even when the cycle is on its third.
		int[] headers = { R.drawable.leaderboard_header_image1_alt, R.drawable.leaderboard_header_image2_alt,
				R.drawable.leaderboard_header_image3_alt, R.drawable.leaderboard_header_image1_alt };
		int current = 0;
		// Finds which picture the header shows now, since the cycle need not be on the first.
		while (headers[current] != header(list))
			current++;

		// the same users, in the same order, as the server's top ten
		JSONArray top = call("moment/gettop10userpoint", new JSONObject().put("dt1", "2014-10-27").put("dt2", "2100-01-01")).getJSONArray("data");
		// The row count, and each row's rank and points, must match the server's answer for the
		// same date range, row by row.
		assertEquals(top.length(), rows(list));
		for (int i = 0; i < top.length(); i++) {
			View shown = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
			assertEquals((i + 1) + "", text(shown, R.id.txtNumber));
			assertEquals(top.getJSONObject(i).getInt("total_point") + " Poin", text(shown, R.id.txtTotalPoint));
		}
		View row = row(list, "Ayu Lestari");
		assertNotNull(row);
		assertEquals("6 Lapor", text(row, R.id.txtTotalReport));
		assertEquals("4 Tuntas", text(row, R.id.txtTotalApproved));
		assertEquals("220 Poin", text(row, R.id.txtTotalPoint));
		// 220 points lies between 100 and 990, the range the rank test expects to show as Urang
		// Bandung.
		assertEquals("Urang Bandung", text(row, R.id.txtLeaderboardTitle));

		// the header pictures take turns every four seconds
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// After one four-second period the next picture is showing.
		assertEquals(headers[current + 1], header(list));

		// a pull just before the first load's 30 s limit is not cut off by it
		points(ayu, 1, 0);
		// One more moment brings the total to 230. The pull is made 50 ms before the 30 s mark
		// after start, the clock then moves 50 ms past it, and the list must still update.
		TimelineTest.clockTo(start + 29950);
		TimelineTest.pull(activity.findViewById(R.id.content_frame).findViewById(R.id.swipeLayout));
		TimelineTest.clockTo(start + 30050);
		waitFor(() -> text(row(list, "Ayu Lestari"), R.id.txtTotalPoint).equals("230 Poin"));

		// once the user has left the leaderboard its header pictures stop taking turns
		View header = list.getAdapter().getView(0, null, list).findViewById(R.id.leaderBoardHeader);
		// Switching to the timeline leaves the leaderboard; the header view kept from before must
		// then keep the same background object through two full periods.
		activity.findViewById(R.id.actionTimeline).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Object shown = header.getBackground();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertSame(shown, header.getBackground());
		activity.finish();

		// without a network the next opening shows the last list
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a null active network, the next opening must show the saved list, still holding the
		// 230-point total from the refresh above.
		shadowOf(cm).setActiveNetworkInfo(null);
		LaporActivity again = TimelineTest.openLaporFromHome();
		again.findViewById(R.id.actionLeaderboard).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView cached = TimelineTest.list(again);
		waitFor(() -> rows(cached) > 0);
		assertEquals(top.length(), rows(cached));
		assertEquals("230 Poin", text(row(cached, "Ayu Lestari"), R.id.txtTotalPoint));
	}

	@Test
	public void rowsOfUsersWithoutANameShowNone() {
		// One Datum has an empty first name and the other none set; both rows must show an empty
		// full name.
		Datum emptyName = new Datum(), nothing = new Datum();
		emptyName.setNamadepan("");
		AdapterLeaderBoard adapter = new AdapterLeaderBoard(Robolectric.buildActivity(Activity.class).setup().get(),
				new ArrayList<>(Arrays.asList(emptyName, nothing)));
		assertEquals("", text(adapter.getView(0, null, null), R.id.txtFullName));
		assertEquals("", text(adapter.getView(1, null, null), R.id.txtFullName));
	}

	@Test
	public void rankTitlesChangeAtTheirBoundsOnRefresh() throws Exception {
		long user = register("naik", "Naik", "Pangkat");
		LeaderBoardActivity activity = Robolectric.buildActivity(LeaderBoardActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.listLeaderboard);
		// points to add (moments, of them reported) and the title the total then earns
		Object[][] steps = {
				{ 9, 0, 90, "Pendatang baru" }, { 1, 0, 100, "Urang Bandung" },
				{ 21, 17, 990, "Urang Bandung" }, { 1, 0, 1000, "Aktivis Bandung" },
				{ 23, 19, 1990, "Aktivis Bandung" }, { 1, 0, 2000, "Detektif Bandung" },
				{ 23, 19, 2990, "Detektif Bandung" }, { 1, 0, 3000, "Penguasa Bandung" } };
		// Each step adds points, refreshes, waits until the row shows the new total, then checks
		// the title. For example, 21 moments with 17 reports add 210 + 680 = 890, taking 100 to
		// 990, ten below the next title.
		for (final Object[] step : steps) {
			points(user, (Integer) step[0], (Integer) step[1]);
			activity.findViewById(R.id.btnRefresh).performClick();
			waitFor(() -> row(list, "Naik Pangkat") != null
					&& text(row(list, "Naik Pangkat"), R.id.txtTotalPoint).equals(step[2] + " Poin"));
			// The point total is the failure message, so a wrong title tells at which total it
			// happened.
			assertEquals(step[2] + " Poin", step[3], text(row(list, "Naik Pangkat"), R.id.txtLeaderboardTitle));
		}
		// At 3000 points this user must lead the list.
		assertEquals("1", text(row(list, "Naik Pangkat"), R.id.txtNumber));
		// The back button's click must report a handled click and finish the activity.
		assertTrue(activity.findViewById(R.id.btnBack).performClick() && activity.isFinishing());
	}
}
