/*
 * Runs the personal main screen, showing the user ID, nickname and account from AppPrefs,
 * refreshed on every onResume. It links to account settings, offline maps and other settings.
 * Tapping the head image opens a dialog to choose the gallery or the camera. Results come back
 * through onActivityResult: 10001 (gallery) and 10002 (camera) both lead to a crop request, and
 * 10003 (crop) displays the cropped image, saves it to headFilePath and uploads it as multipart.
 * The upload listeners call back onUploadSuccess or onUploadFailed. Back sends the user to the
 * home screen instead of finishing, after cancelling uploads tagged with this class.
 */
package com.beltador.carcarnet.activity.mine;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.beltador.carcarnet.R;
import com.beltador.carcarnet.base.VVCommonBaseActivity;
import com.beltador.carcarnet.common.CommandBuilder;
import com.beltador.carcarnet.common.ResponseParser;
import com.beltador.carcarnet.data.UploadHeadResult;
import com.beltador.carcarnet.data.RequestResult;
import com.beltador.carcarnet.net.MultipartRequest;
import com.beltador.carcarnet.net.RequestManager;
import com.beltador.carcarnet.thirdparty.log.AppLogger;
import com.beltador.carcarnet.util.AppPrefs;
import com.beltador.carcarnet.util.BitmapUtil;
import com.beltador.carcarnet.util.FileStorage;
import com.beltador.carcarnet.util.StorageUtils;
import com.beltador.carcarnet.widget.LoadingDialog;
import com.beltador.carcarnet.widget.QunHeadNetworkImage;
import com.beltador.carcarnet.widget.ToastUtils;

import java.io.File;

public class SettingMainActivity extends VVCommonBaseActivity implements
		View.OnClickListener {
	/** 成员属性列表 */
	private QunHeadNetworkImage headImage = null;
	private TextView nicknameView;// 昵称view
	private RelativeLayout accountLayout;// 账号管理页面布局
	private RelativeLayout myTianyaLayout;// 我的天涯页面布局
	private RelativeLayout myTraceLayout;// 我的轨迹页面布局
	private RelativeLayout myCollectLayout;// 我的收藏页面布局
	private RelativeLayout offlineLayout;// 参于离线地图页面布局
	private RelativeLayout settingLayout;// 设置页面布局
	private TextView customIdView;
	private RelativeLayout simRechargeLayout;// sim卡充值

	private TextView accountView;
	private LoadingDialog loadingDialog;

	private Dialog headDialog;
	private RelativeLayout fromLibLayout;
	private RelativeLayout takePhotoLayout;
	private RelativeLayout cancelLayout;

	private CommandBuilder commandBuilder = new CommandBuilder();
	ResponseParser responseParser = new ResponseParser();
	RequestResult requestResult = new RequestResult();
	/**
	 * onUploadSuccess reads the url from this object and stores it as the user's head URL.
	 */
	UploadHeadResult uploadResult = new UploadHeadResult();

	private void showLoading(String message) {
		if (loadingDialog == null) {
			loadingDialog = LoadingDialog.createDialog(this);
		}
		loadingDialog.setLoadingMessage(message);
		loadingDialog.show();
	}

	// 初始化监听
	private void initListeners() {
		// The last three views live in the head dialog inflated by initViews, so initViews must
		// run first.
		headImage.setOnClickListener(this);
		accountLayout.setOnClickListener(this);
		myTianyaLayout.setOnClickListener(this);
		myTraceLayout.setOnClickListener(this);
		myCollectLayout.setOnClickListener(this);
		offlineLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		simRechargeLayout.setOnClickListener(this);

		fromLibLayout.setOnClickListener(this);
		takePhotoLayout.setOnClickListener(this);
		cancelLayout.setOnClickListener(this);
	}

	private void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	final void onUploadSuccess() {
		dismissLoading();
		AppPrefs.getInstance().setHeadUrl(uploadResult.url);
		ToastUtils.show(this, "上传用户头像成功!");
	}

	final void onUploadFailed() {
		dismissLoading();
		ToastUtils.show(this, "上传用户头像失败!");
	}

	public void initViews() {
		// 个人头像
		headImage = (QunHeadNetworkImage) findViewById(R.id.iv_settingmain_head);
		headImage.inflateLayout(this, 0x50);
		// 账号管理页面
		accountLayout = (RelativeLayout) findViewById(R.id.rel_settingmain_account);
		// 我的天涯页面
		myTianyaLayout = (RelativeLayout) findViewById(R.id.rel_settingmain_mytianya);
		// 我的轨迹页面
		myTraceLayout = (RelativeLayout) findViewById(R.id.rel_settingmain_mytrace);
		// 我的收藏页面
		myCollectLayout = (RelativeLayout) findViewById(R.id.rel_settingmain_mycollect);
		// 参与离线地图下载
		offlineLayout = (RelativeLayout) findViewById(R.id.rel_settingmain_offline);
		// 设置页面
		settingLayout = (RelativeLayout) findViewById(R.id.rel_settingmain_setting);
		// sim卡充值
		simRechargeLayout = (RelativeLayout) findViewById(R.id.rel_settingmain_simrecharge);
		// 用户昵称
		nicknameView = (TextView) findViewById(R.id.tv_settingmain_nickname);
		customIdView = (TextView) findViewById(R.id.tv_settingmain_customid);
		accountView = (TextView) findViewById(R.id.tv_settingmain_account);

		// The dialog is created here as well, so showLoading normally reuses this instance.
		if (loadingDialog == null) {
			loadingDialog = LoadingDialog.createDialog(this);
		}

		// The head dialog is inflated once and reused for every tap on the avatar.
		View head = LayoutInflater.from(this).inflate(
				R.layout.dialog_settingmain_sethead, null);
		headDialog = new Dialog(this, R.style.customdialog_Dialog);
		headDialog.setContentView(head);
		fromLibLayout = (RelativeLayout) head
				.findViewById(R.id.rel_sethead_fromlib);
		takePhotoLayout = (RelativeLayout) head
				.findViewById(R.id.rel_sethead_takephoto);
		cancelLayout = (RelativeLayout) head
				.findViewById(R.id.rel_sethead_cancel);

		WindowManager.LayoutParams params = headDialog.getWindow().getAttributes();
		// The dialog is 70% of the display width; on a 1080-pixel-wide screen that gives 756.
		// display comes from the base class.
		params.width = (int) (display.getWidth() * 0.7);
		headDialog.getWindow().setAttributes(params);

	}

	public void onCropResult(Intent data) {
		// The bitmap arrives under "data" because startCrop sets return-data to true.
		Bundle extras = data.getExtras();
		if (extras != null) {
			// 取得裁剪后的图片做显示
			Bitmap photo = (Bitmap) extras.getParcelable("data");
			// Only the displayed copy gets rounded corners; the original photo is saved to
			// headFilePath, and uploadHead sends that file.
			Bitmap processed = BitmapUtil.roundCorners(photo);
			headImage.setDrawable(new BitmapDrawable(processed));

			// 保存文件
			FileStorage.saveBitmap(photo, headFilePath);
		}
	}

	public void startCrop(Uri uri) {
		// Asks for a square 1:1 crop of 320x320 pixels; the result returns with request code
		// 10003.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX,aspectY是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 10003);
	}

	// 刷新用户信息
	public void refreshUserInfo() {
		customIdView.setText("用户ID:"
				+ String.valueOf(AppPrefs.getInstance().getUserId()));
		nicknameView.setText(AppPrefs.getInstance().getNickname());
		accountView.setText(AppPrefs.getInstance().getUsername());
	}

	public void loadHead() {
		headImage.setUrl(AppPrefs.getInstance().getHeadUrl());
		headImage.setBorderAndBackground(6, Color.WHITE);
	}

	/**
	 * These stay empty until initPaths runs in onCreate.
	 */
	private String headDir = "";
	private String headFileName = "";
	private String headFilePath = "";

	public void initPaths() {
		headDir = Environment.getExternalStorageDirectory() + "/vv/headpic";
		FileStorage.createDirectory(headDir);
		// The file is named after the user ID, so user 42 writes <external
		// storage>/vv/headpic/42.jpg, and each new photo overwrites the last.
		headFileName = String.valueOf(AppPrefs.getInstance().getUserId())
				+ ".jpg";
		headFilePath = headDir + "/" + headFileName;
	}

	public void uploadHead() {
		// Skips the upload when no file was saved, for example when the crop returned no extras.
		File uploadFile = new File(headFilePath);
		if (!uploadFile.exists()) {
			AppLogger.logWarning("vvgps", "要上传的图片不存在!");
			ToastUtils.show(this, "要上传的图片不存在!");
		} else {
			showLoading("正在上传头像");
			String url = commandBuilder.buildUploadHeadUrl();
			MultipartRequest upRequest = new MultipartRequest(url,
					new SettingMainUploadResponseListener(this),
					new SettingMainUploadErrorListener(this), "headpic", uploadFile,
					null);
			// Sets a 10-second timeout with one retry and a backoff multiplier of 1.0.
			upRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0F));
			// The class-name tag is what onKeyDown uses to cancel this upload.
			upRequest.setTag(getClass().getName());
			upRequest.setCookie(AppPrefs.getInstance().getCookie());
			RequestManager.getInstance(getApplicationContext())
					.addToRequestQueue(upRequest);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored; super is called in every case.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			// 所有头像相关的回调
			case 10001:
				startCrop(data.getData());
				break;
			case 10002:
				// The camera was given headFilePath as its output only when storage was mounted,
				// so the crop reads that same file.
				if (StorageUtils.isStorageMounted()) {
					startCrop(Uri.fromFile(new File(headFilePath)));
				} else {
					ToastUtils.show(this, "未找到存储卡，无法存储照片！");
				}
				break;
			case 10003:
				// onCropResult and uploadHead run only when the crop returned data.
				if (data != null) {
					onCropResult(data);
					uploadHead();
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// 用户头像
		case R.id.iv_settingmain_head:
			headDialog.show();
			break;
		// 用户信息
		case R.id.rel_settingmain_account:
			intent.setClass(SettingMainActivity.this, AccountSettingActivity.class);
			startActivity(intent);
			break;
		// 离线地图
		case R.id.rel_settingmain_offline:
			intent.setClass(SettingMainActivity.this, OfflineActivity.class);
			startActivity(intent);
			break;
		// 设置
		case R.id.rel_settingmain_setting:
			intent.setClass(SettingMainActivity.this, OtherSettingMainActivity.class);
			startActivity(intent);
			break;
		case R.id.rel_sethead_fromlib:
			headDialog.dismiss();
			// 调用系统的相册：
			intent = new Intent();
			intent.setType("image/*");// 开启Pictures画面Type设定为image
			intent.setAction(Intent.ACTION_GET_CONTENT);// 使用Intent.ACTION_GET_CONTENT这个Action
			startActivityForResult(intent, 10001);// 取得相片后返回到当前画面
			break;
		case R.id.rel_sethead_takephoto:
			headDialog.dismiss();

			// 调用系统相机的方法
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (StorageUtils.isStorageMounted()) {
				// headDir plus headFileName is the same file as headFilePath, which request 10002
				// later crops.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(headDir, headFileName)));
			}
			startActivityForResult(intent, 10002);// 取得相片后返回到当前画面
			break;
		case R.id.rel_sethead_cancel:
			headDialog.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settingmain);
		initViews();
		initListeners();

		// Runs after initViews, and before any photo request, so the head paths are set before
		// onActivityResult uses them.
		initPaths();

		loadHead();
	}

	@Override
	protected void onDestroy() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Cancels pending uploads, then shows the home screen while this activity stays alive;
			// returning true consumes the key.
			RequestManager.getInstance(getApplicationContext()).getRequestQueue()
					.cancelAll(getClass().getName());
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here makes changes made on the account screen appear when the user returns.
		refreshUserInfo();
	}
}
