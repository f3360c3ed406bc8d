/*
 * Drives the device command screens against the test server: commands are tapped in the list and
 * the dialogs shown, the answers and the result history are checked. Each test logs in, adds a
 * device to `server.store`, then builds `CmdListActivity` for that device's id and waits for the
 * list to fill before tapping. The helpers read and tap rows through the adapter, so a row does
 * not need to be on screen. The two watch tests run in opposite orders, and each checks that the
 * dialog left behind by one command does not shape the dialog of the next.
 */
package com.beltador.carcarnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltador.carcarnet.activity.discovery.CmdListActivity;
import com.beltador.carcarnet.activity.discovery.CmdResultDetailActivity;
import com.beltador.carcarnet.activity.discovery.CmdResultListActivity;
import com.beltador.carcarnet.data.CmdItem;
import com.beltador.carcarnet.server.CommandApi;
import com.beltador.carcarnet.server.Store;

public class CommandTest extends AppTest {

	/**
	 * Asks the adapter for a fresh row view for the position and reads one of its text fields, so
	 * the result does not depend on what the ListView has laid out.
	 */
	private static String rowText(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Finds a row by the command string of its `CmdItem`, not by its label. A command missing from
	 * the list fails the test with an `AssertionError` that names that command.
	 */
	private static int positionOf(ListView list, String command) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((CmdItem) list.getAdapter().getItem(i)).command.equals(command)) return i;
		}
		throw new AssertionError(command);
	}

	private static void tap(ListView list, int position) {
		// Builds a fresh row view and passes the position as the item id too, so the list's click
		// listener sees the same call a real tap on that row makes.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** A watch's command list, on a phone without Bluetooth 4.0. */
	private ListView watchCommands() {
		// Sets the watch type on the stored device before the screen is built, so the list loaded
		// from the server is the watch's command set.
		Store.Device watch = server.store.addDevice(loginAs("owner", "secret"), "手表", "868120145233605");
		watch.type = CommandApi.WATCH_TYPE;
		CmdListActivity cmds = Robolectric.buildActivity(CmdListActivity.class,
				new Intent().putExtra("deviceid", String.valueOf(watch.id))).setup().get();
		// Bluetooth LE is turned off only after `setup()`. The tests rely on the screen checking
		// the feature when a command is tapped, not when it is created.
		shadowOf(cmds.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
		ListView list = (ListView) cmds.findViewById(R.id.cmdlist);
		// Waits until the commands arrive from the server; tapping earlier would find no rows.
		idleUntil(() -> list.getAdapter().getCount() > 0);
		return list;
	}

	/** The "no Bluetooth 4.0" alert, backed out of with the back key, lets the next dialog (the password) show. */
	@Test
	public void alertLeftWithBackLetsTheNextDialogShow() {
		ListView list = watchCommands();
		tap(list, positionOf(list, "FOLLOW"));
		// Leaves the alert with the back key, not with a button, which is the path under test.
		ShadowDialog.getLatestDialog().onBackPressed();
		// Runs the main looper's pending work so the alert's dismissal is fully handled before the
		// next tap.
		shadowOf(Looper.getMainLooper()).idle();
		tap(list, positionOf(list, "SHUTDOWN"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The password field is what tells the password dialog apart from the plain alert.
		assertNotNull(dialog.findViewById(R.id.checkpwd_pwd));
	}

	/** The "no Bluetooth 4.0" alert after a cancelled password dialog shows no password field. */
	@Test
	public void plainAlertAfterPasswordDialogHasNoPasswordField() {
		ListView list = watchCommands();
		tap(list, positionOf(list, "SHUTDOWN"));
		// Cancels the password dialog with its negative button, so the alert shown next must not
		// keep its field.
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		tap(list, positionOf(list, "FOLLOW"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNull(dialog.findViewById(R.id.checkpwd_pwd));
	}

	/** The device's commands are listed; a command is sent, the device answers, and the answer shows; a
	 * command that needs the password asks for it first. The results list then shows what was sent. */
	@Test
	public void commandIsSentAndAnswerShows() {
		Store.User user = loginAs("owner", "secret");
		Store.Device device = server.store.addDevice(user, "小车", "868120145233604");
		// An empty `devicetype` keeps this device off the watch command set, unlike the watch
		// tests, which set the type on the stored device.
		Intent intent = new Intent().putExtra("deviceid", String.valueOf(device.id)).putExtra("devicetype", "");
		final CmdListActivity cmds = Robolectric.buildActivity(CmdListActivity.class, intent).setup().get();
		final ListView list = (ListView) cmds.findViewById(R.id.cmdlist);
		idleUntil(() -> list.getAdapter().getCount() > 0);
		assertEquals("查询状态", rowText(list, positionOf(list, "STATUS"), R.id.tv_cmdname));

		final TextView result = (TextView) cmds.findViewById(R.id.tv_CmdResult);
		tap(list, positionOf(list, "STATUS"));
		// The answer panel becomes visible only once the server's reply is handled, so its text is
		// read after that.
		idleUntil(() -> cmds.findViewById(R.id.rel_CmdResult).getVisibility() == View.VISIBLE);
		assertEquals("STATUS", result.getText().toString());

		tap(list, positionOf(list, "RELAY,1"));
		// `RELAY,1` needs the password, so tapping it opens the password dialog instead of sending
		// the command at once.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.checkpwd_pwd)).setText("secret");
		dialog.findViewById(R.id.positiveButton).performClick();
		// The wait ends only on the text shown for a successful send, so it also proves that the
		// password was accepted.
		idleUntil(() -> result.getText().toString().equals("断油电指令下发成功"));

		// Here the id goes in as `device.id` itself, while the command list above was given
		// `String.valueOf(device.id)`; each screen is passed the form this test uses for it.
		intent = new Intent().putExtra("deviceid", device.id);
		CmdResultListActivity results = Robolectric.buildActivity(CmdResultListActivity.class, intent).setup().get();
		final ListView resultList = (ListView) results.findViewById(R.id.cmdresultlist);
		// Two rows, newest first: row 0 is `RELAY,1`, sent last, and row 1 is `STATUS`.
		idleUntil(() -> resultList.getAdapter().getCount() == 2);
		assertEquals("指令名：RELAY,1", rowText(resultList, 0, R.id.tv_cmdname));
		assertEquals("指令状态：终端已响应", rowText(resultList, 0, R.id.tv_cmdstatus));
		assertEquals("设备响应：RELAY,1", rowText(resultList, 0, R.id.tv_deviceresponse));
		assertEquals("指令名：STATUS", rowText(resultList, 1, R.id.tv_cmdname));

		tap(resultList, 1);
		// Tapping a result row only records an intent in Robolectric, so the detail screen is
		// built from that intent by hand.
		Intent started = shadowOf(results).getNextStartedActivity();
		CmdResultDetailActivity detail = Robolectric.buildActivity(CmdResultDetailActivity.class, started).setup().get();
		assertEquals("STATUS", ((TextView) detail.findViewById(R.id.tv_cmdname)).getText().toString());
		assertEquals("STATUS", ((TextView) detail.findViewById(R.id.tv_cmdresponse)).getText().toString());
	}
}
