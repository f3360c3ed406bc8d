/*
 * Robolectric tests of the history playback screen. Each test seeds the server store with a
 * logged-in user's device and, for the first test, its positions. It opens the playback activity
 * with the device in the intent extras and drives the screen by clicks and by a touch on the map.
 * It then reads back the dialog, the drawn overlays and the marker popup. The helpers wait for the
 * summary dialog, format map points to three decimals, find the marker layer and send a synthetic
 * tap.
 */
package com.beltador.carcarnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.beltador.carcarnet.activity.discovery.HistoryActivity;
import com.beltador.carcarnet.server.Store;

public class HistoryTest extends AppTest {

	/**
	 * Yesterday's stored positions replay in order as the track line; the ten-minute halt shows as a stop marker
	 * whose popup gives its begin and end, and the summary gives the distance driven.
	 */
	@Test
	public void playbackOfYesterdayDrawsTheTrackAndListsTheStop() {
		Store.User user = loginAs("alice", "secret");
		Store.Device car = server.store.addDevice(user, "Blue car", "860000000000001");
		car.icon = 22;
		// The GMT+8 calendar puts yesterday at 09:00:00 in that zone. The formatter near the end
		// uses the same zone, so the times in the stop popup compare equal.
		Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		day.add(Calendar.DAY_OF_YEAR, -1);
		day.set(Calendar.HOUR_OF_DAY, 9);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		// Epoch seconds, which is the unit the positions are stored in; any leftover milliseconds
		// are dropped by the division.
		long t = day.getTimeInMillis() / 1000;
		// 0.009 degrees of latitude apart (1.0 km each), a minute apart, except for a 10-minute halt before the 4th
		long[] times = { t, t + 60, t + 120, t + 720, t + 780 };
		for (int i = 0; i < times.length; i++) {
			// Point i lies at latitude 22.500 + 0.009·i, so the five points run 22.500, 22.509,
			// 22.518, 22.527 and 22.536, all at longitude 113.950.
			server.store.addPosition(server.store.positionsOf(car), 22.500 + 0.009 * i, 113.950, 60, 0, times[i]);
		}

		// The screen is opened the way the device list opens it: id and type as strings, the icon
		// as its int.
		Intent intent = new Intent().putExtra("deviceid", String.valueOf(car.id)).putExtra("devicename", car.name)
				.putExtra("devicetype", String.valueOf(car.type)).putExtra("deviceicon", car.icon);
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
		MapView map = (MapView) history.findViewById(R.id.playbackView);
		// The title bar's right button opens the day-choice popup; picking its yesterday row
		// starts the query and the playback.
		history.findViewById(R.id.relRight).performClick();
		PopupWindow choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		choose.getContentView().findViewById(R.id.yesterdayTv).performClick();

		// Polls for up to 20 s of real time. Each round advances the main looper by 400 ms of
		// virtual time so the playback steps fire. The short real sleep lets replies from
		// background threads arrive.
		long end = System.currentTimeMillis() + 20000;
		while (!isSummaryShown() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
			SystemClock.sleep(20);
		}
		Dialog summary = ShadowDialog.getLatestDialog();
		assertEquals("回放完成", ((TextView) summary.findViewById(R.id.title)).getText().toString());
		// Four legs of 0.009° latitude, about 1.0 km each, add up to just over 4 km as the screen
		// measures and rounds them to two decimals.
		assertEquals("4.01 km", ((TextView) summary.findViewById(R.id.editTotal)).getText().toString());

		// The first overlay is the graphics layer, and its first graphic is the track line.
		GeoPoint[] line = ((GraphicsOverlay) map.getOverlays().get(0)).getAllGraphics().get(0).getGeometry()
				.getPoints();
		assertEquals(5, line.length);
		for (int i = 0; i < line.length; i++) {
			// Every vertex of the line matches the stored position with the same index, to three
			// decimals.
			assertEquals(String.format("%.3f,113.950", 22.500 + 0.009 * i), at(line[i]));
		}
		ItemizedOverlay<?> stops = stopOverlay(map);
		// Two markers: the start at the first point, and one stop for the 600 s gap between t+120
		// and t+720.
		assertEquals(2, stops.size());
		assertEquals("22.500,113.950", at(stops.getItem(0).getPoint()));
		// The stop marker stands at the fourth point, 22.500 + 3 × 0.009 = 22.527, which is the
		// first fix after the halt.
		assertEquals("22.527,113.950", at(stops.getItem(1).getPoint()));

		// Closes the summary dialog before tapping the stop marker.
		summary.findViewById(R.id.positiveButton).performClick();
		tap(map, stops.getItem(1).getPoint());
		View stopInfo = map.findViewById(R.id.stopinfo_bgtime);
		// The begin-time label sits inside the stop popup, so its parent being shown means the
		// popup is open.
		assertTrue(((View) stopInfo.getParent()).isShown());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		// The begin time is the last fix before the halt (t+120) and the end is the first fix
		// after it (t+720), both formatted in GMT+8 as the popup shows them.
		assertEquals(format.format(new Date((t + 120) * 1000)), ((TextView) stopInfo).getText().toString());
		assertEquals(format.format(new Date((t + 720) * 1000)),
				((TextView) map.findViewById(R.id.stopinfo_edtime)).getText().toString());
	}

	/** A recreated (turned) playback screen keeps the device it was opened for. */
	@Test
	public void recreatedScreenKeepsTheDevice() {
		Store.Device car = server.store.addDevice(loginAs("alice", "secret"), "Blue car", "860000000000001");
		Intent intent = new Intent().putExtra("deviceid", String.valueOf(car.id)).putExtra("devicename", car.name)
				.putExtra("devicetype", String.valueOf(car.type)).putExtra("deviceicon", car.icon);
		ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class, intent)
				.setup();
		// The activity is destroyed and built again; its title must still come from the devicename
		// extra.
		controller.recreate();
		assertEquals("Blue car", ((TextView) controller.get().findViewById(R.id.tvTitle)).getText().toString());
	}

	private static boolean isSummaryShown() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Requiring the editTotal view tells the summary apart from any other dialog the screen
		// shows while loading.
		return d != null && d.isShowing() && d.findViewById(R.id.editTotal) != null;
	}

	private static String at(GeoPoint p) {
		// Converts the E6 integers to degrees and formats them to three places, so 22509000 gives
		// "22.509,113.950" and small projection drift is rounded away.
		return String.format("%.3f,%.3f", p.getLatitudeE6() / 1e6, p.getLongitudeE6() / 1e6);
	}

	/** The marker layer that holds the start and the stops. */
	private static ItemizedOverlay<?> stopOverlay(MapView map) {
		// Returns the first itemized overlay, or null when the map has none.
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof ItemizedOverlay) {
				return (ItemizedOverlay<?>) overlay;
			}
		}
		return null;
	}

	/** A finger tap on the map on the marker drawn at the point (just above the point it stands on). */
	private static void tap(MapView map, GeoPoint point) {
		Point p = map.getProjection().toPixels(point, null);
		long now = SystemClock.uptimeMillis();
		// The touch lands 5 px above the projected point, on the marker body drawn above its
		// anchor. A down and an up 50 ms apart at the same spot make a tap.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
	}
}
