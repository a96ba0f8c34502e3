/*
 * Robolectric tests of MapScreen reached from the contents buttons, a contents row and direct
 * intents, with locations supplied through the shadow LocationManager or LocationService.lastFix.
 * Every opened map's controller is kept so the map can be torn down after the test. The main
 * looper is idled after opening so that the posted centring has run before the centre is read.
 */
package com.fensavo.TravelWalesAppFree;

import static com.fensavo.TravelWalesAppFree.ListestTest.nextStarted;
import static com.fensavo.TravelWalesAppFree.ListestTest.toc;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

	static final String[] LOCATION = { Manifest.permission.ACCESS_FINE_LOCATION };
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void noFix() {
		// lastFix is static, so a location from one test would otherwise reach the next.
		LocationService.lastFix = null;
	}

	// The map's tile threads end when its activity is destroyed.
	@After
	public void destroyMaps() {
		for (ActivityController<?> controller : opened)
			controller.pause().stop().destroy();
	}

	MapScreen openMap(Intent intent) {
		ActivityController<MapScreenPortrait> controller = Robolectric.buildActivity(MapScreenPortrait.class, intent).setup();
		opened.add(controller);
		// Runs the posted setCenter calls, so getMapCenter reflects what center() asked for.
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	static Location fix(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		return fix;
	}

	static ShadowLocationManager gps() {
		// Granting first makes MapScreen and LocationService take their permitted branches.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
		return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
	}

	// The map's centre, zoom and last marker.
	static String shown(MapScreen map) {
		// E.g. "52.35 -3.75 7 Tintern Abbey": the centre to two places, the zoom, and the last
		// marker's title, which becomes "You are here" once a position was added.
		return String.format("%.2f %.2f %d %s", map.map.getMapCenter().getLatitude(), map.map.getMapCenter().getLongitude(),
				map.map.getZoomLevel(), map.markers.getItem(map.markers.size() - 1).getTitle());
	}

	@Test
	public void mapButtonShowsWalesWithEveryAttraction() {
		toc().findViewById(R.id.button3).performClick();
		MapScreen map = openMap(nextStarted());
		// One marker per attractions.txt line; with no position the last marker is the last
		// attraction.
		assertEquals(18, map.markers.size());
		assertEquals("52.35 -3.75 7 Tintern Abbey", shown(map));
	}

	@Test
	public void nearbyButtonAndRowCentreOnGpsFix() {
		// lastFix is null, so showFix falls back to this last known location.
		gps().setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(53.14, -4.27));
		ListestPortrait toc = toc();
		toc.findViewById(R.id.button4).performClick();
		Intent button = nextStarted();
		// Row 0 of group 2 also opens a nearby map, and both intents must centre on the same
		// location.
		PagesTest.clickRow(toc, 2, 0);
		for (Intent intent : new Intent[] { button, nextStarted() })
			assertEquals("53.14 -4.27 13 You are here", shown(openMap(intent)));
	}

	@Test
	public void nearbyAsksForPermissionThenCentres() {
		MapScreen map = openMap(new Intent().putExtra("type", "nearby"));
		// No permission was granted yet, so opening asks for it.
		assertEquals(LOCATION[0], shadowOf(map).getLastRequestedPermission().requestedPermissions[0]);
		// -1 is PERMISSION_DENIED, which gives the refusal toast; the 0 further down is
		// PERMISSION_GRANTED.
		map.onRequestPermissionsResult(0, LOCATION, new int[] { -1 });
		assertEquals("Location permission refused", ShadowToast.getTextOfLatestToast());
		LocationService.lastFix = fix(51.88, -5.27);
		gps();
		map.onRequestPermissionsResult(0, LOCATION, new int[] { 0 });
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("51.88 -5.27 13 You are here", shown(map));
	}

	@Test
	public void nearbyWithoutFixShowsWales() {
		gps();
		MapScreen map = openMap(new Intent().putExtra("type", "nearby"));
		// The permission is held but neither location exists, so the map stays on Wales at zoom 7
		// with no position marker.
		assertEquals("No GPS fix yet", ShadowToast.getTextOfLatestToast());
		assertEquals("52.35 -3.75 7 Tintern Abbey", shown(map));
	}

	@Test
	public void boundLocationServicePassesFixToMap() {
		// Lets the contents screen's bind reach the real LocationService; cleared in finally so
		// other tests keep the default.
		System.setProperty("robolectric.bindRealServices", "true");
		try {
			ShadowLocationManager gps = gps();
			ActivityController<ListestPortrait> toc = Robolectric.buildActivity(ListestPortrait.class).setup();
			shadowOf(Looper.getMainLooper()).idle();
			// Delivered to the bound service's listener, which stores it as lastFix.
			gps.simulateLocation(fix(53.07, -4.08));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(53.07, LocationService.lastFix.getLatitude(), 0);
			toc.get().findViewById(R.id.button4).performClick();
			assertEquals("53.07 -4.08 13 You are here", shown(openMap(nextStarted())));
			toc.pause().stop().destroy();
		} finally {
			System.clearProperty("robolectric.bindRealServices");
		}
	}
}
