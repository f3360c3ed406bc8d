/*
 * Tests the parts of the app that run with no screen in front: the position upload and trace
 * services, the push receiver and the crash handler. Each test plays the system's part itself. It
 * grants permissions, simulates location fixes, fires the scheduled alarm's intent and advances
 * the main looper's clock. It then checks the outcome in the server's store or in the app's
 * recorders.
 */
package com.beltador.carcarnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.beltador.carcarnet.activity.mine.MainActivity;
import com.beltador.carcarnet.data.TrackPoint;
import com.beltador.carcarnet.lanbingnew.BeltadorAlarmInfoActivity;
import com.beltador.carcarnet.server.PositionApi;
import com.beltador.carcarnet.server.Store;
import com.beltador.carcarnet.service.RecordMyTraceService;
import com.beltador.carcarnet.service.UploadPositionService;
import com.beltador.carcarnet.util.TrackRecorder;

public class BackgroundTest extends AppTest {

	/**
	 * The Robolectric application, whose shadow holds the started services and activities and the
	 * granted permissions.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private void makeFix(double lat, double lng) {
		// Permissions are granted before the fix is sent, so the location listeners are allowed to
		// receive it.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setSpeed(8);
		fix.setTime(System.currentTimeMillis());
		// Hands the fix to the location manager's shadow, which passes it on to the registered
		// listeners.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	/** After login the main screen starts the upload service; its alarm sends the phone's fix, which the server stores. */
	@Test
	public void uploadServiceSendsTheFixToTheServer() {
		Store.User user = loginAs("13800000011", "secret");
		Robolectric.buildActivity(MainActivity.class).setup();
		// Starting the main screen only records the service intent; the service is built from that
		// intent below, since Robolectric does not create it on its own.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(UploadPositionService.class.getName(), started.getComponent().getClassName());
		ServiceController<UploadPositionService> service = Robolectric.buildService(UploadPositionService.class, started)
				.create().startCommand(0, 1);

		makeFix(22.547422, 114.067489);
		// Moves the looper's clock 11 s ahead so the service's scheduled work falls due and an
		// alarm gets set.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The alarm's PendingIntent holds the intent it would fire, and that intent is delivered
		// to the same service by hand.
		Intent notify = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		service.withIntent(notify).startCommand(0, 2);

		idleUntil(() -> {
			// The store is read under its own lock because the server writes to it from another
			// thread.
			synchronized (server.store) {
				return Store.latest(server.store.positionsOf(user)) != null;
			}
		});
		Store.Position stored = Store.latest(server.store.positionsOf(user));
		// Coordinates are compared to within 1e-6 degrees, about a tenth of a metre of latitude.
		assertEquals(22.547422, stored.lat, 1e-6);
		assertEquals(114.067489, stored.lng, 1e-6);
		// The speed of 8 set on the fix in makeFix.
		assertEquals(8, stored.speed);
		service.destroy();
	}

	/** Under a locale that writes a decimal comma, the GPS and network fixes are taken and sent all the same. */
	@Test
	public void uploadServiceSendsTheFixUnderACommaLocale() {
		Locale given = Locale.getDefault();
		// The German locale formats 22.547422 as "22,547422", so any number written through the
		// default locale comes out with a comma.
		Locale.setDefault(Locale.GERMANY);
		try {
			// A network fix is simulated as well, so both providers have a location while the
			// upload runs.
			Location cell = new Location(LocationManager.NETWORK_PROVIDER);
			cell.setLatitude(22.547422);
			cell.setLongitude(114.067489);
			shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(cell);
			// Reuses the whole upload test body under the changed locale.
			uploadServiceSendsTheFixToTheServer();
		} finally {
			// Restored in finally, so a failure here does not leave the German locale set for
			// later tests.
			Locale.setDefault(given);
		}
	}

	/** The trace service started by its extra records a point, then the next fix, in order. */
	@Test
	public void traceServiceRecordsTwoPointsInOrder() throws Exception {
		// The count is read first and the new points are addressed from it, since earlier points
		// may already sit in the recorder.
		int before = TrackRecorder.getPositionCount();
		makeFix(22.5401, 114.0501);
		// This extra tells the service to start recording; the stop extra at the end ends it.
		Intent start = new Intent(app, RecordMyTraceService.class).putExtra("startrecordtrace", true);
		ServiceController<RecordMyTraceService> service = Robolectric.buildService(RecordMyTraceService.class, start)
				.create().startCommand(0, 1);
		// The first point comes from the fix already known when recording starts.
		idleUntil(() -> TrackRecorder.getPositionCount() == before + 1);

		makeFix(22.5502, 114.0603);
		// Advances the looper's clock by 10 s, then waits 9 s of real time before polling for the
		// second point.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Thread.sleep(9000);
		idleUntil(() -> TrackRecorder.getPositionCount() == before + 2);

		TrackPoint first = TrackRecorder.getPosition(before);
		TrackPoint second = TrackRecorder.getPosition(before + 1);
		assertEquals(22.5401, first.latitude, 1e-9);
		assertEquals(114.0501, first.longitude, 1e-9);
		assertEquals(22.5502, second.latitude, 1e-9);
		assertEquals(114.0603, second.longitude, 1e-9);
		// Points are appended in order, so the second point's time cannot be earlier than the
		// first's.
		assertTrue(second.time >= first.time);
		service.withIntent(new Intent(app, RecordMyTraceService.class).putExtra("stoprecordtrace", true))
				.startCommand(0, 2);
	}

	/** Opening an alarm notification opens the alarm list. */
	@Test
	public void openedAlarmPushStartsTheAlarmList() {
		// The action, the app's package as a category and an explicit package all target the app's
		// own receiver; the extra is the push payload JSON with type 1 and id 7.
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
				.setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":1,\"id\":7}");
		app.sendBroadcast(push);
		// The broadcast is delivered on the main looper, so the looper is idled before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idle();

		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(BeltadorAlarmInfoActivity.class.getName(), next.getComponent().getClassName());
	}

	/** A crash before any login writes the report file and uploads it; the server keeps it. */
	@Test
	public void uncaughtExceptionWritesTheReportAndUploadsIt() throws Exception {
		// External storage is reported as mounted, so the crash report has somewhere to be
		// written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The exception escapes run(), so it goes to the default uncaught-exception handler that
		// the app has in place.
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("boom in the background");
		});
		crashing.start();
		// The uncaught-exception handler runs on the dying thread, so join returns only after it
		// has finished, up to 15 s.
		crashing.join(15000);

		File[] kept = PositionApi.crashLogDir(server).toFile().listFiles();
		// Exactly one report is expected in the server's crash-log directory.
		assertEquals(1, kept.length);
		String report = new String(Files.readAllBytes(kept[0].toPath()), "UTF-8");
		assertTrue(kept[0].getName().startsWith("app_crash-"));
		assertTrue(report.contains("java.lang.IllegalStateException: boom in the background"));
		assertTrue(report.contains("versionName=1.0.0"));
	}
}
