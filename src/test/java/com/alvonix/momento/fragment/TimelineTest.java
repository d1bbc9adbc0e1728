/*
 * Tests of the timeline list. Each test seeds the server through its HTTP endpoints: it registers
 * a user, uploads an image and posts moments. It then opens LaporActivity from the home screen and
 * checks the list's rows, its share button, its offline cache, its paging by ten and its pull to
 * refresh. call adds a fresh token to each request, send does the raw POST, and register, upload,
 * moment and report build on these two. Unlike ReportDevice.waitFor, waitFor here moves the looper
 * clock 10 ms per round, so delayed posts run while real time passes for the network threads.
 */
package com.alvonix.momento.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvonix.momento.laporActivity.LaporActivity;
import com.alvonix.socabandung.HomeActivity;
import com.alvonix.socabandung.R;
import com.alvonix.socabandung.SocaTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(SocaTestRunner.class)
public class TimelineTest {

	// seeding through the stand-in server's own endpoints

	static JSONObject call(String op, JSONObject body) throws Exception {
		// Every operation except getToken gets a new token, fetched by a recursive call; the body
		// passed in is changed in place.
		if (!op.equals("getToken")) {
			body.put("token", call("getToken", new JSONObject().put("key",
					RuntimeEnvironment.getApplication().getString(R.string.soca_api_key))).getString("token"));
		}
		// The operation is appended to the service path, e.g. "user/register"; the reply must be
		// one JSON object.
		return new JSONObject(new String(send("http://api.example/socaservices.svc/" + op, "application/json",
				body.toString().getBytes("UTF-8")), "UTF-8"));
	}

	static byte[] send(String url, String type, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// A 20 s read timeout, so a stuck server fails the test instead of blocking it.
		c.setReadTimeout(20000);
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", type);
		c.getOutputStream().write(body);
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}

	/** Registers a user and gives its id. */
	static long register(String username, String namadepan, String namabelakang) throws Exception {
		// The stored username is the caller's name with ".timeline" appended.
		username += ".timeline"; // apart from other tests' users on the shared server
		JSONObject data = new JSONObject().put("username", username).put("password", "rahasia")
				.put("namadepan", namadepan).put("namabelakang", namabelakang).put("email", username + "@mail.example");
		JSONObject out = call("user/register", new JSONObject().put("data", data));
		// On success the server answers with the string code "200".
		assertEquals("200", out.getString("code"));
		return out.getLong("user_id");
	}

	static byte[] jpeg() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// A new TYPE_INT_RGB image starts all black, so this is an 8×8 black JPEG that keeps
		// uploads small.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", bytes);
		return bytes.toByteArray();
	}

	/** Uploads the picture as LaporFragment does and gives the address it is served at. */
	static String upload(byte[] jpeg) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// A multipart body built by hand: one part named data with an empty filename, then the
		// picture bytes, then the closing boundary. The boundary must match the one in the
		// Content-Type below.
		body.write(("--b0undary\r\nContent-Disposition: form-data; name=\"data\"; filename=\"\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("ISO-8859-1"));
		body.write(jpeg);
		body.write("\r\n--b0undary--\r\n".getBytes("ISO-8859-1"));
		JSONObject out = new JSONObject(new String(send("https://services.example/socaservices.svc/moment/upload_image",
				"multipart/form-data; boundary=b0undary", body.toByteArray()), "UTF-8"));
		// The reply's url is the address later moments pass as image_url.
		return out.getString("url");
	}

	/** Posts a moment and gives its id. */
	static long moment(long userId, String imageUrl, String type, String description, String status) throws Exception {
		// Place and sticker are the same for every moment; the row's time text is checked to begin
		// with this place.
		JSONObject data = new JSONObject().put("descriptions", description).put("image_url", imageUrl)
				.put("moment_type", type).put("place_name", "Jl. Braga").put("sticker", "Macet")
				.put("user_id", userId).put("publish_status", status);
		JSONObject out = call("moment/post", new JSONObject().put("data", data));
		assertEquals("200", out.getString("code"));
		return out.getLong("id");
	}

	static void report(long userId, long momentId) throws Exception {
		JSONObject out = call("lapor/add", new JSONObject().put("user_id", userId).put("moment_id", momentId)
				.put("isi", "Mohon ditindak").put("lampiran", new org.json.JSONArray()));
		assertEquals("200", out.getString("code"));
	}

	// driving the app

	/** Runs the main looper (and its clock, a little at a time) until the condition holds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 1000 rounds of 10 ms looper time plus a 10 ms sleep, about 10 s of each before
		// failing.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.call())
				return;
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	static LaporActivity openLaporFromHome() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.btnlapor).performClick();
		// The intent the home button started, reused so LaporActivity gets the same extras.
		Intent next = shadowOf(home).getNextStartedActivity();
		return Robolectric.buildActivity(LaporActivity.class, next).setup().get();
	}

	static ListView list(LaporActivity activity) {
		return (ListView) activity.findViewById(R.id.content_frame).findViewById(R.id.listLeaderboard);
	}

	/** Rows of the list's adapter, header and footer left out. */
	static int rows(ListView list) {
		// With headers or footers, the adapter's count includes them: a count of 12 with one
		// header and one footer gives 10. A null adapter gives 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A pull down on the refresh layout. */
	static void pull(View swipe) {
		// Event times start at the current uptime, with the touch events 50 ms apart.
		long t = SystemClock.uptimeMillis();
		// Down at y 10, moves to 60 and 200, then up: a 190 px pull at x 100.
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 60, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 200, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 200, 0));
	}

	/** Runs the main looper's clock on to `at` (uptime, ms). */
	static void clockTo(long at) {
		// Advances by the gap from now: with now at 1000 and at 30950, it runs 29950 ms of delayed
		// tasks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(at - SystemClock.uptimeMillis()));
	}

	@Test
	public void timelineShowsTheFirstPageOfPublicMoments() throws Exception {
		long user = register("tari", "tari", "Wulan");
		byte[] jpeg = jpeg();
		String image = upload(jpeg);
		// Twelve moments, even ones Banjir and odd ones Sampah, so the newest, Moment 12, shows
		// the Banjir icon.
		for (int i = 1; i <= 12; i++)
			moment(user, image, i % 2 == 0 ? "Banjir" : "Sampah", "Moment " + i, "public");

		LaporActivity activity = openLaporFromHome();
		assertEquals("TIMELINE", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
		final ListView list = list(activity);
		waitFor(() -> rows(list) > 0);
		// Only the first page of ten shows, though twelve were posted.
		assertEquals(10, rows(list));
		View row = list.getAdapter().getView(0, null, list);
		// The shown name is the first and last names joined by a space.
		assertEquals("tari Wulan", text(row, R.id.txtName));
		assertEquals("Moment 12", text(row, R.id.txtDescription));
		assertTrue(text(row, R.id.txtTime), text(row, R.id.txtTime).startsWith("Jl. Braga "));
		assertEquals(R.drawable.kategori_banjir, shadowOf(((ImageView) row.findViewById(R.id.imgKategori)).getDrawable()).getCreatedFromResId());

		// share: the row's picture is downloaded and offered to other apps
		waitFor(() -> list.getChildCount() > 0);
		list.getChildAt(0).findViewById(R.id.btnShare).performClick();
		final ShadowActivity shadow = shadowOf(activity);
		final Intent[] chooser = new Intent[1];
		// The picture download runs in the background, so the chooser is polled for; the array
		// lets the lambda hand the intent out.
		waitFor(() -> (chooser[0] = shadow.getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
		Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("#SocaBdg", share.getStringExtra(Intent.EXTRA_TEXT));
		Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared file must hold exactly the uploaded bytes.
		assertArrayEquals(jpeg, Files.readAllBytes(new File(stream.getPath()).toPath()));
	}

	@Test
	public void firstPageIsCachedAndShownWithoutANetwork() throws Exception {
		long user = register("cache", "Cache", "Saja");
		moment(user, upload(jpeg()), "Sampah", "Tersimpan", "public");
		LaporActivity first = openLaporFromHome();
		final ListView firstList = list(first);
		waitFor(() -> rows(firstList) > 0);
		// Finishing the first activity leaves only what it cached.
		first.finish();

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the activity see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		LaporActivity again = openLaporFromHome();
		assertEquals("Tidak ada koneksi internet", ShadowToast.getTextOfLatestToast());
		final ListView list = list(again);
		waitFor(() -> rows(list) > 0);
		// Offline, the list has the same number of rows as online, with the newest moment,
		// Tersimpan, first.
		assertEquals(rows(firstList), rows(list));
		assertEquals("Tersimpan", text(list.getAdapter().getView(0, null, list), R.id.txtDescription));
	}

	@Test
	public void shareOfAPictureThatCannotBeHadSaysSoAndOffersNothing() throws Exception {
		long user = register("hilang", "Hilang", "Gambar");
		// One picture address that yields nothing and one that is not a URL.
		moment(user, "https://services.example/images/tidak-ada", "Sampah", "Tanpa gambar", "public");
		moment(user, "gambar.jpg", "Sampah", "Alamat salah", "public");
		LaporActivity activity = openLaporFromHome();
		final ListView list = list(activity);
		// Waits until both rows are there, with the newer one, Alamat salah, on top.
		waitFor(() -> rows(list) > 1 && text(list.getAdapter().getView(0, null, list), R.id.txtDescription).equals("Alamat salah"));
		for (int i = 0; i < 2; i++) {
			// Expects exactly one more toast per tap, for row 0 and then row 1.
			final int shown = ShadowToast.shownToastCount() + 1;
			list.getAdapter().getView(i, null, list).findViewById(R.id.btnShare).performClick();
			waitFor(() -> ShadowToast.shownToastCount() == shown);
			assertEquals("Gagal mengunduh gambar", ShadowToast.getTextOfLatestToast());
		}
		// Neither failed download may start a chooser.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void timelinePagesByTenLeavesOutPrivateMomentsAndRefreshesOnPull() throws Exception {
		long user = register("pager", "Pager", null);
		String image = upload(jpeg());
		// A private moment, whose text the list must never show.
		moment(user, image, "Pungli", "Rahasia", "private");
		// the server may hold moments of other tests: fill up to a total of 10k+5 public ones (25 on an empty server)
		int total = call("moment/publictimeline", new JSONObject()).getInt("total_row") + 1;
		total = Math.max(25, total + (15 - total % 10) % 10);
		// Posts public moments one by one until the server's count reaches total.
		while (call("moment/publictimeline", new JSONObject()).getInt("total_row") < total)
			moment(user, image, "Kemacetan", "Macet", "public");

		long start = SystemClock.uptimeMillis();
		LaporActivity activity = openLaporFromHome();
		final ListView list = list(activity);
		// Loops while page·10 < total + 10; for a total of 25 that is pages 1 to 3, expecting 10,
		// 20 and 25 rows.
		for (int page = 1; page * 10 < total + 10; page++) {
			final int expected = Math.min(page * 10, total);
			waitFor(() -> rows(list) == expected);
			// the second page is asked for just before the first load's 30 s limit
			if (page == 1)
				clockTo(start + 29950);
			// Selecting the last row scrolls to the end, which asks for the next page.
			list.setSelection(list.getCount() - 1);
			if (page == 1)
				clockTo(start + 30050);
		}
		// all rows are there: scrolling to the end asks for nothing more
		ListAdapter last = list.getAdapter();
		// Thirty rounds, each of one waitFor round of 10 ms looper time and a 20 ms sleep, give a
		// stray extra request time to show. The adapter object must stay the same.
		for (int i = 0; i < 30; i++) {
			waitFor(() -> true);
			Thread.sleep(20);
		}
		assertSame(last, list.getAdapter());
		assertEquals(total, rows(list));
		// away from the top a pull scrolls the list, not refresh
		assertFalse(activity.findViewById(R.id.swipeLayout).isEnabled());
		// Every row is checked for the private text.
		for (int i = 0; i < total; i++)
			assertNotEquals("Rahasia", text(list.getAdapter().getView(i, null, list), R.id.txtDescription));

		// back at the top, a pull down starts again from the newest page
		moment(user, image, "Banjir", "Baru", "public");
		// Scrolls back to the top and waits there before pulling, because away from the top the
		// refresh layout is disabled.
		list.setSelection(0);
		waitFor(() -> list.getFirstVisiblePosition() == 0);
		pull(activity.findViewById(R.id.swipeLayout));
		// The refresh replaces the list with a new first page of ten, headed by the newest moment,
		// Baru.
		waitFor(() -> rows(list) == 10);
		assertEquals("Baru", text(list.getAdapter().getView(0, null, list), R.id.txtDescription));
	}
}
