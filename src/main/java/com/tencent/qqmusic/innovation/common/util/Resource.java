/*
 * The context comes from UtilContext, which falls back to the running Application before
 * setContext is called.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.content.Context;
import android.content.res.AssetManager;

/** The app's context and resources, read through UtilContext. */
public final class Resource {
    private Resource() {
    }

    public static Context getContext() {
        return UtilContext.getContext();
    }

    /**
     * Throws NullPointerException when no context is available; getAssetManager does the same.
     */
    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static AssetManager getAssetManager() {
        return getContext().getAssets();
    }
}
