// Stand-in for the RongCloud IM SDK (io.rong.message): a shared position with a place name and a preview image URI.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.RongIMClient;

public class LocationMessage extends RongIMClient.MessageContent {

	private final double lat;
	private final double lng;
	private final String poi;
	/**
	 * Unlike the RongCloud class, this stub has no getImgUri(), so the preview image URI can only
	 * travel through the parcel.
	 */
	private final Uri imgUri;

	private LocationMessage(double lat, double lng, String poi, Uri imgUri) {
		this.lat = lat;
		this.lng = lng;
		this.poi = poi;
		this.imgUri = imgUri;
	}

	public static LocationMessage obtain(double lat, double lng, String poi, Uri imgUri) {
		return new LocationMessage(lat, lng, poi, imgUri);
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public String getPoi() {
		return poi;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeDouble(lat);
		out.writeDouble(lng);
		out.writeString(poi);
		out.writeParcelable(imgUri, flags);
	}

	public static final Parcelable.Creator<LocationMessage> CREATOR = new Parcelable.Creator<LocationMessage>() {
		@Override
		public LocationMessage createFromParcel(Parcel in) {
			return new LocationMessage(in.readDouble(), in.readDouble(), in.readString(),
					(Uri) in.readParcelable(Uri.class.getClassLoader()));
		}

		@Override
		public LocationMessage[] newArray(int size) {
			return new LocationMessage[size];
		}
	};
}
