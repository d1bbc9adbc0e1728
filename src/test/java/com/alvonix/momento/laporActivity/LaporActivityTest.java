/*
 * Drives LaporActivity under Robolectric the way a user reaches it: the home screen's btnlapor
 * click records an intent, and that intent builds the activity. The helpers read the title, report
 * which fragment class fills content_frame, and find and click a shown TextView by its text. After
 * each step that may post work, they idle the main looper so fragment transactions and dialog
 * dismissals have run before the next assertion. The two tests cover screen switching by the
 * floating action menu and by the dialog menu, and what back does on each screen.
 */
package com.alvonix.momento.laporActivity;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvonix.momento.component.sweetalertdialog.SweetAlertDialog;
import com.alvonix.momento.fragment.LaporFragment;
import com.alvonix.momento.fragment.LeaderboardFragment;
import com.alvonix.momento.fragment.TimelineFragment;
import com.alvonix.socabandung.HomeActivity;
import com.alvonix.socabandung.R;
import com.alvonix.socabandung.SocaTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(SocaTestRunner.class)
public class LaporActivityTest {

	/**
	 * Set by open() and read by every helper, so each test must call open() first.
	 */
	LaporActivity activity;

	void open() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.btnlapor).performClick();
		// Building from the intent the click recorded gives LaporActivity the same launch intent
		// the home screen produced, rather than a bare one.
		activity = Robolectric.buildActivity(LaporActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// Runs work posted during setup, such as the first fragment transaction, before the first
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	String title() {
		return ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString();
	}

	Class<?> screen() {
		// Idles first because a fragment replace can be committed later on the looper; without
		// this, findFragmentById could still return the previous fragment.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment shown = activity.getFragmentManager().findFragmentById(R.id.content_frame);
		// A NullPointerException here, which fails the test, means nothing is in content_frame.
		return shown.getClass();
	}

	/** Taps the button with this text in the window of the latest dialog. */
	static void tapInDialog(Dialog dialog, String text) {
		View button = find(dialog.getWindow().getDecorView(), text);
		// When no shown view carries the text, the failure message is that text.
		assertNotNull(text, button);
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View find(View view, String text) {
		// Depth-first search. isShown() rejects views that are hidden or that sit under a hidden
		// parent, so a label in a collapsed part of the layout is not matched. Buttons are
		// TextViews, so button labels match too.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown())
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	void tapMenu(String button) {
		activity.findViewById(R.id.buttonMenu).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The menu button must have opened a dialog, because getLatestDialog returns the most
		// recent dialog Robolectric recorded, which may be an old one otherwise.
		tapInDialog(ShadowDialog.getLatestDialog(), button);
	}

	@Test
	public void floatingButtonsAndMenuSwitchScreensAndTitle() {
		open();
		assertEquals("TIMELINE", title());
		assertSame(TimelineFragment.class, screen());

		View actionLeaderboard = activity.findViewById(R.id.actionLeaderboard);
		// The action items stay hidden until the "+" toggle inside actionMenu expands the menu.
		// Clicking an item collapses it again, as the next asserts check.
		assertFalse(actionLeaderboard.isShown());
		find(activity.findViewById(R.id.actionMenu), "+").performClick();
		assertTrue(actionLeaderboard.isShown());
		actionLeaderboard.performClick();
		assertFalse(actionLeaderboard.isShown());
		assertEquals("LEADERBOARD", title());
		assertSame(LeaderboardFragment.class, screen());

		find(activity.findViewById(R.id.actionMenu), "+").performClick();
		activity.findViewById(R.id.actionLapor).performClick();
		assertEquals("LAPOR", title());
		assertSame(LaporFragment.class, screen());

		find(activity.findViewById(R.id.actionMenu), "+").performClick();
		activity.findViewById(R.id.actionTimeline).performClick();
		assertEquals("TIMELINE", title());
		assertSame(TimelineFragment.class, screen());

		// the expandable menu: right is the leaderboard, left the timeline, the middle opens the camera
		tapMenu("Leaderboard");
		// Choosing an entry in the dialog menu also dismisses that dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("LEADERBOARD", title());
		assertSame(LeaderboardFragment.class, screen());
		tapMenu("Timeline");
		assertEquals("TIMELINE", title());
		assertSame(TimelineFragment.class, screen());
		tapMenu("Lapor");
		// The middle entry does not swap fragments: it starts CameraActivity, and the title stays
		// TIMELINE.
		assertEquals(CameraActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("TIMELINE", title());
	}

	@Test
	public void backReturnsToTheTimelineAsksOnTheReportScreenAndLeavesFromTheTimeline() {
		open();
		find(activity.findViewById(R.id.actionMenu), "+").performClick();
		activity.findViewById(R.id.actionLeaderboard).performClick();
		// From the leaderboard, back goes to the timeline instead of finishing the activity.
		activity.onBackPressed();
		assertEquals("TIMELINE", title());
		assertSame(TimelineFragment.class, screen());
		assertFalse(activity.isFinishing());

		find(activity.findViewById(R.id.actionMenu), "+").performClick();
		activity.findViewById(R.id.actionLapor).performClick();
		activity.onBackPressed();
		// On the report screen, back first asks for confirmation with a SweetAlertDialog whose
		// title text is "Peringatan!".
		Dialog warning = ShadowDialog.getLatestDialog();
		assertTrue(warning instanceof SweetAlertDialog && warning.isShowing());
		assertNotNull(find(warning.getWindow().getDecorView(), "Peringatan!"));
		// Batal keeps the report screen, while Ya! (below) leaves it for the timeline.
		tapInDialog(warning, "Batal");
		assertFalse(warning.isShowing());
		assertEquals("LAPOR", title());
		assertSame(LaporFragment.class, screen());

		activity.onBackPressed();
		tapInDialog(ShadowDialog.getLatestDialog(), "Ya!");
		assertEquals("TIMELINE", title());
		assertSame(TimelineFragment.class, screen());
		assertFalse(activity.isFinishing());

		// Only from the timeline does back finish the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
