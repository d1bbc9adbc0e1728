/*
 * Sets up a square drawing view, a row of colour swatches, and undo and save buttons, then loads
 * the stored photo once layout has given the view a size. Picking a swatch sets both the fill and
 * the stroke colour. Save compresses the view's bitmap over the path that was read at start.
 */
package com.alvonix.momento.laporActivity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvonix.momento.adapter.AdapterDoodle;
import com.alvonix.momento.component.CustomView;
import com.alvonix.momento.component.Fonts;
import com.alvonix.momento.component.SetBitmap;
import com.alvonix.momento.database.TinyDB;
import com.alvonix.momento.staticvariable.StaticVariable;
import com.alvonix.socabandung.R;
import com.devsmart.android.ui.HorizontalListView;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws on the report photo stored under IMAGE_SOURCE_URI and writes the result back to that
 * file. LaporFragment reloads the file in onResume.
 */
public class DoodleActivity extends Activity {

	/**
	 * The position passed to the click listener indexes this array, so the adapter built from it
	 * must list the colours in the same order.
	 */
	int[] doodleColors = {
			Color.BLACK,
			Color.BLUE,
			Color.CYAN,
			Color.DKGRAY,
			Color.GRAY,
			Color.GREEN,
			Color.LTGRAY,
			Color.MAGENTA,
			Color.RED,
			Color.WHITE,
			Color.YELLOW
	};

	TinyDB tinyDB;
	Fonts fonts;
	CustomView doodleView;
	HorizontalListView listColor;
	AdapterDoodle adapterDoodle;
	TextView txtTitle, btnUndo, btnSave;
	String pathSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tinyDB = new TinyDB(this);
		fonts = new Fonts(this);
		setContentView(R.layout.activity_doodle);

		txtTitle = (TextView) findViewById(R.id.txtTitle);
		btnUndo = (TextView) findViewById(R.id.btnUndo);
		btnSave = (TextView) findViewById(R.id.btnSave);
		doodleView = (CustomView) findViewById(R.id.doodleView);
		listColor = (HorizontalListView) findViewById(R.id.listColor);

		txtTitle.setTypeface(fonts.Bellerose());
		btnUndo.setTypeface(fonts.ChampagneAndLimousines());
		btnSave.setTypeface(fonts.ChampagneAndLimousines());

		// The report photo is cropped square, so the canvas is made square too.
		doodleView.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels;
		doodleView.setMode(CustomView.Mode.DOODLE);
		// The pen starts on the first swatch; fill and stroke always change together.
		doodleView.setPaintFillColor(doodleColors[0]);
		doodleView.setPaintStrokeColor(doodleColors[0]);

		adapterDoodle = new AdapterDoodle(this, doodleColors);
		listColor.setAdapter(adapterDoodle);
		listColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				doodleView.setPaintFillColor(doodleColors[position]);
				doodleView.setPaintStrokeColor(doodleColors[position]);
			}
		});

		btnUndo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doodleView.undo();
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveImage();
			}
		});

		// Read once here. Loading and saving both use this path, so the picture is written back
		// over the file it came from.
		pathSource = tinyDB.getString("IMAGE_SOURCE_URI");
		// The canvas has no size until layout has run; the delay lets it happen first.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					// Decoded against the view's measured width and height, then passed through
					// scaleCenterCrop with that same size to become the canvas background.
					Bitmap bitmap = SetBitmap.decodeSampledBitmapFromFile(pathSource, doodleView.getWidth(), doodleView.getHeight());
					doodleView.drawBackground(StaticVariable.scaleCenterCrop(bitmap, doodleView.getHeight(), doodleView.getWidth()));
				} catch (IOException e) {
					// A failed load is only logged; the activity stays open with no background
					// drawn.
					e.printStackTrace();
				}
			}
		}, 200);
	}

	/**
	 * Writes the drawn picture over the report photo as a JPEG and closes.
	 */
	private void saveImage() {
		try {
			Bitmap pic = doodleView.getBitmap();
			FileOutputStream out = new FileOutputStream(pathSource);
			// Quality 100 gives the least JPEG loss. FileOutputStream opens the file for writing
			// from the start, so the old contents are replaced rather than appended to.
			pic.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			// Finishing comes last, so any failure above keeps the user on this screen and shows
			// the toast instead.
			finish();
		} catch (Exception e) {
			Toast.makeText(this, "Gagal menyimpan gambar", Toast.LENGTH_LONG).show();
		}
	}
}
