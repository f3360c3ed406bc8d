/*
 * Tests the two main tabs, the monitor map and the device list, on devices the test adds to
 * `server.store` with or without a recent position. The map test finds the car's marker by its
 * title, turns its point into screen pixels and taps there, then checks the intent recorded for
 * the track screen. The list tests wait for the online count to show the server's data before they
 * switch tabs, search, tap or long press. They read rows through `rows`, which lays out the child
 * views first. Every screen is paused at the end of its test.
 */
package com.beltador.carcarnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.beltador.carcarnet.activity.discovery.TrackActivity;
import com.beltador.carcarnet.lanbingnew.BeltadorDeviceListActivity;
import com.beltador.carcarnet.lanbingnew.BeltadorMonitorRecentActivity;
import com.beltador.carcarnet.server.Store;

/** The monitor map tab and the device list tab. */
public class DeviceTabsTest extends AppTest {

	/**
	 * Adds a device with a made-up 15-digit-or-shorter IMEI built from `System.nanoTime()`, so
	 * calls in the same test get different IMEIs. `ageSeconds` backdates the one position; a
	 * negative value adds none, so the device was never located. For example, 5 puts the position
	 * 5 s back, 3600 puts it an hour back.
	 */
	private Store.Device device(Store.User owner, String name, int icon, double lat, double lng, int speed,
			long ageSeconds) {
		// `"86"` plus the nano time modulo 10^13 gives at most 15 digits.
		Store.Device d = server.store.addDevice(owner, name, "86" + System.nanoTime() % 10000000000000L);
		d.icon = icon;
		if (ageSeconds >= 0) {
			server.store.addPosition(server.store.positionsOf(d), lat, lng, speed, 90,
					System.currentTimeMillis() / 1000 - ageSeconds);
		}
		return d;
	}

	/**
	 * Lays out the list's child views before returning, so `getChildAt` sees the rows of the
	 * current filter; call it again after each change to the filter or tab.
	 */
	private ListView rows(BeltadorDeviceListActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.devicelist);
		shadowOf(list).populateItems();
		return list;
	}

	private String rowName(ListView list, int position) {
		// Reads the row as laid out, not through the adapter as `CommandTest` does.
		return ((TextView) list.getChildAt(position).findViewById(R.id.tv_listitem_conversation_name)).getText()
				.toString();
	}

	/** The map tab shows each located device of the user as a marker; tapping it opens its track. */
	@Test
	public void monitorMapShowsDevicesAndOpensTrack() {
		Store.User user = loginAs("13800000001", "secret");
		Store.Device car = device(user, "小车", 22, 39.9087, 116.3975, 30, 5);
		device(user, "手表", 11, 39.9147, 116.4110, 0, 5);
		// A device of another user, which must not appear on this user's map.
		device(server.store.addUser("13800000002", "other"), "别人的车", 22, 31.23, 121.47, 0, 5);

		ActivityController<BeltadorMonitorRecentActivity> controller = Robolectric
				.buildActivity(BeltadorMonitorRecentActivity.class).setup();
		BeltadorMonitorRecentActivity screen = controller.get();
		MapView map = (MapView) screen.findViewById(R.id.lastesttrackview);
		// Markers appear only after the server answers; the first overlay is checked below.
		idleUntil(() -> !map.getOverlays().isEmpty());
		// Pausing first leaves the map's overlays as they are while the test reads and taps them.
		controller.pause();

		ItemizedOverlay overlay = (ItemizedOverlay) map.getOverlays().get(0);
		// Two of the user's devices times an icon and a label makes 4 items; the other user's car
		// adds none.
		assertEquals(4, overlay.size()); // an icon and a name label per device
		OverlayItem carIcon = null;
		for (int i = 0; i < overlay.size(); i++) {
			// Markers carry the device id as their title; the car's icon is the item whose title
			// is the car's id.
			if (overlay.getItem(i).getTitle().equals(String.valueOf(car.id))) {
				carIcon = overlay.getItem(i);
			}
		}
		// Turns the marker's geographic point into map pixels so the touch lands on the marker.
		Point at = map.getProjection().toPixels(carIcon.getPoint(), null);
		long now = SystemClock.uptimeMillis();
		// The down and up events come 50 ms apart, at a point 2 pixels above the marker's anchor.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y - 2, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y - 2, 0));

		Intent track = shadowOf(screen).getNextStartedActivity();
		assertEquals(TrackActivity.class.getName(), track.getComponent().getClassName());
		assertEquals(String.valueOf(car.id), track.getStringExtra("deviceid"));
		assertEquals("小车", track.getStringExtra("devicename"));
		// The intent carries the device's id as a string, its name and its icon number.
		assertEquals(22, track.getIntExtra("deviceicon", 0));
	}

	/** The list puts devices under the online and offline tabs and keeps the rows whose name has the search text. */
	@Test
	public void deviceListSplitsOnlineAndOfflineAndFiltersByName() {
		Store.User user = loginAs("13800000001", "secret");
		device(user, "小车", 22, 39.9087, 116.3975, 30, 5);
		// A position an hour old and a device with no position both count as offline; only the
		// 5-second-old car is online.
		device(user, "老人机", 12, 39.9147, 116.4110, 0, 3600);
		device(user, "新手表", 14, 0, 0, 0, -1);

		ActivityController<BeltadorDeviceListActivity> controller = Robolectric
				.buildActivity(BeltadorDeviceListActivity.class).setup();
		BeltadorDeviceListActivity screen = controller.get();
		TextView online = (TextView) screen.findViewById(R.id.tv_showdevice);
		TextView offline = (TextView) screen.findViewById(R.id.tv_showattention);
		idleUntil(() -> online.getText().toString().equals("在线(1)"));
		// The offline count is read once the online count has loaded, as both come from the same
		// reply.
		assertEquals("离线(2)", offline.getText().toString());
		assertEquals("小车", rowName(rows(screen), 0));

		offline.performClick();
		// The offline tab holds both offline devices before any search.
		assertEquals(2, rows(screen).getCount());
		((EditText) screen.findViewById(R.id.et_devicelist_searchname)).setText("手表");
		ListView list = rows(screen);
		// "手表" matches only "新手表" among the offline devices; the filter applies as the text is
		// set.
		assertEquals(1, list.getCount());
		assertEquals("新手表", rowName(list, 0));
		// A device with no position shows "未上线" where the last time would be.
		assertEquals("未上线", ((TextView) list.getChildAt(0).findViewById(R.id.tv_listitem_conversation_lasttime))
				.getText().toString());
		controller.pause();
	}

	/** Opens the device list, waits for both online devices, then types a search. */
	private ActivityController<BeltadorDeviceListActivity> listFilteredTo(String search) {
		ActivityController<BeltadorDeviceListActivity> controller = Robolectric
				.buildActivity(BeltadorDeviceListActivity.class).setup();
		BeltadorDeviceListActivity screen = controller.get();
		TextView online = (TextView) screen.findViewById(R.id.tv_showdevice);
		// Both test devices are online, so "在线(2)" shows that the list has loaded before the
		// search is typed.
		idleUntil(() -> online.getText().toString().equals("在线(2)"));
		((EditText) screen.findViewById(R.id.et_devicelist_searchname)).setText(search);
		return controller;
	}

	/** With a search active, tapping the row opens the track of the device that row shows. */
	@Test
	public void tappedRowOpensItsDeviceTrack() {
		Store.User user = loginAs("13800000001", "secret");
		device(user, "小车", 22, 39.9087, 116.3975, 30, 5);
		Store.Device bike = device(user, "自行车", 32, 39.9147, 116.4110, 10, 5);

		// "自行" leaves only the bike, at row 0, while the car stays filtered out of view.
		ActivityController<BeltadorDeviceListActivity> controller = listFilteredTo("自行");
		BeltadorDeviceListActivity screen = controller.get();
		ListView list = rows(screen);
		list.performItemClick(list.getChildAt(0), 0, 0);

		Intent track = shadowOf(screen).getNextStartedActivity();
		assertEquals(TrackActivity.class.getName(), track.getComponent().getClassName());
		// The bike is expected rather than the car, which sat at row 0 before the filter; the
		// opened track must follow the row shown.
		assertEquals(String.valueOf(bike.id), track.getStringExtra("deviceid"));
		assertEquals("自行车", track.getStringExtra("devicename"));
		assertEquals(32, track.getIntExtra("deviceicon", 0));
		controller.pause();
	}

	/** A long press on a row, confirmed, deletes that device on the server and the list reloads without it. */
	@Test
	public void longPressDeletesTheDevice() {
		Store.User user = loginAs("13800000001", "secret");
		Store.Device car = device(user, "小车", 22, 39.9087, 116.3975, 30, 5);
		Store.Device bike = device(user, "自行车", 32, 39.9147, 116.4110, 10, 5);

		ActivityController<BeltadorDeviceListActivity> controller = listFilteredTo("自行");
		BeltadorDeviceListActivity screen = controller.get();
		ListView list = rows(screen);
		// Calls the long-click listener directly with the filtered row 0, the bike.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		// Gets the root view of the latest dialog through its title, so the buttons can be found
		// on it.
		View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.title).getRootView();
		assertEquals("确认删除?", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		dialog.findViewById(R.id.positiveButton).performClick();

		TextView online = (TextView) screen.findViewById(R.id.tv_showdevice);
		// The online count dropping to 1 shows the list reloaded after the delete.
		idleUntil(() -> online.getText().toString().equals("在线(1)"));
		assertFalse(server.store.devices.containsKey(bike.id));
		assertTrue(server.store.devices.containsKey(car.id));
		((EditText) screen.findViewById(R.id.et_devicelist_searchname)).setText("");
		assertEquals("小车", rowName(rows(screen), 0));
		controller.pause();
	}
}
