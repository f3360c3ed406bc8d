/*
 * Collects a phone number, an email and the password twice, and checks them locally before sending
 * a GET register request. The checks stop at the first failure with a toast, in this order: all
 * fields filled, phone format, email format, passwords equal, agreement ticked. The request
 * carries the number, the email and the Md5Utils result of the password. On success those values
 * are saved to preferences and the login screen replaces this one. On failure the server's
 * description, or a message for the result code, is shown.
 */
package com.beltador.carcarnet.lanbingnew;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.beltador.carcarnet.R;
import com.beltador.carcarnet.activity.mine.AgreementActivity;
import com.beltador.carcarnet.activity.mine.LoginActivity;
import com.beltador.carcarnet.base.VVBaseActivity;
import com.beltador.carcarnet.common.MapUtils;
import com.beltador.carcarnet.data.ErrorMessages;
import com.beltador.carcarnet.net.CookieJsonRequest;
import com.beltador.carcarnet.util.AppPrefs;
import com.beltador.carcarnet.util.Md5Utils;

/**
 * 
 * 描述：邮箱注册界面
 *
 */
public class BeltadorRegistWithEmailActivity extends VVBaseActivity implements View.OnClickListener{

	private TextView titleView;
	
	private RelativeLayout backLayout;
	
	private EditText usernameInput, emailInput;
	
	private EditText passwordInput, repasswordInput;
	
	private CheckBox agreeCheckBox;
	
	// 手机号，邮箱，密码，再次输入密码，加密后的密码
	private String username, email, password, repassword , encryptedPassword;
	
	private Button registerButton;
	
	private TextView agreementView;
	
	@Override
	protected void initData() {
		setContentView(R.layout.activity_beltador_registwithemail);
	}

	@Override
	protected void bindViews() {
		
		backLayout = (RelativeLayout) findViewById(R.id.relLeft);
		
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText("\u6ce8\u518c\u8d26\u53f7");

		agreementView = (TextView) findViewById(R.id.tv_registwithemail_agreement);
		
		usernameInput = (EditText) findViewById(R.id.et_registwithemail_username);
		emailInput = (EditText) findViewById(R.id.et_registwithemail_email);
		passwordInput = (EditText) findViewById(R.id.et_registwithemail_pwd);
		repasswordInput = (EditText) findViewById(R.id.et_registwithemail_repwd);
		
		agreeCheckBox = (CheckBox) findViewById(R.id.cb_registwithemail_ckbox);
		
		registerButton = (Button) findViewById(R.id.btn_registwithemail_register);
	}

	@Override
	protected void initMapManager() {

	}

	@Override
	protected void setListeners() {
		
		backLayout.setOnClickListener(this);
		agreementView.setOnClickListener(this);
		registerButton.setOnClickListener(this);
	}

	@Override
	protected void initAdapters() {

	}

	@Override
	protected void initMenus() {

	}

	public void openAgreement() {
		
		Intent intent = new Intent();
		intent.setClass(this, AgreementActivity.class);
		// Launched with request code 111. onActivityResult compares resultCode, not requestCode,
		// with 111, so the box is ticked only when the agreement screen returns 111 as its result.
		startActivityForResult(intent, 111);
	}
	
	public void submitRegister() {
		
		username = usernameInput.getText().toString();
		email = emailInput.getText().toString();
		password = passwordInput.getText().toString();
		repassword = repasswordInput.getText().toString();
	
		
		// Only empty fields are rejected here. A field of spaces passes this check and is left to
		// the format checks.
		if(username == null  || username.length() == 0 
				|| password == null || password.length() == 0
				|| repassword == null || repassword.length() == 0
				|| email == null || email.length() == 0) {
			
			showToast("\u7528\u6237\u540d\u3001\u90ae\u7bb1\u3001\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a!");
			return;
		}
		
		if (!MapUtils.isPhoneNumber(username)) {
			showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7!");
			return;
		}
		if (!MapUtils.isEmail(email)) {
			showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u90ae\u7bb1\u5730\u5740");
			return;
		}
		
		
		if(!password.equals(repassword)) {
			
			showToast("\u4e24\u6b21\u5bc6\u7801\u4e0d\u4e00\u6837\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165!");
			return;
		}
		
		
		if(!agreeCheckBox.isChecked()) {
			
			showToast("\u8bf7\u5728\u540c\u610f\u534f\u8bae\u5904\u6253\u52fe!");
			return;
		}
		
		
		
		// username, email and encryptedPassword must stay as they are until the response arrives,
		// because onRegisterSuccess saves these fields.
		encryptedPassword = Md5Utils.md5(password);
		String url = commandBuilder.getRegisterUrl(username, encryptedPassword, email);
		addSessionRequest(new CookieJsonRequest(Request.Method.GET, url, null, 
				new RegistResponseListener(this), new RegistErrorListener(this)));
		
	}
	
	
	public void onRegisterSuccess() {

		showToast("\u6ce8\u518c\u6210\u529f!");
		
		AppPrefs.getInstance().setUsername(username);
		AppPrefs.getInstance().setPassword(encryptedPassword);
		AppPrefs.getInstance().setEmail(email);
		
	    Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
		
		finishSelf();
	}
	
	
	public void onRegisterFailed() {

		// A non-empty server description takes priority, and otherwise the code is mapped through
		// ErrorMessages. description must not be null here.
		showToast(requestResult.description.length() > 0 ? requestResult.description
				: ErrorMessages.describeError(requestResult.code));
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(111 == resultCode) {
			
			agreeCheckBox.setChecked(true);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {

		switch(v.getId()) {
	 
		case R.id.relLeft:
			
			finishSelf();
			break;
			
		case R.id.tv_registwithemail_agreement:
			
			openAgreement();
			break;
			
		case R.id.btn_registwithemail_register:
			
			submitRegister();
			break;
			
		default:
			break;
		}
		
	}



}
