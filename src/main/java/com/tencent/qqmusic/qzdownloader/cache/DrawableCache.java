/*
 * Caches Drawables loaded from resource ids in an LruCache keyed by the id's decimal string, and
 * applies them to ImageViews as a background or an image. The static setters go through one
 * instance that InstanceHolder creates on first use. On a miss they load the drawable from the
 * view's resources and store it, then set it on the view. setCachedImage also compares the view's
 * tag with the id to skip a view that already holds that id.
 */
package com.tencent.qqmusic.qzdownloader.cache;

import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

/**
 * 可回收的drawable缓存 <br/>
 * 存放背景及其他共享的drawable
 */
public final class DrawableCache {
    private static final class InstanceHolder {
        private static final DrawableCache instance = new DrawableCache();
    }

    /**
     * 参与回收的缓存
     */
    private final LruCache<String, Object> cache;

    private final String tag;

    public static final int MAX_SIZE = 10;

    public DrawableCache() {
        tag = "CacheResManager";
        cache = new LruCache<String, Object>(MAX_SIZE) {
            @Override
            protected int sizeOf(String key, Object value) {
                // Every entry counts as 1, so MAX_SIZE limits the number of entries: storing an
                // 11th drawable evicts the least recently used one.
                return 1;
            }
        };
    }

    private static DrawableCache getInstance() {
        return InstanceHolder.instance;
    }

    private Object get(long id) {
        return cache.get(Long.toString(id));
    }

    private static void setCachedBackground(ImageView control, int resourceID) {
        // Null views and ids of 0 or below are ignored before any lookup.
        if (control == null || resourceID <= 0) {
            return;
        }

        long key = (long) resourceID;
        Drawable value = (Drawable) DrawableCache.getInstance().get(key);
        if (value == null) {
            value = control.getResources().getDrawable(resourceID);
            DrawableCache.getInstance().put(value, key);
        }
        control.setBackgroundDrawable(value);
    }

    // lastID放在view的tag中用于识别同一个control的多个资源
    private static void setCachedImage(ImageView control, int resourceID) {
        if (control == null || resourceID <= 0) {
            return;
        }

        Long newLong = (long) resourceID;
        Long lastLong = (Long) control.getTag();
        // Returns before touching the cache when the tag already equals this id.
        if (lastLong != null && lastLong.equals(newLong)) {
            return;
        }

        long key = (long) resourceID;
        Drawable value = (Drawable) DrawableCache.getInstance().get(key);
        if (value == null || !(value instanceof Drawable)) {
            value = control.getResources().getDrawable(resourceID);
            DrawableCache.getInstance().put(value, key);
            // The tag is written only on a cache miss; a hit sets the image without updating it.
            control.setTag(key);
        }
        control.setImageDrawable(value);
    }
    

    private void put(Object drawable, long id) {
        cache.put(Long.toString(id), drawable);
    }
}
