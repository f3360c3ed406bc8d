/*
 * Lazily built singleton that holds one pending location callback. VVSendLocationActivity answers
 * it once in sendLocation and then clears it. The activity also clears it in onDestroy.
 */
package com.beltador.carcarnet.thirdparty.rongcloud;

import io.rong.imkit.RongIM;

public class LocationCallbackHolder {

    private static LocationCallbackHolder instance = null;
    private RongIM.LocationProvider.LocationCallback callback = null;

    public static LocationCallbackHolder getInstance() {
        if (instance == null) {
            instance = new LocationCallbackHolder();
        }
        return instance;
    }

    public void setCallback(RongIM.LocationProvider.LocationCallback callback) {
        this.callback = callback;
    }

    public RongIM.LocationProvider.LocationCallback getCallback() {
        return callback;
    }

}
