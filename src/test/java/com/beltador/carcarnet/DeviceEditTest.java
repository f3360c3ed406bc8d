/*
 * Tests the device detail screen and the child screens it opens (name, SIM, icon, follower
 * remark). Each checks what ends up in `server.store` and what the calling screen then shows.
 * Robolectric does not run child activities on its own, so `saveIn` builds each child from the
 * intent its parent recorded, fills in a field and saves. It waits for the child to finish, then
 * hands the child's result code and intent back to the parent. The follower test reaches the
 * device from the device list and the track screen instead; the recreate tests check that a screen
 * rebuilt after rotation still knows its device.
 */
package com.beltador.carcarnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltador.carcarnet.activity.discovery.EditAttentionMarkActivity;
import com.beltador.carcarnet.activity.discovery.EditDeviceActivity;
import com.beltador.carcarnet.activity.discovery.EditDeviceNameActivity;
import com.beltador.carcarnet.activity.discovery.EditDeviceSimActivity;
import com.beltador.carcarnet.activity.discovery.SetDeviceHeadActivity;
import com.beltador.carcarnet.activity.discovery.TrackActivity;
import com.beltador.carcarnet.data.DeviceInfo;
import com.beltador.carcarnet.lanbingnew.BeltadorDeviceListActivity;
import com.beltador.carcarnet.server.Store;

public class DeviceEditTest extends AppTest {

	/**
	 * Set by `openDetails`, or at the start of a test, so the assertions can read the stored
	 * device's fields straight after the screens save them.
	 */
	private Store.Device device;

	/**
	 * Logs in as the owner, adds a device with a SIM and opens its details. It returns only once
	 * the nickname has loaded from the server, so callers can read every field at once.
	 */
	private EditDeviceActivity openDetails() {
		Store.User user = loginAs("owner", "secret");
		device = server.store.addDevice(user, "小车", "868120145233604");
		device.sim = "13800138000";
		Intent intent = new Intent().putExtra("deviceid", device.id);
		final EditDeviceActivity details = Robolectric.buildActivity(EditDeviceActivity.class, intent).setup().get();
		idleUntil(() -> text(details, R.id.tv_editdevice_nickname).equals("小车"));
		return details;
	}

	/**
	 * Reads the text of a `TextView` by id; it throws if that view is not a `TextView`.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int icon(Activity a, int id) {
		// Returns the resource id that the view's background drawable was created from, so the
		// test can tell which icon a switch shows.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** Runs the child screen that a screen (details, track) started, types, saves, and hands its result back. */
	private <T extends Activity> T saveIn(Activity details, Class<T> type, int field, String value) {
		// Takes the intent that the parent recorded when it started the child. The assertion below
		// fails early if the click opened a different screen.
		Intent started = shadowOf(details).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		final T child = Robolectric.buildActivity(type, started).setup().get();
		// A `field` of 0 skips typing, for child screens that have nothing to type.
		if (field != 0) ((EditText) child.findViewById(field)).setText(value);
		child.findViewById(R.id.relRight).performClick();
		// Finishing shows that the server's reply was handled and the child set its result;
		// reading the result earlier could get none.
		idleUntil(() -> child.isFinishing());
		// Delivers the child's result to the parent, as the system would on return, so the parent
		// updates its own views from it.
		shadowOf(details).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		return child;
	}

	/** The details screen shows the device; the verify and hidden switches are saved on the server. */
	@Test
	public void detailsShowDeviceAndSwitchesSave() {
		EditDeviceActivity details = openDetails();
		// The short number is read from the stored device, so the test does not fix its value.
		assertEquals("设备短号: " + device.vv, text(details, R.id.tv_editdevice_vvnum));
		assertEquals("868120145233604", text(details, R.id.tv_editdevice_imei));
		assertEquals("13800138000", text(details, R.id.tv_editdevice_sim));
		// A new device has no followers, so the count reads "0人".
		assertEquals("0人", text(details, R.id.tv_editdevice_fansnum));
		assertEquals("无", text(details, R.id.tv_editdevice_fencestatus));

		// Each icon flips when its reply lands; the next click waits for it.
		details.findViewById(R.id.img_editdevice_verify).performClick();
		idleUntil(() -> icon(details, R.id.img_editdevice_verify) == R.drawable.icon_devicehide);
		details.findViewById(R.id.img_editdevice_hidden).performClick();
		idleUntil(() -> icon(details, R.id.img_editdevice_hidden) == R.drawable.icon_devicehide);
		assertEquals(1, device.needVerify);
		assertEquals(1, device.hidden);

		// Back hands the edited device to the map screen.
		details.findViewById(R.id.relLeft).performClick();
		// The test expects 11 as the result code of the back button.
		assertEquals(11, shadowOf(details).getResultCode());
		// The details screen returns the edited device as a serialized `DeviceInfo`, so its id and
		// hidden flag can be checked against the store.
		DeviceInfo info = (DeviceInfo) shadowOf(details).getResultIntent().getSerializableExtra("device_info");
		assertEquals(device.id, info.id);
		assertEquals(1, info.hiddenFlag);
	}

	/** Name, SIM and icon are edited from the details screen: each is saved on the server and shown there. */
	@Test
	public void editsSaveOnServerAndShowOnDetails() {
		EditDeviceActivity details = openDetails();

		details.findViewById(R.id.rel_editdevice_nickname).performClick();
		saveIn(details, EditDeviceNameActivity.class, R.id.et_editdevicename_name, "校车");
		// The toast is read right after `saveIn` returns; a later toast would hide this one.
		assertEquals("修改设备昵称成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("校车", device.name);
		assertEquals("校车", text(details, R.id.tv_editdevice_nickname));

		details.findViewById(R.id.rel_editdevice_sim).performClick();
		saveIn(details, EditDeviceSimActivity.class, R.id.et_editdevicesim_name, "13900139000");
		assertEquals("13900139000", device.sim);
		assertEquals("13900139000", text(details, R.id.tv_editdevice_sim));

		details.findViewById(R.id.rel_editdevice_head).performClick();
		// The icon screen has no text field, so it is run by hand here: pick an icon, save, and
		// pass the result back to the details screen.
		Intent started = shadowOf(details).getNextStartedActivity();
		final SetDeviceHeadActivity head = Robolectric.buildActivity(SetDeviceHeadActivity.class, started).setup().get();
		head.findViewById(R.id.img3_btn1).performClick();
		head.findViewById(R.id.relRight).performClick();
		idleUntil(() -> head.isFinishing());
		shadowOf(details).receiveResult(started, shadowOf(head).getResultCode(), shadowOf(head).getResultIntent());
		// The test expects the picked icon to be stored as 28 and the details screen to show
		// `ic_suv_run` for it.
		assertEquals(28, device.icon);
		assertEquals(R.drawable.ic_suv_run,
				icon(details, R.id.img_editdevice_devicehead));
	}

	/** A follower opens the followed device from its device list: no owner tabs, a remark row instead; the remark
	 * it saves titles the device, then and when opened again. The owner's details count the follower. */
	@Test
	public void followerRemarksFollowedDevice() {
		device = server.store.addDevice(loginAs("owner", "secret"), "小车", "868120145233604");
		// Gives the device a current position. The list is then checked to hold exactly one row
		// for the follower.
		server.store.addPosition(server.store.positionsOf(device), 22.540, 113.950, 0, 90,
				System.currentTimeMillis() / 1000);
		// Following happens while logged in as the follower, so the list built next is the
		// follower's own.
		server.store.follow(device, loginAs("follower", "secret"));

		ActivityController<BeltadorDeviceListActivity> list = Robolectric
				.buildActivity(BeltadorDeviceListActivity.class).setup();
		ListView rows = (ListView) list.get().findViewById(R.id.devicelist);
		idleUntil(() -> rows.getCount() == 1);
		// Robolectric lays out no child views on its own; `populateItems` creates them so
		// `getChildAt(0)` has a row to click.
		shadowOf(rows).populateItems();
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		// Pauses the list before building the next screen, as leaving a screen in real use would.
		list.pause();
		Intent opened = shadowOf(list.get()).getNextStartedActivity();
		// Builds the first track screen from a copy of the intent. The second launch below then
		// uses the list's intent untouched, so the remark it shows has to come from the server.
		ActivityController<TrackActivity> track = Robolectric.buildActivity(TrackActivity.class, new Intent(opened))
				.setup();
		View markRow = track.get().findViewById(R.id.tv_mark);
		idleUntil(() -> markRow.getVisibility() == View.VISIBLE);
		// The owner's tab group is hidden for a follower; the remark row is shown in its place.
		assertEquals(View.GONE, track.get().findViewById(R.id.tab_radiogroup).getVisibility());

		markRow.performClick();
		saveIn(track.get(), EditAttentionMarkActivity.class, R.id.et_editattentionmark_mark, "爸爸的车");
		// The saved remark replaces the device name in the track screen's title at once.
		assertEquals("爸爸的车", text(track.get(), R.id.tvTitle));
		track.pause();
		ActivityController<TrackActivity> again = Robolectric.buildActivity(TrackActivity.class, opened).setup();
		idleUntil(() -> text(again.get(), R.id.tvTitle).equals("爸爸的车"));
		again.pause();

		// Logs back in as the owner before opening the details, which now count one follower.
		loginAs("owner", "secret");
		Intent intent = new Intent().putExtra("deviceid", device.id);
		final EditDeviceActivity details = Robolectric.buildActivity(EditDeviceActivity.class, intent).setup().get();
		idleUntil(() -> text(details, R.id.tv_editdevice_fansnum).equals("1人"));
	}

	/** An empty name is refused (the name screen has no check of its own: the server answers 10005) and the
	 * screen stays open with the old name kept. */
	@Test
	public void emptyNameIsRefused() {
		EditDeviceActivity details = openDetails();
		details.findViewById(R.id.rel_editdevice_nickname).performClick();
		Intent started = shadowOf(details).getNextStartedActivity();
		final EditDeviceNameActivity name = Robolectric.buildActivity(EditDeviceNameActivity.class, started).setup().get();
		((EditText) name.findViewById(R.id.et_editdevicename_name)).setText("");
		name.findViewById(R.id.relRight).performClick();
		idleUntil(() -> "修改设备昵称失败!".equals(ShadowToast.getTextOfLatestToast()));
		// On failure the name screen stays open; `saveIn` would wait forever for it to finish, so
		// it is not used here.
		assertTrue(!name.isFinishing());
		assertEquals("小车", device.name);
	}

	/** After a rotation the icon screen still saves the icon for its device. */
	@Test
	public void headIconSavesAfterRecreate() {
		EditDeviceActivity details = openDetails();
		details.findViewById(R.id.rel_editdevice_head).performClick();
		ActivityController<SetDeviceHeadActivity> head = Robolectric
				.buildActivity(SetDeviceHeadActivity.class, shadowOf(details).getNextStartedActivity()).setup();
		// Recreating before the pick checks that the device id is kept, or read again from the
		// intent, across the rebuild.
		head.recreate();
		head.get().findViewById(R.id.img3_btn1).performClick();
		head.get().findViewById(R.id.relRight).performClick();
		idleUntil(() -> head.get().isFinishing());
		// The icon is saved for the device that the details screen opened, proven by the stored
		// value.
		assertEquals(28, device.icon);
	}

	/** After a rotation the details screen shows the same device again, read from the same launch intent. */
	@Test
	public void detailsSurviveRecreate() {
		device = server.store.addDevice(loginAs("owner", "secret"), "小车", "868120145233604");
		Intent intent = new Intent().putExtra("deviceid", device.id);
		ActivityController<EditDeviceActivity> details = Robolectric.buildActivity(EditDeviceActivity.class, intent)
				.setup();
		idleUntil(() -> text(details.get(), R.id.tv_editdevice_nickname).equals("小车"));
		// The first wait proves the first load; the second proves that the rebuilt screen loads
		// the device again.
		details.recreate();
		idleUntil(() -> text(details.get(), R.id.tv_editdevice_nickname).equals("小车"));
	}
}
