/*
 * First step of password recovery: the user enters an account, requests a verification code, then
 * submits the code for checking before SetPasswdByMessageActivity is opened with both values. Each
 * request passes this activity to its response and error listeners. After a code is sent, a Timer
 * posts a message with what set to 1 to ForgetPasswdTimerHandler every second while the send
 * button stays disabled and grey; the timer is cancelled on pause and recreated on resume while
 * lastSendTime is non-zero.
 */
package com.beltador.carcarnet.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.beltador.carcarnet.R;
import com.beltador.carcarnet.base.VVBaseActivity;
import com.beltador.carcarnet.data.ErrorMessages;
import com.beltador.carcarnet.net.CookieJsonRequest;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回密码发送验证码页面
 * 
 * 
 */
public class ForgetPasswdActivity extends VVBaseActivity implements
		View.OnClickListener {
	/** titleview */
	private TextView titleView;

	/** forgetpasswd */
	private RelativeLayout backLayout;
	Button getCodeButton;
	private Button nextButton;
	private EditText accountEdit;
	private EditText codeEdit;
	private String accountName;
	private String verifyCode;

	private Timer countdownTimer = null;
	private CountdownTask countdownTask = null;
	/**
	 * Zero means no code has been sent yet; otherwise it holds SystemClock.elapsedRealtime at the
	 * last successful send.
	 */
	long lastSendTime = 0;

	public static ForgetPasswdActivity instance = null;

	private class CountdownTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer's background thread, so it only posts a message and leaves all
			// view changes to the handler.
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	Handler handler = new ForgetPasswdTimerHandler(this);

	private void startCountdown() {
		getCodeButton.setClickable(false);
		getCodeButton.setBackgroundResource(R.drawable.btn_long_grey_style);
		lastSendTime = SystemClock.elapsedRealtime();
		// The null check keeps a repeat send from starting a second timer; a repeat send only
		// resets lastSendTime.
		if (countdownTimer == null) {
			// start countdown
			countdownTimer = new Timer();
			countdownTask = new CountdownTask();
			// First tick after 1 ms, then one every 1000 ms.
			countdownTimer.schedule(countdownTask, 1, 1000);
		}
	}

	final void stopCountdown() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			// Cancel stops future ticks; nulling the fields lets startCountdown and onResume
			// create a fresh Timer, since a cancelled Timer cannot be scheduled again.
			countdownTimer = null;
			countdownTask = null;
		}
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_forgetpasswd);
	}

	@Override
	protected void bindViews() {
		backLayout = (RelativeLayout) findViewById(R.id.relLeft);

		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText("找回密码");

		getCodeButton = (Button) findViewById(R.id.btn_forgetpasswd_getVerNum);
		nextButton = (Button) findViewById(R.id.btn_forgetpasswd_next);

		accountEdit = (EditText) findViewById(R.id.et_forgetpasswd_username);
		codeEdit = (EditText) findViewById(R.id.et_forgetpasswd_verifynum);
	}

	@Override
	protected void initMapManager() {

	}

	@Override
	protected void setListeners() {
		backLayout.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	@Override
	protected void initAdapters() {

	}

	@Override
	protected void initMenus() {

	}

	public void requestVerifyCode() {
		// accountName is overwritten here and again in submitVerifyCode, so the page opened
		// afterwards gets the account as typed at submit time.
		accountName = accountEdit.getText().toString();
		if (accountName == null || accountName.length() == 0) {
			showToast("账号名不能为空!");
		} else {
			String url = commandBuilder.getVerifyCodeUrl(accountName);
			addRequest(new CookieJsonRequest(Request.Method.GET,
					url, null, new ForgetPasswdResponseListener(this),
					new ForgetPasswdErrorListener(this)));
		}
	}

	public void onVerifyCodeSent() {
		showToast("请求验证码成功!");
		// The countdown starts only after a successful send, so a failed request leaves the button
		// clickable.
		startCountdown();
	}

	public void onVerifyCodeFailed() {
		showToast(ErrorMessages.describeError(requestResult.code) + ",请求验证码失败");
	}

	public void submitVerifyCode() {
		accountName = accountEdit.getText().toString();
		if (accountName == null || accountName.length() == 0) {
			showToast("账号名不能为空!");
		} else {
			verifyCode = codeEdit.getText().toString();
			if (verifyCode == null || verifyCode.length() == 0) {
				showToast("验证码不能为空");
			} else {
				// Both the account and the code must be non-empty before the check URL is built.
				String url = commandBuilder.getCheckVerifyCodeUrl(accountName, verifyCode);
				addRequest(new CookieJsonRequest(Request.Method.GET,
						url, null, new ForgetPasswdCheckListener(this),
						new ForgetPasswdCheckErrorListener(this)));
			}
		}
	}

	public void openSetPasswordPage() {
		Intent i = new Intent();
		i.setClass(this, SetPasswdByMessageActivity.class);
		i.putExtra("account", accountName);
		i.putExtra("verifynum", verifyCode);
		startActivity(i);
	}

	public void onVerifyCodeRejected() {
		showToast( ErrorMessages.describeError(requestResult.code) + ",校验码未通过验证!");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relLeft:
			finishSelf();
			break;
		case R.id.btn_forgetpasswd_getVerNum:
			requestVerifyCode();
			break;
		case R.id.btn_forgetpasswd_next:
			submitVerifyCode();
			break;
		default:
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static instance points at the most recently created screen and is not cleared
		// anywhere in this class.
		instance = this;
	}

	protected void onPause() {
		stopCountdown();
		super.onPause();
	}

	// A countdown that the pause stopped goes on from lastSendTime.
	protected void onResume() {
		super.onResume();
		if (lastSendTime != 0 && countdownTimer == null) {
			countdownTimer = new Timer();
			countdownTask = new CountdownTask();
			countdownTimer.schedule(countdownTask, 1, 1000);
		}
	}
}
