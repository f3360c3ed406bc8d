/*
 * Shows the about screen: a title, the version name read from AppPrefs and a link to the user
 * agreement. Clicks on the back area and on the agreement text both go to the single onClick
 * handler, which either finishes the screen or opens AgreementActivity.
 */
package com.beltador.carcarnet.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltador.carcarnet.R;
import com.beltador.carcarnet.base.VVCommonBaseActivity;
import com.beltador.carcarnet.util.AppPrefs;

public class AboutVVActivity extends VVCommonBaseActivity implements View.OnClickListener {
    // titlebackground
    private TextView titleView;
    private RelativeLayout backLayout;

    // aboutvv contents
    private TextView versionView;
    private TextView agreementView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_aboutvv);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.relLeft);

        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText("关于");

        agreementView = (TextView) findViewById(R.id.tv_aboutvv_agreement);

        versionView = (TextView) findViewById(R.id.tv_aboutvv_versionnum);
        // Prefixes the stored version name with V, so a stored value of 2.1 displays as V2.1.
        versionView.setText("V" + AppPrefs.getInstance().getVersionName());

        backLayout.setOnClickListener(this);
        agreementView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relLeft:
                finish();
                break;
            case R.id.tv_aboutvv_agreement:
                // Started with startActivity rather than for a result, so the code 111 that
                // AgreementActivity sets on agreeing is not delivered back here.
                Intent intent = new Intent();
                intent.setClass(this, AgreementActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
