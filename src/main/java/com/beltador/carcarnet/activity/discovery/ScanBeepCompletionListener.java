/*
 * Rewinds the scan beep player to its start once a playback completes, so the next start plays the
 * sound from the beginning.
 */
package com.beltador.carcarnet.activity.discovery;

import android.media.MediaPlayer;

/**
 * 扫描条形码 蜂鸣器播放完成监听事件实现
 */
class ScanBeepCompletionListener implements MediaPlayer.OnCompletionListener {
	final ScanBarcodeActivity activity;

	ScanBeepCompletionListener(ScanBarcodeActivity owner) {
		activity = owner;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// 回到开头
		mediaPlayer.seekTo(0);
	}
}
