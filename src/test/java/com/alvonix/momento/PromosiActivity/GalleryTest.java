/*
 * Drives the promotion editor's gallery, tutorial and about screens through Robolectric, each test
 * starting from an emptied photo directory. The gallery test saves five edited photos and opens
 * the gallery from the editor menu. It waits for the gallery's loading dialog to close, then
 * compares the grid and the shared FullPhotoActivity.bitmaps list with the saved names, newest
 * first. Started intents are read from each launching activity's shadow and passed to
 * Robolectric.buildActivity, so every screen is built in the order a user would reach it.
 */
package com.alvonix.momento.PromosiActivity;

import android.app.*;
import android.content.*;
import android.view.*;
import android.widget.*;

import com.alvonix.lib.jazzyviewpager.*;
import com.alvonix.momento.camera.*;
import com.alvonix.momento.staticvariable.*;
import com.alvonix.socabandung.*;
import com.alvonix.socabandung.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.*;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(SocaTestRunner.class)
public class GalleryTest {

	@Before
	public void emptyGallery() {
		// Reports 25600 free 4 KB blocks (100 MB) on both storages before each test, so every test
		// sees the same free space.
		Ui.storage(25600);
		File[] old = new File(StaticVariable.DIRECTORY).listFiles();
		// listFiles returns null when the directory does not exist yet, hence the check; deleting
		// leftovers keeps the grid count at exactly the five photos saved below.
		if (old != null) for (File f : old) f.delete();
	}

	@Test
	public void galleryListsSavedPhotosNewestFirstAndOpensTheTappedOne() throws Exception {
		EditorActivity editor = Ui.openEditor();
		Ui.pickPhoto(editor, Ui.photo("picked.jpg"));
		List<String> saved = new ArrayList<String>();
		for (int i = 0; i < 5; i++) {
			// Moves the looper clock a second before each save, so the five saves happen at
			// distinct, increasing times.
			Ui.idle(1000);
			Ui.share(editor, "Simpan");
			// Inserting at index 0 builds the expected newest-first order: after the fifth save,
			// saved.get(0) is the last file written.
			saved.add(0, editor.fileName);
		}

		editor.findViewById(R.id.btnMenu).performClick();
		((android.widget.ListView) editor.findViewById(R.id.menu_listview)).performItemClick(null, 6, 6);
		final ListGalleryActivity gallery = Robolectric.buildActivity(ListGalleryActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
		// The gallery loads in the background behind progressHUD; once that dialog is hidden, the
		// grid and FullPhotoActivity.bitmaps are filled.
		Ui.waitUntil(() -> !((Dialog) Ui.field(gallery, "progressHUD")).isShowing());
		GridView grid = (GridView) gallery.findViewById(R.id.gridPhoto);
		assertEquals(5, grid.getAdapter().getCount());
		// Each entry of the static bitmaps list keeps its file in a private field named path,
		// which is read here by reflection.
		for (int i = 0; i < 5; i++) assertEquals(saved.get(i), Ui.field(FullPhotoActivity.bitmaps.get(i), "path"));

		// Tapping grid position 1 must open the full view on that same page, with all five photos
		// in its pager.
		grid.performItemClick(null, 1, 1);
		Intent full = shadowOf(gallery).getNextStartedActivity();
		FullPhotoActivity photo = Robolectric.buildActivity(FullPhotoActivity.class, full).setup().get();
		JazzyViewPager pager = (JazzyViewPager) photo.findViewById(R.id.pager);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());

		gallery.findViewById(R.id.btnBack).performClick();
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void tutorialHidesBackOnTheFirstPageAndNextOnTheLastAndAboutOpens() throws Exception {
		EditorActivity editor = Ui.openEditor();
		editor.findViewById(R.id.btnSetting).performClick();
		Ui.tap(Ui.popup(), "Tutorial");
		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
		JazzyViewPager pager = (JazzyViewPager) tutorial.findViewById(R.id.pager);
		View back = tutorial.findViewById(R.id.backButton), next = tutorial.findViewById(R.id.nextButton);
		// Eight pages, numbered 0 to 7: back is hidden only on page 0 and next only on page 7.
		assertEquals(8, pager.getAdapter().getCount());
		assertEquals(View.GONE, back.getVisibility());
		assertEquals(View.VISIBLE, next.getVisibility());
		for (int page = 1; page <= 7; page++) {
			next.performClick();
			// Half a second of looper time lets the pager finish its page change before the
			// current item is read.
			Ui.idle(500);
			assertEquals(page, pager.getCurrentItem());
			assertEquals(View.VISIBLE, back.getVisibility());
			assertEquals(page == 7 ? View.GONE : View.VISIBLE, next.getVisibility());
		}
		// From page 7 one back click lands on page 6 and brings next back; the six further clicks
		// below walk down to page 0.
		back.performClick();
		Ui.idle(500);
		assertEquals(6, pager.getCurrentItem());
		assertEquals(View.VISIBLE, next.getVisibility());
		for (int page = 5; page >= 0; page--) {
			back.performClick();
			Ui.idle(500);
		}
		assertEquals(0, pager.getCurrentItem());
		assertEquals(View.GONE, back.getVisibility());

		editor.findViewById(R.id.btnSetting).performClick();
		Ui.tap(Ui.popup(), "Tentang aplikasi");
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
		// The about screen must show a non-empty description, and its back button must finish it.
		assertTrue(((TextView) about.findViewById(R.id.txtDescription)).getText().length() > 0);
		about.findViewById(R.id.btnBack).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void noCameraAndContohLoginFbOpen() {
		NoCamera noCamera = Robolectric.buildActivity(NoCamera.class).setup().get();
		assertNotNull(Ui.findText(noCamera.getWindow().getDecorView(), "Kamera tidak tersedia di perangkat ini"));
		ContohLoginFb empty = Robolectric.buildActivity(ContohLoginFb.class).setup().get();
		// The content frame is expected to stay empty while the activity stays open.
		assertEquals(0, ((ViewGroup) empty.findViewById(android.R.id.content)).getChildCount());
		assertTrue(!empty.isFinishing());
	}
}
