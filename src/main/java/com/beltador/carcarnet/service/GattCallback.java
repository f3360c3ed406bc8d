/*
 * Only the connected and disconnected states act; every other state is ignored, and status is
 * never read. Each state first stores its text through AppPrefs and then broadcasts its action, so
 * a receiver that reads the ticket already sees the new text.
 */
package com.beltador.carcarnet.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import com.beltador.carcarnet.util.AppPrefs;

/**
 * Reports the followed watch's connection: connected means it is near, disconnected means it is
 * out of range, which also raises the service's notification. The text is kept as the ticket so
 * the follow screen shows it again when it resumes.
 */
class GattCallback extends BluetoothGattCallback {
	private final WatchFollowService service;

	GattCallback(WatchFollowService service) {
		this.service = service;
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		if (newState == BluetoothProfile.STATE_CONNECTED) {
			AppPrefs.getInstance().setTicket("宝贝在身边");
			service.sendBroadcast(new Intent("beltador.carcarnet.bluetoothreceiver.watchnearyou"));
		} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
			AppPrefs.getInstance().setTicket("蓝牙已断开，请确定宝贝的位置!");
			service.sendBroadcast(new Intent("beltador.carcarnet.bluetoothreceiver.watchoutofrange"));
			// Only the disconnect path raises the notification; a later reconnect does not clear
			// it here.
			service.showOutOfRangeNotification();
		}
	}
}
