/*
 * Checks the app's entry point. The launcher intent taken from the package manifest must name the
 * login screen, and the application object must be MainApp. Clicking login with a password but no
 * user name must show a toast, start no screen and leave the fake server's call list empty.
 */
package com.beltador.carcarnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.beltador.carcarnet.activity.mine.LoginActivity;
import com.beltador.carcarnet.app.MainApp;

public class StartTest extends AppTest {

	/** The launcher opens the login screen; an empty user name is refused with its toast and nothing is sent. */
	@Test
	public void launcherOpensLoginAndRefusesEmptyUserName() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.beltador.carcarnet");
		// Resolving the launch intent through the package manager tests the manifest's launcher
		// entry, not just the class.
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		assertTrue(RuntimeEnvironment.getApplication() instanceof MainApp);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		((EditText) login.findViewById(R.id.et_login_passwd)).setText("secret");
		login.findViewById(R.id.btn_login_login).performClick();

		// The toast's text is read from the message view inside the toast.
		TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
		assertEquals("用户名为空，请输入您的用户名!", toast.getText().toString());
		assertNull(shadowOf(login).getNextStartedActivity());
		// An always-true condition is passed so that idleUntil's processing runs once before the
		// server's call list is checked.
		idleUntil(() -> true);
		assertTrue(server.calls.isEmpty());
	}
}
