/*
 * Gives every test a fresh server that starts before it and stops after it, with its URL saved in
 * the app's preferences so the app's requests reach it. loginAs writes a session straight into the
 * preferences without going through the login screen. idleUntil is the common wait used once a
 * screen has sent a request.
 */
package com.beltador.carcarnet;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import com.beltador.carcarnet.server.StandInServer;
import com.beltador.carcarnet.server.Store;
import com.beltador.carcarnet.util.AppPrefs;

import io.rong.imkit.RongIM;

/** Base of the app's tests: the server stand-in on this machine, with the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Replaced before each test; tests seed users, devices and positions in its store and read
	 * back from it what the app sent.
	 */
	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = new StandInServer(0, null);
		server.start();
		// Must run before any screen is built, since the screens read server_url from the
		// preferences.
		AppPrefs.getInstance().savePref("server_url", server.url());
	}

	/** The process ends with the test, and the IM session that a main screen opened with it. */
	@After
	public void stopServer() {
		server.stop();
		// Disconnects only when an IM instance exists, so tests that never opened a main screen
		// skip this step.
		if (RongIM.getInstance() != null) {
			RongIM.getInstance().disconnect(false);
		}
	}

	/** Stores the session as a login would, so that screens behind the login can be opened. */
	protected Store.User loginAs(String username, String password) {
		// Reuses a user already in the store under that name; the password matters only when the
		// user is created here.
		Store.User user = server.store.userByName(username);
		if (user == null) {
			user = server.store.addUser(username, password);
		}
		AppPrefs prefs = AppPrefs.getInstance();
		prefs.setUserId(user.id);
		prefs.setUsername(user.username);
		prefs.setNickname(user.name);
		// The cookie carries the user's token in the form token=<value>.
		prefs.setCookie("token=" + user.token);
		return user;
	}

	/** Runs the main looper until the condition holds (replies land there), failing after 10 s. */
	protected void idleUntil(BooleanSupplier condition) {
		// The 10 s deadline is measured in wall-clock time, not on the looper's clock.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Runs the tasks queued on the main looper, where the app's reply handlers post their
			// results, before checking the condition.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				// The short real sleep gives the server and the app's worker threads time to
				// answer between idles.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Keeps the interrupt flag set for the caller.
				Thread.currentThread().interrupt();
			}
		}
		fail("condition not met in 10 s");
	}
}
