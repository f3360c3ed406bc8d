/*
 * Handles the last step of resetting a password with a verification code. The account and code
 * arrive as intent extras, which are removed once read and kept across recreation through the
 * saved instance state. On confirm, the two new-password fields are checked and a GET request
 * carrying the account, the code and the MD5 of the new password is queued through the base
 * class's addRequest. The response and error listeners receive this activity and end in
 * onSetSuccess or onSetFailed. Success closes both the forgot-password screen and this one.
 */
package com.beltador.carcarnet.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.beltador.carcarnet.R;
import com.beltador.carcarnet.base.VVBaseActivity;
import com.beltador.carcarnet.data.ErrorMessages;
import com.beltador.carcarnet.net.CookieJsonRequest;
import com.beltador.carcarnet.util.Md5Utils;

public class SetPasswdByMessageActivity extends VVBaseActivity implements
		View.OnClickListener {
	private TextView titleView;// 标题
	private RelativeLayout backLayout;// 返回

	private String account;
	private String verifyCode;

	private EditText newPasswdEdit;
	private EditText newPasswdAgainEdit;

	/**
	 * Extras are removed after reading, so a recreated screen must take these values from its
	 * saved state instead.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		account = intent.getStringExtra("account");
		verifyCode = intent.getStringExtra("verifynum");

		intent.removeExtra("account");
		intent.removeExtra("verifynum");
	}

	private void submitNewPasswd() {
		String newPasswd = newPasswdEdit.getText().toString();
		String newPasswdAgain = newPasswdAgainEdit.getText().toString();

		// If either field is empty or the two differ, for example "abc" and "abd", only a toast is
		// shown and no request is sent.
		if (newPasswd == null || newPasswd.length() == 0 || newPasswdAgain == null
				|| newPasswdAgain.length() == 0) {
			showToast("新密码不能为空!");
		} else if (!newPasswd.equals(newPasswdAgain)) {
			showToast("两次密码必须相同!");
		} else {
			// Only the hash leaves the device; the plain password goes nowhere.
			String md5Passwd = Md5Utils.md5(newPasswd);
			String url = commandBuilder.buildChangePasswdUrl(account,
					verifyCode, md5Passwd);
			// GET 请求
			this.addRequest(new CookieJsonRequest(Request.Method.GET, url,
					null, new SetPasswdResponseListener(this),
					new SetPasswdErrorListener(this)));
		}
	}

	final void onSetSuccess() {
		showToast("密码修改成功!");
		// Finishes the forgot-password screen through its static instance before finishing this
		// screen.
		ForgetPasswdActivity.instance.finish();
		finishSelf();
	}

	final void onSetFailed() {
		// requestResult is inherited from the base class; its code selects the message shown
		// before the failure suffix.
		showToast(ErrorMessages.describeError(requestResult.code) + ",修改密码失败");
	}

	// 重写的protected方法
	@Override
	protected void initData() {
		setContentView(R.layout.activity_setpasswdbymessage);
	}

	@Override
	protected void bindViews() {
		// 返回键
		backLayout = (RelativeLayout) findViewById(R.id.relLeft);
		// 标题显示
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText("设置新密码");

		newPasswdEdit = (EditText) findViewById(R.id.et_setpasswdbymessage_newpasswd);
		newPasswdAgainEdit = (EditText) findViewById(R.id.et_setpasswdbymessage_newpasswdagain);
	}

	@Override
	protected void initMapManager() {
	}

	@Override
	protected void setListeners() {
		// 返回键
		backLayout.setOnClickListener(this);
		findViewById(R.id.btn_setpasswdbymessage_ok).setOnClickListener(this);
	}

	@Override
	protected void initAdapters() {
	}

	@Override
	protected void initMenus() {
	}

	// 监听实现
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relLeft:
			finishSelf();
			break;
		case R.id.btn_setpasswdbymessage_ok:
			submitNewPasswd();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntentExtras();
		// When restoring, the saved values replace whatever readIntentExtras found.
		if (savedInstanceState != null) {
			account = savedInstanceState.getString("account");
			verifyCode = savedInstanceState.getString("verifynum");
		}
	}

	// The extras are removed once read, so a recreated screen takes them from its saved state.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("account", account);
		outState.putString("verifynum", verifyCode);
	}
}
