/*
 * Test helpers that drive the editor through Robolectric. They cover looper control, view search
 * by text, popup and dialog access, and storage, location and geocoder setup. They also generate
 * photos and walk the editor's path from home through splash, gallery pick and crop. Helpers that
 * click something idle the main looper afterwards, since Robolectric queues the resulting work on
 * it; pickPhoto and crop work on an editor returned by openEditor. The post, token and loggedIn
 * helpers talk HTTP to the backend and write the login into TinyDB; field reads private state by
 * reflection for assertions.
 */
package com.alvonix.momento.PromosiActivity;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.graphics.*;
import android.location.*;
import android.net.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.alvonix.momento.component.*;
import com.alvonix.momento.database.*;
import com.alvonix.socabandung.*;
import com.alvonix.socabandung.R;

import eu.janmuller.android.simplecropimage.CropImage;

import org.json.*;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.*;
import java.time.*;
import java.util.*;
import java.util.concurrent.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the editor tests: the device, the looper, popups and dialogs, the editor's steps. */
class Ui {

	static void idle(long ms) {
		// Advances the paused main looper's clock by ms, running every task and delayed message
		// that falls due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper until the condition holds (background tasks and HTTP run meanwhile). */
	static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Up to 400 rounds of idle plus 25 ms of real sleep, roughly ten seconds, give background
		// threads time to post their results; the final call turns a timeout into a failing
		// assertion.
		for (int i = 0; i < 400 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue("timed out", condition.call());
	}

	static View findText(View root, String text) {
		// Depth-first search that returns the first TextView whose whole text equals the given
		// string, or null if none does.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = findText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	/** Taps the row or button that shows the text. */
	static void tap(View root, String text) {
		View v = findText(root, text);
		while (!v.isClickable()) v = (View) v.getParent();
		v.performClick();
		// Runs the work the click queued, such as dismissing the popup or starting an activity.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static View popup() {
		// The content of the last popup window shown anywhere in the application.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static View dialogView() {
		// The decor view of the last dialog shown, ready for findText and tap.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	static void share(EditorActivity editor, String item) {
		// Opens the share popup and taps the entry with the given label; GalleryTest passes Simpan
		// and then reads editor.fileName.
		click(editor, R.id.btnShare);
		tap(popup(), item);
	}

	/** A 400x400 JPEG: red left and blue right edges (50 px), green between, a checker in the middle. */
	static File photo(String name) throws Exception {
		Bitmap b = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		// Colours by column: x below 50 is red, from 350 blue, 50 to 119 and 280 to 349 green.
		// From 120 to 279 is a 20 px checker where an even (x/20 + y/20) is white: pixel (125, 5)
		// gives 6 + 0, white, and (145, 5) gives 7, black.
		for (int x = 0; x < 400; x++)
			for (int y = 0; y < 400; y++)
				b.setPixel(x, y, x < 50 ? Color.RED : x >= 350 ? Color.BLUE
						: x < 120 || x >= 280 ? Color.GREEN : (x / 20 + y / 20) % 2 == 0 ? Color.WHITE : Color.BLACK);
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		// Quality 100 keeps the compressed colours close to the drawn ones.
		b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		return f;
	}

	static boolean green(int color) {
		// Loose thresholds are used instead of equality with Color.GREEN because JPEG compression
		// shifts the channels slightly.
		return Color.green(color) > 160 && Color.red(color) < 100 && Color.blue(color) < 100;
	}

	/** Free 4 KB blocks on the internal and the external storage. */
	static void storage(int blocks) {
		// Both volumes report 51200 blocks in total, with the given count free and available; with
		// 4 KB blocks, 25600 means 100 MB free of 200 MB.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 51200, blocks, blocks);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 51200, blocks, blocks);
	}

	/** The device knows where it is: Bandung, Indonesia. */
	static void inBandung() {
		Context app = RuntimeEnvironment.getApplication();
		// Grants the fine location permission, enables GPS and sets its last known fix, so reading
		// the last location succeeds without waiting for updates.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(-6.9175);
		here.setLongitude(107.6191);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Address address = new Address(java.util.Locale.US);
		address.setLocality("Bandung");
		address.setCountryName("Indonesia");
		// addresses is a static list and each call appends another entry to it.
		DeviceGeocoder.addresses.add(address);
	}

	/** Home's Promosi button, the splash, then the editor as it opens. */
	static EditorActivity openEditor() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.btnPromosi).performClick();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// The splash finishes itself after a delay; 1.5 s of looper time lets it finish and start
		// the editor, which the assertion checks.
		idle(1500);
		assertTrue(splash.isFinishing());
		EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		// A further 300 ms lets the editor's posted start-up work run before the tests touch it.
		idle(300);
		return editor;
	}

	/** The crop screen the editor opened: Crop, and its result handed back. */
	static void crop(EditorActivity editor) {
		// Takes the intent the editor started for a result and builds the crop screen from it.
		// After pressing Crop, that screen's result code and intent are routed back to the editor.
		Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
		CropImage screen = Robolectric.buildActivity(CropImage.class, crop).setup().get();
		tap(screen.getWindow().getDecorView(), "Crop");
		shadowOf(editor).receiveResult(crop, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Photo option, Gallery, the picked file, crop. */
	static void pickPhoto(EditorActivity editor, File picked) {
		click(editor, R.id.btnOptions);
		((ViewGroup) popup()).getChildAt(1).performClick();
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		crop(editor);
		while (shadowOf(editor).getNextStartedActivity() != null) ;
	}

	static CustomView canvas(EditorActivity editor) {
		return (CustomView) editor.findViewById(R.id.editingView);
	}

	static Bitmap shown(EditorActivity editor) throws Exception {
		// The bitmap the canvas view currently draws as its background, read from its private
		// field.
		return (Bitmap) field(canvas(editor), "bmpBackground");
	}

	/** The texts the canvas draws. */
	static List<String> texts(EditorActivity editor) {
		// Draws the view onto a fresh Canvas and collects every drawn text from the shadow
		// canvas's history, in drawing order.
		Canvas c = new Canvas();
		canvas(editor).draw(c);
		ShadowLegacyCanvas drawn = (ShadowLegacyCanvas) Shadow.extract(c);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < drawn.getTextHistoryCount(); i++) out.add(drawn.getDrawnTextEvent(i).text);
		return out;
	}

	static int weatherIcon(EditorActivity editor) throws Exception {
		Bitmap icon = ((MaskClass) field(canvas(editor), "mask")).getBmpWeather();
		// The drawable resource id the weather bitmap was created from, or 0 when the mask holds
		// no weather icon.
		return icon == null ? 0 : shadowOf(icon).getCreatedFromResId();
	}

	/** POSTs to the stand-in backend and returns its JSON reply. */
	static JSONObject post(String op, JSONObject body) throws Exception {
		// Writes the body as UTF-8 JSON and parses the reply; op is appended to the service path,
		// for example user/register.
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/services.svc/" + op).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	static String token() throws Exception {
		// A token is fetched by sending the app's soca_api_key string resource.
		return post("getToken", new JSONObject().put("key", RuntimeEnvironment.getApplication().getString(R.string.soca_api_key))).getString("token");
	}

	/** A user registered at the stand-in, logged in on the device as login stores it. */
	static double loggedIn() throws Exception {
		JSONObject data = new JSONObject().put("username", "sari").put("password", "rahasia").put("name", "Sari Dewi")
				.put("email", "sari@example.id").put("namadepan", "Sari").put("namabelakang", "Dewi").put("notelpon", "0812");
		// Registers a fixed user, then stores it as login does: ID as a double, EMAIL, NAMADEPAN,
		// NAMABELAKANG and NOTELPON under upper-cased keys, and IS_LOGGED true.
		double id = post("user/register", new JSONObject().put("token", token()).put("data", data)).getDouble("user_id");
		TinyDB db = new TinyDB(RuntimeEnvironment.getApplication());
		db.putDouble("ID", id);
		for (String key : new String[] {"email", "namadepan", "namabelakang", "notelpon"})
			db.putString(key.toUpperCase(), data.getString(key));
		db.putBoolean("IS_LOGGED", true);
		return id;
	}

	static Object field(Object o, String name) throws Exception {
		// Starts at the runtime class and walks up through the superclasses, so a private field
		// declared in a parent class is still found.
		for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			}
		}
	}

	/** The device's geocoder: answers every position with the address the test set. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		/**
		 * Shared by every geocoder instance and filled by inBandung.
		 */
		static List<Address> addresses = new ArrayList<Address>();

		@Implementation
		protected static boolean isPresent() {
			// Makes Geocoder.isPresent() return true under the test runner.
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Ignores the position and maxResults and returns the whole list, which stays empty
			// until inBandung runs.
			return addresses;
		}
	}
}
