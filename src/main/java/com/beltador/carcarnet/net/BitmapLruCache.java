/*
 * Because sizeOf returns each bitmap's byte count, maxBytes caps the total bytes held, not the
 * number of entries: a 100 by 100 ARGB_8888 bitmap counts as 40000.
 */
package com.beltador.carcarnet.net;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The memory half of DiskImageCache: an LRU of bitmaps counted by their byte size.
 */
class BitmapLruCache extends LruCache<String, Bitmap> {
    final DiskImageCache owner;

    BitmapLruCache(DiskImageCache owner, int maxBytes) {
        super(maxBytes);
        this.owner = owner;
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
