/*
 * Checks the launch path in one test. Once the main looper is idled, MainActivity has started
 * HomeActivity and is finishing. A HomeActivity built from that intent shows btnPromosi, and its
 * two buttons start LaporActivity and SplashActivity. Each check uses getNextStartedActivity,
 * which removes the intent it returns, so the second check sees only the intent from the second
 * click.
 */
package com.alvonix.socabandung;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alvonix.momento.laporActivity.LaporActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(SocaTestRunner.class)
public class StartTest {

	@Test
	public void launcherEndsOnHomeWithItsTwoButtons() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		assertEquals(View.VISIBLE, home.findViewById(R.id.btnPromosi).getVisibility());
		home.findViewById(R.id.btnlapor).performClick();
		assertEquals(LaporActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.btnPromosi).performClick();
		assertEquals(SplashActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
