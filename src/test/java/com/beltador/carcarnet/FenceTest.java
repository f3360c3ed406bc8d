/*
 * Tests the electric fence screen against the fence stored on the server for a device. The first
 * test creates a fence through the screen and turns it on and off, then opens the screen again to
 * read it back. The second puts a fence straight into `server.store.fences` and rebuilds the
 * screen. `open` builds the screen with the extras that the device settings screen passes; the
 * helpers read view text, toast text and the circle drawn on the map.
 */
package com.beltador.carcarnet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.beltador.carcarnet.activity.discovery.ElectricFenceActivity;
import com.beltador.carcarnet.data.GeoPosition;
import com.beltador.carcarnet.server.Store;

public class FenceTest extends AppTest {

	/**
	 * A device without a fence gets one around it: a 500 m alarm-on-entering circle is saved, switched off, and the
	 * caller learns it is off; opening the screen again loads the same circle, still off.
	 */
	@Test
	public void fenceSavesSwitchesAndReloads() {
		Store.User user = loginAs("alice", "secret");
		Store.Device car = server.store.addDevice(user, "Blue car", "860000000000001");
		GeoPosition point = new GeoPosition();
		point.longitude = 113.95;
		point.latitude = 22.54;
		// The device has no fence yet, so the screen is expected to ask for one in a dialog.
		ElectricFenceActivity fence = open(car, point);
		idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog notSet = ShadowDialog.getLatestDialog();
		assertEquals("尚未设置识别圈，请设置", ((TextView) notSet.findViewById(R.id.title)).getText().toString());
		notSet.findViewById(R.id.positiveButton).performClick();
		// Before any change the radius reads "100m".
		assertEquals("100m", text(fence, R.id.tv_electricfence_radius));

		((SeekBar) fence.findViewById(R.id.seekbar_electricfence_radiusbar)).setProgress(400);
		fence.findViewById(R.id.btn_efence_save).performClick();
		// The fence is saved and then set to alarm on entering. The wait checks the text that both
		// steps together give.
		fence.findViewById(R.id.tvInFence).performClick();
		idleUntil(() -> "进识别圈报警已开启，半径: 500m".equals(text(fence, R.id.tv_electricfence_fenceinfo)));
		assertEquals("设置识别圈成功!", toast());
		// While the fence is on, the right button offers to switch it off ("关闭"); once off, it
		// offers to start it ("启动").
		assertEquals("关闭", text(fence, R.id.btnRight));

		fence.findViewById(R.id.relRight).performClick();
		idleUntil(() -> "识别圈已关闭".equals(text(fence, R.id.tv_electricfence_fenceinfo)));
		assertEquals("关闭识别圈成功!", toast());
		assertEquals("启动", text(fence, R.id.btnRight));

		fence.findViewById(R.id.relLeft).performClick();
		// The test expects the back button to return result code 666 with `efence_status` 2 after
		// the fence was switched off.
		assertEquals(666, shadowOf(fence).getResultCode());
		assertEquals(2, shadowOf(fence).getResultIntent().getIntExtra("efence_status", 0));

		ElectricFenceActivity again = open(car, point);
		idleUntil(() -> "500m".equals(text(again, R.id.tv_electricfence_radius)));
		assertEquals("识别圈已关闭", text(again, R.id.tv_electricfence_fenceinfo));
		assertEquals("启动", text(again, R.id.btnRight));
		// Reads `mapView` straight from the screen; `circle` returns null when no graphics overlay
		// is on it.
		Geometry circle = circle(again.mapView);
		assertEquals(500, circle.getRadius());
		// The circle's centre is checked in micro-degrees: 22.54 gives 22540000. The delta of 1
		// allows for rounding in the conversion.
		assertEquals(22540000, circle.getPoints()[0].getLatitudeE6(), 1);
		assertEquals(113950000, circle.getPoints()[0].getLongitudeE6(), 1);
	}

	/** A recreated (turned) fence screen loads the same device's fence. */
	@Test
	public void recreatedScreenLoadsTheSameFence() {
		Store.Device car = server.store.addDevice(loginAs("alice", "secret"), "Blue car", "860000000000001");
		Store.Fence stored = new Store.Fence();
		stored.id = 1;
		stored.deviceId = car.id;
		stored.lng = 113.95;
		stored.lat = 22.54;
		stored.radius = 500;
		// The stored fence is keyed by device id, so the screen finds it without anything being
		// saved first.
		server.store.fences.put(car.id, stored);
		// No `devicepoint` extra here; the fence comes from the server alone.
		Intent intent = new Intent().putExtra("deviceid", String.valueOf(car.id)).putExtra("deviceicon", car.icon);
		ActivityController<ElectricFenceActivity> controller = Robolectric
				.buildActivity(ElectricFenceActivity.class, intent).setup();
		idleUntil(() -> "500m".equals(text(controller.get(), R.id.tv_electricfence_radius)));
		// The second wait proves that the rebuilt screen loads the fence again for the same
		// device.
		controller.recreate();
		idleUntil(() -> "500m".equals(text(controller.get(), R.id.tv_electricfence_radius)));
	}

	/** Opens the fence screen as the device settings screen does. */
	private static ElectricFenceActivity open(Store.Device car, GeoPosition point) {
		Intent intent = new Intent().putExtra("deviceid", String.valueOf(car.id)).putExtra("deviceicon", car.icon)
				.putExtra("devicepoint", point);
		return Robolectric.buildActivity(ElectricFenceActivity.class, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String toast() {
		// Reads the text from the message view of the latest toast, not from
		// `getTextOfLatestToast`. It throws if no toast has been shown.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText()
				.toString();
	}

	private static Geometry circle(MapView map) {
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof GraphicsOverlay) {
				// Returns the geometry of the first graphic on the first graphics overlay; an
				// overlay with no graphics makes `get(0)` throw.
				return ((GraphicsOverlay) overlay).getAllGraphics().get(0).getGeometry();
			}
		}
		return null;
	}
}
