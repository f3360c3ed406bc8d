/*
 * Runs the settings screen, which offers cache clearing, an about page and logout. onCreate binds
 * the views and starts an async task that measures the cache. Clearing first shows a confirmation
 * dialog; its listener objects receive this activity and call back into it, and the clear itself
 * runs as a task behind a loading dialog. The alertDialog field is shared by these steps: a new
 * dialog can be built only while it is null, and dismissClearDialog resets it. Logout stops the
 * upload service and push, disconnects chat, blanks the stored credentials and closes every
 * tracked activity.
 */
package com.beltador.carcarnet.activity.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.beltador.carcarnet.R;
import com.beltador.carcarnet.app.ActivityTracker;
import com.beltador.carcarnet.app.MainApp;
import com.beltador.carcarnet.base.VVCommonBaseActivity;
import com.beltador.carcarnet.thirdparty.rongcloud.RongManager;
import com.beltador.carcarnet.util.AppPrefs;
import com.beltador.carcarnet.util.UploadServiceManager;
import com.beltador.carcarnet.widget.CustomDialog;
import com.beltador.carcarnet.widget.CustomDialog.Builder;
import com.beltador.carcarnet.widget.LoadingDialog;

public class OtherSettingMainActivity extends VVCommonBaseActivity implements
		View.OnClickListener {
	private RelativeLayout backLayout;// 返回键布局
	private TextView titleView;// 标题
	private RelativeLayout clearLayout;// 清除缓存布局
	private RelativeLayout aboutLayout;// 参于关于layout
	private RelativeLayout exitLayout;// 退出按钮layout
	protected LoadingDialog loadingDialog;
	protected CustomDialog alertDialog;
	protected Builder alertBuilder;
	TextView cacheSizeText;
	double cacheSize;

	private MainApp getMainApp() {
		return (MainApp) this.getApplication();
	}

	public void stopUploadService() {
		UploadServiceManager.stopUploadService(this.getApplicationContext());
	}

	/**
	 * The loading dialog is created on first use and then kept; later calls only replace its
	 * message and show it again.
	 */
	protected void showProgress(String message) {
		if (loadingDialog == null) {
			loadingDialog = LoadingDialog.createDialog(this);
		}
		loadingDialog.setLoadingMessage(message);
		loadingDialog.show();
	}

	protected void showSimpleDialog(String title, String message,
			String positiveText,
			DialogInterface.OnClickListener positiveListener,
			String negativeText,
			DialogInterface.OnClickListener negativeListener,
			DialogInterface.OnCancelListener cancelListener) {
		// A dialog is built only while none is held, so a second tap while the confirmation is
		// open does nothing; dismissClearDialog must null the field before another can appear. The
		// builder itself is kept and reused across dialogs.
		if (alertDialog == null) {
			if (alertBuilder == null) {
				alertBuilder = new Builder(this);
			}
			if (title != null) {
				alertBuilder.setTitle(title);
			}
			if (message != null) {
				alertBuilder.setMessage(message);
			}
			if (positiveListener != null) {
				alertBuilder.setPositiveButton(positiveText, positiveListener);
			}
			if (negativeListener != null) {
				alertBuilder.setNegativeButton(negativeText, negativeListener);
			}
			// When the caller passes no cancel listener, an OtherSettingCancelListener bound to
			// this activity is installed instead.
			if (cancelListener != null) {
				alertBuilder.setOnCancelListener(cancelListener);
			} else {
				alertBuilder.setOnCancelListener(new OtherSettingCancelListener(
						this));
			}
			alertDialog = alertBuilder.create();
			alertDialog.show();
		}
	}

	protected void dismissProgress() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	public void loadCacheSize() {
		// The task is given this activity so it can report back; it takes no parameters, hence the
		// empty array.
		new OtherSettingCacheSizeTask(this).execute(new Integer[0]);
	}

	public void clearCache() {
		// The loading dialog is shown before the task starts; dismissProgress is the matching call
		// that hides it.
		showProgress("清除中...");
		new OtherSettingClearCacheTask(this).execute(new Integer[0]);
	}

	protected void dismissClearDialog() {
		// Nulling the field is what lets showSimpleDialog build a fresh dialog next time.
		alertDialog.dismiss();
		alertDialog = null;
	}

	public void initViews() {
		// 返回键
		backLayout = (RelativeLayout) findViewById(R.id.relLeft);
		// 界面标题显示
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText("设置");
		// 清除缓存
		clearLayout = (RelativeLayout) findViewById(R.id.rel_moresetting_clear);
		// 关于威威界面
		aboutLayout = (RelativeLayout) findViewById(R.id.rel_moresetting_about);
		exitLayout = (RelativeLayout) findViewById(R.id.rel_moresetting_exit);
		cacheSizeText = (TextView) findViewById(R.id.tv_moresetting_buffer);

		// 返回键
		backLayout.setOnClickListener(this);
		// 清除缓存
		clearLayout.setOnClickListener(this);
		// 关于威威界面
		aboutLayout.setOnClickListener(this);
		// 退出登录
		exitLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;

		switch (view.getId()) {
		case R.id.relLeft:
			finish();
			break;
		case R.id.rel_moresetting_about:
			intent = new Intent();
			intent.setClass(OtherSettingMainActivity.this, AboutVVActivity.class);
			startActivity(intent);
			break;
		case R.id.rel_moresetting_clear:
			// Only a title is given; the null message skips setMessage, and the null cancel
			// listener selects the default OtherSettingCancelListener.
			showSimpleDialog("确认清空缓存?", null, "确认",
					new OtherSettingClearDialogListener(this), "取消",
					new OtherSettingCancelDialogListener(this), null);
			break;
		case R.id.rel_moresetting_exit:
			// Background services are stopped before the stored credentials are blanked.
			stopUploadService();
			JPushInterface.stopPush(getApplicationContext());
			// Disconnect is called only when init returns a non-null client for the stored chat
			// token.
			if (RongManager.init(getMainApp(),
					AppPrefs.getInstance().getRcToken()) != null) {
				RongManager.init(getMainApp(),
						AppPrefs.getInstance().getRcToken()).disconnect(false);
			}
			// Empty strings overwrite the password, login URL and chat token.
			AppPrefs.getInstance().setPassword("");
			AppPrefs.getInstance().saveLoginUrl("");
			AppPrefs.getInstance().setRcToken("");
			this.finish();
			// finish closes this screen, and finishAll then closes every other tracked activity.
			ActivityTracker.finishAll();
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_othersettingmain);

		// initViews must run first so the view fields exist before the cache size task starts.
		initViews();
		loadCacheSize();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
