/*
 * Reaches by reflection into the static jarCache map of libcore.net.url.JarURLConnectionImpl. It
 * closes and removes cached JarFile entries whose path looks like this application's APK. The
 * field is looked up once, when the shared instance is built. If the class or field cannot be
 * found, jarCacheField stays null and clearApkJarCache does nothing. Callers get the instance
 * through init or getInstance and then call clearApkJarCache with a Context that supplies the
 * package name.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.content.Context;

import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

public class JarURLMonitor {

    public Field jarCacheField;
    public Pattern apkPathPattern;
    public volatile boolean released;

    public static final long ONE_MINUTE_MS = 60 * 1000L;

    public static JarURLMonitor instance;

    public static JarURLMonitor getInstance() {
        if (instance == null) {
            instance = new JarURLMonitor();
        }
        return instance;
    }

    /**
     * @param context 当前未使用
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new JarURLMonitor();
        }
    }

    public static synchronized void release() {
        if (instance != null) {
            instance.released = true;
        }
    }

    public JarURLMonitor() {
        try {
            final Class clazz = Class.forName("libcore.net.url.JarURLConnectionImpl");
            this.jarCacheField = clazz.getDeclaredField("jarCache");
            jarCacheField.setAccessible(true);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/JarURLMonitor", "<init>");
        }
    }

    /**
     * 关闭并移除jarCache中属于本应用apk的JarFile缓存
     */
    public void clearApkJarCache(Context context) throws Exception {
        if (jarCacheField != null) {
            // get(null) reads the static field. A cache that is not a HashMap throws
            // ClassCastException out to the caller, as the throws clause allows.
            HashMap<?, ?> jarCache = (HashMap<?, ?>) jarCacheField.get(null);
            // Matches paths ending in "/<package name>-<anything>.apk", where the package name
            // comes from the given context.
            apkPathPattern = Pattern.compile("^.*/" + context.getPackageName() + "-.*\\.apk$");
            Iterator<? extends Map.Entry<?, ?>> iterator = jarCache.entrySet().iterator();
            while (iterator.hasNext()) {
                final Map.Entry<?, ?> entry = iterator.next();
                final JarFile jarFile = (JarFile) entry.getValue();
                final String filename = jarFile.getName();
                if (apkPathPattern.matcher(filename).matches()) {
                    try {
                        jarFile.close();
                        // Removing through the iterator lets the map shrink while it is being
                        // walked. If close throws, that entry stays in the cache.
                        iterator.remove();
                    } catch (Exception e) {
                        MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/JarURLMonitor", "checkJarCache");
                    }
                }
            }
        }
    }

}
