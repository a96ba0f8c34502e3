/*
 * Turns GPS updates into one shared static location. Binding starts updates if fine-location
 * permission is held, each update overwrites lastFix, and unbinding stops them. MapScreen reads
 * lastFix directly, and the returned binder carries no methods, so binding only keeps updates
 * coming.
 */
package com.fensavo.TravelWalesAppFree;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

/**
 * While bound, receives GPS updates and keeps the newest fix for MapScreen.
 */
public class LocationService extends Service implements LocationListener {

	/**
	 * Nothing here clears it on unbind, so MapScreen can still use the last location afterwards.
	 */
	static Location lastFix;
	private final IBinder binder = new Binder();

	private LocationManager locationManager() {
		return (LocationManager) getSystemService(LOCATION_SERVICE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Without the permission the binder is still returned but no updates arrive, leaving
		// lastFix as it was; with it, updates come at most every 1000 ms with no minimum distance.
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
			locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		locationManager().removeUpdates(this);
		return false;
	}

	public void onLocationChanged(Location location) {
		lastFix = location;
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}
}
