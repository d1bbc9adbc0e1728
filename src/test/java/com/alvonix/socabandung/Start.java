/*
 * main switches Robolectric to native graphics where those exist, then runs the nested Launch
 * class through JUnitCore, so that Launch gets its @RunWith runner and the server it starts.
 * Launch finds HomeActivity by following the intent MainActivity started, not by building it
 * directly. The process exit code reports whether that single test passed, and the traces of any
 * failures are printed first.
 */
package com.alvonix.socabandung;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches MainActivity as the launcher does, runs the main looper until
 * HomeActivity shows, and prints that screen's texts (and a PNG of it under target/).
 */
public class Start {

	@RunWith(SocaTestRunner.class)
	public static class Launch {
		@Test
		public void launch() throws Exception {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Idling runs work that MainActivity posted to the main looper, so that the intent it
			// starts is recorded before the next line reads it.
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(main).getNextStartedActivity();
			HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
			View root = home.getWindow().getDecorView();
			System.out.println("Screen: " + home.getClass().getName());
			print(root);
			// A real screenshot needs native drawing, which main turns on only on x86_64. In every
			// other mode, only the texts are printed.
			if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode")))
				return;
			try {
				// Measuring and laying out explicitly at 480x800 gives the bitmap a fixed size,
				// whatever display Robolectric emulates.
				root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
				root.layout(0, 0, 480, 800);
				Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(bitmap));
				FileOutputStream out = new FileOutputStream("target/home.png");
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				System.out.println("Screenshot: target/home.png");
			} catch (Throwable e) {
				System.out.println("No screenshot: " + e);
			}
		}

		private static void print(View view) {
			// Returning here skips an invisible or gone view together with all of its children.
			if (view.getVisibility() != View.VISIBLE) return;
			if (view instanceof TextView && ((TextView) view).getText().length() > 0)
				System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
			if (view instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		}
	}

	public static void main(String[] args) {
		// Robolectric's native graphics (needed for a real screenshot) exist for x86_64 Linux only
		if (System.getProperty("os.arch").matches("amd64|x86_64"))
			System.setProperty("robolectric.graphicsMode", "NATIVE");
		// runClasses honours Launch's @RunWith, so the SocaTestRunner set-up applies.
		Result result = JUnitCore.runClasses(Launch.class);
		for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
