/*
 * Tests of the main screen after a login: the tab buttons switch TabHost tabs by tag, the screen
 * registers the push alias, and an update offer is shown. Each test logs in through the AppTest
 * base first, then builds MainActivity with an empty intent. Waits use idleUntil because the alias
 * and the version check finish asynchronously.
 */
package com.beltador.carcarnet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.beltador.carcarnet.activity.mine.MainActivity;
import com.beltador.carcarnet.lanbingnew.BeltadorDeviceListActivity;
import com.beltador.carcarnet.lanbingnew.BeltadorMonitorRecentActivity;
import com.beltador.carcarnet.lanbingnew.BeltadorSettingActivity;
import com.beltador.carcarnet.server.Store;

public class MainScreenTest extends AppTest {

	private MainActivity openMain() {
		return Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
	}

	/** The three tab buttons switch the tabs, and the screen of each tab opens. */
	@Test
	public void tabsOpenTheirScreens() {
		loginAs("13800000011", "secret");
		MainActivity main = openMain();
		TabHost tabs = main.getTabHost();
		// The first tab, tagged recentmonitor, is current when the screen opens.
		assertEquals("recentmonitor", tabs.getCurrentTabTag());
		main.findViewById(R.id.tab_item_2).performClick();
		assertEquals("devicelist", tabs.getCurrentTabTag());
		main.findViewById(R.id.tab_item_3).performClick();
		assertEquals("myinfo", tabs.getCurrentTabTag());
		main.findViewById(R.id.tab_item_1).performClick();
		assertEquals("recentmonitor", tabs.getCurrentTabTag());

		// Robolectric runs no embedded activities, so each tab's screen is opened as the tab would open it.
		// Paused again, so that their refresh timers don't poll on into later tests.
		Robolectric.buildActivity(BeltadorMonitorRecentActivity.class, new Intent(main, BeltadorMonitorRecentActivity.class)).setup().pause();
		Robolectric.buildActivity(BeltadorDeviceListActivity.class, new Intent(main, BeltadorDeviceListActivity.class)).setup().pause();
		BeltadorSettingActivity mine = Robolectric.buildActivity(BeltadorSettingActivity.class,
				new Intent(main, BeltadorSettingActivity.class)).setup().get();
		// The settings tab's screen shows its own title.
		assertEquals("我的", ((TextView) mine.findViewById(R.id.tvTitle)).getText().toString());
	}

	/** The main screen registers the user id as the push alias. */
	@Test
	public void mainScreenSetsPushAlias() {
		Store.User user = loginAs("13800000012", "secret");
		openMain();
		// No assertion follows: the test rests on this wait until the push alias equals the user
		// id as a string.
		idleUntil(() -> String.valueOf(user.id).equals(JPushInterface.getAlias()));
	}

	/** A newer version on the server is offered, and accepting opens its download URL. */
	@Test
	public void newerVersionIsOffered() {
		// The server is set to advertise version 1.0.1 and its download URL before the main screen
		// opens and asks for them.
		server.latestVersion = "1.0.1";
		server.downloadUrl = server.url() + "/carcarnet-1.0.1.apk";
		loginAs("13800000013", "secret");
		MainActivity main = openMain();

		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog offer = ShadowDialog.getLatestDialog();
		offer.findViewById(R.id.positiveButton).performClick();
		// Accepting the offer starts an ACTION_VIEW intent whose data is the download URL.
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(server.downloadUrl, download.getDataString());
	}
}
