/*
 * Robolectric tests of the report flow. Each test opens the home screen, goes to the timeline and
 * then the report screen, gives it a photo through the gallery, the camera app or the in-app
 * camera screen, and has it cropped. It then picks a category and a place and publishes to the
 * server. The lapor field holds the controller of the current LaporActivity: openLapor sets it,
 * and every other helper reaches the report screen through it, so each test begins with openLapor
 * or openReportScreen. Results of started activities are fed back by hand with receiveResult, with
 * lapor paused meanwhile as when another app is in front. The server keeps data between tests, so
 * usernames and report texts carry System.nanoTime().
 */
package com.alvonix.momento.fragment;

import android.app.*;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.location.*;
import android.net.Uri;
import android.os.Looper;
import android.provider.*;
import android.view.*;
import android.widget.*;

import com.alvonix.momento.PromosiActivity.LoginSocaActivity;
import com.alvonix.momento.component.*;
import com.alvonix.momento.database.TinyDB;
import com.alvonix.momento.laporActivity.*;
import com.alvonix.socabandung.*;

import eu.janmuller.android.simplecropimage.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.time.Duration;

import static com.alvonix.momento.fragment.ReportDevice.next;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installs ReportDevice's camera and geocoder shadows for every test in this class.
 */
@RunWith(SocaTestRunner.class)
@Config(shadows = { ReportDevice.JpegCamera.class, ReportDevice.Places.class })
public class ReportTest {

	// Null until openLapor runs; each call replaces it.
	ActivityController<LaporActivity> lapor;

	/** Home, then Lapor: the timeline screen. */
	LaporActivity openLapor() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.btnlapor).performClick();
		// Built from the intent the home button started, so LaporActivity receives the same extras
		// it would on a device.
		lapor = Robolectric.buildActivity(LaporActivity.class, next(home)).setup();
		return lapor.get();
	}

	LaporFragment reportScreen() {
		// Whatever sits in content_frame is cast to LaporFragment, so this throws while the
		// timeline fragment is showing.
		return (LaporFragment) lapor.get().getFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** A view of the report screen. */
	View on(int id) {
		return reportScreen().getView().findViewById(id);
	}

	String text(int id) {
		return ((TextView) on(id)).getText().toString();
	}

	/** The report screen after the user came back to it: the photo is drawn after its short delay. */
	ImageView photoShown() {
		// Resuming puts the report screen back in front after the gallery, crop or another
		// activity, before its photo is checked.
		lapor.resume();
		// Moves the looper clock 500 ms so posts delayed within that window run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return (ImageView) on(R.id.imgLapor);
	}

	/** Lapor by its floating button: the report screen. */
	LaporFragment openReportScreen() {
		openLapor().findViewById(R.id.actionLapor).performClick();
		// Runs the pending fragment transaction so the report screen exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return reportScreen();
	}

	/** The square crop the app started for a result, done by the user, answered to the activity. */
	void crop(Activity from) {
		Intent toCrop = next(from);
		// The crop must be square: the integer quotient of the aspect extras must be 1, as with 1
		// and 1. A missing aspect-Y extra reads as 0 and throws.
		assertEquals(1, toCrop.getIntExtra(CropImage.ASPECT_X, 0) / toCrop.getIntExtra(CropImage.ASPECT_Y, 0));
		// Built from the app's own intent so the crop screen sees the extras the app set.
		CropImage crop = Robolectric.buildActivity(CropImage.class, toCrop).setup().get();
		ReportDevice.tap(crop.getWindow().getDecorView(), "Crop");
		// The crop screen's result intent goes back to from as the answer to toCrop, as on
		// returning to the app.
		shadowOf(from).receiveResult(toCrop, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
	}

	/** Taps an item of the report screen's photo popup. */
	void popup(String item) {
		on(R.id.imgLapor).performClick();
		// The click shows the popup, and Robolectric keeps the latest one on the application
		// shadow.
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ReportDevice.tap(window.getContentView(), item);
	}

	/** The device's gallery holds one picture; the user picks it in the app that was asked. */
	void pickFromGallery(Activity from) {
		Intent pick = next(from);
		assertEquals("image/*", pick.getType());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		// An 800×600 white JPEG is registered before the result is delivered, so the stream is
		// ready whenever the app opens the returned Uri.
		shadowOf(from.getContentResolver()).registerInputStream(picture,
				new ByteArrayInputStream(ReportDevice.jpeg(800, 600, java.awt.Color.WHITE)));
		shadowOf(from).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
	}

	/** The device has a fix here and its geocoder knows two places. */
	static void deviceAt(double lat, double lon) {
		// Cleared first so places left by an earlier test cannot win the nearest-place lookup.
		ReportDevice.Places.PLACES.clear();
		ReportDevice.Places.add("Jl. Diponegoro No. 22", "Bandung", -6.9025, 107.6188);
		ReportDevice.Places.add("Jl. Asia Afrika No. 65", "Bandung", -6.9215, 107.6072);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		// Simulates the fix on the application's LocationManager shadow.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
	}

	String place() {
		return text(R.id.txtLokasi);
	}

	/** A photo from the gallery through the popup, cropped, back on the report screen. */
	void takePhoto() {
		popup("Galery");
		// Paused before the pick result arrives, the order a device gives while the gallery is in
		// front.
		lapor.pause();
		pickFromGallery(lapor.get());
		crop(lapor.get());
		// Resumes lapor and lets the delayed drawing of the photo run.
		photoShown();
	}

	String title() {
		return ((TextView) lapor.get().findViewById(R.id.txtTitle)).getText().toString();
	}

	void publish(String text) throws Exception {
		((EditText) on(R.id.editKeterangan)).setText(text);
		// Clicks publish with the text just set; an empty string is passed through unchanged.
		on(R.id.btnPublikasikan).performClick();
	}

	/** The descriptions the timeline screen shows. */
	String timeline() {
		ListView list = (ListView) lapor.get().getFragmentManager().findFragmentById(R.id.content_frame).getView()
				.findViewById(R.id.listLeaderboard);
		ListAdapter rows = list.getAdapter();
		StringBuilder shown = new StringBuilder();
		// A null adapter gives an empty string. Each row is built fresh with getView, so rows off
		// screen count too.
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			TextView text = (TextView) rows.getView(i, null, list).findViewById(R.id.txtDescription);
			// Rows without a description view are skipped; each description is followed by '|',
			// e.g. "a|b|".
			if (text != null)
				shown.append(text.getText()).append('|');
		}
		return shown.toString();
	}

	@Test
	public void publishedReportReturnsToTimelineWhereItShows() throws Exception {
		// A new user on each run, since the server keeps earlier registrations.
		ReportDevice.login("pelapor" + System.nanoTime());
		openReportScreen();
		takePhoto();
		on(R.id.btnKategori).performClick();
		// Commits the category fragment the click added so findFragmentByTag finds it.
		shadowOf(Looper.getMainLooper()).idle();
		KategoriFragment kategori = (KategoriFragment) lapor.get().getFragmentManager().findFragmentByTag("Kategori");
		GridView grid = (GridView) kategori.getView().findViewById(R.id.gridKategori);
		// Clicks position 0 with a freshly built row; the first category is expected to be Banjir.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertEquals("Banjir", text(R.id.txtKategori));

		// nanoTime makes the text unique on the shared timeline, so contains matches only this
		// report.
		final String text = "Banjir di Jl. Diponegoro #SocaBdg " + System.nanoTime();
		publish(text);
		on(R.id.btnPublikasikan).performClick(); // a second tap while it is sent
		// Waits on both the title change and the new row, since the post and the reload run in the
		// background.
		ReportDevice.waitFor(() -> "TIMELINE".equals(title()) && timeline().contains(text));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Laporan diterima dengan kode tracking SB"));
		// Even after the double tap, no progress HUD may still be showing once the timeline is
		// back.
		for (Dialog shown : ShadowDialog.getShownDialogs())
			assertFalse(shown instanceof com.alvonix.lib.progressHUD.ProgressHUD && shown.isShowing());
	}

	@Test
	public void publishNeedsPhotoAndLoginAndStopsOnRefusal() throws Exception {
		openReportScreen();
		publish("tanpa foto");
		// Without a photo, nothing is sent and no activity is started.
		assertEquals("Harap ambil gambar terlebih dahulu", ShadowToast.getTextOfLatestToast());
		assertEquals(null, next(lapor.get()));

		takePhoto();
		publish("belum login");
		assertEquals("Harap login terlebih dahulu", ShadowToast.getTextOfLatestToast());
		// Without a login, the login screen is started instead of a post.
		assertEquals(LoginSocaActivity.class.getName(), next(lapor.get()).getComponent().getClassName());

		// logged in, but the server refuses a report without text: the user stays with its reason
		ReportDevice.login("pelapor" + System.nanoTime());
		publish("");
		// Waits on the toast alone; the title and the resumed screen then show the user was not
		// moved on.
		ReportDevice.waitFor(() -> "Laporan ditolak: isi laporan kosong".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("LAPOR", title());
		assertTrue(reportScreen().isResumed());
	}

	@Test
	public void doodleOnPhotoShowsOnReportScreen() throws Exception {
		openReportScreen();
		takePhoto();
		// IMAGE_SOURCE_URI in TinyDB holds the file path of the cropped photo. Its bytes are kept
		// to prove later that the doodle rewrote that file.
		String path = new TinyDB(lapor.get()).getString("IMAGE_SOURCE_URI");
		byte[] before = java.nio.file.Files.readAllBytes(new File(path).toPath());
		// Kept to check that the screen later shows a different bitmap object.
		Bitmap shownBefore = ((BitmapDrawable) ((ImageView) on(R.id.imgLapor)).getDrawable()).getBitmap();
		on(R.id.btnEdit).performClick();
		Intent toDoodle = next(lapor.get());
		assertEquals(DoodleActivity.class.getName(), toDoodle.getComponent().getClassName());
		lapor.pause();
		DoodleActivity doodle = Robolectric.buildActivity(DoodleActivity.class, toDoodle).setup().get();
		// Lets the doodle screen's delayed setup run within 300 ms of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		AdapterView<?> colors = (AdapterView<?>) doodle.findViewById(R.id.listColor);
		colors.performItemClick(null, 8, 0); // Color.RED
		CustomView canvas = (CustomView) doodle.findViewById(R.id.doodleView);
		int w = canvas.getWidth();
		// A vertical stroke down the middle: down at (w/2, 0), a move every 10 px, up at (w/2,
		// w−1). For w = 320 that is 31 moves, from y = 10 to 310.
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w / 2, 0, 0));
		for (int y = 10; y < w; y += 10)
			canvas.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, w / 2, y, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, w, MotionEvent.ACTION_UP, w / 2, w - 1, 0));
		// the view draws the stroke in the chosen colour
		Canvas drawn = new Canvas(Bitmap.createBitmap(w, canvas.getHeight(), Bitmap.Config.ARGB_8888));
		// Draws the view onto a fresh bitmap-backed canvas so its Canvas shadow records the paths
		// and paints used.
		canvas.draw(drawn);
		int strokes = shadowOf(drawn).getPathPaintHistoryCount();
		assertTrue(strokes > 0);
		// The last recorded path must use the chosen colour.
		assertEquals(Color.RED, shadowOf(drawn).getDrawnPathPaint(strokes - 1).getColor());
		// Tapping Simpan must finish the doodle screen.
		ReportDevice.tap(doodle.getWindow().getDecorView(), "Simpan");
		assertTrue(doodle.isFinishing());

		// the drawn picture is written back to the photo's file, and the report screen shows it anew
		assertFalse(java.util.Arrays.equals(before, java.nio.file.Files.readAllBytes(new File(path).toPath())));
		// The saved file decodes to the doodle view's own size, not the original photo's.
		Bitmap saved = BitmapFactory.decodeFile(path);
		assertEquals(w, saved.getWidth());
		assertEquals(canvas.getHeight(), saved.getHeight());
		// On resume, the report screen must load a new bitmap from the rewritten file.
		assertNotSame(shownBefore, ((BitmapDrawable) photoShown().getDrawable()).getBitmap());
	}

	/** The place dialog of the report screen, and one of its choices tapped. */
	void choosePlace(String choice) {
		on(R.id.btnLokasi).performClick();
		// Commits the dialog fragment tagged Location before its choices are tapped.
		shadowOf(Looper.getMainLooper()).idle();
		ChooseLocationFragment dialog = (ChooseLocationFragment) lapor.get().getFragmentManager().findFragmentByTag("Location");
		ReportDevice.tap(dialog.getView(), choice);
		// Runs whatever the chosen item posted on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Foursquare's venues near the device; the user taps the first (nearest). */
	void chooseFirstVenue() throws Exception {
		Intent toVenues = next(lapor.get());
		assertEquals(FoursquareActivity.class.getName(), toVenues.getComponent().getClassName());
		// Paused while the venue list is in front.
		lapor.pause();
		FoursquareActivity venues = Robolectric.buildActivity(FoursquareActivity.class, toVenues).setup().get();
		final ListView list = (ListView) venues.findViewById(R.id.listVenue);
		// The venue list fills from a network request, so this waits with real time passing.
		ReportDevice.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Row 0 is the nearest venue; tapping it must finish the venue list.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(venues.isFinishing());
		// Brings the report screen back before its place text is read.
		lapor.resume();
	}

	@Test
	public void placeByPositionVenueTypedPlaceAndSettings() throws Exception {
		// Emptied so the lookups the screen runs on opening find no place before deviceAt sets the
		// fix.
		ReportDevice.Places.PLACES.clear();
		openReportScreen();
		deviceAt(-6.9026, 107.6187);
		choosePlace("Lokasi saat ini");
		// The geocoder gives the Diponegoro place as nearest, shown as its line, then city and
		// country joined by a hyphen.
		ReportDevice.waitFor(() -> place().equals("Jl. Diponegoro No. 22, Bandung-Indonesia"));

		choosePlace("Tempat terdekat (Foursquare)");
		chooseFirstVenue();
		// The venue's name and address replace the geocoded text.
		assertEquals("Gedung Sate, Jl. Diponegoro No. 22, Bandung 40115, Jawa Barat", place());

		choosePlace("Cari tempat lain");
		Intent toMap = next(lapor.get());
		assertEquals(MapActivity.class.getName(), toMap.getComponent().getClassName());
		lapor.pause();
		final MapActivity map = Robolectric.buildActivity(MapActivity.class, toMap).setup().get();
		((EditText) map.findViewById(R.id.txtPlace)).setText("asia afrika");
		// The name search goes to the geocoder's getFromLocationName, where "asia afrika" matches
		// only the Asia Afrika place; the map screen then finishes with it.
		map.findViewById(R.id.btnSearch).performClick();
		ReportDevice.waitFor(() -> map.isFinishing());
		lapor.resume();
		assertEquals("Jl. Asia Afrika No. 65, Bandung-Indonesia", place());

		choosePlace("Pengaturan lokasi");
		// The last choice opens the system location settings.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next(lapor.get()).getAction());
	}

	@Test
	public void chosenVenueStaysAndPrivateReportStaysOffTimeline() throws Exception {
		ReportDevice.login("pelapor" + System.nanoTime());
		openReportScreen();
		takePhoto();
		// the fix comes only while the user is in the venue list, so the screen's own lookup ends late
		choosePlace("Tempat terdekat (Foursquare)");
		deviceAt(-6.9026, 107.6187);
		chooseFirstVenue();
		// Gives the late lookup 500 ms of looper time; the venue text must still be there
		// afterwards.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("Gedung Sate, Jl. Diponegoro No. 22, Bandung 40115, Jawa Barat", place());

		// Marks the report private.
		on(R.id.btnPribadi).performClick();
		final String text = "Pungli di parkiran " + System.nanoTime();
		publish(text);
		ReportDevice.waitFor(() -> "TIMELINE".equals(title()));
		// The public timeline, fetched straight from the server, must not hold the private text.
		org.json.JSONObject page = ReportDevice.post("https://api.example/socaservices.svc/moment/publictimeline",
				new org.json.JSONObject().put("token", ReportDevice.token()).put("is_paging", "false"));
		assertFalse(page.toString().contains(text));
	}

	@Test
	public void photoByPopupCameraAndGalleryIntentsThenCrop() throws Exception {
		openReportScreen();
		popup("Camera");
		Intent capture = next(lapor.get());
		// The popup's Camera item asks another app to capture, with EXTRA_OUTPUT naming where to
		// write.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		lapor.pause();
		// the camera app writes its picture where the app asked
		OutputStream out = lapor.get().getContentResolver()
				.openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		out.write(ReportDevice.jpeg(640, 480, java.awt.Color.GREEN));
		out.close();
		// An empty result intent is enough, since the picture already sits at the output Uri.
		shadowOf(lapor.get()).receiveResult(capture, Activity.RESULT_OK, new Intent());
		crop(lapor.get());
		ImageView photo = photoShown();
		assertNotNull(((BitmapDrawable) photo.getDrawable()).getBitmap());

		// Clears the view, so any bitmap seen next comes from the second photo.
		photo.setImageDrawable(null);
		takePhoto();
		// The same ImageView object is checked, so the screen keeps its view across the second
		// pick.
		assertNotNull(((BitmapDrawable) photo.getDrawable()).getBitmap());
	}

	@Test
	public void placeAndCategoryDialogsCloseWhenTheScreenIsRecreated() throws Exception {
		openReportScreen();
		on(R.id.btnLokasi).performClick();
		on(R.id.btnKategori).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// recreate runs the full destroy and create cycle with saved state.
		lapor.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		// Neither dialog fragment survives the recreation, and the activity comes back on the
		// timeline.
		assertNull(lapor.get().getFragmentManager().findFragmentByTag("Location"));
		assertNull(lapor.get().getFragmentManager().findFragmentByTag("Kategori"));
		assertEquals("TIMELINE", title());
	}

	@Test
	public void photoByCameraScreenShowsOnReportScreen() throws Exception {
		// Camera 0 faces back and camera 1 faces front, so switching must open id 1.
		Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		// Declares a flash so the camera screen has a flash mode to cycle.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);

		openLapor().findViewById(R.id.buttonMenu).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		// The menu dialog's Lapor item opens the in-app camera screen.
		ReportDevice.tap(menu.getWindow().getDecorView(), "Lapor");
		Intent toCamera = next(lapor.get());
		assertEquals(CameraActivity.class.getName(), toCamera.getComponent().getClassName());
		lapor.pause();

		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
		CameraCustom preview = (CameraCustom) camera.findViewById(R.id.cameraPreview);
		ShadowSurfaceView.FakeSurfaceHolder surface = ((ShadowSurfaceView) shadowOf(preview)).getFakeSurfaceHolder();
		// The surface callbacks are fired by hand so the preview starts as it would once a real
		// surface exists.
		for (SurfaceHolder.Callback callback : surface.getCallbacks())
			callback.surfaceCreated(surface);
		ImageView flash = (ImageView) camera.findViewById(R.id.btnFlash);
		// Flash starts off, and one tap moves it to auto.
		assertEquals(R.drawable.icon_top_flash_off, shadowOf(flash.getDrawable()).getCreatedFromResId());
		flash.performClick();
		assertEquals(R.drawable.icon_top_flash_auto, shadowOf(flash.getDrawable()).getCreatedFromResId());
		camera.findViewById(R.id.btnSwitchCamera).performClick();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		// The shutter goes through JpegCamera, which returns a 640×480 blue JPEG; the screen must
		// then finish.
		camera.findViewById(R.id.btnCamera).performClick();
		assertTrue(camera.isFinishing());

		ImageView photo = photoShown();
		assertNotNull(((BitmapDrawable) photo.getDrawable()).getBitmap());
	}

	@Test
	public void venueListResumedWhileSearchingLeavesNoDialog() throws Exception {
		// The fix is set before the venue screen starts, so its search has a position.
		deviceAt(-6.9026, 107.6187);
		ActivityController<FoursquareActivity> venues = Robolectric.buildActivity(FoursquareActivity.class).setup();
		// Pauses and resumes while the search may still be running.
		venues.pause().resume();
		final ListView list = (ListView) venues.get().findViewById(R.id.listVenue);
		ReportDevice.waitFor(() -> list.getAdapter() != null);
		// Once the list has an adapter, no dialog may remain showing.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			assertFalse(dialog.isShowing());
	}
}
