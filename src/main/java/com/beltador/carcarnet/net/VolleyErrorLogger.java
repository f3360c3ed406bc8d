/*
 * Logs a failed Volley request: the message and stack trace every time, and the raw response body
 * too when a response came back.
 */
package com.beltador.carcarnet.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltador.carcarnet.thirdparty.log.AppLogger;

/**
 * 网络请求fail日志
 *
 */
public class VolleyErrorLogger implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
        StackTraceElement[] trace = error.getStackTrace();
        StringBuilder builder = new StringBuilder();
        for (StackTraceElement element : trace) {
            builder.append(element.toString()).append("\n");
        }
        AppLogger.error("vvgps", "volley request fail,reason is " + error.getMessage()
                + "\nstack info is:" + builder + "\n");
        // Errors that carry no network response skip this second entry.
        if (error.networkResponse != null) {
            // The body bytes are decoded with the platform default charset, whatever the response
            // declared.
            byte[] data = error.networkResponse.data;
            AppLogger.error("vvgps", "volley request fail ,volley reason is:" + error.getMessage() + "\nVolley detail is:" + new String(data) + "\n");
        }
    }

}
