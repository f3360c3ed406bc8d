/*
 * Feeds platform GPS fixes into UploadPositionService. A fix is rounded to six decimals and
 * checked with MapUtils.isBothAboveMin. It reaches applyLocation only when it differs from the
 * uploader's stored GPS coordinates. A disabled provider, or an out-of-service or unavailable
 * status, clears the service's gpsFixed flag.
 */
package com.beltador.carcarnet.service;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;

import com.beltador.carcarnet.common.MapUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

class GpsLocationListener implements LocationListener
{
	final UploadPositionService uploadService;
	
	GpsLocationListener(UploadPositionService service)
	{
		this.uploadService = service;
	}
	
	@Override
	public void onLocationChanged(Location location)
	{
		// US symbols keep a dot as the decimal separator, so Double.valueOf can parse the
		// formatted text in any locale; e.g. 31.2304167 formats as 31.230417.
		DecimalFormat df = new DecimalFormat("######0.000000", DecimalFormatSymbols.getInstance(Locale.US));
		double latitude = Double.valueOf(df
				.format(location.getLatitude()));
		double longitude = Double.valueOf(df
				.format(location.getLongitude()));

		if (MapUtils.isBothAboveMin(longitude, latitude))
		{
			if (latitude != uploadService.uploader.getGpsLatitude()
					|| longitude != uploadService.uploader
							.getGpsLongitude())
			{
				uploadService.applyLocation(location);
				// Runs after applyLocation so the uploader receives the gpsFixed value that call
				// has just set to true.
				uploadService.uploader
						.setGpsFixed(uploadService.gpsFixed);
			}
		}
		
	}

	@Override
	public void onProviderDisabled(String provider)
	{
		uploadService.applyLocation(null);
		
	}

	@Override
	public void onProviderEnabled(String provider)
	{
		uploadService.locationManager.getLastKnownLocation(provider);
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
		switch (status) {
		case LocationProvider.OUT_OF_SERVICE:
			uploadService.gpsFixed = false;
			break;
		case LocationProvider.TEMPORARILY_UNAVAILABLE:
			uploadService.gpsFixed = false;
			break;
		default:
			break;
		}
		
	}

}
