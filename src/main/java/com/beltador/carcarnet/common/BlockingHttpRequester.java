/*
 * Runs blocking GETs on the calling thread: the public request methods all end in get(), which
 * adds the cookie when given, reads the whole body as UTF-8 and always disconnects. The open
 * connection is kept in a volatile field so cancel() or close() on another thread can abort it.
 */
package com.beltador.carcarnet.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

import android.content.Context;

import com.beltador.carcarnet.app.MainApp;
import com.beltador.carcarnet.util.AppPrefs;

/**
 * Blocking GET requests for worker threads, sent with the session cookie. Each returns the reply
 * body, or null when the request fails or is cancelled.
 */
public class BlockingHttpRequester {

	/**
	 * Milliseconds, applied to both connecting and reading.
	 */
	private static final int TIMEOUT = 5000;

	private volatile HttpURLConnection connection;

	/** Adds the device whose code was scanned; "IllegalArgumentException" when the code can't be sent. */
	public String requestAddDevice(String barcode, MainApp app, Context context) {
		try {
			// Syntax check only: URI.create throws for text a URI may not hold, e.g. a space in
			// the barcode; the URL actually sent is built separately.
			URI.create("?barcode=" + barcode);
		} catch (IllegalArgumentException e) {
			return "IllegalArgumentException";
		}
		return sendRequest(new CommandBuilder().getAddDeviceUrl(barcode), app, context);
	}

	public String sendRequest(String url, MainApp app, Context context) {
		// The cookie is read from AppPrefs on each call, so a new login applies to the next
		// request.
		return get(url, AppPrefs.getInstance().getCookie());
	}

	public String sendPasswdRequest(String url, MainApp app, Context context) {
		return sendRequest(url, app, context);
	}

	public String execute(String url, MainApp app, Context context) {
		return sendRequest(url, app, context);
	}

	/** GET without a session cookie when cookie is null. */
	public String get(String url, String cookie) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			connection = conn;
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (cookie != null) {
				conn.setRequestProperty("Cookie", cookie);
			}
			// Any status but 200 gives null, the same as an I/O error.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			// Runs on every path, early returns included; clearing the field makes a later
			// cancel() do nothing.
			if (conn != null) {
				conn.disconnect();
			}
			connection = null;
		}
	}

	/** Aborts the request in flight, whose caller then gets null. */
	public void cancel() {
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	public void close() {
		cancel();
	}
}
