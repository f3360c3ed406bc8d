/*
 * Serves Volley's ImageLoader from two levels: an in-memory LRU cache, and files of the same name
 * under the head-picture directory, both keyed by the URL's last path segment. Lookups try memory
 * first, then disk. Stores write to memory and add a file only when none exists yet. The memory
 * cache is built with a limit of 1024*1024*10 = 10,485,760.
 */
package com.beltador.carcarnet.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.beltador.carcarnet.util.FileStorage;
import com.beltador.carcarnet.util.TextUtil;

import java.io.File;

/**
 * 磁盘图片缓存
 *
 */
public class DiskImageCache implements ImageLoader.ImageCache {

    private LruCache memoryCache = null;
    private String cacheDir = FileStorage.headPicDir;

    public DiskImageCache(){
        memoryCache = new BitmapLruCache(this,1024*1024*10);//10M
    }

    @Override
    public Bitmap getBitmap(String url) {
        // Keys are only the part after the last '/', so two URLs ending in the same name, e.g.
        // a/x.jpg and b/x.jpg, share one entry.
        String filename = TextUtil.getLastPathSegment(url);
        String path = cacheDir + filename;
        FileStorage.createDirectory(cacheDir);

        Bitmap cache;
        if (memoryCache.get(filename) != null) {
            cache = (Bitmap) memoryCache.get(filename);
        } else {
            File file = new File(path);
            if (file.exists()) {
                cache = BitmapFactory.decodeFile(file.toString());
                // A disk hit is copied into memory so the next lookup skips decoding; a file that
                // doesn't decode is a miss.
                if (cache != null)
                    memoryCache.put(filename, cache);
            } else {
                cache = null;
            }
        }

        return cache;

    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        String filename = TextUtil.getLastPathSegment(url);
        String path = cacheDir + filename;
        FileStorage.createDirectory(cacheDir);
        memoryCache.put(filename, bitmap);
        // An existing file is never overwritten, so a changed image under the same name keeps its
        // old disk copy.
        if (!FileStorage.fileExists(path)) {
            FileStorage.saveBitmap(bitmap, path);
        }
    }

}
