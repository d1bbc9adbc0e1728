/*
 * Takes a typed place name and geocodes it on a background thread. On a match it writes the
 * coordinates and an address line to TinyDB, marks LaporFragment's lookup as finished, and closes.
 * Only the latest search task is held, so onDestroy cancels that one.
 */
package com.alvonix.momento.laporActivity;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvonix.momento.component.Fonts;
import com.alvonix.momento.database.TinyDB;
import com.alvonix.momento.fragment.LaporFragment;
import com.alvonix.socabandung.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The custom place of a report. With no map here, the user types a place and the geocoder finds
 * it; the place is stored the way LaporFragment's own lookup stores it, and LaporFragment shows
 * it on resume.
 */
public class MapActivity extends Activity {

	TinyDB tinyDB;
	Fonts fonts;
	EditText txtPlace;
	TextView txtTitle, btnSearch;
	FindPlaceTask findPlaceTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tinyDB = new TinyDB(this);
		fonts = new Fonts(this);
		setContentView(R.layout.activity_map);

		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtPlace = (EditText) findViewById(R.id.txtPlace);
		btnSearch = (TextView) findViewById(R.id.btnSearch);

		txtTitle.setTypeface(fonts.Bellerose());
		txtPlace.setTypeface(fonts.ChampagneAndLimousines());
		btnSearch.setTypeface(fonts.ChampagneAndLimousines());

		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input starts no search; the geocoder receives the
				// trimmed text.
				if (!txtPlace.getText().toString().trim().isEmpty()) {
					// Each tap starts a new task, and the field keeps only the newest one, so an
					// earlier task can still finish and store its result.
					findPlaceTask = new FindPlaceTask();
					findPlaceTask.execute(txtPlace.getText().toString().trim());
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (findPlaceTask != null) {
			// cancel(true) interrupts the background lookup. A cancelled task never runs
			// onPostExecute, so nothing is stored after the activity is gone.
			findPlaceTask.cancel(true);
		}
	}

	private class FindPlaceTask extends AsyncTask<String, Void, Address> {

		@Override
		protected Address doInBackground(String... place) {
			Geocoder geocoder = new Geocoder(MapActivity.this, Locale.getDefault());
			List<Address> addresses = null;
			try {
				// Asks for at most one match. The geocoder can throw IOException when its service
				// or the network is unavailable.
				addresses = geocoder.getFromLocationName(place[0], 1);
			} catch (IOException ioException) {
				// Catch network or other I/O problems.
			} catch (IllegalArgumentException illegalArgumentException) {
			}
			// No result, an empty list, or either exception all end up as null, which
			// onPostExecute reports with a toast.
			if (addresses == null || addresses.size() == 0) {
				return null;
			}
			return addresses.get(0);
		}

		/**
		 * Stores the coordinates as strings, as GetLocation does, and the address text in
		 * LaporFragment's form: "address line, locality-country".
		 */
		@Override
		protected void onPostExecute(Address address) {
			if (address == null) {
				Toast.makeText(MapActivity.this, getResources().getString(R.string.no_location), Toast.LENGTH_LONG).show();
				return;
			}
			String namaJalan = "";
			// Missing parts are dropped along with their separators. With line "A", locality "B"
			// and country "C" the result is "A, B-C"; without a locality it is "A, C".
			if (address.getAddressLine(0) != null) {
				namaJalan = address.getAddressLine(0) + ", ";
			}
			String locality = "";
			if (address.getLocality() != null) {
				locality = address.getLocality() + "-";
			}
			tinyDB.putString("LATITUDE", String.valueOf(address.getLatitude()));
			tinyDB.putString("LONGITUDE", String.valueOf(address.getLongitude()));
			tinyDB.putString("ADDRESS_LAPOR", namaJalan + locality + address.getCountryName());
			LaporFragment.isFinishGetAddress = true;
			finish();
		}
	}
}
