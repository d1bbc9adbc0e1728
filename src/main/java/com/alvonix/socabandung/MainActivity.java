package com.alvonix.socabandung;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.alvonix.lib.progressHUD.ProgressHUD;

/**
 * Shows a progress HUD, then posts a task that dismisses it, opens HomeActivity and finishes this
 * activity, so Back does not return here.
 */
public class MainActivity extends Activity implements DialogInterface.OnCancelListener {

	ProgressHUD progressHUD;
	/**
	 * With a delay of 0, the task still runs only after onCreate returns and the main thread is
	 * free.
	 */
	int TIME = 0;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		progressHUD = ProgressHUD.show(MainActivity.this, getResources().getString(R.string.harap_tunggu), true, false, this);

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				progressHUD.dismiss();
				intent = new Intent(MainActivity.this, HomeActivity.class);
				startActivity(intent);
				finish();
			}
		}, TIME);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

}
