/*
 * Robolectric tests of EditorActivity and the pieces it uses. They cover getting a photo from the
 * gallery, the camera or another app; the sliding moment menu with its sticker and frame lists;
 * photo effects; the masking overlay with place and weather; saving, sharing and sending a report;
 * back handling and low storage. Most steps go through helpers imported statically from Ui, and
 * location lookups go through the DeviceGeocoder shadow. Before each test its addresses are
 * cleared and storage is set to 25600, the value that the low-storage case replaces with 100.
 */
package com.alvonix.momento.PromosiActivity;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.net.*;
import android.provider.*;
import android.support.v4.app.DialogFragment;
import android.view.*;
import android.widget.*;

import com.alvonix.model.weather.Weather;
import com.alvonix.momento.component.*;
import com.alvonix.momento.staticvariable.*;
import com.alvonix.socabandung.*;
import com.alvonix.socabandung.R;
import com.google.gson.Gson;

import org.json.*;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;

import static com.alvonix.momento.PromosiActivity.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registers DeviceGeocoder as a shadow, so geocoding in these tests goes through it.
 */
@RunWith(SocaTestRunner.class)
@Config(shadows = Ui.DeviceGeocoder.class)
public class EditorTest {

	@Before
	public void device() {
		// The addresses list is static and shared by every test, so it is emptied each time.
		DeviceGeocoder.addresses.clear();
		storage(25600);
	}

	/**
	 * Sends one touch event with zero times and zero meta state. The result tells whether a view
	 * took the event, which the sticker steps use to see whether a sticker lies at a point.
	 */
	static boolean touch(View v, int action, float x, float y) {
		return v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void photoFromGalleryOrCameraIsCroppedThreeByFourAndSharedImagesOpenTheEditor() throws Exception {
		EditorActivity editor = openEditor();
		pickPhoto(editor, photo("picked.jpg"));
		Bitmap picked = shown(editor);
		// The picked photo fills the canvas exactly, one bitmap pixel per view pixel.
		assertEquals(canvas(editor).getWidth(), picked.getWidth());
		assertEquals(canvas(editor).getHeight(), picked.getHeight());
		// the red and blue sides fell outside the 3:4 crop
		assertTrue(green(picked.getPixel(1, picked.getHeight() / 2)));
		// Both pixels sit one column in from an edge, on the middle row.
		assertTrue(green(picked.getPixel(picked.getWidth() - 2, picked.getHeight() / 2)));

		// the camera writes where the editor asked
		click(editor, R.id.btnOptions);
		((ViewGroup) popup()).getChildAt(0).performClick();
		// The options popup's first row starts the camera for a result.
		Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes a photo to the EXTRA_OUTPUT Uri the editor supplied, as a camera app would.
		OutputStream out = editor.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		out.write(java.nio.file.Files.readAllBytes(photo("camera.jpg").toPath()));
		out.close();
		shadowOf(editor).receiveResult(camera, EditorActivity.RESULT_OK, new Intent());
		crop(editor);
		// The camera result replaces the shown bitmap with a new one, cropped the same way.
		assertTrue(shown(editor) != picked && green(shown(editor).getPixel(1, picked.getHeight() / 2)));

		// another app opens or shares an image: the editor shows it and leaves the file alone
		File shared = photo("shared.jpg");
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(shared), "image/jpeg");
		// The manifest routes ACTION_VIEW on a JPEG to EditorActivity first.
		assertEquals(EditorActivity.class.getName(), editor.getPackageManager().queryIntentActivities(view, 0).get(0).activityInfo.name);
		for (Intent intent : new Intent[] {view,
				new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared))}) {
			EditorActivity opened = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
			idle(300);
			assertEquals(canvas(opened).getWidth(), shown(opened).getWidth());
			// Opening a shared file must neither delete nor move it.
			assertTrue(shared.exists());
		}
		// opened plainly after the camera with no stored photo: an empty canvas that offers no effects
		EditorActivity plain = openEditor();
		click(plain, R.id.btnEffect);
		// With no photo, the Effect button shows nothing and the feature panel stays GONE.
		assertNull(shown(plain));
		assertEquals(View.GONE, plain.findViewById(R.id.view).getVisibility());
	}

	@Test
	public void slidingMenuSetsTheMomentTitleAndStickersAndOpensTheGallery() {
		EditorActivity editor = openEditor();
		click(editor, R.id.btnSticker);
		ListView menu = (ListView) editor.findViewById(R.id.menu_listview);
		AdapterView<?> stickers = (AdapterView<?>) editor.findViewById(R.id.listFeature);
		// Before any moment is picked, the sticker list holds 6 items.
		assertEquals(6, stickers.getAdapter().getCount());
		String[] moments = {"Food", "Event", "Sport", "Place"};
		// positions are the menu rows of the moments, and counts are the stickers each brings:
		// Food 8, Event 9, Sport 8, Place 6.
		int[] positions = {2, 3, 4, 1}, counts = {8, 9, 8, 6};
		for (int i = 0; i < moments.length; i++) {
			click(editor, R.id.btnMenu);
			assertTrue(editor.getMenu().isMenuShowing());
			// Picking a row closes the menu, sets the moment, puts it upper-cased into the title
			// and checks the row.
			menu.performItemClick(null, positions[i], positions[i]);
			assertFalse(editor.getMenu().isMenuShowing());
			assertEquals(moments[i], editor.getMoment());
			assertEquals(moments[i].toUpperCase(), ((TextView) editor.findViewById(R.id.txtTitle)).getText().toString());
			assertEquals(counts[i], stickers.getAdapter().getCount());
			assertEquals(positions[i], menu.getCheckedItemPosition());
		}
		click(editor, R.id.btnMenu);
		// Row 6 opens ListGalleryActivity without becoming the checked row, so the last moment,
		// Place at row 1, stays checked.
		menu.performItemClick(null, 6, 6);
		assertEquals(ListGalleryActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, menu.getCheckedItemPosition());

		// a moment picked while the frames show keeps them; the Sticker button then brings its stickers
		click(editor, R.id.btnFrame);
		click(editor, R.id.btnMenu);
		menu.performItemClick(null, 2, 2);
		// With frames shown, picking Food keeps the 13 frames; pressing Sticker then lists Food's
		// 8 stickers.
		assertEquals(13, stickers.getAdapter().getCount());
		click(editor, R.id.btnSticker);
		assertEquals(8, stickers.getAdapter().getCount());
	}

	@Test
	public void stickersFramesEffectsMaskingAndUndo() throws Exception {
		final EditorActivity editor = openEditor();
		pickPhoto(editor, photo("picked.jpg"));
		CustomView view = canvas(editor);
		AdapterView<?> list = (AdapterView<?>) editor.findViewById(R.id.listFeature);
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f, dy = view.getHeight() / 3f;

		// a sticker, dragged down a third of the picture, then undone
		click(editor, R.id.btnSticker);
		// dy, a third of the view's height, is how far the sticker is dragged.
		idle(100); // the list lays out its items
		// Item 0 places a sticker, and the touch at the centre just below lands on it.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(touch(view, MotionEvent.ACTION_DOWN, x, y));
		touch(view, MotionEvent.ACTION_MOVE, x, y + dy);
		touch(view, MotionEvent.ACTION_UP, x, y + dy);
		// After the drag the old spot is empty and the new spot holds the sticker.
		assertFalse(touch(view, MotionEvent.ACTION_DOWN, x, y));
		assertTrue(touch(view, MotionEvent.ACTION_DOWN, x, y + dy));
		touch(view, MotionEvent.ACTION_UP, x, y + dy);
		click(editor, R.id.btnUndo);
		// Undo removed the sticker, so the new spot no longer takes the touch.
		assertFalse(touch(view, MotionEvent.ACTION_DOWN, x, y + dy));

		// frames: preview i draws frame i, the first removes it
		click(editor, R.id.btnFrame);
		idle(100);
		assertEquals(13, list.getAdapter().getCount());
		for (int p : new int[] {3, 12}) {
			list.performItemClick(null, p, p);
			// The resource id of the Drawable held in the view's frame field, read through
			// reflection.
			assertEquals(p == 3 ? R.drawable.frame3 : R.drawable.frame12, shadowOf((android.graphics.drawable.Drawable) field(view, "frame")).getCreatedFromResId());
		}
		list.performItemClick(null, 0, 0);
		// Position 0 clears the frame.
		assertNull(field(view, "frame"));

		// effects: each of the 20 changes the photo's pixels in its own way; Original restores it
		click(editor, R.id.btnEffect);
		idle(100);
		// 21 items: Original at position 0, then 20 effects.
		assertEquals(21, list.getAdapter().getCount());
		Bitmap original = shown(editor);
		// a finger on the second effect applies it
		View second = list.getChildAt(1 - list.getFirstVisiblePosition());
		float ex = second.getLeft() + second.getWidth() / 2f, ey = second.getTop() + second.getHeight() / 2f;
		touch(list, MotionEvent.ACTION_DOWN, ex, ey);
		touch(list, MotionEvent.ACTION_UP, ex, ey);
		ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1)); // the list centres the tapped item meanwhile
		// Effects run while the progress dialog is up, and its closing marks the result as shown.
		waitUntil(() -> !((Dialog) field(editor, "progress")).isShowing());
		assertFalse(shown(editor).sameAs(original));
		Set<Integer> results = new HashSet<Integer>();
		for (int p = 0; p <= 20; p++) {
			list.performItemClick(null, p, p);
			waitUntil(() -> !((Dialog) field(editor, "progress")).isShowing());
			Bitmap effect = shown(editor);
			// Only position 0 keeps the original pixels.
			assertEquals("effect " + p, p == 0, effect.sameAs(original));
			int[] px = new int[effect.getWidth() * effect.getHeight()];
			effect.getPixels(px, 0, effect.getWidth(), 0, 0, effect.getWidth(), effect.getHeight());
			// Hashes of all pixels; 21 distinct values below mean every effect produces a
			// different picture.
			results.add(Arrays.hashCode(px));
			int c = effect.getPixel(1, 1);
			// Effect 8 inverts colour and keeps alpha opaque. For an original pixel 0xFF00FF00,
			// 0xFFFFFFFF minus it is 0x00FF00FF, and OR with 0xFF000000 gives 0xFFFF00FF.
			// Subtraction binds before |.
			if (p == 8) assertEquals(0xFFFFFFFF - original.getPixel(1, 1) | 0xFF000000, c);
		}
		assertEquals(21, results.size());
		list.performItemClick(null, 0, 0);
		waitUntil(() -> !((Dialog) field(editor, "progress")).isShowing());
		// Original gives back the very same bitmap object, not a copy.
		assertTrue(shown(editor) == original);

		// masking draws the overlay texts, and off again hides them
		assertTrue(texts(editor).isEmpty());
		click(editor, R.id.btnEnableMasking);
		// The masking button's selected state follows the toggle.
		assertTrue(editor.findViewById(R.id.btnEnableMasking).isSelected());
		assertFalse(texts(editor).isEmpty());
		click(editor, R.id.btnEnableMasking);
		assertTrue(texts(editor).isEmpty());
	}

	@Test
	public void placeFromTheDeviceAndTheEditDialogBringsItsWeatherOntoTheOverlay() throws Exception {
		// The device location is set before the editor opens, so the place is looked up at start.
		inBandung();
		final EditorActivity editor = openEditor();
		CustomView view = canvas(editor);
		// The icon stays 0 until the weather reply arrives.
		waitUntil(() -> weatherIcon(editor) != 0);
		assertEquals("Bandung", view.getLocationText());
		assertEquals("Indonesia", view.getCountryText());
		assertEquals(R.drawable.weather_scattered_cloud, weatherIcon(editor));
		click(editor, R.id.btnEnableMasking);
		// The overlay joins place and country with a comma, and shows the temperature in whole
		// degrees Celsius and the weather description.
		assertTrue(texts(editor).containsAll(Arrays.asList("Bandung, Indonesia", "23\u00B0C", "scattered clouds")));

		click(editor, R.id.btnEdit);
		idle(100);
		// The edit dialog is a DialogFragment, found by its tag.
		View dialog = ((DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("fragment_edit_moment")).getView();
		assertEquals("Place", ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
		final EditText place = (EditText) dialog.findViewById(R.id.txtLocationInput);
		dialog.findViewById(R.id.btnFoursquare).performClick();
		// btnFoursquare fills the place field asynchronously; here it becomes Bandung.
		waitUntil(() -> "Bandung".equals(place.getText().toString()));
		((EditText) dialog.findViewById(R.id.txtDescribeInput)).setText("Jalan berlubang");
		place.setText("Bogor");
		// Confirming a typed place fetches the weather for it, and Bogor's reply brings the
		// thunderstorm icon.
		dialog.findViewById(R.id.btnConfirm).performClick();
		waitUntil(() -> weatherIcon(editor) == R.drawable.weather_thunderstorm);
		assertEquals("Bogor", view.getLocationText());
		// The description typed in the dialog also shows on the overlay.
		assertTrue(texts(editor).containsAll(Arrays.asList("Jalan berlubang", "Bogor, Indonesia", "25\u00B0C", "thunderstorm")));
	}

	@Test
	public void weatherIconFollowsTheWeatherIdRanges() throws Exception {
		EditorActivity editor = openEditor();
		// Each pair is a weather id and the icon expected for it. Ids at both ends of a range are
		// tried: 200 and 232 both give thunderstorm, while among the 6xx ids only 602 gives heavy
		// snow.
		int[][] cases = {{800, R.drawable.weather_clear_sky}, {801, R.drawable.weather_few_cloud},
				{802, R.drawable.weather_scattered_cloud}, {803, R.drawable.weather_broken_cloud},
				{804, R.drawable.weather_broken_cloud}, {531, R.drawable.weather_shower_rain},
				{502, R.drawable.weather_heavy_rain}, {522, R.drawable.weather_heavy_rain},
				{200, R.drawable.weather_thunderstorm}, {232, R.drawable.weather_thunderstorm},
				{601, R.drawable.weather_snow}, {621, R.drawable.weather_snow}, {602, R.drawable.weather_heavy_snow},
				{701, R.drawable.weather_mist}, {781, R.drawable.weather_mist}, {300, R.drawable.weather_mist}};
		for (int[] c : cases) {
			// onFinish is called directly with a parsed Weather, skipping any request; Gson
			// accepts the unquoted keys in this JSON.
			editor.onFinish(new Gson().fromJson("{weather:[{id:" + c[0] + ",description:x}],main:{temp:-0.5}}", Weather.class));
			assertEquals("id " + c[0], c[1], weatherIcon(editor));
		}
		click(editor, R.id.btnEnableMasking);
		// The last temperature, -0.5, must show as 0°C with no minus sign.
		assertTrue(texts(editor).contains("0\u00B0C"));
	}

	@Test
	public void sendBeforeSaveAsksToSaveThenSaveShareAndSendAsReport() throws Exception {
		// loggedIn gives the user id the report is filed under, and the server is queried with it
		// at the end.
		double user = loggedIn();
		inBandung();
		final EditorActivity editor = openEditor();
		pickPhoto(editor, photo("picked.jpg"));
		waitUntil(() -> weatherIcon(editor) != 0);

		share(editor, "Lapor");
		// Reporting before saving only asks to save first and starts nothing.
		assertNotNull(findText(dialogView(), "Harap simpan terlebih dahulu"));
		assertNull(shadowOf(editor).getNextStartedActivity());

		share(editor, "Simpan");
		// fileName holds the path of the last file written.
		File saved = new File(editor.fileName);
		assertEquals(new File(StaticVariable.DIRECTORY), saved.getParentFile());
		// The saved JPEG has the canvas's width.
		assertEquals(canvas(editor).getWidth(), android.graphics.BitmapFactory.decodeFile(saved.getPath()).getWidth());

		// no Facebook app: a chooser; a Twitter app: straight to it
		share(editor, "Facebook");
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The share Intent streams the file at fileName, which now differs from the saved path, so
		// sharing wrote a file of its own.
		assertEquals(Uri.fromFile(new File(editor.fileName)), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertFalse(saved.getPath().equals(editor.fileName));
		// No app claims this share target, so a chooser opens and this toast explains why.
		assertEquals("You don't seem to have facebook installed on this device", ShadowToast.getTextOfLatestToast());
		// posting to Facebook without the publish right asks for it and leaves no dialog up
		editor.postImage();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ResolveInfo twitter = new ResolveInfo();
		twitter.activityInfo = new ActivityInfo();
		twitter.activityInfo.packageName = "com.twitter.android";
		twitter.activityInfo.name = "com.twitter.composer.twitterComposer";
		// Registers an app for ACTION_SEND of image/jpeg; that share target then opens its
		// component directly, with no chooser.
		shadowOf(editor.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), twitter);
		share(editor, "Twitter");
		assertEquals(twitter.activityInfo.name, shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
		// the report: discard asks first; send goes token, upload, moment, report
		share(editor, "Lapor");
		Intent toReport = shadowOf(editor).getNextStartedActivity();
		SendReportActivity discard = Robolectric.buildActivity(SendReportActivity.class, toReport).setup().get();
		// The report screen's description is prefilled from place and country, followed by the
		// hashtag.
		assertEquals("Describe condition at Bandung, Indonesia #SocaBandung",
				((EditText) discard.findViewById(R.id.txtDescription)).getText().toString());
		click(discard, R.id.btnDiscard);
		// Discard only asks first; the screen finishes after Ya!.
		assertFalse(discard.isFinishing());
		tap(dialogView(), "Ya!");
		assertTrue(discard.isFinishing());

		// A fresh report screen built from the same Intent, for the send path.
		final SendReportActivity report = Robolectric.buildActivity(SendReportActivity.class, toReport).setup().get();
		((EditText) report.findViewById(R.id.txtDescription)).setText("Jalan berlubang di Bandung");
		click(report, R.id.btnSend);
		// Sending finishes the screen once the server has answered.
		waitUntil(() -> report.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Laporan diterima"));
		// The server lists exactly one report for this user, carrying the typed text.
		JSONArray mine = post("lapor/getbyuserid", new JSONObject().put("token", token())
				.put("user_id", user).put("is_paging", false).put("page_size", 10).put("page_index", 0)).getJSONArray("data");
		assertEquals(1, mine.length());
		assertEquals("Jalan berlubang di Bandung", mine.getJSONObject(0).getString("laporan_isi"));
	}

	@Test
	public void backClosesTheMenuThenThePanelThenAsksAndLowStorageWarnsFirst() throws Exception {
		EditorActivity editor = openEditor();
		click(editor, R.id.btnMenu);
		click(editor, R.id.btnFrame);
		// The first back closes the sliding menu and leaves the frame panel visible.
		editor.onBackPressed();
		assertFalse(editor.getMenu().isMenuShowing());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.view).getVisibility());
		editor.onBackPressed();
		// The second back hides the panel and deactivates the Frame button.
		assertEquals(View.GONE, editor.findViewById(R.id.view).getVisibility());
		assertFalse(editor.findViewById(R.id.btnFrame).isActivated());
		editor.onBackPressed();
		// The third back asks for confirmation, and Ya! finishes the editor.
		assertNotNull(findText(dialogView(), "Apakah anda yakin?"));
		tap(dialogView(), "Ya!");
		assertTrue(editor.isFinishing());

		// With 100 in place of 25600, the editor opened next shows the low-storage warning.
		storage(100);
		EditorActivity full = openEditor();
		View warning = null;
		// Several dialogs may have been shown, so the warning is found by its text among those
		// still showing.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && findText(d.getWindow().getDecorView(), "Not enough memory available") != null)
				warning = d.getWindow().getDecorView();
		tap(warning, "Yes, i'll back later");
		// Its button closes the editor.
		assertTrue(full.isFinishing());
	}

	@Test
	public void labelsFollowOneAnotherAndRequestsCarryTheirParameters() throws Exception {
		EditorActivity editor = openEditor();
		// each label starts after the one before it ends; the bar spans the selected one
		IndicatorViewPager bar = (IndicatorViewPager) editor.findViewById(R.id.indicatorViewPager);
		// Three labels, with the last one selected.
		bar.setTextArray(new ArrayList<String>(Arrays.asList("Place", "Food", "Event")));
		bar.setSelectedIndex(2);
		Canvas c = new Canvas();
		bar.draw(c);
		ShadowLegacyCanvas drawn = org.robolectric.shadow.api.Shadow.extract(c);
		for (int i = 1; i < 3; i++) {
			ShadowCanvas.TextHistoryEvent before = drawn.getDrawnTextEvent(i - 1);
			// Each label's x lies past the end of the label before it, that is, past the previous
			// x plus its measured width.
			assertTrue(drawn.getDrawnTextEvent(i).x > before.x + before.paint.measureText(before.text));
		}
		ShadowCanvas.TextHistoryEvent event = drawn.getDrawnTextEvent(2);
		// The one drawn rect, the bar, starts and ends exactly with the selected label's text.
		assertEquals(event.x, drawn.getDrawnRect(0).left, 0.01);
		assertEquals(event.x + event.paint.measureText("Event"), drawn.getDrawnRect(0).right, 0.01);
		// dp go by the logical density, whatever the panel's physical dpi
		android.util.DisplayMetrics metrics = editor.getResources().getDisplayMetrics();
		float xdpi = metrics.xdpi;
		// xdpi is set to 1.4 times densityDpi to show that it has no effect: dpToPx(10) is still
		// round(10 × density), for example 20 at density 2, and pxToDp turns that back into 10.
		metrics.xdpi = metrics.densityDpi * 1.4f;
		assertEquals(Math.round(10 * metrics.density), new Algo(editor).dpToPx(10));
		assertEquals(10, new Algo(editor).pxToDp(Math.round(10 * metrics.density)));
		// Restored because the rest of the test shares these display metrics.
		metrics.xdpi = xdpi;

		// a city with a space; a Post-mode parameter as a multipart part; an upload without a photo
		final Object[] got = new Object[3];
		com.alvonix.lib.JSON.HttpRequest<Weather> weather = new com.alvonix.lib.JSON.HttpRequest<>("http://api.openweathermap.org/data/2.5/weather",
				com.alvonix.lib.JSON.RequesMode.Get, o -> got[0] = o, new Weather());
		// The space and comma in the city must reach the server encoded; the reply's first weather
		// id is 211.
		weather.addParameter("q", "Bogor, ID");
		weather.execute(editor);
		waitUntil(() -> got[0] != null);
		assertEquals(211, (int) ((Weather) got[0]).getWeather().get(0).getId());
		String upload = "https://api.example/services.svc/moment/upload_image";
		com.alvonix.lib.JSON.HttpRequest<com.alvonix.momento.model.Upload> post = new com.alvonix.lib.JSON.HttpRequest<>(upload,
				com.alvonix.lib.JSON.RequesMode.Post, o -> got[1] = o, new com.alvonix.momento.model.Upload());
		// A non-ASCII parameter in Post mode; the server stores it and returns its URL.
		post.addParameter("data", "Kaf\u00E9 Bogor");
		post.execute(editor);
		waitUntil(() -> got[1] != null);
		com.alvonix.momento.model.Upload stored = (com.alvonix.momento.model.Upload) got[1];
		assertEquals("200", stored.getCode());
		// The stored bytes, read back as UTF-8, equal the sent text, é included.
		assertEquals("Kaf\u00E9 Bogor", new String(new java.net.URL(stored.getUrl()).openStream().readAllBytes(), "UTF-8"));
		// BitmapFactory now returns null for a missing file, so the upload with no photo takes its
		// no-image path.
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no file, no bitmap
		// The callback records whether it got null, and Upload without a photo must deliver null.
		new com.alvonix.lib.JSON.HttpRequest<>(upload, com.alvonix.lib.JSON.RequesMode.Post,
				o -> got[2] = o == null, new com.alvonix.momento.model.Upload()).Upload(editor);
		waitUntil(() -> got[2] != null);
		assertEquals(true, got[2]);
	}
}
