/*
 * Changes the logged-in user's password without blocking the UI thread. A click validates the
 * three fields on the main thread and posts message 3401 to a worker HandlerThread. The worker
 * runs a blocking HTTP request carrying MD5 hashes of the old and new passwords, then posts 3402
 * (success) or 3403 (failure) back to the main-thread UiHandler, passing the error code through
 * the shared requestResult. On success the new hash and login URL are stored and the screen exits.
 * Once the active flag is cleared, new messages are dropped, and checkFinish finishes the page
 * only when no message is still queued.
 */
package com.beltador.carcarnet.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltador.carcarnet.R;
import com.beltador.carcarnet.app.MainApp;
import com.beltador.carcarnet.base.VVCommonBaseActivity;
import com.beltador.carcarnet.common.BlockingHttpRequester;
import com.beltador.carcarnet.common.CommandBuilder;
import com.beltador.carcarnet.common.ResponseParser;
import com.beltador.carcarnet.data.ErrorMessages;
import com.beltador.carcarnet.data.RequestResult;
import com.beltador.carcarnet.util.AppPrefs;
import com.beltador.carcarnet.util.Md5Utils;
import com.beltador.carcarnet.widget.ToastUtils;

public class PwdSettingActivity extends VVCommonBaseActivity implements
		View.OnClickListener {
	/** 成员属性列表 */
	private RelativeLayout backLayout;
	private Button saveButton;
	private EditText oldPasswdEdit;
	private EditText newPasswdEdit;
	private EditText newPasswdAgainEdit;

	private CommandBuilder commandBuilder = new CommandBuilder();
	private ResponseParser responseParser = new ResponseParser();

	/**
	 * Created in initRequester from onCreate; exitActivity cancels it, so it must exist before any
	 * exit path runs.
	 */
	private BlockingHttpRequester httpRequester = null;

	/**
	 * Written by the worker thread inside submitPasswordChange and read by UiHandler when it shows
	 * the error text.
	 */
	private RequestResult requestResult = new RequestResult();

	private HandlerThread handlerThread = null;
	private WorkerHandler workerHandler = null;
	private UiHandler uiHandler = null;
	/**
	 * Cleared once by exitActivity; after that, sendUiMessage and sendWorkerMessage silently drop
	 * everything.
	 */
	private boolean active = true;

	// 发送消息
	private void sendUiMessage(int message) {
		if (active)
			uiHandler.sendEmptyMessage(message);
	}

	// 发送异步消息
	private void sendWorkerMessage(int message) {
		// Dropped after exit, because the worker looper has been quit by then.
		if (active)
			workerHandler.sendEmptyMessage(message);
	}

	// 得到Application对象
	public MainApp getMainApp() {
		return (MainApp) this.getApplication();
	}

	/**
	 * Must run before any message is sent. UiHandler's no-argument constructor binds it to the
	 * looper of the calling thread, the main thread here, while WorkerHandler runs on the
	 * background thread's looper.
	 */
	public void initHandlers() {
		handlerThread = new HandlerThread("sub_thread");
		handlerThread.start();

		uiHandler = new UiHandler();
		workerHandler = new WorkerHandler(handlerThread.getLooper());
	}

	// 初始化界面视图
	public void initViews() {
		// 返回键
		backLayout = (RelativeLayout) findViewById(R.id.relLeft);
		// 保存按钮
		saveButton = (Button) findViewById(R.id.btn_savepasswd);
		// 界面标题显示
		TextView titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText("修改密码");
		// 旧密码
		oldPasswdEdit = (EditText) findViewById(R.id.et_pwdsetting_oldpwd);
		// 新密码
		newPasswdEdit = (EditText) findViewById(R.id.et_pwdsetting_newpwd);
		// 新密码again
		newPasswdAgainEdit = (EditText) findViewById(R.id.et_pwdsetting_newpwdagain);

		backLayout.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	public void initRequester() {
		httpRequester = new BlockingHttpRequester();
	}

	/**
	 * Every call cancels the request and finishes. Only the first call clears active, quits the
	 * worker looper and nulls handlerThread, so onDestroy will not quit it a second time.
	 */
	public synchronized void exitActivity() {
		httpRequester.cancel();
		finish();

		if (active) {
			active = false;

			if (handlerThread != null) {
				handlerThread.getLooper().quit();
				handlerThread = null;
			}

			checkFinish();
		}
	}

	/**
	 * Returns early while the screen is still active or any 3401, 3402 or 3403 message is queued.
	 * The handlers remove their own message type before calling this, so the message being handled
	 * is not counted.
	 */
	public void checkFinish() {
		if (active)
			return;

		if (workerHandler.hasMessages(3401))
			return;

		if (uiHandler.hasMessages(3402))
			return;

		if (uiHandler.hasMessages(3403))
			return;

		closePage();
	}

	public void closePage() {
		finish();
	}

	/**
	 * Runs on the worker thread and blocks until the request returns. Only hashes go into the URL.
	 * The result is true only when parseEditPasswd accepts the response; that call also fills
	 * requestResult.
	 */
	public boolean submitPasswordChange() {
		boolean result = false;
		String oldPasswd = oldPasswdEdit.getText().toString();
		String newPasswd = newPasswdEdit.getText().toString();
		String oldMd5 = Md5Utils.md5(oldPasswd);
		String newMd5 = Md5Utils.md5(newPasswd);

		String url = commandBuilder.buildEditPasswdUrl(oldMd5, newMd5);
		String response = httpRequester.sendPasswdRequest(
				url, getMainApp(), this);

		if (response == null) {
			// No response at all is recorded as code 30001, which the failure branch later turns
			// into a message through describeError.
			requestResult.code = 30001;
		} else if (responseParser.parseEditPasswd(response, requestResult)) {
			result = true;
		}

		return result;
	}

	// 保存修改密码
	public void savePassword() {
		// The stored password is the MD5 hash, but the login URL is built from the plain new
		// password by getLoginUrlWithPlainPasswd.
		AppPrefs.getInstance().setPassword(Md5Utils.md5(newPasswdEdit.getText().toString()));
		String loginUrl = new CommandBuilder().getLoginUrlWithPlainPasswd(AppPrefs.getInstance()
				.getUsername(), newPasswdEdit.getText().toString());
		AppPrefs.getInstance().saveLoginUrl(loginUrl);
	}

	// 点击事件处理
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relLeft:
			exitActivity();
			break;
		case R.id.btn_savepasswd:
			String oldPasswd = oldPasswdEdit.getText().toString();
			String newPasswd = newPasswdEdit.getText().toString();
			String newPasswdAgain = newPasswdAgainEdit.getText().toString();
			// getText().toString() yields a string rather than null, so the length checks are what
			// reject empty fields.
			if (oldPasswd == null || oldPasswd.length() == 0) {
				ToastUtils.show(this, "旧密码不能为空!");
			} else if (newPasswd == null || newPasswd.length() == 0
					|| newPasswdAgain == null || newPasswdAgain.length() == 0) {
				ToastUtils.show(this, "新密码不能为空!");
			} else if (!newPasswd.equals(newPasswdAgain)) {
				ToastUtils.show(this, "两次输入的新密码必须相同!");
			} else {
				// Reached only when the old password is present and both new entries are non-empty
				// and equal; the network call then runs off the UI thread.
				sendWorkerMessage(3401);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwdsetting);

		initHandlers();
		initViews();
		initRequester();
	}

	@Override
	protected void onDestroy() {
		// handlerThread is still set only if exitActivity never ran; otherwise it was already quit
		// and nulled.
		if (handlerThread != null)
			handlerThread.getLooper().quit();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed through exitActivity, so the request is cancelled
		// and the worker looper is quit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class WorkerHandler extends Handler {
		public WorkerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3401:
				// Runs on handlerThread, so the blocking request does not stall the UI.
				if (submitPasswordChange()) {
					sendUiMessage(3402);
				} else {
					sendUiMessage(3403);
				}
				// Removes any further queued 3401 messages, for example from repeated taps, so
				// checkFinish does not wait on them.
				workerHandler.removeMessages(3401);
				checkFinish();
				break;

			default:
				break;
			}
		}
	}

	class UiHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3402:
				ToastUtils.show(PwdSettingActivity.this, "修改密码成功!");
				savePassword();
				// exitActivity clears active here, so nothing new is queued afterwards.
				// checkFinish can then see empty queues and finish.
				PwdSettingActivity.this.exitActivity();
				uiHandler.removeMessages(3402);
				checkFinish();
				break;
			case 3403:
				ToastUtils.show(PwdSettingActivity.this,
						ErrorMessages.describeError(requestResult.code));
				uiHandler.removeMessages(3403);
				checkFinish();
				break;
			default:
				break;
			}
		}
	}
}
