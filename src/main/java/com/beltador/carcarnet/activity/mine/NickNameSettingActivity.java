/*
 * Edits the user's nickname. The blocking server call runs on a worker thread, and the result is
 * handled on the main thread. A save click checks that the text is not empty and posts a request
 * message to WorkerHandler on a HandlerThread. The handler calls submitNickname and posts success
 * or failure to UiHandler. Success stores the name in prefs and closes the screen; failure shows
 * the error text for the shared result.code. The active flag is cleared by closeActivity and stops
 * new messages. After that, finishIfIdle finishes the activity only once no request or result
 * message is still queued.
 */
package com.beltador.carcarnet.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.beltador.carcarnet.widget.ToastUtils;

/**
 * 昵称修改页面
 *
 */
public class NickNameSettingActivity extends VVCommonBaseActivity implements
		OnClickListener {

	/**
	 * Header views. The back row and the save row both route to onClick.
	 */
	private RelativeLayout backLayout;
	private TextView titleView;
	private RelativeLayout saveLayout;

	private CommandBuilder commandBuilder = new CommandBuilder();
	private ResponseParser responseParser = new ResponseParser();
	private BlockingHttpRequester httpRequester = null;
	/**
	 * Written on the worker thread by submitNickname and read on the main thread when UiHandler
	 * shows the failure text.
	 */
	private RequestResult result = new RequestResult();
	private HandlerThread workerThread = null;
	private WorkerHandler workerHandler = null;
	private UiHandler uiHandler = null;
	private EditText nickEdit = null;
	/**
	 * True until closeActivity runs. While it is false, sendUiMessage and sendWorkerMessage drop
	 * messages and finishIfIdle is allowed to finish.
	 */
	private boolean active = true;

	// 创建handler的时候，必须关联一个Looper对象。如果不显示的指定一个已有的Looper对象，就使用当前线程自带的Looper对象。
	// 如果当前线程没有自带的Looper对象，且未在构造函数中指定一个Looper，则会报异常。
	class WorkerHandler extends Handler {

		public WorkerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// 0x0c81 asks for the submit on the worker thread. The outcome returns to the main
			// thread as 0x0c82 (success) or 0x0c83 (failure).
			switch (msg.what) {
			case 0x0c81:
				// submitNickname waits for the server response, which is why it runs on the
				// HandlerThread and not the main thread.
				if (submitNickname()) {
					sendUiMessage(0x0c82);
				} else {
					sendUiMessage(0x0c83);
				}

				// Drops any save requests queued by repeated clicks while this one ran, so a burst
				// of clicks sends one request.
				workerHandler.removeMessages(0x0c81);
				finishIfIdle();
			default:
				break;
			}
		}
	}

	/**
	 * Created in startWorker on the main thread, so the no-argument constructor binds it to the
	 * main looper.
	 */
	class UiHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x0c82:
				ToastUtils.show(NickNameSettingActivity.this,
						"修改昵称成功!");
				// The nickname is saved locally only after the server accepted it.
				saveNickname();
				closeActivity();

				// Clears duplicate results so finishIfIdle does not wait on them after
				// closeActivity.
				uiHandler.removeMessages(0x0c82);
				finishIfIdle();
				break;
			case 0x0c83:
				ToastUtils.show(NickNameSettingActivity.this,
						ErrorMessages.describeError(result.code));

				uiHandler.removeMessages(0x0c83);
				finishIfIdle();
			default:
				break;
			}
		}
	}

	/**
	 * Once active is false, results are discarded instead of reaching a closing screen.
	 */
	private void sendUiMessage(int messageId) {
		if (active) {
			uiHandler.sendEmptyMessage(messageId);
		}
	}

	private void sendWorkerMessage(int messageId) {
		if (active) {
			workerHandler.sendEmptyMessage(messageId);
		}
	}

	public MainApp getMainApp() {
		return (MainApp) getApplication();
	}

	/**
	 * The worker thread must be started before getLooper, which waits until the thread's looper
	 * exists.
	 */
	public void startWorker() {
		workerThread = new HandlerThread("sub_thread");
		workerThread.start();
		uiHandler = new UiHandler();
		workerHandler = new WorkerHandler(workerThread.getLooper());
	}

	public void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.relLeft);
		saveLayout = (RelativeLayout) findViewById(R.id.relRight);
		titleView = (TextView) findViewById(R.id.tvTitle);

		titleView.setText("修改昵称");
		nickEdit = (EditText) findViewById(R.id.et_nickname_name);
		nickEdit.setText(AppPrefs.getInstance().getNickname());
		// Puts the cursor at the end of the current nickname.
		nickEdit.setSelection(AppPrefs.getInstance().getNickname()
				.length());

		backLayout.setOnClickListener(this);
		saveLayout.setOnClickListener(this);
	}

	public void initRequester() {
		httpRequester = new BlockingHttpRequester();
	}

	/**
	 * httpRequester.close() and finish() run on every call; the teardown below runs only the first
	 * time.
	 */
	public synchronized void closeActivity() {
		httpRequester.close();
		finish();

		// The first call clears active, quits the worker looper and nulls workerThread, so
		// onDestroy does not quit it again.
		if (active) {
			active = false;
			if (workerThread != null) {
				workerThread.getLooper().quit();
				workerThread = null;
			}
			finishIfIdle();
		}
	}

	/**
	 * Finishes only after closeActivity has run and no 0x0c81, 0x0c82 or 0x0c83 message is still
	 * pending.
	 */
	public void finishIfIdle() {
		if (active) {
			return;
		}

		if (workerHandler.hasMessages(0x0c81)
				|| uiHandler.hasMessages(0x0c82)
				|| uiHandler.hasMessages(0x0c83)) {
			return;
		}

		closeScreen();
	}

	public void closeScreen() {
		finish();
	}

	public boolean submitNickname() {
		boolean success = false;
		// Reads the field on the worker thread, at the time the message runs, not at the time of
		// the click.
		String nickname = nickEdit.getText().toString();
		String url = commandBuilder.buildEditNickNameUrl(nickname);
		String response = httpRequester.sendRequest(url,
				getMainApp(), this);
		// A null response records 30001 in result. Otherwise parseEditNickName fills result, and
		// its return value decides success.
		if (response == null) {
			result.code = 30001;
		} else if (responseParser.parseEditNickName(
				response, result)) {
			success = true;
		}

		return success;
	}

	public void saveNickname() {
		AppPrefs.getInstance().setNickname(nickEdit.getText().toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relLeft: {
			closeActivity();
			break;
		}
		case R.id.relRight: {

			String nickname = nickEdit.getText().toString();
			// An empty name shows a toast and sends no request.
			if (nickname == null || nickname.length() == 0) {
				ToastUtils.show(this, "新的昵称不能为空!");
				return;
			}

			// Only queues the request. The network call happens in WorkerHandler.
			sendWorkerMessage(0x0c81);

			break;
		}
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nicknamesetting);

		// The order matters: views and requester exist before startWorker makes the handlers that
		// use them.
		initViews();
		initRequester();
		startWorker();
	}

	@Override
	protected void onDestroy() {
		// Quits the worker looper only if closeActivity has not already done so.
		if (workerThread != null)
			workerThread.getLooper().quit();
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
			// Back goes through closeActivity instead of the default handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
