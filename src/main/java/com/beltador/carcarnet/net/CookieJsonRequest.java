package com.beltador.carcarnet.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支持cookie的json请求
 *
 */
public class CookieJsonRequest extends JsonObjectRequest {

    private Map headers = new HashMap(1);
    private String responseHeaders = "";
    private String cookie = "";
    private Map params = new HashMap(1);

    /**
     * Creates a new request with the given method.
     *
     * @param method        the request {@link Method} to use
     * @param url           URL to fetch the JSON at
     * @param jsonRequest   A {@link JSONObject} to post with the request. Null is
     *                      allowed and indicates no parameters will be posted along with request.
     * @param listener      Listener to receive the JSON response
     * @param errorListener Error listener, or null to ignore errors
     */
    public CookieJsonRequest(int method, String url, JSONObject jsonRequest,
                             Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Map.toString yields "{Name=value, ...}", and the pattern takes the first
            // "Set-Cookie" text up to the first ";".
            responseHeaders = response.headers.toString();
            Pattern cookiePattern = Pattern.compile("Set-Cookie.*?;");
            Matcher matcher = cookiePattern.matcher(responseHeaders);
            JSONObject jsonObject;
            if (matcher.find()) {
                cookie = matcher.group();
                //解析头部Cookie,并把Cookie加入json中
                cookie = cookie.substring(11, cookie.length() - 1);
                jsonObject = new JSONObject(jsonString);
                // Overwrites any "Cookie" key already in the response body.
                jsonObject.put("Cookie", cookie);
            } else {
                jsonObject = new JSONObject(jsonString);
            }
            return Response.success(jsonObject,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Encoding and JSON failures come back as error responses instead of being thrown.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    /**
     * 设置请求cookie
     */
    public void setCookie(String cookie) {
        // Replaces any earlier cookie value.
        headers.put("Cookie", cookie);
    }

    /**
     * Passing some request headers
     */
    @Override
    public Map getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    protected Map getParams() {
        // params is never filled in this class, so this map is always empty.
        return params;
    }

}
