package com.beltador.carcarnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beltador.carcarnet.activity.discovery.WatchClockInfoEditActivity;
import com.beltador.carcarnet.activity.discovery.WatchClockListActivity;
import com.beltador.carcarnet.server.CommandApi;
import com.beltador.carcarnet.server.Store;
import com.beltador.carcarnet.server.WatchApi;

public class WatchSettingsTest extends AppTest {

	private Store.Device watch;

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
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String resultText(Activity a) {
		return ((TextView) a.findViewById(R.id.tv_CmdResult)).getText().toString();
	}

	/** Taps a wheel one row below its middle, as a finger would: the next value is chosen. */
	private static void tapNextOn(View wheel) {
		float y = wheel.getHeight() / 2f + wheel.getHeight() / 3f;
		long t = SystemClock.uptimeMillis();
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
		idleUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals("08:00", rowText(list, 1, R.id.tv_watchclocktime));
		assertEquals("周一  周二  周三  周四  周五  ", rowText(list, 1, R.id.tv_watchclockdate));

		list.getAdapter().getView(1, null, list).findViewById(R.id.rel_watchclockswitch).performClick();
		idleUntil(() -> resultText(clocks).equals("闹钟设置成功"));
		assertTrue(settings().clocks.get(1).open);
		assertTrue(!settings().clocks.get(0).open);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(R.drawable.icon_devicehide,
				shadowOf(row.findViewById(R.id.btn_watchclockswitch).getBackground()).getCreatedFromResId());

		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Intent started = shadowOf(clocks).getNextStartedActivity();
		final WatchClockInfoEditActivity edit = Robolectric.buildActivity(WatchClockInfoEditActivity.class, started)
				.setup().get();
		tapNextOn(edit.findViewById(R.id.wv_hour));
		ViewGroup days = (ViewGroup) edit.findViewById(R.id.daterepeat);
		days.getChildAt(0).performClick();
		edit.findViewById(R.id.relRight).performClick();
		idleUntil(() -> edit.isFinishing());
		assertEquals("闹钟设置成功", resultText(edit));

		controller.pause().resume();
		idleUntil(() -> rowText(list, 2, R.id.tv_watchclocktime).equals("10:00"));
		assertEquals("周日  周一  周二  周三  周四  周五  ", rowText(list, 2, R.id.tv_watchclockdate));
		assertEquals(3, list.getAdapter().getCount());
	}
}
