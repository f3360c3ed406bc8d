package com.beltador.carcarnet.activity.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltador.carcarnet.R;
import com.beltador.carcarnet.base.VVCommonBaseActivity;
import com.beltador.carcarnet.data.ErrorMessages;
import com.beltador.carcarnet.data.RequestResult;

/**
 * <p/>
 * 添加设备失败提示界面
 *
 */
public class AddDeviceFailActivity extends VVCommonBaseActivity
        implements View.OnClickListener {

    private TextView failInfoView = null;

    private RequestResult result = null;
    private Bundle savedState = null;

    private RelativeLayout leftLayout;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adddevicefail);

        initViews();
        savedState = savedInstanceState;
        showFailInfo();


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The extra was removed once read, so a recreated screen takes it from here.
        outState.putSerializable("result", result);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    public void initViews() {
        leftLayout = (RelativeLayout) findViewById(R.id.relLeft);
        titleView = (TextView) findViewById(R.id.tvTitle);
        failInfoView = (TextView) findViewById(R.id.adddevicefail_failinfo);

        leftLayout.setOnClickListener(this);
    }

    public void showFailInfo() {
        Intent intent = getIntent();
        // The "result" extra is required; if it is missing, getSerializableExtra returns null and
        // reading result.code throws.
        result = (RequestResult) intent.getSerializableExtra("result");
        if (savedState != null) {
            result = (RequestResult) savedState.getSerializable("result");
        }

        // For 30001 only the message is shown. Any other code adds a heading and the device's
        // imei.
        if (result.code == 30001) {
            // 错误码30001时只显示错误信息
            failInfoView.setText(ErrorMessages.describeError(result.code));
        } else {
            String info = "";
            info += "添加设备失败,因为:\n";
            info += ErrorMessages.describeError(result.code) + "\n";
            info += "设备的imei号为:" + result.imei;
            failInfoView.setText(info);
        }
        // Removing the extra after reading means a later read of this intent finds no result; a
        // recreated screen takes it from its saved state.
        intent.removeExtra("result");
    }

    public void ReScan(View sender) {
        Intent intent = new Intent();
        intent.setClass(this, ScanBarcodeActivity.class);
        startActivity(intent);
        // Finishing here keeps this screen off the back stack behind the scanner.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.relLeft:
            {
                this.finish();
            }
            break;
            default:
                break;
        }

    }
}
