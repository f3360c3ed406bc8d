/*
 * Drives the alarm and add-device screens against the local server from AppTest. Each test seeds
 * the server's store directly, then checks what the screens show and which activity they start
 * next. Screens are built one at a time with Robolectric from the intents the previous screen
 * started, so each test follows the path a user would. The scan helper plays the camera's part: it
 * fires the surface callbacks itself and feeds a generated QR frame to the preview callback. Waits
 * go through idleUntil because server replies land on the main looper.
 */
package com.beltador.carcarnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltador.carcarnet.activity.discovery.AddDeviceFailActivity;
import com.beltador.carcarnet.activity.discovery.AlarmDetailActivity;
import com.beltador.carcarnet.activity.discovery.ScanBarcodeActivity;
import com.beltador.carcarnet.activity.discovery.SetDeviceInfoActivity;
import com.beltador.carcarnet.activity.mine.MainActivity;
import com.beltador.carcarnet.data.RequestResult;
import com.beltador.carcarnet.lanbingnew.BeltadorAlarmInfoActivity;
import com.beltador.carcarnet.lanbingnew.BeltadorDeviceListActivity;
import com.beltador.carcarnet.server.AlarmApi;
import com.beltador.carcarnet.server.Store;
import com.beltador.carcarnet.thirdparty.barcodewidget.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/** The alarm list and detail, and adding a device by scanning its code. */
public class AlarmsAndAddDeviceTest extends AppTest {

	/**
	 * Registers a 200 ms media description with no preparation delay for every source, so the
	 * scanner's beep player can load its sound under the shadow player.
	 */
	@Before
	public void beepPlays() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
	}

	/**
	 * Only latitude, longitude and time are set; the other fields keep their defaults.
	 */
	private static Store.Position at(double lat, double lng, long time) {
		Store.Position p = new Store.Position();
		p.lat = lat;
		p.lng = lng;
		p.time = time;
		return p;
	}

	/** The alarms come in time order with the newest at the end, in view; a row opens the alarm with its address. */
	@Test
	public void alarmListOpensAlarmWithAddress() {
		Store.User user = loginAs("13800000001", "secret");
		Store.Device car = server.store.addDevice(user, "小车", "868120000000011");
		// Set one minute before now; the older alarm sits 400 days (34,560,000 s) earlier, so the
		// two rows can show different years.
		long newest = System.currentTimeMillis() / 1000 - 60;
		// Reported oldest first, and the assertions below expect the same order in the list, with
		// the latest alarm at position 1.
		AlarmApi.Alarm older = AlarmApi.report(server, car, 2, at(39.9147, 116.4110, newest - 86400 * 400));
		AlarmApi.Alarm latest = AlarmApi.report(server, car, 1, at(39.9088, 116.3976, newest));

		BeltadorAlarmInfoActivity list = Robolectric.buildActivity(BeltadorAlarmInfoActivity.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.lv_alarminfolist);
		// Rows arrive asynchronously from the server, so the count is polled before any row is
		// read.
		idleUntil(() -> rows.getCount() == 2);
		// Lays out the rows so getChildAt returns real views.
		shadowOf(rows).populateItems();
		// The year comes from each alarm's gpsTime in GMT+8 rather than being written out, so the
		// expected text stays correct on any date.
		Calendar year = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		year.setTimeInMillis(older.gpsTime * 1000);
		assertEquals("!\r\n小车于 " + year.get(Calendar.YEAR) + "触发", rowText(rows, 0));
		year.setTimeInMillis(latest.gpsTime * 1000);
		assertEquals("!\r\n小车于 " + year.get(Calendar.YEAR) + "触发", rowText(rows, 1));

		// Child indexes count from the first visible row, hence the subtraction; position 1 is the
		// latest alarm.
		rows.performItemClick(rows.getChildAt(1 - rows.getFirstVisiblePosition()), 1, 1);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(AlarmDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(latest.id, open.getLongExtra("pushid", 0));

		AlarmDetailActivity detail = Robolectric.buildActivity(AlarmDetailActivity.class, open).setup().get();
		TextView address = (TextView) detail.findViewById(R.id.alarmdetail_bottom_geoinfo);
		// The address is looked up after the screen opens, so the test waits for non-empty text
		// before comparing.
		idleUntil(() -> address.getText().length() > 0);
		assertEquals("北京市东城区东长安街,距离天安门14米", address.getText().toString());
		assertEquals("小车", ((TextView) detail.findViewById(R.id.pop_name)).getText().toString());
	}

	/** After a rotation the alarm detail shows the same alarm again, read from the same launch intent. */
	@Test
	public void alarmDetailSurvivesRecreate() {
		Store.Device car = server.store.addDevice(loginAs("13800000001", "secret"), "小车", "868120000000011");
		AlarmApi.Alarm alarm = AlarmApi.report(server, car, 1, at(39.9088, 116.3976, System.currentTimeMillis() / 1000));
		ActivityController<AlarmDetailActivity> detail = Robolectric.buildActivity(AlarmDetailActivity.class,
				new Intent().putExtra("pushid", alarm.id)).setup();
		// recreate builds a new instance from the same intent, and the wait reads from
		// detail.get(), which then returns that new instance.
		detail.recreate();
		idleUntil(() -> ((TextView) detail.get().findViewById(R.id.pop_name)).getText().toString().equals("小车"));
	}

	private static String rowText(ListView rows, int position) {
		// Turns an adapter position into a child index by subtracting the first visible position,
		// as in the click above.
		return ((TextView) rows.getChildAt(position - rows.getFirstVisiblePosition()).findViewById(R.id.tv_alarminfo))
				.getText().toString();
	}

	/** A QR code image of the code, as the camera would see it: an NV21 preview frame of the camera's size. */
	private static byte[] frameShowing(String code, Camera camera) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 holds a full-size luma plane followed by a half-size interleaved chroma plane, so
		// the frame needs width*height*3/2 bytes; a 640x480 preview gives 307,200 + 153,600 =
		// 460,800.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// Luma 255 paints the whole frame white; the chroma plane is then set to the neutral value
		// 128, which leaves a grey-scale image.
		Arrays.fill(frame, (byte) 255);
		Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
		// A 300x300 module matrix; it must fit inside the preview size, or the indexes below run
		// past the frame.
		BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300);
		// Centers the code; on a 640x480 preview, left is 170 and top is 90.
		int left = (size.width - 300) / 2;
		int top = (size.height - 300) / 2;
		for (int y = 0; y < 300; y++) {
			for (int x = 0; x < 300; x++) {
				if (qr.get(x, y)) {
					// Dark modules set luma to 0; row y of the code lands on frame row top+y, and
					// each frame row is width bytes long.
					frame[(top + y) * size.width + left + x] = 0;
				}
			}
		}
		return frame;
	}

	/** Opens the scanner from the device list's add button, lets its surface appear and shows the camera the code. */
	private ActivityController<ScanBarcodeActivity> scan(String code) throws Exception {
		// The device list's right-hand title button is what starts the scanner.
		ActivityController<BeltadorDeviceListActivity> devices = Robolectric
				.buildActivity(BeltadorDeviceListActivity.class).setup();
		devices.get().findViewById(R.id.relRight).performClick();
		Intent open = shadowOf(devices.get()).getNextStartedActivity();
		// The list is paused before the scanner is built, as it would be when another screen comes
		// to the front.
		devices.pause();
		assertEquals(ScanBarcodeActivity.class.getName(), open.getComponent().getClassName());

		ActivityController<ScanBarcodeActivity> scanner = Robolectric.buildActivity(ScanBarcodeActivity.class, open)
				.setup();
		// The scanner shows this prompt toast when it opens, and it is read through the
		// custom-view reader below.
		assertEquals("将镜头对准设备上的二维码", toastText());
		SurfaceView preview = (SurfaceView) scanner.get().findViewById(R.id.preview_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// Robolectric's fake surface never reports itself created, so each registered callback is
		// called by hand; the camera is read only after this step.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// The camera is taken from the private camera field of the CameraManager singleton, so
		// renaming that field breaks this helper.
		Camera camera = ReflectionHelpers.getField(CameraManager.getInstance(), "camera");
		// Delivers the frame as one preview callback; the scanner decodes it and then starts
		// either the details form or the failure screen.
		shadowOf(camera).invokePreviewCallback(frameShowing(code, camera));
		// peek leaves the started intent in place, so the caller's getNextStartedActivity can
		// still take it.
		idleUntil(() -> shadowOf(scanner.get()).peekNextStartedActivity() != null);
		// Tears the scanner down before returning the controller; its started intents can still be
		// read from it.
		scanner.pause().stop().destroy();
		return scanner;
	}

	private static String toastText() {
		// Reads the message view of the last toast, so it fits only toasts built with a custom
		// view, and it throws when no toast has been shown.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText()
				.toString();
	}

	/** A scanned code adds that device to the user, and its details form saves the name and SIM on the server. */
	@Test
	public void scannedCodeAddsDeviceAndSavesItsDetails() throws Exception {
		Store.User user = loginAs("13800000001", "secret");
		// A device in the store with no owner, which the scan is expected to assign to the
		// logged-in user.
		Store.Device stock = server.store.addDevice(null, "GT02", "868120000000029");
		stock.type = 2;
		stock.icon = 22;

		ScanBarcodeActivity scanner = scan("868120000000029").get();
		Intent details = shadowOf(scanner).getNextStartedActivity();
		assertEquals(SetDeviceInfoActivity.class.getName(), details.getComponent().getClassName());
		// The device is bound when the code is scanned, before the details form is opened.
		assertEquals(user.id, stock.ownerId);

		SetDeviceInfoActivity form = Robolectric.buildActivity(SetDeviceInfoActivity.class, details).setup().get();
		assertEquals("868120000000029", ((TextView) form.findViewById(R.id.adddevice_imei)).getText().toString());
		// The name field starts from the device's stored name.
		assertEquals("GT02", ((EditText) form.findViewById(R.id.adddevice_name)).getText().toString());
		((EditText) form.findViewById(R.id.adddevice_sim)).setText("13912345678");
		((EditText) form.findViewById(R.id.adddevice_name)).setText("爸爸的车");
		// The right-hand title button saves, and the result arrives later, hence the wait for the
		// next activity.
		form.findViewById(R.id.relRight).performClick();

		idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		assertEquals("编辑设备信息成功!", toastText());
		assertEquals("爸爸的车", stock.name);
		assertEquals("13912345678", stock.sim);
		assertTrue(form.isFinishing());
	}

	/** Closing the scanner ends its lookup thread and releases its beep player. */
	@Test
	public void closedScannerReleasesThreadAndPlayer() throws Exception {
		loginAs("13800000001", "secret");
		ActivityController<ScanBarcodeActivity> scanner = Robolectric.buildActivity(ScanBarcodeActivity.class).setup();
		// Both fields are read by reflection before destruction, so the objects can still be
		// checked after the activity is gone.
		HandlerThread thread = ReflectionHelpers.getField(scanner.get(), "lookupThread");
		MediaPlayer beep = ReflectionHelpers.getField(scanner.get(), "mediaPlayer");
		scanner.pause().stop().destroy();
		// END is the shadow player's state after release().
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(beep).getState());
		// Waits up to 5 s for the thread to quit before checking it.
		thread.join(5000);
		assertFalse(thread.isAlive());
	}

	/** After a rotation the failure screen and the details form show the scanned device again; the closed
	 * form's work thread ends. */
	@Test
	public void addScreensSurviveRecreate() throws Exception {
		// Code 30014 and this IMEI feed both screens only through the "result" extra; no server
		// call supplies them.
		RequestResult result = new RequestResult();
		result.code = 30014;
		result.imei = "868120000000037";
		Intent intent = new Intent().putExtra("result", result);
		ActivityController<AddDeviceFailActivity> failed = Robolectric.buildActivity(AddDeviceFailActivity.class,
				intent).setup();
		// The first instance's view is kept so its text can be compared with the recreated one,
		// whatever that text is.
		TextView info = (TextView) failed.get().findViewById(R.id.adddevicefail_failinfo);
		failed.recreate();
		assertEquals(info.getText().toString(),
				((TextView) failed.get().findViewById(R.id.adddevicefail_failinfo)).getText().toString());

		ActivityController<SetDeviceInfoActivity> form = Robolectric.buildActivity(SetDeviceInfoActivity.class,
				new Intent().putExtra("result", result)).setup();
		// The first form instance's thread; recreate destroys that instance, and the join below
		// checks that its thread ends.
		HandlerThread thread = ReflectionHelpers.getField(form.get(), "handlerThread");
		form.recreate();
		assertEquals("868120000000037", ((TextView) form.get().findViewById(R.id.adddevice_imei)).getText().toString());
		thread.join(5000);
		assertFalse(thread.isAlive());
	}

	/** A code the server doesn't know opens the failure screen, which tells why and shows the code. */
	@Test
	public void unknownCodeOpensFailureScreen() throws Exception {
		loginAs("13800000001", "secret");

		// This IMEI was never added to the store, so the server does not know it.
		ScanBarcodeActivity scanner = scan("868120000000037").get();
		Intent failed = shadowOf(scanner).getNextStartedActivity();
		assertEquals(AddDeviceFailActivity.class.getName(), failed.getComponent().getClassName());

		AddDeviceFailActivity screen = Robolectric.buildActivity(AddDeviceFailActivity.class, failed).setup().get();
		// The expected text holds the reason and the scanned IMEI on separate lines.
		assertEquals("添加设备失败,因为:\n设备不存在\n设备的imei号为:868120000000037",
				((TextView) screen.findViewById(R.id.adddevicefail_failinfo)).getText().toString());
	}
}
