/*
 * Account settings screen that shows the stored nickname, username and user id and leads to the
 * nickname, password and email-binding screens. The text fields are filled in onResume instead of
 * onCreate, so a nickname changed in NickNameSettingActivity shows up on returning. The logout
 * branch stops background services and clears stored credentials before reopening LoginActivity.
 */
package com.beltador.carcarnet.activity.mine;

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
import com.beltador.carcarnet.lanbingnew.BeltadorBindEmailActivity;
import com.beltador.carcarnet.thirdparty.rongcloud.RongManager;
import com.beltador.carcarnet.util.AppPrefs;
import com.beltador.carcarnet.util.UploadServiceManager;

/**
 * 账号设置界面
 *
 */
public class AccountSettingActivity extends VVCommonBaseActivity implements View.OnClickListener {

    // titleBackground
    private TextView titleView;
    private RelativeLayout backLayout;

    // accountSettings
    private TextView nicknameView;
    private TextView accountView;
    private TextView vvidView;
    private RelativeLayout nicknameLayout;
    private RelativeLayout logoutLayout;
    private RelativeLayout setPwdLayout;
    private RelativeLayout bindEmailLayout;


    /**
     * Casts the Application object, so the app's application class must be MainApp or this throws
     * ClassCastException.
     */
    public MainApp getMainApp() {
        return (MainApp) getApplication();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_accountsetting);

        initViews();
        initListeners();
    }

    public void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.relLeft);

        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText("账号");

        nicknameView = (TextView) findViewById(R.id.tv_account_nickname);
        accountView = (TextView) findViewById(R.id.tv_account_account);
        vvidView = (TextView) findViewById(R.id.tv_account_vvid);

        nicknameLayout = (RelativeLayout) findViewById(R.id.rel_account_nickname);
        logoutLayout = (RelativeLayout) findViewById(R.id.rel_account_logout);
        setPwdLayout = (RelativeLayout) findViewById(R.id.rel_accountsetting_setpwd);
        bindEmailLayout = (RelativeLayout) findViewById(R.id.rel_accountsetting_bindemail);
    }

    public void initListeners() {
        backLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        setPwdLayout.setOnClickListener(this);
        bindEmailLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, after onCreate has bound the views that
        // refreshUserInfo writes to.
        refreshUserInfo();
    }

    public void refreshUserInfo() {
        nicknameView.setText(AppPrefs.getInstance().getNickname());
        accountView.setText(String.valueOf(AppPrefs.getInstance().getUsername()));
        vvidView.setText(String.valueOf(AppPrefs.getInstance().getUserId()));
    }

    public void stopUploadService() {
        UploadServiceManager.stopUploadService(this.getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relLeft:
                finish();
                break;
            case R.id.rel_account_nickname:
                startActivity(new Intent(this, NickNameSettingActivity.class));
                break;
            case R.id.rel_account_logout:
                // Logout order: the upload service and push are stopped and the RongCloud
                // connection dropped first, then the stored password, login URL and token are
                // cleared, and only then is LoginActivity opened, so it finds no saved
                // credentials.
                stopUploadService();

                /*
                 * 停止极光推送
				 */
                JPushInterface.stopPush(getApplicationContext());
				/*
				 * 断开融云服务器连接
				 */
				if (RongManager.init(getMainApp(), AppPrefs.getInstance().getRcToken()) != null) {
				     // disconnect(false) is reached only when RongManager.init returns a non-null
				     // instance for the stored token.
				     RongManager.init(getMainApp(), AppPrefs.getInstance().getRcToken()).disconnect(false);
				}

                // 退出账号，清空密码
                AppPrefs.getInstance().setPassword("");// 为了回到登入页面，不自动登入，必须清空密码

                /*
				 * 清空token信息
				 */
                AppPrefs.getInstance().saveLoginUrl("");
                AppPrefs.getInstance().setRcToken("");
                // With the stored password now empty, LoginActivity.loadSavedAccount hides its
                // progress layout and skips the automatic login it would otherwise start.
                Intent intent = new Intent();
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                finish();
                // clearAll runs after the new LoginActivity has been started and this screen
                // finished, so the login screen is launched before the tracker is cleared.
                ActivityTracker.clearAll();
                break;
            case R.id.rel_accountsetting_setpwd:
                Intent passwordIntent = new Intent();
                passwordIntent.setClass(this, PwdSettingActivity.class);
                startActivity(passwordIntent);
                break;
            case R.id.rel_accountsetting_bindemail:
                Intent emailIntent = new Intent();
                emailIntent.setClass(this, BeltadorBindEmailActivity.class);
                startActivity(emailIntent);
                break;
            default:
                break;
        }
    }
}
