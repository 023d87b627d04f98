/*
 * Supplies directory names for copied native libraries. One is a fixed name for the final lib
 * directory. The other, for the assets lib directory, is built by init from the app's version
 * code. init needs SoLibraryManager to already hold a context, and until init runs
 * getAssetsLibName returns null. SoFileInfo is a plain holder for a library's name, checksum, path
 * and size.
 */
package com.tencent.qqmusic.innovation.common.util.nativelib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.qqmusic.innovation.common.filelog.Logger;

/**
 * so match
 */

public final class SoConfig {
    
    public static final String FINAL_LIB_NAME = "finallib";
    public static final String ASSETS_LIB_PREFIX = "assetslib_for_";
    
    private static final String SO_CONFIG_TAG = "SoConfig";
    
    private static String assetsLibName = null;
    
    /**
     * If the package lookup fails, the error is logged and 0 is returned.
     */
    private static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(SO_CONFIG_TAG, e);
        }
        return 0;
    }

    public static void init() {
        // A version code of 120 gives "assetslib_for_120"; a failed lookup gives
        // "assetslib_for_0".
        assetsLibName = ASSETS_LIB_PREFIX + getVersionCode(SoLibraryManager.getContext());
    }

    public static String getAssetsLibName(){
        return assetsLibName;
    }

    public static final class SoFileInfo {
        public String name;
        public String checksum;
        public String path;
        public long size;

        public SoFileInfo(String name, String checksum, String path, long size) {
            this.name = name;
            this.checksum = checksum;
            this.path = path;
            this.size = size;
        }
    }

    public final static String[] EMPTY_LIBS = new String[]{};
}
