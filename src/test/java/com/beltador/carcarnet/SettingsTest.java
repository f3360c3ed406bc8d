/*
 * Robolectric tests of the Mine tab, the account screen and the other settings screens. Each test
 * builds a screen through its whole lifecycle with open(), then either clicks a row and reads
 * which screen's intent was queued with opens(), or reads a text view with text(). Tests that need
 * a signed-in user call loginAs first. The logout and exit tests also store a password, so that
 * its clearing can be seen afterwards. The cache test writes a file under the storage folder
 * before the settings screen is built, so that the size the screen shows includes that file.
 */
package com.beltador.carcarnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.beltador.carcarnet.activity.mine.AboutVVActivity;
import com.beltador.carcarnet.activity.mine.AccountSettingActivity;
import com.beltador.carcarnet.activity.mine.AgreementActivity;
import com.beltador.carcarnet.activity.mine.LoginActivity;
import com.beltador.carcarnet.activity.mine.MoreFuncActivity;
import com.beltador.carcarnet.activity.mine.NickNameSettingActivity;
import com.beltador.carcarnet.activity.mine.OfflineActivity;
import com.beltador.carcarnet.activity.mine.OtherSettingMainActivity;
import com.beltador.carcarnet.activity.mine.PwdSettingActivity;
import com.beltador.carcarnet.activity.mine.TempActivity;
import com.beltador.carcarnet.lanbingnew.BeltadorBindEmailActivity;
import com.beltador.carcarnet.lanbingnew.BeltadorSettingActivity;
import com.beltador.carcarnet.server.Store;
import com.beltador.carcarnet.util.AppPrefs;
import com.beltador.carcarnet.util.FileStorage;

public class SettingsTest extends AccountScreenTest {

	/**
	 * Runs setup() on an empty intent, which takes the screen through create, start and resume so
	 * its views and click listeners exist. The activity stays open for the rest of the test.
	 */
	private <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen, new Intent()).setup().get();
	}

	/** Clicks a row and returns the class name of the screen it starts. */
	private static String opens(Activity activity, int row) {
		activity.findViewById(row).performClick();
		// Each call takes the next queued intent off the shadow's list, so two calls on one screen
		// read two different starts. If the click started nothing, the intent is null and
		// getComponent throws.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	private static String text(Activity activity, int id) {
		// Throws ClassCastException if the id is not a TextView; an EditText passes, being a
		// subclass.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The Mine tab's rows and the account screen: its user's details and the rows to the edit screens. */
	@Test
	public void mineTabAndAccountInfo() {
		// The returned user supplies the numeric id that the account screen is expected to show,
		// e.g. id 7 read back as "7".
		Store.User user = loginAs("13500000001", "pw");
		BeltadorSettingActivity mine = open(BeltadorSettingActivity.class);
		// The Mine tab is expected to hide its back button.
		assertEquals(View.GONE, mine.findViewById(R.id.btnLeft).getVisibility());
		assertEquals(AccountSettingActivity.class.getName(), opens(mine, R.id.rel_myinfo_account));
		assertEquals(OtherSettingMainActivity.class.getName(), opens(mine, R.id.rel_myinfo_setting));
		assertEquals(OfflineActivity.class.getName(), opens(mine, R.id.rel_myinfo_offline));

		AccountSettingActivity account = open(AccountSettingActivity.class);
		// This user has no nickname set, so both the nickname row and the account row are expected
		// to show the login name.
		assertEquals("13500000001", text(account, R.id.tv_account_nickname));
		assertEquals("13500000001", text(account, R.id.tv_account_account));
		assertEquals(String.valueOf(user.id), text(account, R.id.tv_account_vvid));
		assertEquals(NickNameSettingActivity.class.getName(), opens(account, R.id.rel_account_nickname));
		assertEquals(PwdSettingActivity.class.getName(), opens(account, R.id.rel_accountsetting_setpwd));
		assertEquals(BeltadorBindEmailActivity.class.getName(), opens(account, R.id.rel_accountsetting_bindemail));
	}

	/** The Mine tab leaves keys other than back, such as volume, to their default handling. */
	@Test
	public void mineTabLeavesOtherKeys() {
		BeltadorSettingActivity mine = open(BeltadorSettingActivity.class);
		assertFalse(mine.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	/** Logging out stops the push, closes the screens and returns to a login screen with no password. */
	@Test
	public void logOutReturnsToLogin() {
		loginAs("13500000002", "pw");
		// The password is stored only so that the check after logout can see it cleared to the
		// empty string.
		AppPrefs.getInstance().setPassword("pw");
		// The Mine tab is built first and left open, so its finishing after the click shows that
		// logout also closes screens other than the one clicked.
		BeltadorSettingActivity mine = open(BeltadorSettingActivity.class);
		AccountSettingActivity account = open(AccountSettingActivity.class);
		account.findViewById(R.id.rel_account_logout).performClick();

		assertEquals("", AppPrefs.getInstance().getPassword());
		assertTrue(JPushInterface.isPushStopped(account));
		assertTrue(account.isFinishing());
		assertTrue(mine.isFinishing());
		// The login intent is read from the account screen, whose row was clicked.
		Intent toLogin = shadowOf(account).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		// The login screen is built from that same intent, so any extras logout put on it reach
		// the screen, such as the user name checked next.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		assertEquals("13500000002", ((EditText) login.findViewById(R.id.et_login_username)).getText().toString());
		assertEquals("", ((EditText) login.findViewById(R.id.et_login_passwd)).getText().toString());
		assertEquals(View.GONE, login.findViewById(R.id.rel_login_background).getVisibility());
	}

	/** Exit clears the password and closes every screen. */
	@Test
	public void exitClosesTheApp() {
		loginAs("13500000003", "pw");
		// As with logout, a stored password makes the clearing visible.
		AppPrefs.getInstance().setPassword("pw");
		BeltadorSettingActivity mine = open(BeltadorSettingActivity.class);
		OtherSettingMainActivity settings = open(OtherSettingMainActivity.class);
		settings.findViewById(R.id.rel_moresetting_exit).performClick();

		assertEquals("", AppPrefs.getInstance().getPassword());
		assertTrue(JPushInterface.isPushStopped(settings));
		assertTrue(settings.isFinishing());
		assertTrue(mine.isFinishing());
	}

	/** The cache size counts the picture and crash folders, and clearing it empties them. */
	@Test
	public void cacheIsShownAndCleared() throws Exception {
		// The card stays where the app first found it: FileStorage keeps the paths it read then.
		File card = new File(FileStorage.rootDir).getParentFile();
		// Points the shadow's external storage at the card folder taken from FileStorage.rootDir,
		// so that both routes to the card name one directory.
		ShadowEnvironment.setExternalStorageDirectory(card.toPath());
		File crashDir = new File(card, "vv/crashlog");
		crashDir.mkdirs();
		File crash = new File(crashDir, "app_crash-1.txt");
		FileOutputStream out = new FileOutputStream(crash);
		// 1048576 zero bytes is 1024 × 1024, one mebibyte, which the size row is expected to show
		// as "1.00M".
		out.write(new byte[1048576]);
		out.close();
		OtherSettingMainActivity settings = open(OtherSettingMainActivity.class);
		// The size text is waited for rather than read at once, since it may be filled in after
		// setup returns.
		idleUntil(() -> text(settings, R.id.tv_moresetting_buffer).equals("1.00M"));

		settings.findViewById(R.id.rel_moresetting_clear).performClick();
		// The clear row opens a confirmation dialog; only its positive button starts the clearing.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		// The success toast and the reset size of "0.00M" are awaited in one condition, as either
		// may arrive after the other.
		idleUntil(() -> "清除缓存成功!".equals(toast()) && text(settings, R.id.tv_moresetting_buffer).equals("0.00M"));
		// The file itself must be gone, not only the shown figure reset.
		assertFalse(crash.exists());
	}

	/** About shows the version and opens the agreement. */
	@Test
	public void aboutShowsVersionAndAgreement() {
		OtherSettingMainActivity settings = open(OtherSettingMainActivity.class);
		assertEquals(AboutVVActivity.class.getName(), opens(settings, R.id.rel_moresetting_about));
		AboutVVActivity about = open(AboutVVActivity.class);
		assertEquals("V1.0.0", text(about, R.id.tv_aboutvv_versionnum));
		assertEquals(AgreementActivity.class.getName(), opens(about, R.id.tv_aboutvv_agreement));
		// The agreement screen is built separately with an empty intent, so its title comes from
		// the screen itself and not from the intent.
		assertEquals("用户协议", text(open(AgreementActivity.class), R.id.tvTitle));
	}

	/** The more-functions screen opens the offline maps, and the temporary screen opens. */
	@Test
	public void moreFunctionsAndTempOpen() {
		MoreFuncActivity more = open(MoreFuncActivity.class);
		assertEquals(OfflineActivity.class.getName(), opens(more, R.id.rel_morefunc_offlinemap));
		// TempActivity is only required not to finish during setup.
		assertFalse(open(TempActivity.class).isFinishing());
	}
}
