/*
 * Shows the "more functions" screen. Its back row finishes the activity, and the offline-map row
 * opens OfflineActivity. Both rows use this activity as their click listener, and onClick tells
 * them apart by view ID.
 */
package com.beltador.carcarnet.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltador.carcarnet.R;
import com.beltador.carcarnet.base.VVCommonBaseActivity;

/**
 * 更多功能
 *
 */
public class MoreFuncActivity extends VVCommonBaseActivity implements OnClickListener{
    /**离线地图*/
    private RelativeLayout offlineMapLayout = null;
    
    private RelativeLayout backLayout;
    private TextView titleView;
    
    /**
     * Looks up the header and the offline-map row, sets the title, and routes both rows' clicks to
     * onClick.
     */
    public void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.relLeft);
        offlineMapLayout = (RelativeLayout) findViewById(R.id.rel_morefunc_offlinemap);
        titleView = (TextView) findViewById(R.id.tvTitle);
        
        titleView.setText("更多功能");
        
        backLayout.setOnClickListener(this);  
        offlineMapLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view ID. IDs other than the two rows fall through to default and do
        // nothing.
        switch (v.getId()) {
            case R.id.relLeft: {
                finish();
                break;
            }
            case R.id.rel_morefunc_offlinemap: {
                // Opens the offline map screen on top of this one, so back returns here.
                startActivity(new Intent(MoreFuncActivity.this, OfflineActivity.class));
                break;
            }
            default:
                break;
        }
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById only finds views in the
        // current content.
        setContentView(R.layout.activity_morefunc);
        
        initViews();
    }
    
    @Override
    protected void onDestroy(){
        // Adds no cleanup of its own beyond the base class.
        super.onDestroy();
    }
}
