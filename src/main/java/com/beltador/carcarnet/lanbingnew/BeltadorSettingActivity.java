/*
 * Screen with three rows that open the account, other-settings and offline screens, each started
 * on top of this one. The title bar's left button is hidden, and the Back key sends the app to the
 * home screen instead of closing the activity.
 */
package com.beltador.carcarnet.lanbingnew;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltador.carcarnet.R;
import com.beltador.carcarnet.activity.mine.AccountSettingActivity;
import com.beltador.carcarnet.activity.mine.OfflineActivity;
import com.beltador.carcarnet.activity.mine.OtherSettingMainActivity;
import com.beltador.carcarnet.base.VVBaseActivity;

/**
 * 
 * 描述：我的界面
 *
 */
public class BeltadorSettingActivity extends VVBaseActivity implements View.OnClickListener{
	
	private TextView titleView;
	private Button leftButton;

	private RelativeLayout accountLayout; 
	private RelativeLayout settingLayout;	
	private RelativeLayout offlineLayout;	
	
	
	@Override
	protected void initData() {

		setContentView(R.layout.activity_beltador_setting);
	
	}

	
	@Override
	protected void bindViews() {

		leftButton = (Button) findViewById(R.id.btnLeft);
		leftButton.setVisibility(View.GONE);	

		titleView = (TextView) findViewById(R.id.tvTitle);	
		titleView.setText("\u6211\u7684");

		accountLayout = (RelativeLayout)findViewById(R.id.rel_myinfo_account);
		settingLayout = (RelativeLayout)findViewById(R.id.rel_myinfo_setting);
		offlineLayout = (RelativeLayout)findViewById(R.id.rel_myinfo_offline);
	}

	/**
	 * Empty overrides: this screen needs no map, adapters or menus.
	 */
	@Override
	protected void initMapManager() {
	
	}

	@Override
	protected void setListeners() {
	
		accountLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		offlineLayout.setOnClickListener(this);
	}

	@Override
	protected void initAdapters() {
		
	}

	@Override
	protected void initMenus() {
		
	}

	
	@Override
	public void onClick(View v) {

		switch(v.getId()) {
		
		case R.id.rel_myinfo_account:
			
			startActivity(new Intent(this, AccountSettingActivity.class));
			break;
			
		case R.id.rel_myinfo_setting:
			
			startActivity(new Intent(this, OtherSettingMainActivity.class));
			break;
			
		case R.id.rel_myinfo_offline:
			
			startActivity(new Intent(this, OfflineActivity.class));
			break;
			
		default:
			break;		
		
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	
		// Back is consumed. A HOME intent moves the app to the background, so this screen stays
		// alive and the default back handling never runs.
		if (KeyEvent.KEYCODE_BACK == keyCode) {

			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}


}
