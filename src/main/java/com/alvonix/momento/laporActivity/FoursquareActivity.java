/*
 * Lets the user pick a nearby venue as an address. On each resume it checks location through
 * GetLocation, prompting to enable GPS when it is off; finishGetLongLat then runs a Foursquare
 * venue search, and onFinish lists the venues. Tapping one builds a comma-joined address and
 * passes it to the LaporFragment held in the static fragment field, then closes. A 30 s timer per
 * resume reports failure and cancels the search if no response has arrived.
 */
package com.alvonix.momento.laporActivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alvonix.lib.JSON.HttpRequest;
import com.alvonix.lib.JSON.RequesMode;
import com.alvonix.lib.JSON.RequestListener;
import com.alvonix.lib.progressHUD.ProgressHUD;
import com.alvonix.momento.adapter.AdapterVenue;
import com.alvonix.momento.component.sweetalertdialog.SweetAlertDialog;
import com.alvonix.momento.fragment.LaporFragment;
import com.alvonix.momento.location.GetLocation;
import com.alvonix.momento.model.foursquare.Foursquare;
import com.alvonix.momento.model.foursquare.Venue;
import com.alvonix.socabandung.R;

import java.util.List;

public class FoursquareActivity extends Activity implements RequestListener, GetLocation.OnFinishGetLongLat, DialogInterface.OnCancelListener {

    ListView listVenue;
    Foursquare foursquare;
    HttpRequest<Foursquare> httpRequest;
    AdapterVenue adapterVenue;
    List<Venue> venues;
    ProgressHUD progressHUD;
    private GetLocation getLocation;
    /**
     * Set by the caller before this activity starts; onCreate takes it as the listener for the
     * chosen address.
     */
    public static LaporFragment fragment;
    LaporFragment laporFragment;
    FoursquareListener foursquareListener;
    /**
     * Set by onFinish and not cleared, so once any response arrives the later timers do nothing.
     */
    boolean isFinish = false;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foursquare);
        listVenue = (ListView) findViewById(R.id.listVenue);

        laporFragment = fragment;
        foursquareListener = laporFragment;

        listVenue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // venues is the list from the latest response, so positions match the adapter's
                // rows.
                Venue venue = venues.get(position);

                // Name "Cafe" with address lines "Jl A" and "Bandung" gives "Cafe, Jl A, Bandung".
                String address = venue.getName();
                for (int i = 0; i < venue.getLocation().getFormattedAddress().size(); i++) {
                    address = address + ", " + venue.getLocation().getFormattedAddress().get(i);
                }

                // Without a listener the choice is dropped, but the activity still closes.
                if (foursquareListener != null) {
                    foursquareListener.onFinishGetFoursquare(address);
                }

                FoursquareActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new GetLocation on each resume; finishGetLongLat, its callback here, is the only path
        // that starts a search.
        getLocation = new GetLocation(this);
        // With location off, the dialog offers the location settings screen; coming back resumes
        // this activity and checks again.
        if (!getLocation.isGetLocation()) {
            final SweetAlertDialog gpsDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            gpsDialog.setCancelable(false);
            gpsDialog.setTitleText("Warning");
            gpsDialog.setContentText("Harap aktifkan gps anda");
            gpsDialog.setConfirmText("Ya");
            gpsDialog.setCancelText("Tidak");
            gpsDialog.showCancelButton(true);
            gpsDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                }
            });
            gpsDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
            gpsDialog.show();
        } else {
            // Shown only when location is available. This activity is its cancel listener, and
            // onCancel does nothing. One left from an earlier resume whose search is still
            // running is dismissed first, as only the newest is dismissed by onFinish.
            if (progressHUD != null) {
                progressHUD.dismiss();
            }
            progressHUD = ProgressHUD.show(this, "Harap tunggu", true, false, this);
        }
        // Posted on every resume, also when location is off, so a missing fix ends in the toast
        // after 30 s.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isFinish){
                    if (progressHUD != null) {
                        progressHUD.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), "Tidak dapat menemukan lokasi anda", Toast.LENGTH_LONG).show();
                    if (httpRequest != null) {
                        httpRequest.cancelRequest();
                    }
                }
            }
        }, 30000);
    }

    public void getData(double longitude, double latitude) {
        // The ll parameter takes latitude first, though this method takes longitude first.
        httpRequest = new HttpRequest<>("https://api.foursquare.com/v2/venues/search?client_id=YOUR_FOURSQUARE_CLIENT_ID&client_secret=YOUR_FOURSQUARE_CLIENT_SECRET&v=20130815%20&ll=" + latitude + "," + longitude, RequesMode.Get, this, new Foursquare());
        httpRequest.execute(this);
    }

    @Override
    public void onFinish(Object object) {
        // A null response still counts as finished, so the timer stays quiet and the list keeps
        // its old rows.
        progressHUD.dismiss();
        isFinish = true;
        if (object != null) {
            foursquare = (Foursquare) object;
            venues = foursquare.getResponse().getVenues();
            Log.d("foursquare", "" + foursquare.getMeta().getCode());
            adapterVenue = new AdapterVenue(FoursquareActivity.this, venues);
            listVenue.setAdapter(adapterVenue);
        }
    }

    @Override
    public void finishGetLongLat(double longitude, double latitude) {
        Log.d("longitude", "" + longitude);
        Log.d("latitude", "" + latitude);
        getData(longitude, latitude);
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    protected void onDestroy() {
        // Cancels a running search and the pending timers so their callbacks do not reach a
        // destroyed activity.
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (httpRequest != null) {
            httpRequest.cancelRequest();
        }
    }

    /**
     * Implemented by LaporFragment to receive the chosen venue's address.
     */
    public interface FoursquareListener {
        void onFinishGetFoursquare(String address);
    }
}
