/*
 * Shows the splash layout, then after TIME milliseconds starts EditorActivity through a
 * main-thread Handler and finishes itself.
 */
package com.alvonix.socabandung;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.alvonix.momento.PromosiActivity.EditorActivity;

/**
 * Shows the app name for a moment, then opens the photo editor and finishes, so Back from the
 * editor returns to HomeActivity.
 */
public class SplashActivity extends Activity {

	/**
	 * Delay in milliseconds before the editor opens.
	 */
	int TIME = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent(SplashActivity.this, EditorActivity.class);
				startActivity(intent);
				finish();
			}
		}, TIME);
	}
}
