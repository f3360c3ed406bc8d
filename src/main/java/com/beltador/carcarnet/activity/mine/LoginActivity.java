/*
 * Login screen that either logs in automatically with the stored username and md5 password or
 * waits for the user to type them. login builds the URL with commandBuilder and runs it on a
 * LoginThread, with LoginHandler bound to this activity; onLoginSuccess and onLoginFailure end the
 * flow. A success stores the account and the md5 that was sent, so the next launch logs in
 * automatically; a wrong-password failure clears that stored md5.
 */
package com.beltador.carcarnet.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.beltador.carcarnet.R;
import com.beltador.carcarnet.base.VVBaseActivity;
import com.beltador.carcarnet.data.LoginCookie;
import com.beltador.carcarnet.data.ErrorMessages;
import com.beltador.carcarnet.lanbingnew.BeltadorForgetPwdWithEmailActivity;
import com.beltador.carcarnet.lanbingnew.BeltadorRegistWithEmailActivity;
import com.beltador.carcarnet.util.LoginRequester;
import com.beltador.carcarnet.util.AppPrefs;
import com.beltador.carcarnet.util.Md5Utils;
import com.beltador.carcarnet.widget.RoundCornerHead;
import com.beltador.carcarnet.widget.ToastUtils;

/**
 * 登录页面
 * 
 * 
 */
public class LoginActivity extends VVBaseActivity implements View.OnClickListener {
	private RoundCornerHead headView;
	private EditText accountEdit;
	private EditText passwdEdit;
	private RelativeLayout loginLayout;
	private Button loginButton;
	private TextView registerView;
	private TextView forgetPwdView;

	private String account;
	private String passwd;
	private String encryptedPasswd;

	LoginCookie loginCookie = new LoginCookie();
	LoginRequester loginRequester = new LoginRequester();

	private void loadSavedAccount() {
		/**
		 * 初次进入应用或者已经退出，密码为空
		 */
		account = AppPrefs.getInstance().getUsername();
		passwd = AppPrefs.getInstance().getPassword();

		accountEdit.setText(account);
		passwdEdit.setText(passwd);

		// Auto-login happens only when both values are non-empty; an empty password, as left by
		// logout or a wrong-password failure, just shows the form.
		if (account == null || account.length() == 0 || passwd == null
				|| passwd.length() == 0) {
			loginLayout.setVisibility(View.GONE);
		} else {
			// The layout stays visible during the automatic attempt, and onLoginFailure hides it
			// again.
			loginLayout.setVisibility(View.VISIBLE);
			login();
		}
	}

	Handler handler = new LoginHandler(this);

	private void login() {
		// The saved password is kept as its md5, which is sent as it is.
		encryptedPasswd = passwd.equals(AppPrefs.getInstance().getPassword()) ? passwd
				: Md5Utils.md5(passwd);
		// Example: with abc123 freshly typed and a different value stored, the md5 of abc123 is
		// sent; after loadSavedAccount, passwd equals the stored value and is sent unchanged.
		String url = commandBuilder.getLoginUrl(account, encryptedPasswd);
		// The network call runs on a separate thread rather than blocking the UI thread.
		new LoginThread(this, url).start();
	}

	final void onLoginSuccess() {
		// dismissProgress is also called after an automatic login, where showProgress was never
		// called.
		dismissProgress();
		AppPrefs.getInstance().setUsername(account);
		// Stores the md5, not the typed text, which is why login sends a value equal to the stored
		// one unchanged.
		AppPrefs.getInstance().setPassword(encryptedPasswd);
		Intent i = new Intent();
		i.setClass(this, MainActivity.class);
		startActivity(i);
		finish();
	}

	final void onLoginFailure() {
		dismissProgress();
		loginLayout.setVisibility(View.GONE);

		// 30001 is reported as a timeout and 20001 as wrong credentials; every other code goes
		// through ErrorMessages.describeError.
		if (requestResult.code == 30001) {
			showToast("登录超时!");
		} else if (20001 == requestResult.code) {
			// 密码错误，清空密码
			AppPrefs.getInstance().setPassword("");
			passwdEdit.setText("");

			showToast("账号密码错误!");
		} else {
			showToast("登录失败," + ErrorMessages.describeError(requestResult.code));
		}
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void bindViews() {
		headView = (RoundCornerHead) findViewById(R.id.img_head);
		headView.inflateLayout(this);
		headView.loadHead(AppPrefs.getInstance().getHeadUrl(),
				R.drawable.headpic_single_green);
		headView.setHeadBackGround(R.drawable.background_head_whitegrey);
		accountEdit = (EditText) findViewById(R.id.et_login_username);
		passwdEdit = (EditText) findViewById(R.id.et_login_passwd);
		loginButton = (Button) findViewById(R.id.btn_login_login);
		loginLayout = (RelativeLayout) findViewById(R.id.rel_login_background);
		registerView = (TextView) findViewById(R.id.tv_register);
		forgetPwdView = (TextView) findViewById(R.id.tv_forgetpasswd);
	}

	@Override
	protected void initMapManager() {

	}

	@Override
	protected void setListeners() {
		loginButton.setOnClickListener(this);
		registerView.setOnClickListener(this);
		forgetPwdView.setOnClickListener(this);
	}

	@Override
	protected void initAdapters() {

	}

	@Override
	protected void initMenus() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_login:
			account = accountEdit.getText().toString();
			// break leaves the switch, so an empty account is reported before the password is read
			// or checked.
			if (account.equals("")) {
				// account empty
                ToastUtils.show(this, "用户名为空，请输入您的用户名!");
				break;
			}
			passwd = passwdEdit.getText().toString();
			if (passwd.equals("")) {
				// passwd empty
                ToastUtils.show(this, "密码为空，请输入您的密码!");
				break;
			}
			// Only the manual path shows the progress dialog; passwd here is the typed text, so
			// login hashes it unless it equals the stored md5.
			showProgress("正在登录");
			login();
			break;
		case R.id.tv_register:
			Intent registerIntent = new Intent();
			registerIntent.setClass(this, BeltadorRegistWithEmailActivity.class);
			startActivity(registerIntent);
			break;
		case R.id.tv_forgetpasswd:
			Intent resetIntent = new Intent();
			resetIntent.setClass(this, BeltadorForgetPwdWithEmailActivity.class);
			startActivity(resetIntent);
			break;
		default:
			break;
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// loginButton is assigned only in bindViews, so super.onCreate must already have run
		// bindViews for this line not to throw.
		loginButton.setFocusable(true);
		loadSavedAccount();
	}


	protected void onPause() {
		super.onPause();
        JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
        JPushInterface.onResume(this);
	}
}
