/*
 * Hosts the three-tab home screen and starts the work that begins once the user is in. onCreate
 * inflates the layout, caches the two unread badges, builds three tabs (each tab's content is its
 * own activity) with radio buttons as the visible switch, keeps the application object, then
 * requests version info and starts the upload service, the push resume task and the IM token
 * request. Every network call goes through addToRequestQueue, which sets the retry policy, tag and
 * stored cookie before queueing. Each response or error goes to a listener object built with this
 * activity. needsUpdate and connectRongCloud turn responses into update checks and an IM
 * connection.
 */
package com.beltador.carcarnet.activity.mine;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.Request;
import com.beltador.carcarnet.R;
import com.beltador.carcarnet.app.MainApp;
import com.beltador.carcarnet.common.CommandBuilder;
import com.beltador.carcarnet.common.ResponseParser;
import com.beltador.carcarnet.data.ErrorMessages;
import com.beltador.carcarnet.data.RequestResult;
import com.beltador.carcarnet.data.VersionInfo;
import com.beltador.carcarnet.lanbingnew.BeltadorDeviceListActivity;
import com.beltador.carcarnet.lanbingnew.BeltadorMonitorRecentActivity;
import com.beltador.carcarnet.lanbingnew.BeltadorSettingActivity;
import com.beltador.carcarnet.net.CookieJsonRequest;
import com.beltador.carcarnet.net.RequestManager;
import com.beltador.carcarnet.thirdparty.log.AppLogger;
import com.beltador.carcarnet.thirdparty.rongcloud.RongManager;
import com.beltador.carcarnet.thirdparty.update.UpdateChecker;
import com.beltador.carcarnet.util.AppPrefs;
import com.beltador.carcarnet.util.UploadServiceManager;
import com.beltador.carcarnet.widget.ToastUtils;

/**
 * 主页面
 */
public class MainActivity extends TabActivity {

    /**
     * Parallel to tabButtonIds: the loop in initTabs reads both arrays by the same index, so the
     * two must stay the same length.
     */
    private RadioButton[] tabButtons = new RadioButton[3];
    private int[] tabButtonIds = {
        R.id.tab_item_1, R.id.tab_item_2, R.id.tab_item_3
    };
    /**
     * Static, so these badge views are shared by every instance and are replaced each time
     * initUnreadViews runs.
     */
    private static TextView findPositionUnreadView;
    private static TextView vvUnreadView;
    CommandBuilder commandBuilder = new CommandBuilder();
    private RequestResult result = new RequestResult();
    RequestResult versionResult = new RequestResult();
    private ResponseParser responseParser = new ResponseParser();
    private UpdateChecker updateChecker = null;
    TabHost tabHost;
    /**
     * Receives the result of the alias registration started in setJPushAlias.
     */
    private final TagAliasCallback tagAliasCallback = new MainTagAliasCallback(this);
    MainApp app;

    private void initUnreadViews() {
        findPositionUnreadView = (TextView) findViewById(R.id.tv_tab_findposition_unread);
        vvUnreadView = (TextView) findViewById(R.id.tv_tab_vv_unread);
    }

    /**
     * Each tab gets a tag and an activity intent; the text indicators are placeholders, and the
     * radio buttons found below are the visible tab bar.
     */
    public void initTabs() {
        tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec("recentmonitor")
                .setIndicator("11")
                .setContent(new Intent(this, BeltadorMonitorRecentActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("devicelist")
                .setIndicator("22")
                .setContent(new Intent(this, BeltadorDeviceListActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("myinfo")
                .setIndicator("33")
                .setContent(new Intent(this, BeltadorSettingActivity.class)));

        for (int index = 0; index < tabButtons.length; index++) {
            tabButtons[index] = (RadioButton) findViewById(tabButtonIds[index]);
            tabButtons[index].setOnClickListener(this.tabClickListener);
        }

        // Selects the first tab by its tag and checks the first radio button, so the content and
        // the button state match at start.
        tabHost.setCurrentTabByTag("recentmonitor");
        tabButtons[0].setChecked(true);
    }

    protected void addToRequestQueue(CookieJsonRequest request) {
        // Volley policy: 3000 ms timeout, one retry, backoff multiplier 1.0, so the retry also
        // waits 3000 ms, about 6 s in total.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(3000, 1, 1.0f));
        // All requests from this screen share the class name as their tag, so they can be matched
        // as a group in the queue.
        request.setTag(getClass().getName());
        request.setCookie(AppPrefs.getInstance().getCookie());
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    public void initApp() {
        this.app = (MainApp) getApplication();
    }

    /**
     * The URL carries the local version name. The response and error go to listener objects that
     * are given this activity.
     */
    public void requestVersionInfo() {
        String url = this.commandBuilder.buildVersionUrl(AppPrefs.getInstance().getVersionName());
        addToRequestQueue(new CookieJsonRequest(Request.Method.GET, url, null,
                new MainVersionResponseListener(this),
                new MainVersionErrorListener(this)));
    }

    /**
     * UpdateChecker is only created and run when the server reports a newer version than the local
     * one.
     */
    public void checkUpdate() {
        if (needsUpdate()) {
            this.updateChecker = new UpdateChecker(this);
            this.updateChecker.check();
        }
    }

    /**
     * Shows the failure toast except when versionResult.code is 30001.
     */
    public void showVersionError() {
        if (this.versionResult.code != 30001) {
            ToastUtils.makeToast(this, "查询版本信息失败");
        }
    }

    public boolean needsUpdate() {
        VersionInfo versionInfo = new VersionInfo();
        // Parses the version response stored in commandBuilder. A missing or unparsable response
        // means no update rather than an error.
        if (!responseParser.parseVersionInfo(commandBuilder.getVersionResponse(), versionInfo)) {
            return false;
        }
        String[] remoteParts = versionInfo.version.split("[.]");
        String[] localParts = AppPrefs.getInstance().getVersionName().split("[.]");
        // Weights are 10000/100/1, so "1.2.13" becomes 10213. Both strings need at least three numeric
        // parts or this throws, and parts after the third are ignored.
        int remoteCode = (10000 * Integer.valueOf(remoteParts[0]))
                + (100 * Integer.valueOf(remoteParts[1]))
                + (1 * Integer.valueOf(remoteParts[2]));
        int localCode = (10000 * Integer.valueOf(localParts[0]))
                + (100 * Integer.valueOf(localParts[1]))
                + (1 * Integer.valueOf(localParts[2]));
        // Only a strictly higher remote code counts. For example, remote 1.2.13 (10213) against
        // local 1.2.9 (10209) is true, and equal versions are false.
        return remoteCode > localCode;
    }

    /**
     * Runs once from onCreate, after initApp, so this.app is set before connectRongCloud can use
     * it.
     */
    public void startBackgroundTasks() {
        UploadServiceManager.startUploadService(this);
        resumePush();
        requestRcToken();
    }

    public void requestRcToken() {
        addToRequestQueue(new CookieJsonRequest(Request.Method.GET, this.commandBuilder.getRcTokenUrl(), null,
                new MainRcTokenResponseListener(this),
                new MainRcTokenErrorListener()));
    }

    /**
     * Stores the IM token and connects with it; a failure logs the matching error text.
     */
    public void connectRongCloud(String response) {
        RequestResult tokenResult = new RequestResult();
        // On parse failure the parser's code in tokenResult picks the logged message, and nothing
        // is stored or connected.
        if (!responseParser.parseRcToken(response, tokenResult)) {
            Log.e("vvgps", ErrorMessages.describeError(tokenResult.code));
            return;
        }
        // The token is saved before the connection attempt, so it is kept even if RongManager.init
        // fails.
        AppPrefs.getInstance().setRcToken(tokenResult.token);
        // A null result from RongManager.init counts as a failed connection and logs the text for
        // code 30010.
        if (RongManager.init(this.app, tokenResult.token) == null) {
            Log.e("vvgps", ErrorMessages.describeError(30010));
        }
    }

    public void resumePush() {
        // The task runs off the main thread with no arguments and keeps a reference to this
        // activity.
        new MainPushResumeTask(this).execute(new Integer[0]);
    }

    public void setJPushAlias() {
        // The alias is the stored user ID as a string. The tags are null, and the result goes to
        // tagAliasCallback.
        JPushInterface.setAliasAndTags(getApplicationContext(),
                String.valueOf(AppPrefs.getInstance().getUserId()), null, this.tagAliasCallback);
    }

    public void onJPushRegistered() {
        Log.i("carcarnet", "regist jpush success");
    }

    public void registerJPush() {
        // Registration is just the alias call. onJPushRegistered only logs.
        setJPushAlias();
    }

    /**
     * A field initializer, so it is already set before onCreate calls initTabs, which attaches it
     * to every tab button.
     */
    View.OnClickListener tabClickListener = new MainTabClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initUnreadViews and initTabs, because both look up views
        // in it.
        setContentView(R.layout.activity_main);
        initUnreadViews();
        initTabs();
        initApp();

        // Network work starts only after the tabs and the app reference are ready.
        requestVersionInfo();
        startBackgroundTasks();

        AppLogger.info("carcarnet", "MainActivity.onCreate()!");
    }
}
