/*
 * Screen for changing the bound phone number: the field starts with the stored phone, and the
 * right-hand save button validates the input and sends a GET request through addSessionRequest.
 * The base class drives setup through initData, bindViews and setListeners; the map, adapter and
 * menu hooks are left empty. Both listeners receive this activity, and the number is saved to
 * AppPrefs only in onBindSuccess, after the server accepts it.
 */
package com.beltador.carcarnet.activity.mine;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.beltador.carcarnet.R;
import com.beltador.carcarnet.base.VVBaseActivity;
import com.beltador.carcarnet.data.ErrorMessages;
import com.beltador.carcarnet.net.CookieJsonRequest;
import com.beltador.carcarnet.common.MapUtils;
import com.beltador.carcarnet.util.AppPrefs;

/**
 * 绑定手机号界面
 *
 */
public class BindPhoneActivity extends VVBaseActivity implements View.OnClickListener {
    // titleBackground
    private TextView titleView;
    private RelativeLayout backLayout;
    private RelativeLayout rightLayout;
    private Button rightButton;

    // bindphone contents
    private EditText phoneEdit;

    /**
     * 初始化数据 可以处理一部分数据
     */
    @Override
    protected void initData() {
        setContentView(R.layout.activity_bindphone);
    }

    /**
     * 绑定界面元素的布局
     */
    @Override
    protected void bindViews() {
        backLayout = (RelativeLayout) findViewById(R.id.relLeft);
        rightLayout = (RelativeLayout) findViewById(R.id.relRight);
        rightButton = (Button) findViewById(R.id.btnRight);
        rightButton.setText("保存");
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText("绑定手机");
        phoneEdit = (EditText) findViewById(R.id.et_bindphone_phonenumber);
        phoneEdit.setText(AppPrefs.getInstance().getPhone());
        // Places the cursor after the last digit of the prefilled number, so typing appends
        // instead of inserting at the start.
        phoneEdit.setSelection(AppPrefs.getInstance().getPhone().length());
    }

    /**
     * 初始化地图引擎
     */
    @Override
    protected void initMapManager() {

    }

    /**
     * 设置界面元素的监听器
     */
    @Override
    protected void setListeners() {
        backLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
    }

    /**
     * 初始化相应的适配器
     */
    @Override
    protected void initAdapters() {

    }

    /**
     * 初始化菜单栏
     */
    @Override
    protected void initMenus() {

    }

    public void requestBindPhone(){
        // The number travels in the URL built by commandBuilder; the request body is null.
        String url = commandBuilder.getBindPhoneUrl(phoneEdit.getText().toString());
        addSessionRequest(new CookieJsonRequest(Request.Method.GET, url, null, new BindPhoneResponseListener(this), new BindPhoneErrorListener(this)));
    }

    public void onBindSuccess() {
        // Reads the field again at success time, so the saved value is whatever the field holds
        // when the response arrives.
        AppPrefs.getInstance().setPhone(phoneEdit.getText().toString());
        showToast("绑定成功!");
        finishSelf();
    }

    public void onBindFailure() {
        // requestResult is an inherited field; its code is turned into a message placed before the
        // fixed failure text.
        showToast(ErrorMessages.describeError(requestResult.code) + "绑定手机号失败");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relLeft:
                finishSelf();
                break;
            case R.id.relRight:
                String newphone = phoneEdit.getText().toString();
                // Empty input is caught before the format check, so it gets its own message.
                if (newphone == null || newphone.length() == 0) {
                    showToast("新的手机号不能为空!");
                } else if (!MapUtils.isPhoneNumber(newphone)) {
                    showToast("请使用正确的手机号!");
                } else {
                    requestBindPhone();
                }
                break;
            default:
                break;
        }
    }
}
