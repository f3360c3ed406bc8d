/*
 * Keeps two copies of the phone's position, each written whole by its own setter, and picks one on
 * read by the gpsFixed flag. getLatitude, getLongitude and sendRequest therefore always report a
 * single source and never mix a GPS latitude with a Baidu longitude. Every field sits behind the
 * instance's lock, so writers on location threads and readers on screens see whole updates.
 * sendRequest takes a snapshot under that lock and then talks to the server outside it.
 */
package com.beltador.carcarnet.location;

import com.beltador.carcarnet.common.CommandBuilder;
import com.beltador.carcarnet.util.AppPrefs;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The phone's own position, shared by the upload service and the screens: the last Baidu fix and
 * the last raw GPS fix. The GPS fix counts while GPS is fixed, else the Baidu fix. sendRequest
 * sends it to the server's position upload: type 1 on start, 2 a new position, 3 the periodic
 * report.
 */
public class LocationHelper
{
	/**
	 * Created lazily by getInstance under the class lock, so all callers share one copy.
	 */
	private static LocationHelper instance = null;

	private long userId = 0;
	/**
	 * While false, sendRequest returns without making a request; startTracking and stopTracking
	 * only flip it.
	 */
	private boolean tracking = false;
	private boolean gpsFixed = false;

	private double baiduLatitude = 0;
	private double baiduLongitude = 0;
	private int baiduSpeed = 0;
	private int baiduDirection = 0;

	private double gpsLatitude = 0;
	private double gpsLongitude = 0;
	private int gpsSpeed = 0;
	private int gpsBearing = 0;

	private LocationHelper()
	{
	}

	public static synchronized LocationHelper getInstance()
	{
		if (instance == null)
		{
			instance = new LocationHelper();
		}
		return instance;
	}

	public synchronized void setUserId(long id)
	{
		userId = id;
	}

	public synchronized void startTracking()
	{
		tracking = true;
	}

	public synchronized void stopTracking()
	{
		tracking = false;
	}

	public synchronized void setBaiduLocation(double latitude, double longitude, int speed, int direction)
	{
		baiduLatitude = latitude;
		baiduLongitude = longitude;
		baiduSpeed = speed;
		baiduDirection = direction;
	}

	public synchronized void setGpsLocation(double latitude, double longitude, int speed, int bearing)
	{
		gpsLatitude = latitude;
		gpsLongitude = longitude;
		gpsSpeed = speed;
		gpsBearing = bearing;
	}

	public synchronized void setGpsFixed(boolean fixed)
	{
		gpsFixed = fixed;
	}

	public synchronized double getBaiduLatitude()
	{
		return baiduLatitude;
	}

	public synchronized double getBaiduLongitude()
	{
		return baiduLongitude;
	}

	public synchronized double getGpsLatitude()
	{
		return gpsLatitude;
	}

	public synchronized double getGpsLongitude()
	{
		return gpsLongitude;
	}

	public synchronized double getLatitude()
	{
		// With gpsFixed false the Baidu value is returned, even if a GPS fix was stored earlier.
		return gpsFixed ? gpsLatitude : baiduLatitude;
	}

	public synchronized double getLongitude()
	{
		return gpsFixed ? gpsLongitude : baiduLongitude;
	}

	/**
	 * Blocking GET with the login cookie; call it off the UI thread. Does nothing while not
	 * tracking; throws when the server can't be reached or answers with an HTTP error.
	 */
	public void sendRequest(byte type) throws IOException
	{
		String url;
		// The URL is built inside the lock so position, speed, heading and userId all come from
		// one moment; the slow network part below runs unlocked and does not hold up the setters.
		synchronized (this)
		{
			if (!tracking)
			{
				return;
			}
			// Speed and heading follow the same flag as the position: with gpsFixed true they are
			// gpsSpeed and gpsBearing, otherwise baiduSpeed and baiduDirection.
			url = new CommandBuilder().getUploadPositionUrl(userId, getLongitude(), getLatitude(),
					gpsFixed ? gpsSpeed : baiduSpeed, gpsFixed ? gpsBearing : baiduDirection, type);
		}

		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		// Both waits are capped at ten seconds, so a dead server ends in an IOException instead of
		// hanging the calling thread.
		http.setConnectTimeout(10000);
		http.setReadTimeout(10000);
		http.setRequestProperty("Cookie", AppPrefs.getInstance().getCookie());
		try
		{
			int code = http.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
			{
				throw new IOException("position upload failed, http " + code);
			}
			InputStream is = http.getInputStream();
			byte[] buffer = new byte[1024];
			// The reply body is read to its end and thrown away; only the status code matters.
			while (is.read(buffer) != -1)
			{
			}
			is.close();
		}
		finally
		{
			// Runs on success and on a thrown error alike, so the connection is always let go.
			http.disconnect();
		}
	}
}
