/*
 * Holds the directory names native libraries are loaded from. It builds the version-specific name
 * for the directory that receives libraries copied out of the APK. That name is set only by
 * updateAssetsLibName, which reads the app's version code through the loader's context. Until then
 * getAssetsLibName returns null.
 */
package com.tencent.qqmusic.innovation.common.util.soloader;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

public class SoConfig {
    public static final String TAG = "SoConfig";
    /**
     * 最终加载so文件的目录名
     */
    public static final String FINAL_LIB_NAME = "finallib";

    public final static class SoInfo {
        public String soName;
        public String path;
        public String crc;
        public long size;

        public SoInfo(String name, String path, String crc, long size) {
            this.soName = name;
            this.path = path;
            this.crc = crc;
            this.size = size;
        }
    }

    public static final String ASSETS_LIB_PREFIX = "assetslib_for_";
    public static String assetsLibName = null;
    public static final String[] EMPTY = new String[0];

    public static String getAssetsLibName() {
        return assetsLibName;
    }

    /**
     * @return 应用的版本号
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/soloader/SoConfig",
                    "getVersionCode");
            MLog.printException(TAG, e);
        }
        return versionCode;
    }

    public static void updateAssetsLibName() {
        // For example, version code 57 gives "assetslib_for_57". SoFileLoader.initLibDirs reads
        // this name, so this has to run before it.
        assetsLibName = ASSETS_LIB_PREFIX + getVersionCode(SoLibraryManager.getContext());
    }
}
