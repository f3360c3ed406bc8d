/*
 * Lets the user change the email address bound to the account. The field is prefilled from
 * AppPrefs. Save checks that the text is non-empty and passes MapUtils.isEmail, then sends a GET
 * request built from the text. onBindSucceeded stores the text in AppPrefs, shows a toast and
 * closes the screen, while onBindFailed shows a toast from requestResult.code and leaves the
 * screen open.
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
import com.beltador.carcarnet.util.AppPrefs;

public class BeltadorBindEmailActivity extends VVBaseActivity implements View.OnClickListener{
	private TextView titleView;
	private Button saveButton;
	private RelativeLayout leftLayout;
	private RelativeLayout rightLayout;
	private EditText emailEdit;
	
	@Override
	protected void initData() {
		this.setContentView(R.layout.activity_beltador_bindemail);
	}

	@Override
	protected void bindViews() {
		leftLayout = (RelativeLayout) this.findViewById(R.id.relLeft);
		rightLayout = (RelativeLayout) this.findViewById(R.id.relRight);
		saveButton = (Button) findViewById(R.id.btnRight);
		saveButton.setText("保存");
		titleView = (TextView)findViewById(R.id.tvTitle);
		titleView.setText("绑定邮箱");
	    emailEdit = (EditText)this.findViewById(R.id.et_bindemail_email);
		emailEdit.setText(AppPrefs.getInstance().getEmail());
	    // Puts the cursor after the prefilled address, at index 9 for a 9-character email, so
	    // typing appends to it.
	    emailEdit.setSelection(AppPrefs.getInstance().getEmail().length());
	}

	@Override
	protected void initMapManager(){
	}
	
	@Override
	protected void setListeners() {
		leftLayout.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
	}

	@Override
	protected void initAdapters() {
		
	}

	@Override
	protected void initMenus() {
	}
	
	/**
	 * 请求服务器资料数据修改
	 */
	public void submitEmail(){
		String email = emailEdit.getText().toString();
		// toString never returns null, so only empty text reaches the else branch; submitEmail is
		// public, so this check also covers callers other than onClick.
		if (!(email == null || email.length() == 0)){
			// The request goes out only when MapUtils.isEmail returns true for the text.
			// Otherwise the address is refused with a toast.
			if (MapUtils.isEmail(email)){
				String url = commandBuilder.buildBindEmailUrl(emailEdit.getText().toString());
				addSessionRequest(new CookieJsonRequest(Request.Method.GET, url, null,
				 new BindEmailCallback(this),
				 new BindEmailErrorListener(this)));
			} else {
				showToast("请输入正确的邮箱地址");
			}
		} else {
			showToast("新的邮箱不能为空");
		}
	}
	/**
	 * 绑定邮箱的处理结果
	 */
    public void onBindSucceeded(){
		// Saving the field text means bindViews prefills the new address the next time this screen
		// opens.
		AppPrefs.getInstance().setEmail(emailEdit.getText().toString());
		showToast("绑定邮箱成功!");
		finishSelf();
	}
    public void onBindFailed(){
		showToast(ErrorMessages.describeError(requestResult.code)
							+ "绑定邮箱失败");
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relLeft:
			finishSelf();
			break;
		case R.id.relRight:
			String email = emailEdit.getText().toString();
			// Empty input is refused here with its own toast and an early return, so submitEmail
			// is only reached with some text.
			if (email == null || email.length() == 0){
				showToast("新的邮箱不能为空!");
				return;
			}
			submitEmail();
			break;
		default:
			break;
		}
	}
}
