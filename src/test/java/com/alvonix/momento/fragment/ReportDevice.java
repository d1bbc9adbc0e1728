/*
 * Device helpers for the report screens. Two Robolectric shadows stand in for the camera shutter
 * and the geocoder. Static helpers make JPEG bytes, send JSON to the server, create a logged-in
 * user in TinyDB, pump the main looper and find or tap views by their text. The geocoder answers
 * from the static PLACES list, which every test in the JVM shares, so a test fills it before the
 * app asks for a place. The camera shadow gets its picture from jpeg, and login builds on post and
 * token.
 */
package com.alvonix.momento.fragment;

import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvonix.momento.database.TinyDB;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/** The device around the report screens, played by the test: camera, geocoder, the user's account. */
public class ReportDevice {

	/** A camera whose shutter gives real JPEG bytes (Robolectric's gives none). */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		/**
		 * Robolectric injects the Camera being shadowed here, so the callback receives the same
		 * instance the app opened.
		 */
		@RealObject Camera real;

		@Implementation
		protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// Only the JPEG callback is called, synchronously, with a 640×480 solid blue image.
			// The shutter and raw callbacks are never invoked, so they may be null.
			jpeg.onPictureTaken(jpeg(640, 480, Color.BLUE), real);
		}
	}

	/** The device's geocoder: a few places; by coordinates the nearest, by name those containing it. */
	@Implements(Geocoder.class)
	public static class Places {
		/**
		 * Static and never cleared in this class: entries carry over from one test to the next
		 * unless a test clears the list first.
		 */
		public static final List<Address> PLACES = new ArrayList<Address>();

		/**
		 * Appends one address. In the tests the screen's place text is built from its line, city
		 * and country, e.g. "Jl. Diponegoro No. 22, Bandung-Indonesia".
		 */
		public static void add(String line, String city, double lat, double lon) {
			Address a = new Address(Locale.getDefault());
			a.setAddressLine(0, line);
			a.setLocality(city);
			a.setCountryName("Indonesia");
			a.setLatitude(lat);
			a.setLongitude(lon);
			PLACES.add(a);
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			List<Address> out = new ArrayList<Address>();
			// A place is kept only when it is nearer than the current head, and then it goes in
			// front. So the head is always the nearest, and a farther place seen after a nearer
			// one is dropped. With the two test places and a fix at (-6.9026, 107.6187),
			// Diponegoro (distance about 0.00014) goes in first and Asia Afrika (about 0.022) is
			// skipped, giving one address.
			for (Address a : PLACES)
				if (out.isEmpty() || dist(a, lat, lon) < dist(out.get(0), lat, lon))
					out.add(0, a);
			// A view of out, capped at max; a max of 0 gives an empty list.
			return out.subList(0, Math.min(max, out.size()));
		}

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			List<Address> out = new ArrayList<Address>();
			// Case-insensitive substring match on the first address line only, in insertion order,
			// stopping at max; "asia afrika" matches "Jl. Asia Afrika No. 65".
			for (Address a : PLACES)
				if (out.size() < max && a.getAddressLine(0).toLowerCase().contains(name.toLowerCase()))
					out.add(a);
			return out;
		}

		static double dist(Address a, double lat, double lon) {
			// Straight-line distance in degrees, used only to rank places against each other.
			return Math.hypot(a.getLatitude() - lat, a.getLongitude() - lon);
		}
	}

	/**
	 * Paints one colour over a w×h RGB image and encodes it as JPEG in memory; checked ImageIO
	 * exceptions come out wrapped in RuntimeException.
	 */
	public static byte[] jpeg(int w, int h, Color color) {
		try {
			BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(color);
			g.fillRect(0, 0, w, h);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "jpg", out);
			return out.toByteArray();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** POSTs JSON to the stand-in server, as any client would. */
	public static JSONObject post(String url, JSONObject body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Output must be enabled before getOutputStream is called; with a body the request goes
		// out as a POST.
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		// getInputStream throws IOException on an error status, so a failed request fails the test
		// rather than returning a reply.
		InputStream in = c.getInputStream();
		JSONObject reply = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		in.close();
		return reply;
	}

	public static String token() throws Exception {
		// Each call exchanges the app's key resource for a new token; registration and login each
		// fetch their own.
		String key = RuntimeEnvironment.getApplication().getString(com.alvonix.socabandung.R.string.soca_api_key);
		return post("http://api.example/services.svc/getToken", new JSONObject().put("key", key)).getString("token");
	}

	/** Registers a new user on the server, logs in and stores what LoginSocaActivity stores. */
	public static JSONObject login(String username) throws Exception {
		JSONObject data = new JSONObject().put("username", username).put("password", "rahasia").put("name", username)
				.put("email", username + "@mail.example").put("namadepan", "Budi").put("namabelakang", "Santoso")
				.put("notelpon", "0812345").put("role_id", 2);
		// The registration reply is ignored, so a username that already exists still goes on to
		// login; callers pass a fresh name each time.
		post("http://api.example/services.svc/user/register", new JSONObject().put("token", token()).put("data", data));
		JSONObject user = post("http://api.example/services.svc/user/login", new JSONObject().put("token", token())
				.put("username", username).put("password", "rahasia")).getJSONObject("data");
		TinyDB db = new TinyDB(RuntimeEnvironment.getApplication());
		db.putString("EMAIL", user.getString("email"));
		// The long id and role_id are widened to double for putDouble.
		db.putDouble("ID", user.getLong("id"));
		db.putString("NAMABELAKANG", user.getString("namabelakang"));
		db.putString("NAMADEPAN", user.getString("namadepan"));
		db.putString("NAME", user.getString("name"));
		db.putString("NOTELPON", user.getString("notelpon"));
		db.putString("PASSWORD", user.getString("password"));
		db.putDouble("ROLE_ID", user.getLong("role_id"));
		db.putString("USERNAME", user.getString("username"));
		db.putBoolean("IS_LOGGED", true);
		return user;
	}

	/** Runs the main looper (not its clock) until the condition holds: background requests finish meanwhile. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 300 rounds. Each round runs the tasks already due on the main looper without
		// moving its clock, checks the condition, then sleeps 50 ms of real time so background
		// threads progress. That is about 15 s in all before the AssertionError.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** The activity the app started last (for a result or not). */
	public static android.content.Intent next(android.app.Activity from) {
		// Pops the for-result record first so that queue holds no stale entry for a later call,
		// then returns the plain started intent, or null when none was started.
		shadowOf(from).getNextStartedActivityForResult();
		return shadowOf(from).getNextStartedActivity();
	}

	/** Taps what shows this text in root (the text itself or the row holding it). */
	public static void tap(View root, String text) {
		View view = withText(root, text);
		// Climbs from the matched view to the nearest ancestor with a click listener. The text
		// must be present, or view is null and this throws.
		while (!view.hasOnClickListeners())
			view = (View) view.getParent();
		view.performClick();
	}

	/** The view in root showing exactly this text. */
	public static View withText(View root, String text) {
		// Exact text match, searched depth-first in child order, so the first match wins; null
		// means no view shows the text.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}
}
