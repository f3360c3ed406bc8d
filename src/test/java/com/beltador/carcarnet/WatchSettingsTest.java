/*
 * Tests the watch setting screens (alarms, quiet times, SOS numbers, contacts and the listening
 * number) against the fake server's store. watchIntent() logs in, adds a watch to the store, keeps
 * it in the watch field and returns an intent with its id. settings() then reads that watch's
 * stored settings through WatchApi, so it must be called after watchIntent(). Screens are driven
 * through fresh row views from their adapters, by tapping wheels with tapNextOn and by clicking
 * the save button relRight. Results are checked in the command result text, in the store and in a
 * screen opened again.
 */
package com.beltador.carcarnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltador.carcarnet.activity.discovery.WatchClockInfoEditActivity;
import com.beltador.carcarnet.activity.discovery.WatchClockListActivity;
import com.beltador.carcarnet.activity.discovery.WatchMailListEditActivity;
import com.beltador.carcarnet.activity.discovery.WatchMonitorNumberEditActivity;
import com.beltador.carcarnet.activity.discovery.WatchSOSNumberListEditActivity;
import com.beltador.carcarnet.activity.discovery.WatchSilenceTimeListActivity;
import com.beltador.carcarnet.activity.discovery.WatchSlienceTimeInfoEditActivity;
import com.beltador.carcarnet.server.CommandApi;
import com.beltador.carcarnet.server.Store;
import com.beltador.carcarnet.server.WatchApi;

public class WatchSettingsTest extends AppTest {

	private Store.Device watch;

	/**
	 * Sets the watch field, which settings() and the reopened screens read later.
	 */
	private Intent watchIntent() {
		Store.User user = loginAs("parent", "secret");
		watch = server.store.addDevice(user, "手表", "868120145233604");
		watch.type = CommandApi.WATCH_TYPE;
		return new Intent().putExtra("deviceid", String.valueOf(watch.id));
	}

	private WatchApi.Watch settings() throws Exception {
		return WatchApi.watch(server.store, watch);
	}

	private static String rowText(ListView list, int position, int id) {
		// A new row is built from the adapter each time, with a null convertView, so it reflects
		// the adapter's current data rather than a row on screen.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String resultText(Activity a) {
		return ((TextView) a.findViewById(R.id.tv_CmdResult)).getText().toString();
	}

	/** Taps a wheel one row below its middle, as a finger would: the next value is chosen. */
	private static void tapNextOn(View wheel) {
		// The tap lands below the centre by a third of the height: for a 300-pixel wheel, 150 +
		// 100 = 250.
		float y = wheel.getHeight() / 2f + wheel.getHeight() / 3f;
		long t = SystemClock.uptimeMillis();
		// The down and up events share x = 10 and the same y, 50 ms apart, so the wheel sees a tap
		// rather than a drag.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
	}

	/** Alarms load; one is switched on through a command; another is edited (time and days) and saved;
	 * the list reloads with both changes. */
	@Test
	public void alarmClocksToggleAndEdit() throws Exception {
		ActivityController<WatchClockListActivity> controller = Robolectric.buildActivity(WatchClockListActivity.class,
				watchIntent()).setup();
		final WatchClockListActivity clocks = controller.get();
		final ListView list = (ListView) clocks.findViewById(R.id.lv_clocklist);
		// The store's watch is expected to start with three alarms; the rows are only read once
		// all three are loaded.
		idleUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals("08:00", rowText(list, 1, R.id.tv_watchclocktime));
		assertEquals("周一  周二  周三  周四  周五  ", rowText(list, 1, R.id.tv_watchclockdate));

		// The switch is clicked on a freshly built row; its listener works even though that view
		// is not attached to the list.
		list.getAdapter().getView(1, null, list).findViewById(R.id.rel_watchclockswitch).performClick();
		idleUntil(() -> resultText(clocks).equals("闹钟设置成功"));
		assertTrue(settings().clocks.get(1).open);
		// Only alarm 1 may change; alarm 0 stays off.
		assertTrue(!settings().clocks.get(0).open);
		// The list reloads after the command: the row now shows the switch on.
		idleUntil(() -> shadowOf(list.getAdapter().getView(1, null, list).findViewById(R.id.btn_watchclockswitch)
				.getBackground()).getCreatedFromResId() == R.drawable.icon_devicehide);

		// Tapping row 2 queues the edit screen's intent, which carries the alarm to edit.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Intent started = shadowOf(clocks).getNextStartedActivity();
		final WatchClockInfoEditActivity edit = Robolectric.buildActivity(WatchClockInfoEditActivity.class, started)
				.setup().get();
		tapNextOn(edit.findViewById(R.id.wv_hour));
		ViewGroup days = (ViewGroup) edit.findViewById(R.id.daterepeat);
		// The first day button is toggled, which is why the reloaded row is expected to start with
		// 周日.
		days.getChildAt(0).performClick();
		edit.findViewById(R.id.relRight).performClick();
		// The edit screen finishes only after its save, so the result text is read after that.
		idleUntil(() -> edit.isFinishing());
		assertEquals("闹钟设置成功", resultText(edit));

		// Pausing and resuming the list is what makes it load again and show the edited alarm.
		controller.pause().resume();
		idleUntil(() -> rowText(list, 2, R.id.tv_watchclocktime).equals("10:00"));
		assertEquals("周日  周一  周二  周三  周四  周五  ", rowText(list, 2, R.id.tv_watchclockdate));
		// The edit changes an alarm in place; the count stays at three.
		assertEquals(3, list.getAdapter().getCount());
	}

	/** After a rotation the alarm screen still edits the alarm its list handed it. */
	@Test
	public void alarmEditSurvivesRecreate() throws Exception {
		WatchClockListActivity clocks = Robolectric.buildActivity(WatchClockListActivity.class, watchIntent()).setup()
				.get();
		final ListView list = (ListView) clocks.findViewById(R.id.lv_clocklist);
		idleUntil(() -> list.getAdapter().getCount() == 3);
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		ActivityController<WatchClockInfoEditActivity> edit = Robolectric
				.buildActivity(WatchClockInfoEditActivity.class, shadowOf(clocks).getNextStartedActivity()).setup();
		// The edit screen is rebuilt from its launch intent before saving, with no changes made.
		edit.recreate();
		edit.get().findViewById(R.id.relRight).performClick();
		idleUntil(() -> edit.get().isFinishing());
		// Saving from the rebuilt screen is expected to leave alarm 2 switched on in the store.
		assertTrue(settings().clocks.get(2).open);
	}

	/** Quiet times load; the switch, a day and the first period's begin are changed and saved; the
	 * reload shows them. */
	@Test
	public void quietTimesEditAndSave() throws Exception {
		final WatchSilenceTimeListActivity quiet = Robolectric.buildActivity(WatchSilenceTimeListActivity.class,
				watchIntent()).setup().get();
		final ListView list = (ListView) quiet.findViewById(R.id.lv_silencetimelist);
		// The store's watch is expected to start with two quiet periods, the first being 08:00 to
		// 12:00.
		idleUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("08:00 - 12:00", rowText(list, 0, R.id.tv_watchsilencetime));

		quiet.findViewById(R.id.btnSwitch).performClick();
		((ViewGroup) quiet.findViewById(R.id.daterepeat)).getChildAt(6).performClick();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent started = shadowOf(quiet).getNextStartedActivity();
		WatchSlienceTimeInfoEditActivity edit = Robolectric.buildActivity(WatchSlienceTimeInfoEditActivity.class,
				started).setup().get();
		tapNextOn(edit.findViewById(R.id.wv_firsthour));
		edit.findViewById(R.id.relRight).performClick();
		// Robolectric does not hand results between separately built activities, so the edit
		// screen's result is passed to the list by hand.
		shadowOf(quiet).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		// The list shows the new begin time as soon as the result arrives, before anything is
		// saved.
		assertEquals("09:00 - 12:00", rowText(list, 0, R.id.tv_watchsilencetime));

		quiet.findViewById(R.id.relRight).performClick();
		idleUntil(() -> resultText(quiet).equals("免打扰时段设置成功"));
		assertTrue(settings().silenceOpen);
		// After the toggle at index 6, the stored repeat string is expected to read "0111111",
		// seven characters.
		assertEquals("0111111", settings().silenceRepeat);
		assertEquals("09:00", settings().silencePeriods.getJSONObject(0).getString("begin_time"));

		WatchSilenceTimeListActivity again = Robolectric.buildActivity(WatchSilenceTimeListActivity.class,
				new Intent().putExtra("deviceid", String.valueOf(watch.id))).setup().get();
		final ListView reloaded = (ListView) again.findViewById(R.id.lv_silencetimelist);
		idleUntil(() -> reloaded.getAdapter().getCount() == 2);
		assertEquals("09:00 - 12:00", rowText(reloaded, 0, R.id.tv_watchsilencetime));
		// The reopened screen is expected to show the saved switch as on, through the
		// icon_devicehide background.
		assertEquals(R.drawable.icon_devicehide,
				shadowOf(again.findViewById(R.id.btnSwitch).getBackground()).getCreatedFromResId());
	}

	/** A watch with one quiet period: switching quiet times on and saving sends the switch and that period. */
	@Test
	public void quietTimesSaveWithOnePeriod() throws Exception {
		Intent intent = watchIntent();
		// The count of 1 awaited below depends on this removal reaching the stored settings before
		// the screen loads.
		settings().silencePeriods.remove(1);
		final WatchSilenceTimeListActivity quiet = Robolectric.buildActivity(WatchSilenceTimeListActivity.class,
				intent).setup().get();
		final ListView list = (ListView) quiet.findViewById(R.id.lv_silencetimelist);
		idleUntil(() -> list.getAdapter().getCount() == 1);
		quiet.findViewById(R.id.btnSwitch).performClick();
		quiet.findViewById(R.id.relRight).performClick();
		idleUntil(() -> resultText(quiet).equals("免打扰时段设置成功"));
		assertTrue(settings().silenceOpen);
		assertEquals("08:00", settings().silencePeriods.getJSONObject(0).getString("begin_time"));
	}

	/** After a rotation the period screen still shows the times its list handed it. */
	@Test
	public void quietPeriodSurvivesRecreate() {
		// The period screen is given its times directly in the intent, as its list does.
		Intent intent = new Intent().putExtra("begin_time", "08:00").putExtra("end_time", "12:00");
		ActivityController<WatchSlienceTimeInfoEditActivity> edit = Robolectric
				.buildActivity(WatchSlienceTimeInfoEditActivity.class, intent).setup();
		edit.recreate();
		edit.get().findViewById(R.id.relRight).performClick();
		// The result is read from the rebuilt activity, whose only source for the time is its
		// launch intent.
		assertEquals("08:00", shadowOf(edit.get()).getResultIntent().getStringExtra("begin_time"));
	}

	/** SOS numbers are typed and saved through a command; the screen opened again shows them. */
	@Test
	public void sosNumbersSaveAndReload() throws Exception {
		Intent intent = watchIntent();
		final WatchSOSNumberListEditActivity sos = Robolectric.buildActivity(WatchSOSNumberListEditActivity.class,
				intent).setup().get();
		// Typing waits until the load has ended, so the loaded values are in place before the
		// fields are filled.
		idleUntil(() -> settingsLoaded(sos));
		((EditText) sos.findViewById(R.id.et_firstname)).setText("妈妈");
		((EditText) sos.findViewById(R.id.et_firstnumber)).setText("13800138000");
		sos.findViewById(R.id.relRight).performClick();
		idleUntil(() -> resultText(sos).equals("SOS号码设置成功"));

		final WatchSOSNumberListEditActivity again = Robolectric.buildActivity(WatchSOSNumberListEditActivity.class,
				new Intent().putExtra("deviceid", String.valueOf(watch.id))).setup().get();
		idleUntil(() -> ((EditText) again.findViewById(R.id.et_firstname)).getText().toString().equals("妈妈"));
		assertEquals("13800138000", ((EditText) again.findViewById(R.id.et_firstnumber)).getText().toString());
	}

	/** Contacts are typed and saved through a command; the screen opened again shows them. */
	@Test
	public void contactsSaveAndReload() throws Exception {
		final WatchMailListEditActivity contacts = Robolectric.buildActivity(WatchMailListEditActivity.class,
				watchIntent()).setup().get();
		idleUntil(() -> settingsLoaded(contacts));
		((EditText) contacts.findViewById(R.id.et_fivename)).setText("爷爷");
		((EditText) contacts.findViewById(R.id.et_fivenumber)).setText("13700137000");
		contacts.findViewById(R.id.relRight).performClick();
		idleUntil(() -> resultText(contacts).equals("联系人设置成功"));

		final WatchMailListEditActivity again = Robolectric.buildActivity(WatchMailListEditActivity.class,
				new Intent().putExtra("deviceid", String.valueOf(watch.id))).setup().get();
		// With one contact saved, the reopened screen is expected to show it in the first slot,
		// not the fifth.
		idleUntil(() -> ((EditText) again.findViewById(R.id.et_firstname)).getText().toString().equals("爷爷"));
		assertEquals("13700137000", ((EditText) again.findViewById(R.id.et_firstnumber)).getText().toString());
	}

	/** Listening: the watch's SOS numbers are listed, the second is chosen, and LISTEN carries it. */
	@Test
	public void monitorNumberIsChosenAndSent() throws Exception {
		Intent intent = watchIntent();
		// Two SOS entries are added to the stored settings before the screen is built, so it lists
		// exactly these two.
		settings().sos.put(new JSONObject().put("name", "妈妈").put("phone", "13800138000"));
		settings().sos.put(new JSONObject().put("name", "爸爸").put("phone", "13900139000"));
		final WatchMonitorNumberEditActivity monitor = Robolectric.buildActivity(WatchMonitorNumberEditActivity.class,
				intent).setup().get();
		final ListView list = (ListView) monitor.findViewById(R.id.lv_sosnumlist);
		idleUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("13900139000", rowText(list, 1, R.id.tv_phone));

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		// A new row is built after the click, to read the choice as the adapter now holds it.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(R.drawable.icon_choose,
				shadowOf(((android.widget.ImageView) row.findViewById(R.id.img_haschoose)).getDrawable())
						.getCreatedFromResId());
		monitor.findViewById(R.id.relRight).performClick();
		idleUntil(() -> resultText(monitor).equals("监听指令下发成功"));
		// LISTEN is expected to have stored the second entry's phone as the listening number.
		assertEquals("13900139000", settings().monitorPhone);
	}

	/** True once the screen's load has ended (its progress dialog is gone). */
	private static boolean settingsLoaded(Activity a) {
		// Returns true at once if no dialog was ever shown; otherwise it looks only at the latest
		// dialog, whatever screen showed it.
		android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		return progress == null || !progress.isShowing();
	}
}
