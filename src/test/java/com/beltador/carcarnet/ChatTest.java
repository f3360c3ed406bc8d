/*
 * Covers the screens that involve a second user: tracking a friend on a map, text and location
 * chat over the IM session, and the offline map manager. Chat tests sign in for real through the
 * login screen, so the main screen fetches an IM token and connects. To see the other side, a test
 * signs out, signs in as the peer and reads the same conversation again. Map checks go through the
 * map view's overlays and center in E6 units, and list rows are read only after populateItems lays
 * them out.
 */
package com.beltador.carcarnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.beltador.carcarnet.activity.discovery.VVSingleChatActivity;
import com.beltador.carcarnet.activity.discovery.VVTrackFriendActivity;
import com.beltador.carcarnet.activity.mine.AccountSettingActivity;
import com.beltador.carcarnet.activity.mine.LoginActivity;
import com.beltador.carcarnet.activity.mine.MainActivity;
import com.beltador.carcarnet.activity.mine.OfflineActivity;
import com.beltador.carcarnet.app.MainApp;
import com.beltador.carcarnet.server.Store;
import com.beltador.carcarnet.thirdparty.rongcloud.VVRecvLocationActivity;
import com.beltador.carcarnet.thirdparty.rongcloud.VVSendLocationActivity;
import com.beltador.carcarnet.util.AppPrefs;

import io.rong.imkit.view.MessageBar;
import io.rong.imkit.view.MessageListView;
import io.rong.message.LocationMessage;

/** Friend tracking, chat, sharing a location and offline maps. */
public class ChatTest extends AppTest {

	/**
	 * Logs in from the launcher by hand; the main screen that opens fetches the user's IM token and connects with it.
	 */
	private void signIn(Store.User me) {
		// Launched with ACTION_MAIN, as the launcher would launch it.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_MAIN)).setup()
				.get();
		((EditText) login.findViewById(R.id.et_login_username)).setText(me.username);
		((EditText) login.findViewById(R.id.et_login_passwd)).setText("pw");
		// Every user signed in here must have been created with the password "pw", since that is
		// what gets typed.
		login.findViewById(R.id.btn_login_login).performClick();
		// The login screen closes once it has started the main screen. Started intents are kept app-wide, so an
		// earlier one (the log-out's login screen) can't tell that the login has landed.
		idleUntil(login::isFinishing);
		// The main screen is built by hand once the login closes, and it is this screen that
		// fetches the IM token.
		Robolectric.buildActivity(MainActivity.class).setup();
		// Sign-in counts as done once a non-empty IM token has been saved.
		idleUntil(() -> AppPrefs.getInstance().getRcToken().length() > 0);
	}

	/** Logs out through the account screen, which closes the IM session. */
	private void signOut() {
		// The account screen's log-out row; its click alone does the sign-out.
		Robolectric.buildActivity(AccountSettingActivity.class).setup().get().findViewById(R.id.rel_account_logout)
				.performClick();
	}

	/** Opens the chat with peer by its id alone, so the title comes from the server. */
	private VVSingleChatActivity openChat(Store.User peer) {
		// The id is sent as a string with no name, so the title has to come from the server.
		Intent open = new Intent().putExtra("customid", String.valueOf(peer.id));
		return Robolectric.buildActivity(VVSingleChatActivity.class, open).setup().get();
	}

	/**
	 * Depth-first search that returns the root itself when it matches, otherwise the first match
	 * among its children in order, or null.
	 */
	private static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Whether the row that many rows back from the conversation's end is text from sender: by name once the app has
	 * looked the sender up, by id before.
	 */
	private static boolean shows(MessageListView conversation, int back, Store.User sender, String text) {
		int n = conversation.getAdapter().getCount();
		// With fewer than back+1 rows it compares an empty string, which matches no message, so
		// the check stays false; with 2 rows and back 1 it reads row 0.
		Object row = n > back ? conversation.getAdapter().getItem(n - 1 - back) : "";
		// Either prefix is accepted because the sender's name is shown only once the app has
		// fetched it.
		return row.equals(sender.id + ": " + text) || row.equals(sender.name + ": " + text);
	}

	/** The phone's own GPS fix, as the location stand-in reads it. */
	private static void ownFix(double lat, double lng) {
		MainApp app = (MainApp) RuntimeEnvironment.getApplication();
		// Only fine location is granted here.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		// Sets only the last known GPS fix and notifies no listener, so screens see it only when
		// they ask for it.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	private static ItemizedOverlay markers(MapView map) {
		// Returns the first ItemizedOverlay found, or null when the map has none yet.
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof ItemizedOverlay) {
				return (ItemizedOverlay) overlay;
			}
		}
		return null;
	}

	/** A friend's latest uploaded position shows as a marker, then its address and the distance to the phone. */
	@Test
	public void friendsPositionShows() {
		loginAs("alice", "pw");
		Store.User bob = server.store.addUser("bob", "pw");
		// Bob's only position, stamped 30 s ago; this is the point the marker must show.
		server.store.addPosition(server.store.positionsOf(bob), 39.9147, 116.4110, 0, 0,
				System.currentTimeMillis() / 1000 - 30);
		ownFix(39.9087, 116.3975);
		// The title shows the nickname extra, not the user's stored name.
		Intent open = new Intent().putExtra("customid", bob.id).putExtra("nickname", "小明");
		ActivityController<VVTrackFriendActivity> controller = Robolectric
				.buildActivity(VVTrackFriendActivity.class, open).setup();
		VVTrackFriendActivity screen = controller.get();
		assertEquals("实时位置(小明)", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());

		idleUntil(() -> markers(screen.mapView).size() == 1);
		GeoPoint at = markers(screen.mapView).getItem(0).getPoint();
		// E6 values are degrees times a million: 39.9147 gives 39,914,700 and 116.4110 gives
		// 116,411,000.
		assertEquals(39914700, at.getLatitudeE6());
		assertEquals(116411000, at.getLongitudeE6());
		// The map centers on the friend's position.
		assertEquals(39914700, screen.mapView.getMapCenter().getLatitudeE6());

		TextView address = (TextView) screen.findViewById(R.id.tv_trackfriend_geoinfo);
		idleUntil(() -> address.getVisibility() == View.VISIBLE); // after the first refresh, 5 s on
		assertEquals("北京市东城区王府井大街,距离王府井0米", address.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the phone's next fix
		// The phone's fix and Bob's position are about 1.33 km apart (0.006° of latitude and
		// 0.0135° of longitude at 39.9°N), which the expected text gives to one decimal.
		assertEquals("距离我: 1.3 公里",
				((TextView) screen.findViewById(R.id.tv_trackfriend_distance)).getText().toString());
		controller.pause();
	}

	/** A recreated (turned) friend screen shows the same friend again. */
	@Test
	public void recreatedFriendScreenShowsTheSameFriend() {
		loginAs("alice", "pw");
		Store.User bob = server.store.addUser("bob", "pw");
		server.store.addPosition(server.store.positionsOf(bob), 39.9147, 116.4110, 0, 0,
				System.currentTimeMillis() / 1000 - 30);
		Intent open = new Intent().putExtra("customid", bob.id).putExtra("nickname", "小明");
		ActivityController<VVTrackFriendActivity> controller = Robolectric
				.buildActivity(VVTrackFriendActivity.class, open).setup();
		// recreate rebuilds the screen from the same intent, so the friend is read from the extras
		// again.
		controller.recreate();
		idleUntil(() -> markers(controller.get().mapView).size() == 1);
		assertEquals(39914700, markers(controller.get().mapView).getItem(0).getPoint().getLatitudeE6());
		assertEquals("实时位置(小明)",
				((TextView) controller.get().findViewById(R.id.tvTitle)).getText().toString());
		controller.pause();
	}

	/** Two texts typed in the chat with a friend, under the friend's name as title, show in the friend's chat. */
	@Test
	public void chatMessageReachesTheOtherUsersConversation() {
		Store.User alice = server.store.addUser("alice", "pw");
		Store.User bob = server.store.addUser("bob", "pw");
		// Set before anyone signs in, so the server can return this name as the chat title.
		bob.name = "小明";
		signIn(alice);
		VVSingleChatActivity chat = openChat(bob);
		TextView title = (TextView) chat.findViewById(R.id.tvTitle);
		idleUntil(() -> title.getText().toString().equals("小明"));

		MessageBar bar = (MessageBar) chat.findViewById(R.id.conversation_message_bar_message_bar);
		MessageListView mine = find(chat.getWindow().getDecorView(), MessageListView.class);
		for (String text : new String[] {"你好", "在吗"}) {
			find(bar, EditText.class).setText(text);
			// The last child of the message bar is taken as the send button.
			bar.getChildAt(bar.getChildCount() - 1).performClick();
			// Each text must show as the newest row in the sender's own list before the next text
			// is typed.
			idleUntil(() -> shows(mine, 0, alice, text));
		}

		// Signing out closes Alice's IM session before Bob signs in on the same app.
		signOut();
		signIn(bob);
		MessageListView his = find(openChat(alice).getWindow().getDecorView(), MessageListView.class);
		// Back 1 and back 0 check that both texts arrived, in the order they were sent.
		idleUntil(() -> shows(his, 1, alice, "你好") && shows(his, 0, alice, "在吗"));
	}

	/** The place ticked in the nearby list is sent into the chat; the friend opens it on the map. */
	@Test
	public void sentLocationOpensOnTheReceivingScreen() {
		Store.User alice = server.store.addUser("alice", "pw");
		Store.User bob = server.store.addUser("bob", "pw");
		ownFix(39.9087, 116.3975);
		signIn(alice);
		VVSingleChatActivity chat = openChat(bob);
		MessageBar bar = (MessageBar) chat.findViewById(R.id.conversation_message_bar_message_bar);
		// The first child of the message bar opens the location picker.
		bar.getChildAt(0).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivity();
		assertEquals(VVSendLocationActivity.class.getName(), pick.getComponent().getClassName());

		VVSendLocationActivity send = Robolectric.buildActivity(VVSendLocationActivity.class, pick).setup().get();
		ListView places = (ListView) send.findViewById(R.id.sendlocation_listview);
		// Three nearby places are expected, and their rows are read only after the list is
		// populated.
		idleUntil(() -> places.getAdapter().getCount() == 3);
		shadowOf(places).populateItems();
		assertEquals("天安门", ((TextView) places.getChildAt(0).findViewById(R.id.tv_listitem_searchaddress_address))
				.getText().toString());
		// Ticking row 1 recenters the map on that place, whose latitude in E6 is 39,914,700.
		places.performItemClick(places.getChildAt(1), 1, 1);
		assertEquals(39914700, send.mapView.getMapCenter().getLatitudeE6());
		// The list is populated again so the tick on row 1 can be read from fresh views.
		shadowOf(places).populateItems();
		assertEquals(View.VISIBLE, places.getChildAt(1).findViewById(R.id.img_listitem_searchaddress_ischoosed)
				.getVisibility());
		// The right-hand title button sends the ticked place and closes the picker.
		send.findViewById(R.id.relRight).performClick();
		assertTrue(send.isFinishing());

		signOut();
		signIn(bob);
		VVSingleChatActivity bobsChat = openChat(alice);
		MessageListView conversation = find(bobsChat.getWindow().getDecorView(), MessageListView.class);
		// A location message shows in the list as this text followed by the place's name.
		idleUntil(() -> shows(conversation, 0, alice, "[位置] 王府井"));
		int last = conversation.getAdapter().getCount() - 1;
		// Clicking the newest row, with no view passed, opens the received location on the map.
		conversation.performItemClick(null, last, last);
		Intent opened = shadowOf(bobsChat).getNextStartedActivity();
		VVRecvLocationActivity recv = Robolectric.buildActivity(VVRecvLocationActivity.class, opened).setup().get();
		assertEquals("王府井", ((TextView) recv.findViewById(R.id.tv_trackfriendpop_notice)).getText().toString());
		assertEquals(39914700, recv.mapView.getMapCenter().getLatitudeE6());
		assertEquals(116411000, recv.mapView.getMapCenter().getLongitudeE6());
	}

	/** A chat opened with no one named in it shows no title instead of closing. */
	@Test
	public void chatWithoutTargetOpens() {
		loginAs("alice", "pw");
		VVSingleChatActivity chat = Robolectric.buildActivity(VVSingleChatActivity.class, new Intent()).setup().get();
		assertEquals("", ((TextView) chat.findViewById(R.id.tvTitle)).getText().toString());
		// A conversation URI of the kind the IM kit's lists open, carrying no target id.
		Intent fromList = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://io.rong.imkit.demo/conversation/private"));
		chat = Robolectric.buildActivity(VVSingleChatActivity.class, fromList).setup().get();
		assertEquals("", ((TextView) chat.findViewById(R.id.tvTitle)).getText().toString());
	}

	/** A received location stays on the map when the screen is turned. */
	@Test
	public void receivedLocationSurvivesRotation() {
		// LocationMessage.obtain takes latitude, longitude, the place name and an image URI, which
		// is null here.
		Intent open = new Intent().putExtra("location", LocationMessage.obtain(39.9147, 116.4110, "王府井", null));
		ActivityController<VVRecvLocationActivity> controller = Robolectric
				.buildActivity(VVRecvLocationActivity.class, open).setup();
		// After recreate the extra is read again, so the name and the center must match the first
		// instance.
		controller.recreate();
		assertEquals("王府井",
				((TextView) controller.get().findViewById(R.id.tv_trackfriendpop_notice)).getText().toString());
		assertEquals(39914700, controller.get().mapView.getMapCenter().getLatitudeE6());
	}

	/** A city without sub-cities downloads from the all-cities list, then is deleted in the download manager. */
	@Test
	public void offlineCityDownloadsAndIsDeleted() {
		OfflineActivity screen = Robolectric.buildActivity(OfflineActivity.class).setup().get();
		// The all-cities list; the loop below finds the row whose province text starts with the
		// city's name.
		ExpandableListView cities = (ExpandableListView) screen.findViewById(R.id.allcityExpandablelist);
		shadowOf(cities).populateItems();
		int tianjin = -1;
		for (int i = 0; i < cities.getChildCount(); i++) {
			if (((TextView) cities.getChildAt(i).findViewById(R.id.txtProvince)).getText().toString()
					.startsWith("天津市")) {
				tianjin = i;
			}
		}
		// Clicking a city with no sub-cities starts its download and switches to the local maps
		// view.
		cities.performItemClick(cities.getChildAt(tianjin), tianjin, tianjin);

		assertEquals(View.VISIBLE, screen.findViewById(R.id.localmap_layout).getVisibility());
		// Fifteen seconds on the looper's clock let the download reach completion before its row
		// is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		ListView downloads = (ListView) screen.findViewById(R.id.localmaplist);
		shadowOf(downloads).populateItems();
		assertEquals(1, downloads.getChildCount());
		View row = downloads.getChildAt(0);
		assertEquals("天津市", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("100%", ((TextView) row.findViewById(R.id.ratio)).getText().toString());
		Button start = (Button) row.findViewById(R.id.start);
		// A finished download's start button shows the done label and is disabled.
		assertEquals("完成", start.getText().toString());
		assertFalse(start.isEnabled());

		// The remove button deletes the map, after which the list shows no rows.
		row.findViewById(R.id.remove).performClick();
		shadowOf(downloads).populateItems();
		assertEquals(0, downloads.getChildCount());
		// A fresh screen also lists nothing, so the deletion lasts beyond the screen that made it.
		OfflineActivity reopened = Robolectric.buildActivity(OfflineActivity.class).setup().get();
		assertEquals(0, ((ListView) reopened.findViewById(R.id.localmaplist)).getAdapter().getCount());
	}
}
