/*
 * Tests of registration by email: the accepted agreement and a successful register followed by the
 * automatic login, a refused taken name, and the screen's own checks. openRegister fills the four
 * fields of a freshly built screen. The tests then click register and wait for a started activity
 * or a toast. The last test asserts that its refusals sent no requests.
 */
package com.beltador.carcarnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.beltador.carcarnet.activity.mine.AgreementActivity;
import com.beltador.carcarnet.activity.mine.LoginActivity;
import com.beltador.carcarnet.activity.mine.MainActivity;
import com.beltador.carcarnet.lanbingnew.BeltadorRegistWithEmailActivity;
import com.beltador.carcarnet.server.Store;
import com.beltador.carcarnet.util.AppPrefs;

public class RegisterTest extends AccountScreenTest {

	/**
	 * Fills the fields only; the caller chooses whether to accept the agreement and when to click
	 * register.
	 */
	private BeltadorRegistWithEmailActivity openRegister(String phone, String email, String pwd, String repwd) {
		BeltadorRegistWithEmailActivity register = Robolectric.buildActivity(BeltadorRegistWithEmailActivity.class,
				new Intent()).setup().get();
		((EditText) register.findViewById(R.id.et_registwithemail_username)).setText(phone);
		((EditText) register.findViewById(R.id.et_registwithemail_email)).setText(email);
		((EditText) register.findViewById(R.id.et_registwithemail_pwd)).setText(pwd);
		((EditText) register.findViewById(R.id.et_registwithemail_repwd)).setText(repwd);
		return register;
	}

	/** A new user accepts the agreement and registers; the login screen then logs the saved account in. */
	@Test
	public void registerThenLogIn() {
		BeltadorRegistWithEmailActivity register = openRegister("13900000001", "new@example.com", "pw1234", "pw1234");
		// The agreement link starts AgreementActivity; accepting there sets result code 111, and
		// the result is handed back to the register screen.
		register.findViewById(R.id.tv_registwithemail_agreement).performClick();
		Intent toAgreement = shadowOf(register).getNextStartedActivity();
		AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, toAgreement).setup().get();
		agreement.findViewById(R.id.relRight).performClick();
		assertEquals(111, shadowOf(agreement).getResultCode());
		shadowOf(register).receiveResult(toAgreement, 111, shadowOf(agreement).getResultIntent());

		register.findViewById(R.id.btn_registwithemail_register).performClick();
		// The reply comes back asynchronously; a success starts the login screen.
		idleUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
		assertEquals("注册成功!", toast());
		Store.User user = server.store.userByName("13900000001");
		assertEquals("new@example.com", user.email);
		assertEquals(Store.md5("pw1234"), user.passwd);

		Intent toLogin = shadowOf(register).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		// Built from the intent the register screen started, the login screen logs the new account
		// in without a click.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("token=" + user.token, AppPrefs.getInstance().getCookie());
	}

	/** Registering a taken name shows the server's reason. */
	@Test
	public void takenNameIsRefused() {
		server.store.addUser("13900000002", "other");
		BeltadorRegistWithEmailActivity register = openRegister("13900000002", "b@example.com", "pw", "pw");
		// Ticks the agreement box directly instead of going through the agreement screen.
		register.findViewById(R.id.cb_registwithemail_ckbox).performClick();
		register.findViewById(R.id.btn_registwithemail_register).performClick();
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		// The toast shows the reason the server returned.
		assertEquals("客户账号已存在", toast());
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	/** The screen's own checks: a bad phone number, a bad address, two passwords that differ, no agreement. */
	@Test
	public void registerChecksInput() {
		// Each row gives phone, email, password, repeated password and the expected toast. Each
		// row fails one check, in the order the screen makes them; the last row is valid except
		// that the agreement is not ticked.
		String[][] cases = {
				{ "1390000", "c@example.com", "pw", "pw", "请输入正确的手机号!" },
				{ "13900000003", "c@example", "pw", "pw", "请输入正确的邮箱地址" },
				{ "13900000003", "c@example.com", "pw", "wp", "两次密码不一样，请重新输入!" },
				{ "13900000003", "c@example.com", "pw", "pw", "请在同意协议处打勾!" } };
		for (String[] c : cases) {
			// A new screen for every row, so nothing carries over between rows.
			Activity register = openRegister(c[0], c[1], c[2], c[3]);
			register.findViewById(R.id.btn_registwithemail_register).performClick();
			assertEquals(c[4], toast());
		}
		// The condition holds at once, so this only gives idleUntil one pass before server.calls
		// is checked.
		idleUntil(() -> true);
		assertTrue(server.calls.isEmpty());
	}
}
