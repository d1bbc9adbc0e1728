/*
 * Checks that a user's own report reaches the profile screens. A report is first sent straight to
 * the server in the same steps the app uses. The test then walks from home to the lapor screen,
 * the options popup, the profile, the recent-report list and the report detail. The reply from
 * report() carries the tracking id, date and status message that the list row and the detail
 * screen must show verbatim. Each screen is built from the intent its predecessor started, and
 * waitFor polls until the asynchronous loads have landed.
 */
package com.alvonix.momento.PromosiActivity;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvonix.momento.fragment.ReportDevice;
import com.alvonix.momento.laporActivity.LaporActivity;
import com.alvonix.socabandung.HomeActivity;
import com.alvonix.socabandung.R;
import com.alvonix.socabandung.SocaTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import static com.alvonix.momento.fragment.ReportDevice.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(SocaTestRunner.class)
public class MyReportsTest {

	/** A photo report of the user, sent to the server as the app sends one: upload, moment, report. */
	static JSONObject report(JSONObject user, String text) throws Exception {
		// Step one is a multipart upload of a 300x300 orange JPEG. The reply's url becomes the
		// moment's image_url, so the upload must finish before the moment is posted.
		HttpURLConnection c = (HttpURLConnection) new URL("https://services.example/socaservices.svc/moment/upload_image")
				.openConnection();
		c.setDoOutput(true);
		// The boundary declared here, xyz, must match the delimiters written below; the closing
		// delimiter ends in two dashes.
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=xyz");
		OutputStream out = c.getOutputStream();
		out.write("--xyz\r\nContent-Disposition: form-data; name=\"data\"; filename=\"a.jpg\"\r\n\r\n".getBytes("UTF-8"));
		out.write(ReportDevice.jpeg(300, 300, java.awt.Color.ORANGE));
		out.write("\r\n--xyz--\r\n".getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		String url = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getString("url");
		in.close();
		JSONObject moment = new JSONObject().put("descriptions", text).put("image_url", url).put("moment_type", "Sampah")
				.put("place_name", "Taman Lansia").put("sticker", "Macet").put("user_id", user.getLong("id"))
				.put("publish_status", "public");
		// Step two posts the moment and keeps its id. Step three files the report against that id
		// and the user's id and email, and returns the reply's data object holding trackingid,
		// laporan_tanggal and addlapor_pesan.
		long momentId = ReportDevice.post("https://services.example/socaservices.svc/moment/post",
				new JSONObject().put("token", ReportDevice.token()).put("data", moment)).getLong("id");
		return ReportDevice.post("https://services.example/socaservices.svc/lapor/add", new JSONObject()
				.put("token", ReportDevice.token()).put("isi", text).put("user_id", user.getLong("id"))
				.put("moment_id", momentId).put("email", user.getString("email"))).getJSONObject("data");
	}

	@Test
	public void profileListsMyReportsAndOpensOnesDetail() throws Exception {
		// nanoTime makes the username new on every run, so the profile lists exactly the one
		// report sent below.
		String username = "warga" + System.nanoTime();
		JSONObject user = ReportDevice.login(username);
		JSONObject sent = report(user, "Sampah menumpuk di Taman Lansia");

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.btnlapor).performClick();
		LaporActivity lapor = Robolectric.buildActivity(LaporActivity.class, next(home)).setup().get();
		lapor.findViewById(R.id.btnOptions).performClick();
		// The popup shows the username with a capital first letter: warga123 appears as Warga123,
		// and that entry leads to the profile.
		ReportDevice.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
				"W" + username.substring(1));
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, next(lapor)).setup().get();
		assertEquals(username, ((TextView) profile.findViewById(R.id.txtUsername)).getText().toString());
		assertEquals(username + "@mail.example", ((TextView) profile.findViewById(R.id.txtEmail)).getText().toString());

		profile.findViewById(R.id.btnRecentReport).performClick();
		RecentReportActivity recent = Robolectric.buildActivity(RecentReportActivity.class, next(profile)).setup().get();
		final ListView list = (ListView) recent.findViewById(R.id.listRecent);
		// The list gets its adapter only after the reports arrive from the server.
		ReportDevice.waitFor(() -> list.getAdapter() != null);
		// A fresh user has sent exactly one report, so one row is expected.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// The row prefixes the server's tracking id with KODE TRACKING: and shows the date and the
		// text unchanged.
		assertEquals("KODE TRACKING: " + sent.getString("trackingid"),
				((TextView) row.findViewById(R.id.txtTrackingId)).getText().toString());
		assertEquals("Sampah menumpuk di Taman Lansia", ((TextView) row.findViewById(R.id.txtLaporanIsi)).getText().toString());
		assertEquals(sent.getString("laporan_tanggal"), ((TextView) row.findViewById(R.id.txtLaporanTanggal)).getText().toString());

		row.performClick();
		final DetailLaporActivity detail = Robolectric.buildActivity(DetailLaporActivity.class, next(recent)).setup().get();
		// the photo comes through Picasso, which hands finished images over in batches after a short delay
		ReportDevice.waitFor(() -> {
			// Each poll advances the main looper by 50 ms so the delayed batch is delivered; the
			// spinner is GONE once the image is set.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return detail.findViewById(R.id.spinnerImage).getVisibility() == View.GONE;
		});
		assertEquals("Sampah menumpuk di Taman Lansia", ((TextView) detail.findViewById(R.id.txtTitleLaporan)).getText().toString());
		assertEquals(sent.getString("laporan_tanggal"), ((TextView) detail.findViewById(R.id.txtTanggal)).getText().toString());
		// The status line shows the report's addlapor_pesan exactly as the server returned it.
		assertEquals(sent.getString("addlapor_pesan"), ((TextView) detail.findViewById(R.id.txtStatus)).getText().toString());
		assertTrue(((android.widget.ImageView) detail.findViewById(R.id.imgLapor)).getDrawable() != null);
	}
}
