/*
 * Shows a fixed layout, applying Fonts typefaces to its title, text and back button. The button
 * and the system back key both leave through onBackPressed, which finishes the activity and swaps
 * in the open_main and close_next animations.
 */
package com.alvonix.momento.PromosiActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvonix.momento.component.Fonts;
import com.alvonix.socabandung.R;

/**
 * About the app, opened from the editor's settings popup.
 */
public class AboutActivity extends Activity {

	Fonts fonts;
	TextView txtTitle, txtDescription, btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fonts = new Fonts(this);
		setContentView(R.layout.activity_about);

		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtDescription = (TextView) findViewById(R.id.txtDescription);
		btnBack = (TextView) findViewById(R.id.btnBack);

		txtTitle.setTypeface(fonts.Bellerose());
		txtDescription.setTypeface(fonts.ChampagneAndLimousines());
		btnBack.setTypeface(fonts.ChampagneAndLimousines());

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// This must follow the finish started by super.onBackPressed to replace that exit's
		// default animation.
		overridePendingTransition(R.anim.open_main, R.anim.close_next);
	}
}
