/*
 * Requests a password reset for an account, using its username and email. The reset button reads
 * both fields and refuses empty input or an address that fails MapUtils.isEmail; otherwise it
 * shows progress and sends one GET request. onResetSucceeded clears the fields and closes the
 * screen. onResetFailed shows a toast from requestResult.code and leaves the input for correction.
 */
package com.beltador.carcarnet.lanbingnew;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.beltador.carcarnet.R;
import com.beltador.carcarnet.base.VVBaseActivity;
import com.beltador.carcarnet.common.MapUtils;
import com.beltador.carcarnet.data.ErrorMessages;
import com.beltador.carcarnet.net.CookieJsonRequest;

/**
 * 忘记密码 根据邮箱找回
 */
public class BeltadorForgetPwdWithEmailActivity extends VVBaseActivity implements View.OnClickListener{
	private TextView titleView;
	private RelativeLayout leftLayout;
	private EditText usernameEdit;
	private EditText emailEdit;
	private Button resetButton;

	/**
	 * Hold the values read at the last reset attempt and are overwritten on every attempt.
	 */
	private String username;
	private String email;
	
	/**
	 * Both fields must be non-empty, and the email must then pass MapUtils.isEmail before the
	 * request is sent.
	 */
	private void submitReset()
	{
		username = usernameEdit.getText().toString();
		email = emailEdit.getText().toString();
		
		// Only the length is tested, so text made only of spaces passes this check and is left to
		// MapUtils.isEmail.
		if (username.length() == 0 || email.length() == 0) {
			showToast("账号和邮箱不能为空!");
		} else {
			if (MapUtils.isEmail(email)){
				showProgress("正在请求找回密码");
				String url = commandBuilder.buildResetPasswordUrl(username, email);
				// Sent with addRequest, while the other screens here use addSessionRequest.
				addRequest(new CookieJsonRequest(Request.Method.GET, url, null,
				 new ForgetPwdCallback(this), new ForgetPwdEmailErrorListener(this)));
			} else {
				showToast("请输入正确的邮箱地址");
			}
		}
	}

	final void onResetSucceeded() {
		showToast("提交成功，请进入邮箱查看邮件");
		dismissProgress();
		usernameEdit.setText("");
		emailEdit.setText("");
		finishSelf();
	}

	final void onResetFailed() {
		showToast(ErrorMessages.describeError(requestResult.code)
				+ ",提交失败");
		// The progress dialog is hidden, but both fields keep their text so the user can correct
		// them.
		dismissProgress();
	}
	
	@Override
	protected void initData() {
		this.setContentView(R.layout.activity_beltador_forgetpwdwithemail);
	}

	@Override
	protected void bindViews() {
		leftLayout = (RelativeLayout) this.findViewById(R.id.relLeft);
		titleView = (TextView)findViewById(R.id.tvTitle);
		titleView.setText("找回密码");
		usernameEdit = (EditText)this.findViewById(R.id.et_forgetpwdwithemail_username);
		emailEdit = (EditText)findViewById(R.id.et_forgetpwdwithemail_email);
		resetButton = (Button)findViewById(R.id.btn_forgetpwdwithemail_reset);
	}

	@Override
	protected void initMapManager(){
	}
	
	@Override
	protected void setListeners() {
		leftLayout.setOnClickListener(this);
		resetButton.setOnClickListener(this);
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
		case R.id.relLeft:
			finishSelf();
			break;
		case R.id.btn_forgetpwdwithemail_reset:
			submitReset();
			break;
		default:
			break;
		}
	}
}
