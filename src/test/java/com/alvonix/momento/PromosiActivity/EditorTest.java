package com.alvonix.momento.PromosiActivity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvonix.momento.component.CustomView;
import com.alvonix.momento.component.MaskClass;
import com.alvonix.momento.staticvariable.StaticVariable;
import com.alvonix.model.weather.Weather;
import com.alvonix.socabandung.HomeActivity;
import com.alvonix.socabandung.R;
import com.alvonix.socabandung.SocaTestRunner;
import com.alvonix.socabandung.SplashActivity;
import com.google.gson.Gson;

import eu.janmuller.android.simplecropimage.CropImage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(SocaTestRunner.class)
@Config(shadows = Ui.DeviceGeocoder.class)
public class EditorTest {

	@Before
	public void device() {
		Ui.DeviceGeocoder.addresses.clear();
		storage(25600);
	}

	/** Free blocks (of 4 KB) on the internal and the external storage. */
	static void storage(int blocks) {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 51200, blocks, blocks);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 51200, blocks, blocks);
	}

	/** The device knows where it is: Bandung, Indonesia. */
	static void inBandung() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(-6.9175);
		here.setLongitude(107.6191);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Address address = new Address(java.util.Locale.US);
		address.setLocality("Bandung");
		address.setCountryName("Indonesia");
		Ui.DeviceGeocoder.addresses.add(address);
	}

	/** Home's Promosi button, the splash, then the editor as it opens. */
	static EditorActivity openEditor() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.btnPromosi).performClick();
		Intent toSplash = shadowOf(home).getNextStartedActivity();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
		Ui.idle(1500);
		assertTrue(splash.isFinishing());
		Intent toEditor = shadowOf(splash).getNextStartedActivity();
		assertEquals(EditorActivity.class.getName(), toEditor.getComponent().getClassName());
		EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, toEditor).setup().get();
		Ui.idle(300);
		return editor;
	}

	/** The crop screen the editor opened, cropped, and its result handed back. */
	static void crop(EditorActivity editor) {
		ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
		CropImage cropScreen = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
		Ui.tap(cropScreen.getWindow().getDecorView(), "Crop");
		shadowOf(editor).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
	}

	/** Photo option, Gallery, the picked file, crop. */
	static void pickPhoto(EditorActivity editor, File picked) {
		editor.findViewById(R.id.btnOptions).performClick();
		((ViewGroup) Ui.popup()).getChildAt(1).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(editor).receiveResult(pick.intent, EditorActivity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		crop(editor);
		while (shadowOf(editor).getNextStartedActivity() != null) ;
	}

	static CustomView canvas(EditorActivity editor) {
		return (CustomView) editor.findViewById(R.id.editingView);
	}

	static Bitmap shown(EditorActivity editor) throws Exception {
		return (Bitmap) Ui.field(canvas(editor), "bmpBackground");
	}

	/** The texts the canvas draws. */
	static List<String> texts(EditorActivity editor) {
		Canvas c = new Canvas();
		canvas(editor).draw(c);
		ShadowLegacyCanvas drawn = (ShadowLegacyCanvas) Shadow.extract(c);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < drawn.getTextHistoryCount(); i++) out.add(drawn.getDrawnTextEvent(i).text);
		return out;
	}

	static int weatherIcon(EditorActivity editor) throws Exception {
		Bitmap icon = ((MaskClass) Ui.field(canvas(editor), "mask")).getBmpWeather();
		return icon == null ? 0 : shadowOf(icon).getCreatedFromResId();
	}

	static boolean touch(View v, int action, float x, float y) {
		return v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	static void waitForEffect(final EditorActivity editor) throws Exception {
		Ui.waitUntil(() -> !((Dialog) Ui.field(editor, "progress")).isShowing());
	}

	@Test
	public void photoFromGalleryOrCameraIsCroppedThreeByFourAndSharedImagesOpenTheEditor() throws Exception {
		EditorActivity editor = openEditor();
		pickPhoto(editor, Ui.photo("picked.jpg"));
		View view = canvas(editor);
		Bitmap photo = shown(editor);
		assertEquals(view.getWidth(), photo.getWidth());
		assertEquals(view.getHeight(), photo.getHeight());
		// the red and blue sides fell outside the 3:4 crop
		assertTrue(Ui.green(photo.getPixel(1, photo.getHeight() / 2)));
		assertTrue(Ui.green(photo.getPixel(photo.getWidth() - 2, photo.getHeight() / 2)));

		// the camera writes where the editor asked
		editor.findViewById(R.id.btnOptions).performClick();
		((ViewGroup) Ui.popup()).getChildAt(0).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		OutputStream out = editor.getContentResolver().openOutputStream(output);
		out.write(java.nio.file.Files.readAllBytes(Ui.photo("camera.jpg").toPath()));
		out.close();
		shadowOf(editor).receiveResult(camera.intent, EditorActivity.RESULT_OK, new Intent());
		crop(editor);
		assertTrue(shown(editor) != photo);
		assertTrue(Ui.green(shown(editor).getPixel(1, photo.getHeight() / 2)));

		// another app opens or shares an image: the editor takes it
		File shared = Ui.photo("shared.jpg");
		Intent view1 = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(shared), "image/jpeg");
		List<ResolveInfo> handlers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view1, 0);
		assertEquals(EditorActivity.class.getName(), handlers.get(0).activityInfo.name);
		for (Intent intent : new Intent[] {view1,
				new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared))}) {
			EditorActivity opened = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
			Ui.idle(300);
			assertEquals(canvas(opened).getWidth(), shown(opened).getWidth());
			assertTrue(shared.exists());
		}
	}

	@Test
	public void slidingMenuSetsTheMomentTitleAndStickersAndOpensTheGallery() {
		EditorActivity editor = openEditor();
		editor.findViewById(R.id.btnSticker).performClick();
		ListView menu = (ListView) editor.findViewById(R.id.menu_listview);
		TextView title = (TextView) editor.findViewById(R.id.txtTitle);
		android.widget.AdapterView<?> stickers = (android.widget.AdapterView<?>) editor.findViewById(R.id.listFeature);
		assertEquals(6, stickers.getAdapter().getCount());
		String[] moments = {"Food", "Event", "Sport", "Place"};
		int[] positions = {2, 3, 4, 1};
		int[] counts = {8, 9, 8, 6};
		for (int i = 0; i < moments.length; i++) {
			editor.findViewById(R.id.btnMenu).performClick();
			assertTrue(editor.getMenu().isMenuShowing());
			menu.performItemClick(null, positions[i], positions[i]);
			assertFalse(editor.getMenu().isMenuShowing());
			assertEquals(moments[i], editor.getMoment());
			assertEquals(moments[i].toUpperCase(), title.getText().toString());
			assertEquals(counts[i], stickers.getAdapter().getCount());
			assertEquals(positions[i], menu.getCheckedItemPosition());
		}
		editor.findViewById(R.id.btnMenu).performClick();
		menu.performItemClick(null, 6, 6);
		assertEquals(ListGalleryActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, menu.getCheckedItemPosition());
	}

	@Test
	public void stickersFramesEffectsMaskingAndUndo() throws Exception {
		EditorActivity editor = openEditor();
		pickPhoto(editor, Ui.photo("picked.jpg"));
		CustomView view = canvas(editor);
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) editor.findViewById(R.id.listFeature);
		float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f, dy = view.getHeight() / 3f;

		// a sticker, dragged down a third of the picture
		editor.findViewById(R.id.btnSticker).performClick();
		assertEquals(View.VISIBLE, editor.findViewById(R.id.view).getVisibility());
		list.performItemClick(null, 0, 0);
		assertTrue(touch(view, MotionEvent.ACTION_DOWN, cx, cy));
		touch(view, MotionEvent.ACTION_MOVE, cx, cy + dy);
		touch(view, MotionEvent.ACTION_UP, cx, cy + dy);
		assertFalse(touch(view, MotionEvent.ACTION_DOWN, cx, cy));
		assertTrue(touch(view, MotionEvent.ACTION_DOWN, cx, cy + dy));
		touch(view, MotionEvent.ACTION_UP, cx, cy + dy);
		editor.findViewById(R.id.btnUndo).performClick();
		assertFalse(touch(view, MotionEvent.ACTION_DOWN, cx, cy + dy));

		// frames: preview i draws frame i, the first removes it
		editor.findViewById(R.id.btnFrame).performClick();
		assertEquals(13, list.getAdapter().getCount());
		list.performItemClick(null, 3, 3);
		assertEquals(R.drawable.frame3, shadowOf((android.graphics.drawable.Drawable) Ui.field(view, "frame")).getCreatedFromResId());
		list.performItemClick(null, 12, 12);
		assertEquals(R.drawable.frame12, shadowOf((android.graphics.drawable.Drawable) Ui.field(view, "frame")).getCreatedFromResId());
		list.performItemClick(null, 0, 0);
		assertNull(Ui.field(view, "frame"));

		// effects: each of the 20 changes the photo's pixels in its own way; Original restores it
		editor.findViewById(R.id.btnEffect).performClick();
		assertEquals(21, list.getAdapter().getCount());
		Bitmap original = shown(editor);
		Set<Integer> results = new HashSet<Integer>();
		for (int p = 1; p <= 20; p++) {
			list.performItemClick(null, p, p);
			waitForEffect(editor);
			Bitmap effect = shown(editor);
			assertFalse("effect " + p, effect.sameAs(original));
			int[] px = new int[effect.getWidth() * effect.getHeight()];
			effect.getPixels(px, 0, effect.getWidth(), 0, 0, effect.getWidth(), effect.getHeight());
			results.add(java.util.Arrays.hashCode(px));
			if (p == 1) {
				int c = effect.getPixel(1, 1);
				assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));
			}
			if (p == 8) {
				assertEquals(0xFFFFFFFF - original.getPixel(1, 1) | 0xFF000000, effect.getPixel(1, 1));
			}
		}
		assertEquals(20, results.size());
		list.performItemClick(null, 0, 0);
		waitForEffect(editor);
		assertTrue(shown(editor) == original);

		// masking draws the overlay texts, and off again hides them
		assertTrue(texts(editor).isEmpty());
		editor.findViewById(R.id.btnEnableMasking).performClick();
		assertTrue(editor.findViewById(R.id.btnEnableMasking).isSelected());
		assertFalse(texts(editor).isEmpty());
		editor.findViewById(R.id.btnEnableMasking).performClick();
		assertTrue(texts(editor).isEmpty());
	}

	@Test
	public void placeFromTheDeviceAndTheEditDialogBringsItsWeatherOntoTheOverlay() throws Exception {
		inBandung();
		final EditorActivity editor = openEditor();
		final CustomView view = canvas(editor);
		Ui.waitUntil(() -> weatherIcon(editor) != 0);
		assertEquals("Bandung", view.getLocationText());
		assertEquals("Indonesia", view.getCountryText());
		assertEquals(R.drawable.weather_scattered_cloud, weatherIcon(editor));
		editor.findViewById(R.id.btnEnableMasking).performClick();
		List<String> shown = texts(editor);
		assertTrue(shown.toString(), shown.contains("Bandung, Indonesia") && shown.contains("23\u00B0C") && shown.contains("scattered clouds"));

		editor.findViewById(R.id.btnEdit).performClick();
		Ui.idle(100);
		View dialog = ((DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("fragment_edit_moment")).getView();
		assertEquals("Place", ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
		final EditText place = (EditText) dialog.findViewById(R.id.txtLocationInput);
		dialog.findViewById(R.id.btnFoursquare).performClick();
		Ui.waitUntil(() -> "Bandung".equals(place.getText().toString()));
		((EditText) dialog.findViewById(R.id.txtDescribeInput)).setText("Jalan berlubang");
		place.setText("Bogor");
		dialog.findViewById(R.id.btnConfirm).performClick();
		Ui.waitUntil(() -> weatherIcon(editor) == R.drawable.weather_thunderstorm);
		assertEquals("Jalan berlubang", view.getDescribeText());
		assertEquals("Bogor", view.getLocationText());
		shown = texts(editor);
		assertTrue(shown.toString(), shown.contains("Jalan berlubang") && shown.contains("25\u00B0C") && shown.contains("thunderstorm"));
	}

	@Test
	public void weatherIconFollowsTheWeatherIdRanges() throws Exception {
		EditorActivity editor = openEditor();
		int[][] cases = {{800, R.drawable.weather_clear_sky}, {801, R.drawable.weather_few_cloud},
				{802, R.drawable.weather_scattered_cloud}, {803, R.drawable.weather_broken_cloud},
				{804, R.drawable.weather_broken_cloud}, {500, R.drawable.weather_shower_rain},
				{531, R.drawable.weather_shower_rain}, {502, R.drawable.weather_heavy_rain},
				{522, R.drawable.weather_heavy_rain}, {200, R.drawable.weather_thunderstorm},
				{232, R.drawable.weather_thunderstorm}, {233, R.drawable.weather_thunderstorm},
				{601, R.drawable.weather_snow}, {611, R.drawable.weather_snow}, {621, R.drawable.weather_snow},
				{602, R.drawable.weather_heavy_snow}, {622, R.drawable.weather_heavy_snow},
				{701, R.drawable.weather_mist}, {781, R.drawable.weather_mist}, {300, R.drawable.weather_mist}};
		for (int[] c : cases) {
			editor.onFinish(new Gson().fromJson("{\"weather\":[{\"id\":" + c[0] + ",\"description\":\"x\"}],\"main\":{\"temp\":-0.5}}", Weather.class));
			assertEquals("id " + c[0], c[1], weatherIcon(editor));
		}
		editor.findViewById(R.id.btnEnableMasking).performClick();
		assertTrue(texts(editor).contains("0\u00B0C"));
	}

	/** A user registered at the stand-in and logged in on the device, as login stores it. */
	static double loggedIn() throws Exception {
		String token = Ui.post("http://api.example/services.svc/getToken",
				"{\"key\":\"" + RuntimeEnvironment.getApplication().getString(R.string.soca_api_key) + "\"}").getString("token");
		JSONObject data = new JSONObject().put("username", "sari").put("password", "rahasia").put("name", "Sari Dewi")
				.put("email", "sari@example.id").put("namadepan", "Sari").put("namabelakang", "Dewi").put("notelpon", "0812")
				.put("role_id", 2);
		double id = Ui.post("http://api.example/services.svc/user/register", new JSONObject().put("token", token).put("data", data).toString()).getDouble("user_id");
		com.alvonix.momento.database.TinyDB db = new com.alvonix.momento.database.TinyDB(RuntimeEnvironment.getApplication());
		db.putDouble("ID", id);
		db.putString("EMAIL", "sari@example.id");
		db.putString("NAMADEPAN", "Sari");
		db.putString("NAMABELAKANG", "Dewi");
		db.putString("NOTELPON", "0812");
		db.putBoolean("IS_LOGGED", true);
		return id;
	}

	@Test
	public void sendBeforeSaveAsksToSaveThenSaveShareAndSendAsReport() throws Exception {
		double user = loggedIn();
		inBandung();
		final EditorActivity editor = openEditor();
		pickPhoto(editor, Ui.photo("picked.jpg"));
		Ui.waitUntil(() -> weatherIcon(editor) != 0);

		// nothing saved yet: the report asks to save first
		editor.findViewById(R.id.btnShare).performClick();
		Ui.tap(Ui.popup(), "Lapor");
		assertNotNull(Ui.findText(Ui.dialogView(), "Harap simpan terlebih dahulu"));
		assertNull(shadowOf(editor).getNextStartedActivity());

		editor.findViewById(R.id.btnShare).performClick();
		Ui.tap(Ui.popup(), "Simpan");
		File saved = new File(editor.fileName);
		assertEquals(new File(StaticVariable.DIRECTORY), saved.getParentFile());
		assertEquals(canvas(editor).getWidth(), android.graphics.BitmapFactory.decodeFile(saved.getPath()).getWidth());

		// no Facebook app: a chooser; a Twitter app: straight to it; Google+ by its package
		editor.findViewById(R.id.btnShare).performClick();
		Ui.tap(Ui.popup(), "Facebook");
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(editor.fileName)), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(new File(editor.fileName).exists());
		assertEquals("You don't seem to have facebook installed on this device", ShadowToast.getTextOfLatestToast());

		ResolveInfo twitter = new ResolveInfo();
		twitter.activityInfo = new ActivityInfo();
		twitter.activityInfo.packageName = "com.twitter.android";
		twitter.activityInfo.name = "com.twitter.composer.twitterComposer";
		shadowOf(editor.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), twitter);
		editor.findViewById(R.id.btnShare).performClick();
		Ui.tap(Ui.popup(), "Twitter");
		Intent tweet = shadowOf(editor).getNextStartedActivity();
		assertEquals(twitter.activityInfo.name, tweet.getComponent().getClassName());
		assertEquals("#SocaBdg", tweet.getStringExtra(Intent.EXTRA_TEXT));

		// Google+ saves first too (its hand-over through MediaStore.insertImage needs ImageDecoder,
		// which Robolectric's default graphics mode lacks, so it is not followed further here)
		String beforePlus = editor.fileName;
		editor.findViewById(R.id.btnShare).performClick();
		Ui.tap(Ui.popup(), "Google Plus");
		assertFalse(beforePlus.equals(editor.fileName));
		assertTrue(new File(editor.fileName).exists());

		// the report: discard asks first
		editor.findViewById(R.id.btnShare).performClick();
		Ui.tap(Ui.popup(), "Lapor");
		Intent toReport = shadowOf(editor).getNextStartedActivity();
		SendReportActivity discard = Robolectric.buildActivity(SendReportActivity.class, toReport).setup().get();
		assertEquals("Describe condition at Bandung, Indonesia #SocaBandung",
				((EditText) discard.findViewById(R.id.txtDescription)).getText().toString());
		discard.findViewById(R.id.btnDiscard).performClick();
		assertFalse(discard.isFinishing());
		Ui.tap(Ui.dialogView(), "Ya!");
		assertTrue(discard.isFinishing());

		// and sent: token, upload, moment, report
		final SendReportActivity report = Robolectric.buildActivity(SendReportActivity.class, toReport).setup().get();
		((EditText) report.findViewById(R.id.txtDescription)).setText("Jalan berlubang di Bandung");
		report.findViewById(R.id.btnSend).performClick();
		Ui.waitUntil(() -> report.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Laporan diterima"));
		String token = Ui.post("http://api.example/services.svc/getToken",
				"{\"key\":\"" + editor.getString(R.string.soca_api_key) + "\"}").getString("token");
		JSONArray mine = Ui.post("http://api.example/services.svc/lapor/getbyuserid", new JSONObject().put("token", token)
				.put("user_id", user).put("is_paging", false).put("page_size", 10).put("page_index", 0).toString()).getJSONArray("data");
		assertEquals(1, mine.length());
		assertEquals("Jalan berlubang di Bandung", mine.getJSONObject(0).getString("laporan_isi"));
		JSONObject detail = Ui.post("http://api.example/services.svc/lapor/getdetail", new JSONObject().put("token", token)
				.put("idlapor", mine.getJSONObject(0).getInt("id")).toString()).getJSONObject("data").getJSONObject("data_moment");
		assertEquals("Place", detail.getString("moment_type"));
		assertEquals("Bandung, Indonesia", detail.getString("place_name"));
	}

	@Test
	public void backClosesTheMenuThenThePanelThenAsksAndLowStorageWarnsFirst() throws Exception {
		EditorActivity editor = openEditor();
		editor.findViewById(R.id.btnMenu).performClick();
		editor.findViewById(R.id.btnFrame).performClick();
		editor.onBackPressed();
		assertFalse(editor.getMenu().isMenuShowing());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.view).getVisibility());
		editor.onBackPressed();
		assertEquals(View.GONE, editor.findViewById(R.id.view).getVisibility());
		assertFalse(editor.findViewById(R.id.btnFrame).isActivated());
		editor.onBackPressed();
		assertNotNull(Ui.findText(Ui.dialogView(), "Apakah anda yakin?"));
		Ui.tap(Ui.dialogView(), "Batal");
		assertFalse(editor.isFinishing());
		editor.onBackPressed();
		Ui.tap(Ui.dialogView(), "Ya!");
		assertTrue(editor.isFinishing());

		storage(100);
		EditorActivity full = openEditor();
		View warning = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && Ui.findText(d.getWindow().getDecorView(), "Not enough memory available") != null)
				warning = d.getWindow().getDecorView();
		assertNotNull(warning);
		Ui.tap(warning, "Yes, i'll back later");
		assertTrue(full.isFinishing());
	}
}
