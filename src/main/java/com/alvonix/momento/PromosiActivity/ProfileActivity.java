/*
 * Fills the profile layout from the TinyDB strings NAME, USERNAME, EMAIL, NOTELPON and
 * IMAGE_PROFILE, loads the picture through Picasso with a placeholder, and opens
 * RecentReportActivity from its button. Leaving uses the same animation pair as AboutActivity.
 */
package com.alvonix.momento.PromosiActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvonix.momento.component.Fonts;
import com.alvonix.momento.database.TinyDB;
import com.alvonix.socabandung.R;
import com.squareup.picasso.Picasso;

/**
 * The logged-in user's profile as login stored it in TinyDB, with the way to the user's own
 * reports.
 */
public class ProfileActivity extends Activity {

	TinyDB tinyDB;
	Fonts fonts;
	TextView txtTitle, txtName, txtUsername, txtEmail, txtTelpon, btnBack, btnRecentReport;
	ImageView imgUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TinyDB and Fonts are built before the views read from them. The values are read once
		// here, so a change made while the screen is open shows only when it is created again.
		tinyDB = new TinyDB(this);
		fonts = new Fonts(this);
		setContentView(R.layout.activity_profile);

		txtTitle = (TextView) findViewById(R.id.txtTitle);
		btnBack = (TextView) findViewById(R.id.btnBack);
		imgUser = (ImageView) findViewById(R.id.imgUser);
		txtName = (TextView) findViewById(R.id.txtName);
		txtUsername = (TextView) findViewById(R.id.txtUsername);
		txtEmail = (TextView) findViewById(R.id.txtEmail);
		txtTelpon = (TextView) findViewById(R.id.txtTelpon);
		btnRecentReport = (TextView) findViewById(R.id.btnRecentReport);

		txtTitle.setTypeface(fonts.Bellerose());
		txtName.setTypeface(fonts.ChampagneAndLimousinesBold());
		txtUsername.setTypeface(fonts.ChampagneAndLimousines());
		txtEmail.setTypeface(fonts.ChampagneAndLimousines());
		txtTelpon.setTypeface(fonts.ChampagneAndLimousines());
		btnBack.setTypeface(fonts.ChampagneAndLimousines());
		btnRecentReport.setTypeface(fonts.ChampagneAndLimousines());

		// The title is set in code, so whatever the layout holds for it is replaced.
		txtTitle.setText("PROFILE");
		txtName.setText(tinyDB.getString("NAME"));
		txtUsername.setText(tinyDB.getString("USERNAME"));
		txtEmail.setText(tinyDB.getString("EMAIL"));
		txtTelpon.setText(tinyDB.getString("NOTELPON"));

		// Login stores IMAGE_PROFILE only when the user has a picture; without one the
		// placeholder stays.
		Picasso.with(this)
				.load(tinyDB.getString("IMAGE_PROFILE"))
				.placeholder(R.drawable.icon_user_new)
				.into(imgUser);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		btnRecentReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The application context only names the class here. startActivity is this
				// activity's, so RecentReportActivity opens above the profile and back returns to
				// it.
				Intent intent = new Intent(getApplicationContext(), RecentReportActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the finish started by super.onBackPressed, so these animations replace that
		// exit's default ones.
		overridePendingTransition(R.anim.open_main, R.anim.close_next);
	}
}
