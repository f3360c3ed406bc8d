package com.beltador.carcarnet.activity.discovery;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.beltador.carcarnet.R;
import com.beltador.carcarnet.app.MainApp;
import com.beltador.carcarnet.base.VVCommonBaseActivity;
import com.beltador.carcarnet.common.BlockingHttpRequester;
import com.beltador.carcarnet.common.CommandBuilder;
import com.beltador.carcarnet.common.ResponseParser;
import com.beltador.carcarnet.data.RequestResult;
import com.beltador.carcarnet.thirdparty.log.AppLogger;
import com.beltador.carcarnet.thirdparty.barcodewidget.CameraManager;
import com.beltador.carcarnet.thirdparty.barcodewidget.CaptureHandler;
import com.beltador.carcarnet.thirdparty.barcodewidget.InactivityTimer;
import com.beltador.carcarnet.thirdparty.barcodewidget.ViewfinderView;
import com.beltador.carcarnet.widget.ToastUtils;

import java.io.IOException;
import java.util.Vector;

public class ScanBarcodeActivity extends VVCommonBaseActivity implements Drawable.Callback, SurfaceHolder.Callback {
	private CaptureHandler captureHandler;
	private ViewfinderView viewfinder;
	private boolean hasSurface;
	private Vector decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate = true;
	private CommandBuilder scanResultHolder = new CommandBuilder();
	private ResponseParser resultChecker = new ResponseParser();
	private BlockingHttpRequester addDeviceRequester = null;
	private RequestResult deviceResult = new RequestResult();
	private String scanResult = "";
	private HandlerThread lookupThread = null;
	private LookupHandler lookupHandler = null;
	private ResultHandler resultHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanbarcode);
		initViews();
		initRequester();
		startLookupThread();
		ToastUtils.show(this, "将镜头对准设备上的二维码");
	}

	@Override
	protected void onDestroy() {
		// Stops the timer and the worker looper, and frees the beep player if it was created.
		inactivityTimer.shutdown();
		lookupThread.quit();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	/**
	 * 初始化相机
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// If the driver cannot open, no CaptureHandler is made, so nothing is decoded and no
			// error is shown.
			CameraManager.getInstance().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// The handler is created only when absent; onPause sets it to null so each resume gets a
		// new one.
		if (captureHandler == null) {
			captureHandler = new CaptureHandler(this, decodeFormats, characterSet);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (captureHandler != null) {
			// The capture handler is stopped before the camera driver is closed.
			captureHandler.quit();
			captureHandler = null;
		}
		CameraManager.getInstance().closeDriver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// If the surface already exists the camera opens now; otherwise surfaceCreated opens it
		// once the surface is ready.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;
		// The beep plays only in normal ringer mode; silent and vibrate modes turn it off, though
		// vibration stays on.
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeep();
	}

	/**
	 * 初始化
	 */
	private void initViews() {
		CameraManager.init(getApplication());
		viewfinder = (ViewfinderView) findViewById(R.id.viewfinder_view);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard stops a second camera open if the callback fires while a surface is already
		// held.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the flag makes the next onResume wait for surfaceCreated again.
		hasSurface = false;
	}

	public ViewfinderView getViewfinder() {
		return viewfinder;
	}

	public void drawViewfinder() {
		viewfinder.drawViewfinder();
	}

	/**
	 * 处理扫描结果：先播放提示音并震动，结果为空则提示扫描失败，否则交给工作线程查询能否添加设备。
	 */
	public void handleDecode(com.google.zxing.Result result, Bitmap barcode) {
		// Each decode resets the inactivity timer.
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		String resultString = result.getText();
		if (resultString.equals("")) {
			// 提示：未发现条码或扫描失败
			ToastUtils.show(ScanBarcodeActivity.this, "Scan failed!");
		} else {
			// 提示：条码结果
			scanResult = resultString;
			// scanResult keeps the text so the worker can copy it into deviceResult.imei.
			scanResultHolder.setScanResult(resultString);
			// The lookup is a blocking request, so it runs on lookupThread rather than on the UI
			// thread.
			lookupHandler.sendEmptyMessage(2001);
		}
	}

	@Override
	public void invalidateDrawable(Drawable who) {
	}

	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
	}

	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
	}

	/**
	 * 初始化提示音
	 */
	private void initBeep() {
		// The player is built only once and only when beeping is allowed. If the sound cannot
		// load, mediaPlayer stays null and playBeepAndVibrate skips the sound.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// 设置播放结束监听器
			mediaPlayer.setOnCompletionListener(beepCompletionListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(0.1F, 0.1F);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * 播放声音并震动
	 */
	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) { // 播放声音
			mediaPlayer.start();
		}
		if (vibrate) { // 震动
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Vibrates for 200 ms.
			vibrator.vibrate(200L);
		}
	}

	private final MediaPlayer.OnCompletionListener beepCompletionListener = new ScanBeepCompletionListener(
			ScanBarcodeActivity.this);

	/**
	 * Runs on lookupThread's looper, so the blocking request never holds up the UI.
	 */
	class LookupHandler extends Handler {

		public LookupHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2001:
				// Drops any queued duplicate lookups, so several scans in quick succession lead to
				// one request.
				lookupHandler.removeMessages(2001);
				String jsonString = addDeviceRequester.requestAddDevice(scanResultHolder.getScanResult(),
						getMainApp(), ScanBarcodeActivity.this);
				// No reply is recorded as code 30001 and the marker string
				// "IllegalArgumentException" as 30014; both go to the failure screen.
				if (null == jsonString) {
					deviceResult.code = 30001;
					resultHandler.sendEmptyMessage(2003);
				} else if (jsonString.equals("IllegalArgumentException")) {
					deviceResult.code = 30014;
					resultHandler.sendEmptyMessage(2003);
				} else {
					// 判断成功还是失败
					if (resultChecker.parseAddDevice(jsonString, deviceResult)) {
						deviceResult.imei = scanResult;
						resultHandler.sendEmptyMessage(2002);
					} else {
						AppLogger.error("vvgps", "扫码添加设别失败，条码值为<" + scanResult + ">");
						deviceResult.imei = scanResult;
						resultHandler.sendEmptyMessage(2003);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Made with the no-argument constructor from onCreate, so it runs on the main thread where
	 * activities can be started.
	 */
	class ResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			switch (msg.what) {
			case 2002:
				resultHandler.removeMessages(2002);
				// Both outcomes pass deviceResult to the next screen and then finish, so this
				// scanner is not left on the back stack.
				intent.putExtra("result", deviceResult);
				intent.setClass(ScanBarcodeActivity.this, SetDeviceInfoActivity.class);
				startActivity(intent);
				finish();
				break;
			case 2003:
				resultHandler.removeMessages(2003);
				intent.putExtra("result", deviceResult);
				intent.setClass(ScanBarcodeActivity.this, AddDeviceFailActivity.class);
				startActivity(intent);
				finish();
				break;
			}
		}
	}

	public void startLookupThread() {
		lookupThread = new HandlerThread("sub_thread"); // 新开辟一个工作线程
		// The thread must be started before getLooper, which waits until the looper is ready.
		lookupThread.start(); // 启动该线程
		resultHandler = new ResultHandler();
		lookupHandler = new LookupHandler(lookupThread.getLooper()); // 在工作线程上处理查询
	}

	public Handler getHandler() {
		// Returns null while paused or when the camera failed to open.
		return captureHandler;
	}

	public MainApp getMainApp() {
		return (MainApp) getApplication();
	}

	public void initRequester() {
		addDeviceRequester = new BlockingHttpRequester();
	}
}
