/*
 * Tests Bluetooth follow mode for a watch device. The command list starts the follow screen, and
 * the screen's switch starts a scan that the test drives by sending the discovery broadcasts
 * itself. The WatchFollowService that gets started is then created by hand and connected through a
 * shadow GATT connection. openFollow builds the follow screen straight from an intent holding the
 * watch's id and IMEI, with the default adapter switched on or off. Each test logs in and adds the
 * watch to the fake store before any screen opens.
 */
package com.beltador.carcarnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.beltador.carcarnet.activity.discovery.CmdListActivity;
import com.beltador.carcarnet.activity.discovery.WatchBlueToothEditActivity;
import com.beltador.carcarnet.data.CmdItem;
import com.beltador.carcarnet.server.CommandApi;
import com.beltador.carcarnet.server.Store;
import com.beltador.carcarnet.service.WatchFollowService;
import com.beltador.carcarnet.util.AppPrefs;

public class WatchFollowTest extends AppTest {

	private static String text(WatchBlueToothEditActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Follow is opened from the watch's commands, switched on (BT,1, then a scan finds the watch by
	 * its name); the follow service connects to it; losing the connection shows the out-of-range text
	 * and a notification that leads back to this watch. */
	@Test
	public void followStartsAndReportsOutOfRange() {
		Application app = RuntimeEnvironment.getApplication();
		// The Bluetooth LE feature and an enabled adapter are set before any screen is built, so
		// the follow screen starts with phone Bluetooth shown as on.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		Store.User user = loginAs("parent", "secret");
		Store.Device watch = server.store.addDevice(user, "手表", "868120145233604");
		// Marking the device as a watch is what the checks below rely on to give it the FOLLOW
		// command.
		watch.type = CommandApi.WATCH_TYPE;

		Intent intent = new Intent().putExtra("deviceid", String.valueOf(watch.id));
		CmdListActivity cmds = Robolectric.buildActivity(CmdListActivity.class, intent).setup().get();
		final ListView list = (ListView) cmds.findViewById(R.id.cmdlist);
		idleUntil(() -> list.getAdapter().getCount() > 0);
		// Clicks every row whose command is FOLLOW. If none matched, no intent would be queued and
		// building the follow screen below would fail.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((CmdItem) list.getAdapter().getItem(i)).command.equals("FOLLOW"))
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		}
		Intent started = shadowOf(cmds).getNextStartedActivity();
		final WatchBlueToothEditActivity follow = Robolectric.buildActivity(WatchBlueToothEditActivity.class, started)
				.setup().get();
		assertEquals("手机蓝牙 : 已开启", text(follow, R.id.tv_phonebluetoothswitch));
		assertEquals("蓝牙随行 : 已关闭", text(follow, R.id.tv_watchfollowswitch));

		// The watch advertises IMEI digits 5 to 14 as its Bluetooth name.
		final BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
		// For IMEI 868120145233604, digits 5 to 14 (counting from 1) are 2014523360, the name
		// given to the shadow device.
		shadowOf(device).setName("2014523360");
		follow.findViewById(R.id.btn_watchfollowswitch).performClick();
		// The broadcasts are sent only after the screen has started discovery, so they arrive
		// while its scan is active.
		idleUntil(() -> adapter.isDiscovering());
		// Started, found and finished are sent in the order a real scan gives them; the found
		// intent carries the shadow device as EXTRA_DEVICE.
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		idleUntil(() -> text(follow, R.id.tv_watchfollowswitch).equals("蓝牙随行 : 已开启"));
		assertEquals("搜索到设备:2014523360", ShadowToast.getTextOfLatestToast());

		// Robolectric only records a started service, so the test reads the intent and builds the
		// service itself.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(WatchFollowService.class.getName(), service.getComponent().getClassName());
		ServiceController<WatchFollowService> followService = Robolectric.buildService(WatchFollowService.class, service)
				.create();
		final List<?> gatts = shadowOf(device).getBluetoothGatts();
		// A GATT entry on the device shows that the service has begun connecting to the watch
		// found by the scan.
		idleUntil(() -> !gatts.isEmpty());

		ShadowBluetoothDevice watchRadio = shadowOf(device);
		// Status 0 with STATE_CONNECTED drives the connection callback; the screen is expected to
		// show the watch as nearby.
		watchRadio.simulateGattConnectionChange(0, BluetoothProfile.STATE_CONNECTED);
		idleUntil(() -> text(follow, R.id.tv_watchnearyou).equals("宝贝在身边"));
		// The disconnect is what produces the out-of-range text and the notification checked
		// below.
		watchRadio.simulateGattConnectionChange(0, BluetoothProfile.STATE_DISCONNECTED);
		idleUntil(() -> text(follow, R.id.tv_watchnearyou).equals("蓝牙已断开，请确定宝贝的位置!"));

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only the first notification is checked, and it must lead back to this watch with both
		// the id and the IMEI.
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		assertNotNull(notification.contentIntent);
		Intent back = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(WatchBlueToothEditActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(String.valueOf(watch.id), back.getStringExtra("deviceid"));
		assertEquals("868120145233604", back.getStringExtra("imei"));
		// Destroying the service ends its connection handling before the next test.
		followService.destroy();
	}

	/** The follow screen as the watch's commands open it, with Bluetooth on or off. */
	private ActivityController<WatchBlueToothEditActivity> openFollow(boolean bluetooth) {
		// The adapter state is set before building, so the screen reads it during setup.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetooth);
		Store.Device watch = server.store.addDevice(loginAs("parent", "secret"), "手表", "868120145233604");
		watch.type = CommandApi.WATCH_TYPE;
		// Unlike the first test, the IMEI is put on the intent directly rather than coming through
		// the command list.
		Intent intent = new Intent().putExtra("deviceid", String.valueOf(watch.id)).putExtra("imei", watch.imei);
		return Robolectric.buildActivity(WatchBlueToothEditActivity.class, intent).setup();
	}

	/** After a rotation the screen reads the watch again from its launch intent, and switching follow on
	 * sends BT,1 for that watch and scans for it. */
	@Test
	public void followWorksAfterRecreate() {
		ActivityController<WatchBlueToothEditActivity> follow = openFollow(true);
		// Recreating replaces the activity, and follow.get() then returns the rebuilt one, which
		// has only its launch intent to find the watch.
		follow.recreate();
		follow.get().findViewById(R.id.btn_watchfollowswitch).performClick();
		idleUntil(() -> BluetoothAdapter.getDefaultAdapter().isDiscovering());
	}

	/** Follow saved on while Bluetooth was turned off elsewhere: switching it off clears it. */
	@Test
	public void followTurnsOffWithBluetoothOff() {
		// The follow flag is saved before the screen is built, so the screen starts with follow
		// shown as on even though Bluetooth is off.
		AppPrefs.getInstance().startWatchFollow();
		WatchBlueToothEditActivity follow = openFollow(false).get();
		assertEquals("蓝牙随行 : 已开启", text(follow, R.id.tv_watchfollowswitch));
		follow.findViewById(R.id.btn_watchfollowswitch).performClick();
		idleUntil(() -> text(follow, R.id.tv_watchfollowswitch).equals("蓝牙随行 : 已关闭"));
	}

	/** A scan that this screen did not start (another app's) ends: nothing is matched or shown. */
	@Test
	public void otherScanEndIsIgnored() {
		openFollow(true);
		// The finish broadcast comes with no scan started by the screen and no device found.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		// Running the main looper lets any receiver react before checking that no toast was shown.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
