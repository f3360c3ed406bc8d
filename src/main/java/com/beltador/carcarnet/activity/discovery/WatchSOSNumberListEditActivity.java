/*
 * Loads up to three SOS contacts for the device into name and number fields, then sends the edited
 * three back as a NAMED_SOS command. onCreate queues a GET whose listeners call onLoadSucceeded or
 * onLoadFailed, and both of these close the progress shown by requestSosNumbers. Saving checks
 * name lengths, builds a JSON array of three contacts with URL-encoded names, and passes it as the
 * command's param.
 */
package com.beltador.carcarnet.activity.discovery;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.beltador.carcarnet.R;
import com.beltador.carcarnet.base.VVCmdBaseActivity;
import com.beltador.carcarnet.data.PhoneNumberItem;
import com.beltador.carcarnet.net.CookieJsonRequest;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SOS号码列表编辑
 */
public class WatchSOSNumberListEditActivity extends VVCmdBaseActivity {

	/** SOS一号联系人名字 */
	private EditText firstNameEdit;
	/** SOS一号联系人号码 */
	private EditText firstNumberEdit;
	/** SOS二号联系人名字 */
	private EditText secondNameEdit;
	/** SOS二号联系人号码 */
	private EditText secondNumberEdit;
	/** SOS三号联系人名字 */
	private EditText thirdNameEdit;
	/** SOS三号联系人号码 */
	private EditText thirdNumberEdit;
	/**
	 * Entries are read as PhoneNumberItem. Only the first three are shown, and any further entries are
	 * ignored.
	 */
	ArrayList sosNumbers = new ArrayList();

	@Override
	protected void initData() {
		setContentView(R.layout.activity_watchsosnumberlistedit);
	}

	@Override
	protected void attachListeners() {
	}

	@Override
	protected void initExtraViews() {
		titleView.setText("\u8bbe\u7f6eSOS\u53f7\u7801");
		firstNameEdit = (EditText) findViewById(R.id.et_firstname);
		firstNumberEdit = (EditText) findViewById(R.id.et_firstnumber);
		secondNameEdit = (EditText) findViewById(R.id.et_secondname);
		secondNumberEdit = (EditText) findViewById(R.id.et_secondnumber);
		thirdNameEdit = (EditText) findViewById(R.id.et_thirdname);
		thirdNumberEdit = (EditText) findViewById(R.id.et_thirdnumber);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This only queues the query. The fields are filled in onLoadSucceeded once the listener
		// reports back.
		requestSosNumbers();
	}

	@Override
	protected void onCommandFinished() {

	}

	public void requestSosNumbers() {
		// This progress is closed by onLoadSucceeded or onLoadFailed, whichever the reply leads
		// to.
		showProgress("\u6b63\u5728\u67e5\u8be2SOS\u53f7\u7801\u4fe1\u606f");
		String url = commandBuilder.getSosNumberUrl(deviceId);
		addSessionRequest(new CookieJsonRequest(Request.Method.GET, url, null,
				new WatchSOSNumberListEditResponseListener(
						WatchSOSNumberListEditActivity.this),
				new WatchSOSNumberListEditErrorListener(
						WatchSOSNumberListEditActivity.this)));
	}

	/**
	 * 显示获取到的SOS号码
	 */
	final void onLoadSucceeded() {
		dismissProgress();
		showCmdResult("");

		// Each pair is filled only if the list reaches that index. With two entries, the third
		// pair keeps whatever it already held.
		if (sosNumbers.size() > 0) {
			firstNameEdit.setText(((PhoneNumberItem) sosNumbers.get(0)).name);
			firstNumberEdit.setText(((PhoneNumberItem) sosNumbers.get(0)).phone);
		}
		if (sosNumbers.size() > 1) {
			secondNameEdit.setText(((PhoneNumberItem) sosNumbers.get(1)).name);
			secondNumberEdit.setText(((PhoneNumberItem) sosNumbers.get(1)).phone);
		}
		if (sosNumbers.size() > 2) {
			thirdNameEdit.setText(((PhoneNumberItem) sosNumbers.get(2)).name);
			thirdNumberEdit.setText(((PhoneNumberItem) sosNumbers.get(2)).phone);
		}
	}

	/**
	 * 获取SOS号码失败
	 */
	final void onLoadFailed() {
		dismissProgress();
		showCmdResult("\u83b7\u53d6SOS\u53f7\u7801\u5931\u8d25");
	}

	/**
	 * 提交SOS号码设置
	 */
	public void saveSosNumbers() {
		String name1 = firstNameEdit.getText().toString();
		String number1 = firstNumberEdit.getText().toString();
		String name2 = secondNameEdit.getText().toString();
		String number2 = secondNumberEdit.getText().toString();
		String name3 = thirdNameEdit.getText().toString();
		String number3 = thirdNumberEdit.getText().toString();
		// Length is counted in UTF-16 units, so a five-character name is refused. Then only the
		// toast shows and no command is sent.
		if (name1.length() > 4 || name2.length() > 4 || name3.length() > 4) {
			showToast("SOS\u53f7\u7801\u7684\u540d\u5b57\u957f\u5ea6\u4e0d\u80fd\u8d85\u8fc7\u56db\u4e2a\u5b57\u7b26");
		} else {
			String param = "";
			try {
				// The array gets three entries in slot order even when fields are blank; blank
				// fields go out as empty strings.
				JSONArray contactsArray = new JSONArray();

				// Names are URL-encoded as UTF-8 before they go into the JSON, so "A B" is sent as
				// "A+B". Phone numbers go in exactly as typed.
				String encodedName = URLEncoder.encode(name1, "UTF-8");
				JSONObject contact = new JSONObject();
				contact.put("name", encodedName);
				contact.put("phone", number1);
				contactsArray.put(contact);

				encodedName = URLEncoder.encode(name2, "UTF-8");
				contact = new JSONObject();
				contact.put("name", encodedName);
				contact.put("phone", number2);
				contactsArray.put(contact);

				encodedName = URLEncoder.encode(name3, "UTF-8");
				contact = new JSONObject();
				contact.put("name", encodedName);
				contact.put("phone", number3);
				contactsArray.put(contact);

				// Example: &param=[{"name":...,"phone":...},{...},{...}].
				param = "&param=" + contactsArray.toString();
			} catch (Exception e) {

			}

			// If building the JSON throws, param is still empty here and NAMED_SOS goes out
			// without a parameter.
			sendCommandWithProgress("NAMED_SOS", param);
		}
	}

	/**
	 * 标题栏按钮响应
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relLeft:
			finishSelf();
			break;
		case R.id.relRight:
			saveSosNumbers();
			break;
		default:
			break;
		}
	}
}
