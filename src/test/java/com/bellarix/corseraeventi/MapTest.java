/*
 * Tests the map screen built on Google Maps: the left-menu map that pins home sections, the
 * per-section and per-article maps, and the directions action, which depends on the device
 * location. Markers and the camera are read from the GoogleMap that MapHomeFragment exposes
 * through map(). tapMarker reaches the map's non-public onMarkerTapped by reflection, so a tap
 * flows to the fragment's listener. Location is driven through Robolectric's
 * ShadowLocationManager. Started activities are read from the activity shadow, whose
 * getNextStartedActivity consumes each intent it returns.
 */
package com.bellarix.corseraeventi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import com.bellarix.corseraeventi.fragment.MapHomeFragment;
import com.bellarix.corseraeventi.fragment.NativeSectionFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

	private CorriereEventi app;

	@Before
	public void startApp() throws Exception {
		AppRunner.server();
		app = AppRunner.start().get();
	}

	@Test
	public void leftMenuMapPinsTheHomeSectionsAndAMarkerOpensItsInfoBoxAndSection() throws Exception {
		app.toggleLeftMenu();
		AppRunner.idle(500);
		AppRunner.tap(app, "Vicino a te");
		GoogleMap map = map();
		// s3 and s1 (its latitude written with a comma) have the map action; the other home sections have none
		List<Marker> markers = map.getMarkers();
		assertEquals(2, markers.size());
		// Exactly two markers means the sections without the map action are left out. The s3 pin
		// comes first, and s1's latitude must still parse to 45.4636.
		assertEquals(45.4674, markers.get(0).getPosition().latitude, 1e-9);
		assertEquals(45.4636, markers.get(1).getPosition().latitude, 1e-9);
		assertEquals(R.drawable.pin_purple, markers.get(1).getIcon().getResourceId());
		// the camera is fitted to the two pins
		CameraPosition camera = map.getCameraPosition();
		// The camera target lies at the midpoint of the two latitudes, 45.4655, within 1e-3, and a
		// zoom above 10 shows that the camera was fitted to the pins.
		assertEquals((45.4674 + 45.4636) / 2, camera.target.latitude, 1e-3);
		assertTrue(camera.zoom > 10);

		// Tapping the s1 pin opens an info box dialog filled from the section, whose Dettagli
		// button opens the section itself.
		tapMarker(map, markers.get(1));
		Dialog box = AppRunner.latestDialog();
		assertTrue(box.isShowing());
		List<String> texts = AppRunner.texts(box.getWindow().getDecorView());
		assertTrue(texts.contains("Modigliani e i suoi amici"));
		assertTrue(texts.contains("Piazza del Duomo 12, 20122 Milano"));
		assertTrue(texts.contains("Dal 01/12/2026 al 31/01/2027"));
		assertTrue(texts.contains("Intero 14 euro, ridotto 12 euro"));
		AppRunner.tap(app, "Dettagli");
		assertTrue(AppRunner.current(app) instanceof NativeSectionFragment);
	}

	@Test
	public void aSectionsMapPinsItsArticlesTooAndAnArticlesMapOnlyIt() throws Exception {
		app.switchToMapForSection("s1");
		AppRunner.idle(1000);
		List<Marker> markers = map().getMarkers();
		// the section and its three articles
		assertEquals(4, markers.size());
		// The first pin, the section's, is purple; the last pin, an article's, is red.
		assertEquals(R.drawable.pin_purple, markers.get(0).getIcon().getResourceId());
		assertEquals(R.drawable.pin_red, markers.get(3).getIcon().getResourceId());

		// Back leaves the section map before the article map is opened.
		app.onBackPressed();
		app.switchToMapForArticle("a1");
		AppRunner.idle(1000);
		GoogleMap map = map();
		assertEquals(1, map.getMarkers().size());
		assertEquals(R.drawable.pin_red, map.getMarkers().get(0).getIcon().getResourceId());
		// A lone pin gets the fixed zoom of 15 rather than a fit.
		assertEquals(15, map.getCameraPosition().zoom, 0);
	}

	@Test
	public void findPathStartsTheNavigationFromTheFirstLocation() throws Exception {
		ShadowLocationManager locations = Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		app.switchToMapForArticle("a1");
		AppRunner.idle(1000);
		GoogleMap map = map();
		tapMarker(map, map.getMarkers().get(0));
		// After Come arrivare the app waits for a location. The first simulated fix starts a maps
		// view intent from that point to the article's coordinates.
		AppRunner.tap(app, "Come arrivare");
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(45.48);
		here.setLongitude(9.2);
		locations.simulateLocation(here);
		AppRunner.idle(200);
		Intent navigation = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, navigation.getAction());
		assertEquals("http://maps.google.com/maps?saddr=45.48,9.2&daddr=45.4636,9.1906", navigation.getDataString());
		// a minute and 30 km later: the navigation already started, nothing starts again
		Location later = new Location(LocationManager.GPS_PROVIDER);
		later.setLatitude(45.7);
		later.setLongitude(9.5);
		// Both the wall-clock time and the elapsed-realtime time move on by 60 s (60000000000 ns),
		// so the second fix is newer by either measure, yet no second intent may follow.
		later.setTime(here.getTime() + 60000);
		later.setElapsedRealtimeNanos(here.getElapsedRealtimeNanos() + 60000000000L);
		locations.simulateLocation(later);
		AppRunner.idle(200);
		assertNull(Shadows.shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void withNoLocationTheSettingsOpenAndTheWarningShows() throws Exception {
		ShadowLocationManager locations = Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		// With location disabled, the directions action opens the location settings and shows the
		// warning. The final null shows that nothing else was started.
		locations.setLocationEnabled(false);
		app.switchToMapForArticle("a1");
		AppRunner.idle(1000);
		GoogleMap map = map();
		tapMarker(map, map.getMarkers().get(0));
		AppRunner.tap(app, "Come arrivare");
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Shadows.shadowOf(app).getNextStartedActivity().getAction());
		AlertDialog warning = (AlertDialog) AppRunner.latestDialog();
		assertTrue(warning.isShowing());
		assertEquals(app.getString(R.string.message_provider_locator_not_available), ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
		assertNull(Shadows.shadowOf(app).getNextStartedActivity());
	}

	private GoogleMap map() {
		// The map fragment is looked up in main_container, the container where the current screen
		// is found.
		return ((MapHomeFragment) app.getSupportFragmentManager().findFragmentById(R.id.main_container)).getMap();
	}

	/** A finger on the pin: the stand-in map hands the marker to the fragment's listener. */
	private static void tapMarker(GoogleMap map, Marker marker) throws Exception {
		// onMarkerTapped is not public, so it is called through reflection with access forced. The
		// idle then lets the fragment's dialog appear.
		Method tapped = GoogleMap.class.getDeclaredMethod("onMarkerTapped", Marker.class);
		tapped.setAccessible(true);
		tapped.invoke(map, marker);
		AppRunner.idle(500);
	}
}
