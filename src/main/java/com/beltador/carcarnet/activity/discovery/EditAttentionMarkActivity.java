/*
 * Lets the user edit the note attached to a followed device and saves it with a GET request.
 * onCreate fills the input from the deviceid and devicemark extras. The right button sends the
 * current text. On success the new note goes back to the caller under device_name with result code
 * 22, and the screen closes. A failed save only shows a toast and leaves the screen open for
 * another try.
 */
package com.beltador.carcarnet.activity.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.beltador.carcarnet.R;
import com.beltador.carcarnet.base.VVBaseActivity;
import com.beltador.carcarnet.net.CookieJsonRequest;

/**
 * 设备相关 修改设备关注者备注界面
 */
public class EditAttentionMarkActivity extends VVBaseActivity implements View.OnClickListener {

    private RelativeLayout leftButton;
    private RelativeLayout rightButton;
    private TextView titleView;

    private EditText markInput;

    private long deviceId;
    private String deviceMark;

    /**
     * 读取Intent中的参数
     */
    private void readIntentExtras() {
        // Runs from onCreate and relies on markInput being bound already. The devicemark extra
        // must be present because its length is read to put the cursor after the last character.
        Intent intent = getIntent();
        deviceId = intent.getLongExtra("deviceid", 0);
        deviceMark = intent.getStringExtra("devicemark");
        markInput.setText(deviceMark);
        markInput.setSelection(deviceMark.length());
    }

    /**
     * 保存关注者备注名
     */
    private void saveMark() {
        // deviceMark takes the edited text before the request is sent, so after a failed save it
        // holds the unsaved text rather than the original note.
        deviceMark = markInput.getText().toString();
        String url = commandBuilder.buildAttentionMarkUrl(String.valueOf(deviceId),
                deviceMark);
        addSessionRequest(new CookieJsonRequest(Request.Method.GET, url, null,
                new EditAttentionMarkResponseListener(this), new EditAttentionMarkErrorListener(this)));
    }

    /**
     * 修改关注者备注名成功
     */
    final void onSaveMarkSuccess() {
        showToast("修改备注成功!");
        Intent intent = new Intent();
        intent.putExtra("device_name", deviceMark);
        // The caller must check for result code 22 and the key device_name to pick up the new
        // note.
        setResult(22, intent);
        finishSelf();
    }

    /**
     * 修改关注者备注名失败
     */
    final void onSaveMarkFailed() {
        // The screen stays open with the edited text still in the input.
        showToast("修改备注失败!");
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_editattentionmark);
    }

    @Override
    protected void bindViews() {
        leftButton = (RelativeLayout) findViewById(R.id.relLeft);
        rightButton = (RelativeLayout) findViewById(R.id.relRight);
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText("备注");
        markInput = (EditText) findViewById(R.id.et_editattentionmark_mark);
    }

    @Override
    protected void initMapManager() {

    }

    @Override
    protected void setListeners() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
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
            case R.id.relRight:
                saveMark();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
    }
}
