/*
 * Runs a loop that keeps exactly one frame in flight. The constructor asks for a frame, the decode
 * thread decodes it and posts success or failure back here, and either answer asks for the next
 * frame. The reader is used only on the decode thread, while this handler belongs to the thread
 * that built it. The camera must already be open through CameraManager before construction, or no
 * frame ever arrives; quit ends the loop.
 */
package com.beltador.carcarnet.thirdparty.barcodewidget;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.beltador.carcarnet.activity.discovery.ScanBarcodeActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs on the scan screen's thread: starts the preview, has each preview frame decoded on a
 * decode thread, and gives every decoded code to the screen, then goes on scanning.
 */
public class CaptureHandler extends Handler {

	private static final int DECODE = 1;
	private static final int DECODE_SUCCEEDED = 2;
	private static final int DECODE_FAILED = 3;

	private final ScanBarcodeActivity activity;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private boolean running = true;

	public CaptureHandler(ScanBarcodeActivity activity, Vector decodeFormats, String characterSet) {
		this.activity = activity;
		final MultiFormatReader reader = new MultiFormatReader();
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// A hint is added only when a value is given, so with no formats and no character set the
		// reader runs with its default settings.
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);

		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		// Bound to the decode thread's looper, so decode runs there and not on the screen's
		// thread.
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == DECODE) {
					decode(reader, (byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};

		// The preview starts before the first frame request, because a request is ignored while
		// not previewing.
		CameraManager.getInstance().startPreview();
		activity.drawViewfinder();
		CameraManager.getInstance().requestPreviewFrame(decodeHandler, DECODE);
	}

	/**
	 * On the decode thread. The whole frame's luminance plane is read.
	 */
	private void decode(MultiFormatReader reader, byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width,
				height, false);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			// A small greyscale picture of the decoded frame goes to the screen along with the
			// result.
			int[] pixels = source.renderThumbnail();
			Bitmap barcode = Bitmap.createBitmap(pixels, source.getThumbnailWidth(), source.getThumbnailHeight(),
					Bitmap.Config.ARGB_8888);
			// Posted to this handler's own queue, so handleDecode runs on the screen's thread.
			obtainMessage(DECODE_SUCCEEDED, new Object[] { result, barcode }).sendToTarget();
		} catch (ReaderException e) {
			obtainMessage(DECODE_FAILED).sendToTarget();
		} finally {
			// Reset after every frame, whether a code was found or not, so no state carries into
			// the next decode.
			reader.reset();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// After quit, results already queued or posted by a decode still running are ignored, and
		// no new frame is requested.
		if (!running) {
			return;
		}
		switch (msg.what) {
		case DECODE_SUCCEEDED:
			Object[] decoded = (Object[]) msg.obj;
			activity.handleDecode((Result) decoded[0], (Bitmap) decoded[1]);
			CameraManager.getInstance().requestPreviewFrame(decodeHandler, DECODE);
			break;
		case DECODE_FAILED:
			CameraManager.getInstance().requestPreviewFrame(decodeHandler, DECODE);
			break;
		default:
			break;
		}
	}

	/**
	 * Stops the preview and the decode thread; frames still in flight are dropped.
	 */
	public void quit() {
		running = false;
		CameraManager.getInstance().stopPreview();
		// quit does not wait for the thread; a decode already running finishes and posts, and the
		// running flag then drops that message.
		decodeThread.quit();
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}
}
