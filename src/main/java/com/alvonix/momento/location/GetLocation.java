/*
 * Registers itself with every enabled provider. Whichever position comes first, a live fix or a
 * last-known one posted to the main looper, goes through onLocationChanged. The isFinish flag lets
 * that method store and report only once, and it unregisters from all providers at that point.
 */
package com.alvonix.momento.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alvonix.momento.database.TinyDB;

/**
 * Asks the enabled providers (GPS and network) for one position fix. The first fix, or the last
 * known position if there is one, is stored as LATITUDE and LONGITUDE (strings) in TinyDB, updates
 * are removed, and the listener is called once on the main thread.
 */
public class GetLocation implements LocationListener {

	public interface OnFinishGetLongLat {
		/**
		 * Note the order: longitude comes before latitude, the reverse of the LATITUDE and
		 * LONGITUDE keys.
		 */
		void finishGetLongLat(double longitude, double latitude);
	}

	/**
	 * GPS is asked first, so its last-known position wins when both providers have one.
	 */
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private LocationManager locationManager;
	private TinyDB tinyDB;
	private OnFinishGetLongLat onFinishGetLongLat;
	/**
	 * Set when at least one provider accepted a request, and reset on a permission failure.
	 */
	private boolean isGetLocation = false;
	private boolean isFinish = false;

	/**
	 * The context is the listener when it implements OnFinishGetLongLat.
	 */
	public GetLocation(Context context) {
		this(context, context instanceof OnFinishGetLongLat ? (OnFinishGetLongLat) context : null);
	}

	public GetLocation(Context context, OnFinishGetLongLat onFinishGetLongLat) {
		this.onFinishGetLongLat = onFinishGetLongLat;
		tinyDB = new TinyDB(context);
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		Location lastKnown = null;
		try {
			for (String provider : PROVIDERS) {
				if (locationManager.isProviderEnabled(provider)) {
					// Zero time and zero distance ask for updates as fast as they come; the first
					// one ends the request anyway. Passing the main looper delivers them on the
					// main thread, whichever thread built this object.
					locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
					isGetLocation = true;
					if (lastKnown == null) {
						lastKnown = locationManager.getLastKnownLocation(provider);
					}
				}
			}
		} catch (SecurityException e) {
			// no location permission: nothing can be asked for
			Log.d("GetLocation", "" + e.getMessage());
			isGetLocation = false;
		}

		if (lastKnown != null) {
			final Location location = lastKnown;
			// delivered after the caller has its GetLocation, like a fresh fix
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					onLocationChanged(location);
				}
			});
		}
	}

	/**
	 * @return true when an enabled provider was asked for a fix
	 */
	public boolean isGetLocation() {
		return isGetLocation;
	}

	/**
	 * @return true when GPS or network location is switched on
	 */
	public boolean isLOcationEnabled() {
		// Reads the current settings, unlike isGetLocation(), which only records what happened in
		// the constructor.
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	@Override
	public void onLocationChanged(Location location) {
		// A live fix can arrive after the posted last-known one, or from the second provider; this
		// guard drops all but the first.
		if (isFinish) {
			return;
		}
		isFinish = true;
		// Unregisters from every provider at once, since the same listener was registered for all
		// of them.
		locationManager.removeUpdates(this);

		tinyDB.putString("LATITUDE", String.valueOf(location.getLatitude()));
		tinyDB.putString("LONGITUDE", String.valueOf(location.getLongitude()));

		if (onFinishGetLongLat != null) {
			onFinishGetLongLat.finishGetLongLat(location.getLongitude(), location.getLatitude());
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

}
