/*
 * Shows the user agreement with a right-hand 同意 button; tapping it returns result code 111 with
 * the extra agreement set to 1 and closes the screen. The back area closes it without calling
 * setResult, so a caller that started it for a result receives RESULT_CANCELED.
 */
package com.beltador.carcarnet.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltador.carcarnet.R;
import com.beltador.carcarnet.base.VVCommonBaseActivity;

public class AgreementActivity extends VVCommonBaseActivity implements View.OnClickListener {
    // titlebackground
    private TextView titleView;
    private RelativeLayout backLayout;
    private RelativeLayout rightLayout;
    private Button agreeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_agreement);

        initViews();
    }

    public void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.relLeft);
        rightLayout = (RelativeLayout) findViewById(R.id.relRight);

        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText("用户协议");

        agreeButton = (Button) findViewById(R.id.btnRight);
        agreeButton.setText("同意");

        backLayout.setOnClickListener(this);
        // The listener is set on the whole right-hand layout, not on the button inside it.
        rightLayout.setOnClickListener(this);
    }

    public void returnAgreement() {
        Intent intent = new Intent();
        intent.putExtra("agreement", 1);
        // A caller must check both the code 111 and the agreement extra; this is the only
        // setResult call in the class.
        setResult(111, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relLeft:
                finish();
                break;
            case R.id.relRight:
                returnAgreement();
                break;
            default:
                break;
        }
    }
}
