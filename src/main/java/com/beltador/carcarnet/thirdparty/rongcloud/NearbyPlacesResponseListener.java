/*
 * The JSON reply is turned back into text for the parser, which fills the activity's nearbyPlaces
 * and requestResult. selectFirstItem then runs whatever the parse found, an empty list included.
 */
package com.beltador.carcarnet.thirdparty.rongcloud;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 附近地点查询 响应监听器实现
 */
class NearbyPlacesResponseListener implements Response.Listener<JSONObject> {

    final VVSendLocationActivity activity;

    NearbyPlacesResponseListener(VVSendLocationActivity owner) {
        activity = owner;
    }

    @Override
    public void onResponse(JSONObject response) {
        // The parser appends, so the list of an earlier search is dropped first.
        activity.nearbyPlaces.clear();
        activity.responseParser.parseGeocodePois(response.toString(), activity.nearbyPlaces, activity.requestResult);
        activity.selectFirstItem();
    }
}
