package com.alvonix.socabandung;

/**
 * Holds one permission name as a constant that code can use.
 */
public final class Manifest {
	public static final class permission {
		public static final java.lang.String MAPS_RECEIVE="com.vogella.android.locationapi.maps.permission.MAPS_RECEIVE";
	}
}
