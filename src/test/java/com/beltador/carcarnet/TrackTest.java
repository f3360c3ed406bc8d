/*
 * Tests the device tracking screen against the fake server's store. Positions are added with
 * addPosition, the screen is built from an intent carrying the device's id, name and optionally
 * icon, and the test waits on the point of the single-item marker layer found by carMarker.
 * Coordinates are compared as text through at(), at four decimals. openWithPhoneAt also grants
 * location permission and sets a last known GPS fix before building the screen. It keeps the
 * device in the car field, which navigationStartsAtThePhone reads afterwards. Every test pauses
 * its controller at the end.
 */
package com.beltador.carcarnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.beltador.carcarnet.activity.discovery.TrackActivity;
import com.beltador.carcarnet.server.Store;

public class TrackTest extends AppTest {

	/**
	 * A device opened from the device list is shown parked at its latest stored position; when it reports a newer
	 * position the next refresh moves it there as moving, and the address shows below the map; "navigate" falls
	 * back to its hint.
	 */
	@Test
	public void trackingShowsLatestPositionAndAddress() {
		Store.User user = loginAs("alice", "secret");
		Store.Device car = server.store.addDevice(user, "Blue car", "860000000000001");
		car.icon = 22;
		// The third argument is the speed (0 here, while 30 later is shown as "30km/h"). The time
		// is the current epoch seconds minus 600, a fix ten minutes old, and the screen is
		// expected to show the parked state for it.
		server.store.addPosition(server.store.positionsOf(car), 22.540, 113.950, 0, 90,
				System.currentTimeMillis() / 1000 - 600);

		// The id travels as a String extra although car.id is numeric, while the icon travels as
		// an int.
		Intent intent = new Intent().putExtra("deviceid", String.valueOf(car.id)).putExtra("devicename", car.name)
				.putExtra("deviceicon", car.icon);
		ActivityController<TrackActivity> controller = Robolectric.buildActivity(TrackActivity.class, intent).setup();
		TrackActivity track = controller.get();
		// The state and speed views are looked up inside mapView, because the info popup is part
		// of the map view.
		TextView state = (TextView) track.mapView.findViewById(R.id.pop_trackinfo_state);
		TextView speed = (TextView) track.mapView.findViewById(R.id.pop_trackinfo_speed);
		idleUntil(() -> "22.5400,113.9500".equals(at(carMarker(track.mapView))));

		assertEquals("Blue car", text(track, R.id.tvTitle));
		assertEquals("(V" + car.id + ")", text(track, R.id.tvSonTitle));
		assertEquals("静止", state.getText().toString());
		// The map is expected to be centred on the device's first position.
		assertEquals("22.5400,113.9500", at(track.mapView.getMapCenter()));
		assertEquals(View.VISIBLE, track.findViewById(R.id.tab_radiogroup).getVisibility());

		// This position is stamped with the current time and speed 30, so the next refresh should
		// show the device as moving.
		server.store.addPosition(server.store.positionsOf(car), 22.545, 113.955, 30, 45,
				System.currentTimeMillis() / 1000);
		TextView address = (TextView) track.findViewById(R.id.track_bottom_geoinfo);
		// The test waits for both the address row and the moved marker, since they may update at
		// different times.
		idleUntil(() -> address.getVisibility() == View.VISIBLE
				&& "22.5450,113.9550".equals(at(carMarker(track.mapView))));
		assertEquals("行驶", state.getText().toString());
		assertEquals("30km/h", speed.getText().toString());
		assertTrue(address.getText().toString().startsWith("广东省深圳市南山区深南大道9037号,距离世界之窗"));

		track.findViewById(R.id.btn_goto).performClick();
		Dialog hint = ShadowDialog.getLatestDialog();
		// With no navigation performed, the hint dialog's message is the expected result of the
		// click.
		assertEquals("您尚未安装百度地图或百度地图版本过低，请下载最新的百度地图",
				((TextView) hint.findViewById(R.id.message)).getText().toString());
		// Pausing stops the screen's repeating refresh, so it does not run on into later tests.
		controller.pause();
	}

	/** With a comma as decimal separator the phone's fix still gives the distance to the device. */
	@Test
	public void phoneFixUnderCommaLocaleShowsDistance() {
		Locale locale = Locale.getDefault();
		// The default locale is swapped and restored in finally, so later tests see the original
		// locale even if an assertion fails here. at() is not used inside, since String.format
		// follows the default locale and would print commas.
		Locale.setDefault(Locale.GERMANY);
		try {
			ActivityController<TrackActivity> controller = openWithPhoneAt(22.530, 113.940);
			assertEquals(View.VISIBLE, controller.get().findViewById(R.id.track_txt_distance).getVisibility());
			controller.pause();
		} finally {
			Locale.setDefault(locale);
		}
	}

	/** "Navigate" starts at the phone even after the device's next position came in. */
	@Test
	public void navigationStartsAtThePhone() {
		// openWithPhoneAt sets the car field used on the next line.
		ActivityController<TrackActivity> controller = openWithPhoneAt(22.530, 113.940);
		TrackActivity track = controller.get();
		server.store.addPosition(server.store.positionsOf(car), 22.545, 113.955, 30, 45,
				System.currentTimeMillis() / 1000);
		idleUntil(() -> "22.5450,113.9550".equals(at(carMarker(track.mapView))));
		track.findViewById(R.id.btn_goto).performClick();
		// The start point must be the phone's fix (22.53, 113.94), not the device's newer position
		// (22.545, 113.955).
		assertEquals("22.5300,113.9400", at(BaiduMapNavigation.last.startPoint));
		controller.pause();
	}

	/** A recreated (turned) tracking screen goes on showing the same device. */
	@Test
	public void recreatedTrackingShowsTheSameDevice() {
		Store.Device car = server.store.addDevice(loginAs("alice", "secret"), "Blue car", "860000000000001");
		server.store.addPosition(server.store.positionsOf(car), 22.540, 113.950, 0, 90,
				System.currentTimeMillis() / 1000 - 600);
		Intent intent = new Intent().putExtra("deviceid", String.valueOf(car.id)).putExtra("devicename", car.name);
		ActivityController<TrackActivity> controller = Robolectric.buildActivity(TrackActivity.class, intent).setup();
		// The first marker is awaited before recreating, so the rebuilt screen has to load the
		// device again on its own.
		idleUntil(() -> carMarker(controller.get().mapView) != null);
		controller.recreate();
		// controller.get() now returns the new instance, which is expected to show the same stored
		// position and title.
		idleUntil(() -> "22.5400,113.9500".equals(at(carMarker(controller.get().mapView))));
		assertEquals("Blue car", text(controller.get(), R.id.tvTitle));
		controller.pause();
	}

	/**
	 * Set by openWithPhoneAt and read afterwards by the test that called it.
	 */
	private Store.Device car;

	/** Opens the tracking of a parked car once the phone has a fix, and waits for the phone's first fix there;
	 * the caller pauses it, so that its refresh timer stops. */
	private ActivityController<TrackActivity> openWithPhoneAt(double lat, double lng) {
		car = server.store.addDevice(loginAs("alice", "secret"), "Blue car", "860000000000001");
		server.store.addPosition(server.store.positionsOf(car), 22.540, 113.950, 0, 90,
				System.currentTimeMillis() / 1000 - 600);
		Application app = RuntimeEnvironment.getApplication();
		// Without this grant the screen would not be allowed to read the fix set below.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		// The fix is stored as the GPS provider's last known location before the screen is built,
		// so it is there on the first request.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Intent intent = new Intent().putExtra("deviceid", String.valueOf(car.id)).putExtra("devicename", car.name);
		ActivityController<TrackActivity> controller = Robolectric.buildActivity(TrackActivity.class, intent).setup();
		idleUntil(() -> carMarker(controller.get().mapView) != null);
		// Advances the main looper's clock by ten seconds, running any tasks posted with delays up
		// to then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		return controller;
	}

	private static String text(TrackActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String at(GeoPoint p) {
		// A null point gives null, so idleUntil conditions can compare before a marker exists. For
		// example, latitudeE6 22540000 and longitudeE6 113950000 give "22.5400,113.9500".
		return p == null ? null : String.format("%.4f,%.4f", p.getLatitudeE6() / 1e6, p.getLongitudeE6() / 1e6);
	}

	/** Where the device's marker stands: the one item of the map's marker layer. */
	private static GeoPoint carMarker(MapView map) {
		// Returns the first itemized layer holding exactly one item, or null when none has been
		// added yet.
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof ItemizedOverlay && ((ItemizedOverlay<?>) overlay).size() == 1) {
				return ((ItemizedOverlay<?>) overlay).getItem(0).getPoint();
			}
		}
		return null;
	}
}
