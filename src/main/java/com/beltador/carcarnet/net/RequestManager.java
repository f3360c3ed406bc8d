/*
 * Holds one process-wide Volley request queue and an ImageLoader backed by DiskImageCache. The
 * first getInstance call fixes the Context; later calls return the same instance and ignore their
 * argument.
 */
package com.beltador.carcarnet.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * 请求管理器
 *
 */
public class RequestManager {

    private static RequestManager instance = null;
    private RequestQueue requestQueue = null;
    private ImageLoader imageLoader = null;
    private Context context = null;
    private DiskImageCache imageCache = null;

    private RequestManager() {
    }

    /**
     * The queue must exist before the ImageLoader, which is built on top of it.
     */
    private RequestManager(Context ctx) {
        context = ctx;
        // 创建请求队列
        requestQueue = getRequestQueue();
        // 创建图片缓存
        imageCache = new DiskImageCache();
        // 创建图片加载器
        imageLoader = new ImageLoader(requestQueue, imageCache);
    }

    /**
     * 获得唯一实例
     */
    public synchronized static RequestManager getInstance(Context ctx) {
        if (null == instance) {
            instance = new RequestManager(ctx);
        }
        return instance;
    }

    /**
     * 获得请求队列
     */
    public RequestQueue getRequestQueue() {
        if (null == requestQueue) {
            // Only the first call builds the queue, and it uses ctx's application context rather
            // than ctx itself.
            requestQueue = Volley.newRequestQueue(context
                    .getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * 向请求队列中添加一条请求
     */
    public void addToRequestQueue(Request req) {
        // 把这次请求添加至请求队列
        getRequestQueue().add(req);
    }

    /**
     * 获得图片加载器
     */
    public ImageLoader getImageLoader() {
        // Never null once getInstance has returned, since the constructor sets it.
        return imageLoader;
    }

}
