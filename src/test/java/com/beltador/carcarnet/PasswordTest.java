/*
 * Tests of the three password flows: a reset by email, a reset by SMS code in two screens, and a
 * change made while logged in. The AccountScreenTest base supplies type, toast and
 * clickAndWaitForToast. AccountApi records the mails sent and the codes issued, and server.calls
 * lists the requests received. Every checks-input test ends by asserting that server.calls is
 * empty, which shows each refusal is made on the screen before any request is sent.
 */
package com.beltador.carcarnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.beltador.carcarnet.activity.mine.ForgetPasswdActivity;
import com.beltador.carcarnet.activity.mine.PwdSettingActivity;
import com.beltador.carcarnet.activity.mine.SetPasswdByMessageActivity;
import com.beltador.carcarnet.lanbingnew.BeltadorForgetPwdWithEmailActivity;
import com.beltador.carcarnet.server.AccountApi;
import com.beltador.carcarnet.server.Store;
import com.beltador.carcarnet.util.AppPrefs;

public class PasswordTest extends AccountScreenTest {

	/** A forgotten password is reset by the account's email: the server mails a new one and the screen closes. */
	@Test
	public void resetByEmail() {
		Store.User user = server.store.addUser("13700000001", "old");
		// The server matches the account against this address.
		user.email = "me@example.com";
		BeltadorForgetPwdWithEmailActivity reset = Robolectric.buildActivity(BeltadorForgetPwdWithEmailActivity.class,
				new Intent()).setup().get();
		type(reset, R.id.et_forgetpwdwithemail_username, "13700000001");
		type(reset, R.id.et_forgetpwdwithemail_email, "me@example.com");
		clickAndWaitForToast(reset, R.id.btn_forgetpwdwithemail_reset);

		assertEquals("提交成功，请进入邮箱查看邮件", toast());
		assertTrue(reset.isFinishing());
		// Each recorded mail starts with the recipient followed by ": ".
		assertTrue(AccountApi.mails.get(0).startsWith("me@example.com: "));
		// The stored hash no longer matches the old password, so a new one was set.
		assertFalse(Store.md5("old").equals(user.passwd));
	}

	/** The email reset screen's checks: empty fields, then an address that is not one. */
	@Test
	public void resetByEmailChecksInput() {
		BeltadorForgetPwdWithEmailActivity reset = Robolectric.buildActivity(BeltadorForgetPwdWithEmailActivity.class,
				new Intent()).setup().get();
		// Both fields are empty, and the refusal toast appears at once without any wait.
		reset.findViewById(R.id.btn_forgetpwdwithemail_reset).performClick();
		assertEquals("账号和邮箱不能为空!", toast());
		type(reset, R.id.et_forgetpwdwithemail_username, "13700000001");
		type(reset, R.id.et_forgetpwdwithemail_email, "me-at-example.com");
		reset.findViewById(R.id.btn_forgetpwdwithemail_reset).performClick();
		assertEquals("请输入正确的邮箱地址", toast());
		assertTrue(server.calls.isEmpty());
	}

	/** The SMS route: get a code (the button counts down), check it, then set the new password. */
	@Test
	public void resetBySmsCode() {
		Store.User user = server.store.addUser("13700000002", "old");
		// The phone number is set so the server has somewhere to send the code.
		user.phone = "13700000002";
		ActivityController<ForgetPasswdActivity> controller = Robolectric.buildActivity(ForgetPasswdActivity.class,
				new Intent()).setup();
		ForgetPasswdActivity forget = controller.get();
		type(forget, R.id.et_forgetpasswd_username, "13700000002");
		clickAndWaitForToast(forget, R.id.btn_forgetpasswd_getVerNum);
		assertEquals("请求验证码成功!", toast());
		Button getCode = (Button) forget.findViewById(R.id.btn_forgetpasswd_getVerNum);
		// The countdown label appears only after timer ticks, and the button stays disabled while
		// it runs.
		idleUntil(() -> getCode.getText().toString().endsWith("秒后重新获取"));
		assertFalse(getCode.isClickable());

		// Types the code the server issued for this account.
		type(forget, R.id.et_forgetpasswd_verifynum, AccountApi.codes.get("13700000002"));
		forget.findViewById(R.id.btn_forgetpasswd_next).performClick();
		idleUntil(() -> shadowOf(forget).peekNextStartedActivity() != null);
		// The first screen is paused before the next one is built, as Android would pause it.
		controller.pause();
		SetPasswdByMessageActivity set = Robolectric.buildActivity(SetPasswdByMessageActivity.class,
				shadowOf(forget).getNextStartedActivity()).setup().get();
		type(set, R.id.et_setpasswdbymessage_newpasswd, "new123");
		type(set, R.id.et_setpasswdbymessage_newpasswdagain, "new123");
		clickAndWaitForToast(set, R.id.btn_setpasswdbymessage_ok);

		assertEquals("密码修改成功!", toast());
		assertEquals(Store.md5("new123"), user.passwd);
		assertTrue(set.isFinishing());
		// A successful change closes the new-password screen and the first SMS screen as well.
		assertTrue(forget.isFinishing());
	}

	/** Leaving the SMS screen during the resend countdown and coming back: the button is offered again at its end. */
	@Test
	public void resendCountdownGoesOnAfterResume() {
		server.store.addUser("13700000006", "old").phone = "13700000006";
		ActivityController<ForgetPasswdActivity> controller = Robolectric.buildActivity(ForgetPasswdActivity.class,
				new Intent()).setup();
		ForgetPasswdActivity forget = controller.get();
		type(forget, R.id.et_forgetpasswd_username, "13700000006");
		clickAndWaitForToast(forget, R.id.btn_forgetpasswd_getVerNum);
		// Leaves the screen mid-countdown and comes back, then advances 60 s of virtual time so
		// the countdown can run out.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		Button getCode = (Button) forget.findViewById(R.id.btn_forgetpasswd_getVerNum);
		idleUntil(getCode::isClickable);
		// At the end the button is enabled again and shows its initial label.
		assertEquals("获取验证码", getCode.getText().toString());
	}

	/** The new-password screen still sends the account and code it was opened with after a rotation. */
	@Test
	public void setPasswordAfterRotation() {
		Store.User user = server.store.addUser("13700000007", "old");
		user.phone = "13700000007";
		ForgetPasswdActivity forget = Robolectric.buildActivity(ForgetPasswdActivity.class, new Intent()).setup().get();
		type(forget, R.id.et_forgetpasswd_username, "13700000007");
		clickAndWaitForToast(forget, R.id.btn_forgetpasswd_getVerNum);
		// Builds the intent the code screen would send, with the same extras account and
		// verifynum.
		Intent next = new Intent().putExtra("account", "13700000007")
				.putExtra("verifynum", AccountApi.codes.get("13700000007"));
		SetPasswdByMessageActivity set = Robolectric.buildActivity(SetPasswdByMessageActivity.class, next).setup()
				.recreate().get();
		type(set, R.id.et_setpasswdbymessage_newpasswd, "new789");
		type(set, R.id.et_setpasswdbymessage_newpasswdagain, "new789");
		clickAndWaitForToast(set, R.id.btn_setpasswdbymessage_ok);
		assertEquals("密码修改成功!", toast());
	}

	/** The SMS screens' checks: no account, no code, then new passwords that differ. */
	@Test
	public void resetBySmsCodeChecksInput() {
		ForgetPasswdActivity forget = Robolectric.buildActivity(ForgetPasswdActivity.class, new Intent()).setup().get();
		forget.findViewById(R.id.btn_forgetpasswd_getVerNum).performClick();
		assertEquals("账号名不能为空!", toast());
		type(forget, R.id.et_forgetpasswd_username, "13700000003");
		forget.findViewById(R.id.btn_forgetpasswd_next).performClick();
		assertEquals("验证码不能为空", toast());

		// The code is invented; the mismatch check fails first, so it is never sent to the server.
		Intent next = new Intent().putExtra("account", "13700000003").putExtra("verifynum", "123456");
		SetPasswdByMessageActivity set = Robolectric.buildActivity(SetPasswdByMessageActivity.class, next).setup().get();
		type(set, R.id.et_setpasswdbymessage_newpasswd, "a1");
		type(set, R.id.et_setpasswdbymessage_newpasswdagain, "a2");
		set.findViewById(R.id.btn_setpasswdbymessage_ok).performClick();
		assertEquals("两次密码必须相同!", toast());
		assertTrue(server.calls.isEmpty());
	}

	/** A logged-in user changes the password; the new one is kept for the next login. */
	@Test
	public void changePassword() {
		Store.User user = loginAs("13700000004", "old");
		PwdSettingActivity pwd = Robolectric.buildActivity(PwdSettingActivity.class, new Intent()).setup().get();
		type(pwd, R.id.et_pwdsetting_oldpwd, "old");
		type(pwd, R.id.et_pwdsetting_newpwd, "new456");
		type(pwd, R.id.et_pwdsetting_newpwdagain, "new456");
		clickAndWaitForToast(pwd, R.id.btn_savepasswd);

		assertEquals("修改密码成功!", toast());
		assertEquals(Store.md5("new456"), user.passwd);
		// The new hash is also kept in the preferences, for the saved-account login.
		assertEquals(Store.md5("new456"), AppPrefs.getInstance().getPassword());
		assertTrue(pwd.isFinishing());
	}

	/** The change-password screen's checks: no old password, then new passwords that differ. */
	@Test
	public void changePasswordChecksInput() {
		loginAs("13700000005", "old");
		PwdSettingActivity pwd = Robolectric.buildActivity(PwdSettingActivity.class, new Intent()).setup().get();
		// Nothing has been typed yet.
		pwd.findViewById(R.id.btn_savepasswd).performClick();
		assertEquals("旧密码不能为空!", toast());
		type(pwd, R.id.et_pwdsetting_oldpwd, "old");
		type(pwd, R.id.et_pwdsetting_newpwd, "n1");
		type(pwd, R.id.et_pwdsetting_newpwdagain, "n2");
		pwd.findViewById(R.id.btn_savepasswd).performClick();
		assertEquals("两次输入的新密码必须相同!", toast());
		assertTrue(server.calls.isEmpty());
	}
}
