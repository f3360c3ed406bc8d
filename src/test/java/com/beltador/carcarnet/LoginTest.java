/*
 * Tests of the login screen against the test server: a manual login, the password kept as its md5,
 * the automatic login from saved preferences, and a refused password. Each test opens
 * LoginActivity as a launcher start. It then waits with idleUntil for a started activity or a
 * toast, because the server reply arrives asynchronously. Finally it checks what AppPrefs kept.
 */
package com.beltador.carcarnet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;

import com.beltador.carcarnet.activity.mine.LoginActivity;
import com.beltador.carcarnet.activity.mine.MainActivity;
import com.beltador.carcarnet.server.Store;
import com.beltador.carcarnet.util.AppPrefs;

public class LoginTest extends AppTest {

	private LoginActivity openLogin() {
		// An ACTION_MAIN intent opens the screen as the launcher would.
		return Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
	}

	/** A user the stand-in holds logs in by hand: the main screen opens and the session cookie is kept. */
	@Test
	public void loginOpensMainScreenAndStoresCookie() {
		Store.User user = server.store.addUser("13800000001", "secret");
		LoginActivity login = openLogin();
		((EditText) login.findViewById(R.id.et_login_username)).setText("13800000001");
		((EditText) login.findViewById(R.id.et_login_passwd)).setText("secret");
		login.findViewById(R.id.btn_login_login).performClick();

		// Peeking leaves the started intent queued, so the assertion below can still take it with
		// getNextStartedActivity.
		idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// The cookie is kept as "token=" followed by the token the server holds for this user.
		assertEquals("token=" + user.token, AppPrefs.getInstance().getCookie());
		assertEquals(user.id, AppPrefs.getInstance().getUserId());
	}

	/** A login keeps the password's md5, not the password (the saved-account start logs in with it). */
	@Test
	public void loginKeepsNoPlainPassword() {
		server.store.addUser("13800000004", "secret");
		LoginActivity login = openLogin();
		((EditText) login.findViewById(R.id.et_login_username)).setText("13800000004");
		((EditText) login.findViewById(R.id.et_login_passwd)).setText("secret");
		login.findViewById(R.id.btn_login_login).performClick();
		// Here the wait consumes the started intent; only the preferences are checked afterwards.
		idleUntil(() -> shadowOf(login).getNextStartedActivity() != null);
		assertEquals(Store.md5("secret"), AppPrefs.getInstance().getPassword());
	}

	/** The saved user name and password log in on start, without a click. */
	@Test
	public void savedAccountLogsInOnStart() {
		server.store.addUser("13800000002", "secret");
		AppPrefs.getInstance().setUsername("13800000002");
		// The password is stored as the md5 hash, the same form a manual login writes.
		AppPrefs.getInstance().setPassword(Store.md5("secret"));
		// Setting the screen up is enough here: it logs in with the saved account without any
		// click.
		LoginActivity login = openLogin();

		idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	/** A wrong password is refused with its toast and the password field is cleared. */
	@Test
	public void wrongPasswordIsRefused() {
		server.store.addUser("13800000003", "secret");
		LoginActivity login = openLogin();
		EditText passwd = (EditText) login.findViewById(R.id.et_login_passwd);
		((EditText) login.findViewById(R.id.et_login_username)).setText("13800000003");
		passwd.setText("wrong");
		login.findViewById(R.id.btn_login_login).performClick();

		// Any toast ends the wait; the next line checks which one it is.
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("账号密码错误!", ShadowToast.getTextOfLatestToast());
		assertEquals("", passwd.getText().toString());
		// After a refusal the stored password stays empty.
		assertEquals("", AppPrefs.getInstance().getPassword());
	}
}
