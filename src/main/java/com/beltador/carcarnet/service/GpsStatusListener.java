package com.beltador.carcarnet.service;

import android.location.GnssStatus;
import android.location.GpsStatus;

class GpsStatusListener extends GnssStatus.Callback implements GpsStatus.Listener
{
	final UploadPositionService uploadService;
	
	GpsStatusListener(UploadPositionService service)
	{
		this.uploadService = service;
	}
	
	// Registered as a GNSS status callback (the GpsStatus API is gone from newer systems): a GNSS
	// stop arrives as the GpsStatus event it replaces.
	@Override
	public void onStopped()
	{
		onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED);
	}
	
	@Override
	public void onGpsStatusChanged(int event)
	{
		switch (event) {

		case GpsStatus.GPS_EVENT_FIRST_FIX:

			break;

		case GpsStatus.GPS_EVENT_SATELLITE_STATUS:

			break;

		case GpsStatus.GPS_EVENT_STARTED:
			break;

		// Only a GPS stop clears gpsFixed here; a first fix doesn't set it, since
		// onLocationChanged does.
		case GpsStatus.GPS_EVENT_STOPPED:
			uploadService.gpsFixed = false;
			break;
		default:
			break;
		}
		
	}

}
