/*
 * Builds an offline map view with one marker per line of the attractions.txt asset and opens it
 * over Wales at zoom 7. For the "nearby" type it also needs fine-location permission and asks for
 * it when missing. Once the permission is held, showFix takes LocationService's shared location or
 * the provider's last known one, adds a position marker and recentres at zoom 13.
 */
package com.fensavo.TravelWalesAppFree;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Map of the attractions. The "type" extra "map" shows all of Wales; "nearby" centres on the GPS fix.
 */
public class MapScreen extends Activity {

	static final GeoPoint WALES = new GeoPoint(52.35, -3.75);
	MapView map;
	ItemizedIconOverlay<OverlayItem> markers;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		map = new MapView(this, 256);
		// Tiles are not shipped, so nothing is fetched: the markers draw over an empty grid.
		map.setUseDataConnection(false);
		setContentView(map);
		markers = new ItemizedIconOverlay<OverlayItem>(readAttractions(),
				new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
					// A tap shows the marker's title; returning true marks the tap as handled.
					public boolean onItemSingleTapUp(int index, OverlayItem item) {
						Toast.makeText(MapScreen.this, item.getTitle(), Toast.LENGTH_SHORT).show();
						return true;
					}

					public boolean onItemLongPress(int index, OverlayItem item) {
						return false;
					}
				}, new DefaultResourceProxyImpl(this));
		map.getOverlays().add(markers);
		// Always centred on Wales first, so a nearby map with no location or no permission still
		// shows the whole country.
		center(WALES, 7);
		if ("nearby".equals(getIntent().getStringExtra("type"))) {
			if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
				showFix();
			else
				requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 0);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The request code is not checked because only one request is ever made; an empty result,
		// as when the request is cancelled, counts as refused.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			showFix();
		else
			Toast.makeText(this, R.string.no_permission, Toast.LENGTH_SHORT).show();
	}

	// The newest fix that LocationService received, else the last one the GPS provider knows.
	void showFix() {
		Location fix = LocationService.lastFix;
		if (fix == null)
			fix = ((LocationManager) getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (fix == null) {
			Toast.makeText(this, R.string.no_fix, Toast.LENGTH_SHORT).show();
			return;
		}
		GeoPoint here = new GeoPoint(fix.getLatitude(), fix.getLongitude());
		// Appended after the attractions, so it becomes the overlay's last item.
		markers.addItem(new OverlayItem("You are here", "", here));
		// Both center calls post their setCenter, and posted runnables run in order, so on a
		// nearby start Wales is set first and this point last, while zoom 13 replaces 7 at once.
		center(here, 13);
	}

	private void center(final GeoPoint point, int zoom) {
		map.getController().setZoom(zoom);
		// setCenter needs the view's size, so it waits for the layout.
		map.post(new Runnable() {
			public void run() {
				map.getController().setCenter(point);
			}
		});
	}

	// One attraction a line: name,latitude,longitude
	private ArrayList<OverlayItem> readAttractions() {
		ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("attractions.txt"), "UTF-8"));
			for (String line; (line = reader.readLine()) != null;) {
				// A line "Castle,52.1,-3.2" gives the title "Castle" at latitude 52.1, longitude
				// -3.2.
				String[] field = line.split(",");
				items.add(new OverlayItem(field[0], "",
						new GeoPoint(Double.parseDouble(field[1]), Double.parseDouble(field[2]))));
			}
			reader.close();
		} catch (IOException e) {
			// A missing or unreadable asset is only logged; markers read so far are kept, and none
			// at all leaves an empty overlay.
			Log.e("MapScreen", "attractions.txt", e);
		}
		return items;
	}
}
