package com.beltador.carcarnet.activity.discovery;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltador.carcarnet.R;
import com.beltador.carcarnet.base.VVCmdBaseActivity;
import com.beltador.carcarnet.util.AppPrefs;
import com.beltador.carcarnet.util.WatchFollowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for phone Bluetooth and watch "follow" mode. Following needs the watch MAC, which is read
 * from preferences keyed by watchId, or else found by a discovery scan that matches device names
 * against watchId.
 */
public class WatchBlueToothEditActivity extends VVCmdBaseActivity {
    // 标题栏
    private RelativeLayout backLayout;
    private TextView titleText;
    private Button rightButton;

    // 蓝牙随行
    private Button phoneBluetoothSwitchButton;
    private TextView phoneBluetoothStatusText;
    private Button watchFollowSwitchButton;
    private TextView watchFollowStatusText;
    private static TextView watchNearYouText;
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private List foundDevices = new ArrayList(); //已搜索到的设备，格式为 名称---Mac地址
    private String watchId = "";      //手表IMEI第5至14位
    private String watchMac = "";     //手表蓝牙的Mac地址

    private BlueToothFollowReceiver followReceiver = null;
    private DeviceSearchResultReceiver searchReceiver = null;
    // 0: no scan of ours, 1: locateWatch asked for one, 2: it started; only its end is matched.
    private int searchState = 0;

    /**
     * The null check makes this safe to call more than once. A second unregisterReceiver on the
     * same receiver would throw IllegalArgumentException.
     */
    private void unregisterSearchReceiver() {
        if (searchReceiver != null) {
            unregisterReceiver(searchReceiver);
            searchReceiver = null;
        }
    }

    private void readImeiExtra() {
        Intent intent = getIntent();
        // substring(4, 14) keeps the 10 characters at indices 4..13. For a 15-digit IMEI, this
        // drops the first four and the last digit. A missing extra, or one shorter than 14
        // characters, throws here.
        watchId = intent.getStringExtra("imei").substring(4, 14);
        intent.removeExtra("imei");
    }

    /**
     * Registers at most once. The same receiver handles both the in-range and out-of-range
     * broadcasts.
     */
    private void registerFollowReceiver() {
        if (followReceiver == null) {
            followReceiver = new BlueToothFollowReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("beltador.carcarnet.bluetoothreceiver.watchnearyou");
            intentFilter.addAction("beltador.carcarnet.bluetoothreceiver.watchoutofrange");
            registerReceiver(followReceiver, intentFilter);
        }
    }

    private void unregisterFollowReceiver() {
        if (followReceiver != null) {
            unregisterReceiver(followReceiver);
            followReceiver = null;
        }
    }

    /**
     * icon_devicehide marks the "on" state and icon_devicenothide the "off" state. The same
     * pairing is used for follow mode and alarm switches.
     */
    private void refreshPhoneBluetoothState() {
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            phoneBluetoothSwitchButton.setBackgroundResource(R.drawable.icon_devicehide);
            phoneBluetoothStatusText.setText("手机蓝牙 : 已开启");
        } else {
            phoneBluetoothSwitchButton.setBackgroundResource(R.drawable.icon_devicenothide);
            phoneBluetoothStatusText.setText("手机蓝牙 : 已关闭");
        }
    }

    private void refreshFollowState() {
        if (AppPrefs.getInstance().isWatchFollow()) {
            watchFollowSwitchButton.setBackgroundResource(R.drawable.icon_devicehide);
            watchFollowStatusText.setText("蓝牙随行 : 已开启");
        } else {
            watchFollowSwitchButton.setBackgroundResource(R.drawable.icon_devicenothide);
            watchFollowStatusText.setText("蓝牙随行 : 已关闭");
        }
    }

    /**
     * Before Bluetooth is turned off, following is fully ended (service, receiver and saved flag),
     * so the saved state never claims follow is on without Bluetooth. enable()/disable() return
     * before the adapter changes state, so the UI shows the requested state, not a confirmed one.
     */
    private void togglePhoneBluetooth() {
        watchNearYouText.setText("");
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            stopFollowing();
            clearFollowFlag();
            BluetoothAdapter.getDefaultAdapter().disable();
            phoneBluetoothSwitchButton.setBackgroundResource(R.drawable.icon_devicenothide);
            phoneBluetoothStatusText.setText("手机蓝牙 : 已关闭");
        } else {
            BluetoothAdapter.getDefaultAdapter().enable();
            phoneBluetoothSwitchButton.setBackgroundResource(R.drawable.icon_devicehide);
            phoneBluetoothStatusText.setText("手机蓝牙 : 已开启");
        }
    }

    /**
     * Leaves the saved follow flag untouched; clearFollowFlag is the step that clears it.
     */
    private void stopFollowing() {
        WatchFollowManager.stopWatchService(this);
        unregisterFollowReceiver();
    }

    private void clearFollowFlag() {
        AppPrefs.getInstance().stopWatchFollow();
        refreshFollowState();
    }

    /**
     * The receiver is registered before the service starts, so broadcasts sent right after startup
     * are not missed.
     */
    private void startFollowService() {
        registerFollowReceiver();
        WatchFollowManager.startWatchService(this);
        AppPrefs.getInstance().startWatchFollow();
        refreshFollowState();
    }

    /**
     * Sends BT,1 when follow is off and BT,0 when it is on. When turning off, local following
     * stops at once. The saved flag only changes later, in onCommandFinished.
     */
    private void toggleWatchFollow() {
        watchNearYouText.setText("");
        // BT,0 关闭随行，BT,1 开启随行
        String followCmd = "BT,1";
        if (AppPrefs.getInstance().isWatchFollow()) {
            stopFollowing();
            followCmd = "BT,0";
            
        }
        sendCommandWithProgress(followCmd, null);
    }

    private void registerSearchReceiver() {
        if (searchReceiver == null) {
            searchReceiver = new DeviceSearchResultReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            registerReceiver(searchReceiver, intentFilter);
        }
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_watchbluetoothedit);
    }

    @Override
    protected void attachListeners() {
        backLayout.setOnClickListener(this);

        phoneBluetoothSwitchButton.setOnClickListener(this);
        watchFollowSwitchButton.setOnClickListener(this);
    }

    @Override
    protected void initExtraViews() {
        backLayout = (RelativeLayout) findViewById(R.id.relLeft);
        titleText = (TextView) findViewById(R.id.tvTitle);
        titleText.setText("蓝牙随行");
        rightButton = (Button) findViewById(R.id.btnRight);
        rightButton.setVisibility(View.GONE);

        phoneBluetoothStatusText = (TextView) findViewById(R.id.tv_phonebluetoothswitch);
        watchFollowStatusText = (TextView) findViewById(R.id.tv_watchfollowswitch);
        watchNearYouText = (TextView) findViewById(R.id.tv_watchnearyou);

        phoneBluetoothSwitchButton = (Button) findViewById(R.id.btn_phonebluetoothswitch);
        watchFollowSwitchButton = (Button) findViewById(R.id.btn_watchfollowswitch);

    }

    /**
     * Runs after the BT command. A saved flag that is still on means BT,0 was just sent, so the
     * flag is cleared, even with Bluetooth off. Otherwise BT,1 was sent and the watch MAC is
     * located; with Bluetooth off, nothing changes.
     */
    @Override
    protected void onCommandFinished() {
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled() && !AppPrefs.getInstance().isWatchFollow()) {
            showToast("手机蓝牙尚未打开，无法启动随行服务");
        } else if (AppPrefs.getInstance().isWatchFollow()) {
            clearFollowFlag();
        } else {
            try {
                locateWatch();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty stored value means no MAC is cached for this watch yet, so a scan runs. Any running
     * discovery is cancelled and the result list cleared so the new scan starts fresh. Results
     * arrive in DeviceSearchResultReceiver.
     */
    public void locateWatch() {
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            showToast("手机蓝牙尚未打开，请打开手机蓝牙后重新启动蓝牙随行!");
        } else {
            watchMac = AppPrefs.getInstance().getPref(watchId);
            if (!watchMac.equals("")) {
                WatchFollowManager.setMacAddress(watchMac);
                startFollowService();
            } else {
                if (bluetoothAdapter.isDiscovering()) {
                    bluetoothAdapter.cancelDiscovery();
                }
                foundDevices.clear();
                searchState = 1;
                showProgress("正在搜索蓝牙设备...");
                bluetoothAdapter.startDiscovery();
            }
        }
    }

    /**
     * Called when discovery finishes. The first found device whose name equals watchId wins. Its
     * MAC is saved under watchId so later starts skip the scan.
     */
    public void onSearchFinished() {
        // 在搜索结果中查找名称与手表编号相同的设备
        for (int i = 0; i < foundDevices.size(); i++) {
            // Entries are built as name---mac in DeviceSearchResultReceiver, so index 0 is the
            // name and index 1 the MAC.
            String[] nameAndMac = ((String) foundDevices.get(i)).split("---");
            String deviceName = nameAndMac[0];
            String deviceMac = nameAndMac[1];
            if (deviceName.equals(watchId)) {
                watchMac = deviceMac;
                break;
            }
        }
        // watchMac was reset from preferences before the scan, so it stays empty when no device
        // matched.
        if (!watchMac.equals("")) {
            showToast("搜索到设备:" + watchId);
            AppPrefs.getInstance().savePref(watchId, watchMac);
            WatchFollowManager.setMacAddress(watchMac);
            startFollowService();
        } else {
            showToast("没有搜索到设备:" + watchId);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relLeft:
                finishSelf();
                break;
            case R.id.btn_phonebluetoothswitch:
                togglePhoneBluetooth();
                break;
            case R.id.btn_watchfollowswitch:
                toggleWatchFollow();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen no longer has the extra, so it takes the watch id from its saved state.
        if (savedInstanceState != null) {
            watchId = savedInstanceState.getString("watchid");
        } else {
            readImeiExtra();
        }
        registerFollowReceiver();
        registerSearchReceiver();
        refreshPhoneBluetoothState();
        refreshFollowState();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The extra was removed once read, so a recreated screen takes the watch id from here.
        outState.putString("watchid", watchId);
    }

    /**
     * The follow receiver may already be null after stopFollowing; the unregister helpers handle
     * that.
     */
    @Override
    protected void onDestroy() {
        unregisterSearchReceiver();
        unregisterFollowReceiver();
        super.onDestroy();
    }

    /**
     * Shows the proximity text kept in preferences. Receiver broadcasts overwrite it while this
     * screen is alive.
     */
    @Override
    protected void onResume() {
        super.onResume();
        watchNearYouText.setText(AppPrefs.getInstance().getTicket());
    }

    public class BlueToothFollowReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("beltador.carcarnet.bluetoothreceiver.watchnearyou".equals(intent.getAction())) {
                watchNearYouText.setText("宝贝在身边");
                return;
            }
            if ("beltador.carcarnet.bluetoothreceiver.watchoutofrange".equals(intent.getAction())) {
                watchNearYouText.setText("蓝牙已断开，请确定宝贝的位置!");
            }
        }
    }

    public class DeviceSearchResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = (BluetoothDevice) intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // String.valueOf turns a null device name into "null" instead of throwing, so
                // nameless devices are still listed.
                String entry = String.valueOf(device.getName()) + "---"
                        + device.getAddress();
                // A device can be reported more than once in one scan; duplicates are skipped.
                if (foundDevices.indexOf(entry) == -1) {
                    foundDevices.add(entry);
                }

            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action) && searchState == 1) {
                searchState = 2;
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action) && searchState == 2) {
                // Only the end of this screen's own scan is matched, not another app's or the
                // one cancelled before it. An empty list ends in the "not found" toast.
                searchState = 0;
                dismissProgress();
                onSearchFinished();
            }
        }
    }
}
