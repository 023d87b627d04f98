/*
 * Caches drawables loaded from resource ids so that repeated loads into ImageViews reuse one
 * instance. loadImage and loadBackground both skip non-positive ids and look the id up in the
 * shared singleton's cache. On a miss they load the drawable from the view's resources and store
 * it, keyed by the decimal string of the id.
 */
package com.tencent.qqmusic.qzdownloader.cache;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.collection.LruCache;

public class CacheResManager {

    public final String tag = "CacheResManager";

    public static final int MAX_ENTRIES = 10;

    public static final class InstanceHolder {
        public static final CacheResManager INSTANCE = new CacheResManager();

        public static CacheResManager getInstance() {
            return INSTANCE;
        }
    }

    public static CacheResManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * sizeOf returns 1, so the LruCache limit of MAX_ENTRIES counts entries: an eleventh distinct
     * id evicts the least recently used one.
     */
    public final LruCache<String, Object> cache = new LruCache<String, Object>(MAX_ENTRIES) {
        @Override
        public int sizeOf(String key, Object value) {
            return 1;
        }
    };

    @SuppressWarnings("deprecation")
    public static void loadBackground(ImageView imgVw, int res) {
        if (imgVw == null || res <= 0) {
            return;
        }
        CacheResManager resManager = CacheResManager.getInstance();
        // The cast assumes that only Drawables are stored under resource keys through putCached.
        Drawable drawable = (Drawable) resManager.getCached(res);
        if (drawable == null) {
            drawable = imgVw.getResources().getDrawable(res);
            resManager.putCached(drawable, res);
        }
        imgVw.setBackgroundDrawable(drawable);
    }

    public static void loadImage(ImageView imgVw, int res) {
        if (imgVw == null || res <= 0) {
            return;
        }
        // 如果当前ImageView显示的就是这张图，直接返回，不需要setImageDrawable
        Long time = Long.valueOf(res);
        Object tagObj = imgVw.getTag();
        if (tagObj != null && time.equals(tagObj)) {
            return;
        }
        CacheResManager resManager = CacheResManager.getInstance();
        Drawable drawable = (Drawable) resManager.getCached(res);
        if (drawable == null) {
            drawable = imgVw.getResources().getDrawable(res);
            resManager.putCached(drawable, res);
        }
        // Recording the id in the tag is what lets the next call with the same id return early;
        // loadBackground neither reads nor sets this tag.
        imgVw.setTag(time);
        imgVw.setImageDrawable(drawable);
    }

    public Object getCached(long res) {
        String resKey = Long.toString(res);
        return cache.get(resKey);
    }

    public void putCached(Object drawable, long res) {
        String resKey = Long.toString(res);
        cache.put(resKey, drawable);
    }

}
