/*
 * Sends a POST whose body is a multipart form holding at most one file part, labeled image/jpeg,
 * plus one UTF-8 text part per entry of the given map. The constructor builds the entity once.
 * Volley later calls getBodyContentType and getBody, which both read that entity.
 * parseNetworkResponse turns the reply into a string, which is delivered to the listener. Headers
 * come only from setCookie, so it must be called before the request is sent.
 */
package com.beltador.carcarnet.net;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 多块请求
 */
public class MultipartRequest extends Request {

    private final Response.Listener listener;
    private Map headers = new HashMap(1);
    /**
     * Built once in the constructor, so entries added to the passed map afterwards are not sent.
     */
    private MultipartEntity multipartEntity = new MultipartEntity();
    private Map params;
    private List files = new ArrayList();
    private String fileFieldName;

    /**
     * A null file gives a request with only text parts; a null or empty map gives only the file
     * part.
     */
    public MultipartRequest(String url, Response.Listener listener, Response.ErrorListener errorListener,
                            String fileFieldName, File file,
                            Map requestParams) {
        super(Method.POST, url, errorListener);
        if (file != null) {
            files.add(file);
        }
        this.fileFieldName = fileFieldName;
        this.listener = listener;
        params = requestParams;
        buildMultipartEntity();
    }

    /**
     * 将要上传的文件和附加信息表单放进 multipartEntity 实体中
     */
    private void buildMultipartEntity() {
        if (files != null && files.size() > 0) {
            for (Object f : files) {
                // Every file goes under the same field name and is declared image/jpeg whatever
                // its real type.
                multipartEntity.addPart(fileFieldName, new FileBody((File) f, "image/jpeg"));
            }
        }
        try {
            if (params != null && params.size() > 0) {
                Iterator iter = params.entrySet().iterator();
                while (iter.hasNext()) {
                    Entry entry = (Entry) iter.next();
                    // Keys and values are cast to String, so a map holding other types throws
                    // ClassCastException here, inside the constructor.
                    multipartEntity.addPart((String) entry.getKey(), new StringBody(
                            (String) entry.getValue(), Charset.forName("UTF-8")));
                }
            }
        } catch (UnsupportedEncodingException e) {
            VolleyLog.e("UnsupportedEncodingException");
        }
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        if (VolleyLog.DEBUG && response.headers != null) {
            for (Entry<String, String> header : response.headers.entrySet()) {
                VolleyLog.d(header.getKey() + "=" + header.getValue());
            }
        }
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // If the charset named in the headers isn't supported, the bytes are decoded with the
            // platform default instead of failing.
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Object response) {
        // The cast holds because parseNetworkResponse only ever returns a String result.
        notifyListener((String) response);
    }

    /**
     * 设置请求cookie
     */
    public void setCookie(String cookie) {
        headers.put("Cookie", cookie);
    }

    /**
     * Protected so a subclass can change how the parsed string reaches the listener.
     */
    protected void notifyListener(String response) {
        listener.onResponse(response);
    }

    @Override
    public Map getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    public String getBodyContentType() {
        // Taken from the same entity that getBody() writes, so the header matches the body.
        return multipartEntity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The whole body is held in memory; an IOException (e.g. an unreadable file) fails the
        // request rather than sending a truncated body.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            multipartEntity.writeTo(bos);
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
            throw new IllegalStateException(e);
        }
        return bos.toByteArray();
    }

}
