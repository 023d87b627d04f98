/*
 * Closes cached JarFile handles for this app's APK held in libcore's private URL jar cache, which
 * it reaches by reflection. The constructor resolves the static jarCache field once, and
 * clearPackageJarCache reads that field and drops matching entries. A single shared instance is
 * created lazily, and requestCleanup only sets a flag on it.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

public final class JarCacheCleaner {
    private static final long TIMEOUT_MS = 60000;
    private static JarCacheCleaner instance;
    private Pattern apkPattern;
    public volatile boolean cleanupRequested;
    private Field jarCacheField;


    private JarCacheCleaner() {
        try {
            // If the class or field is absent on this runtime, jarCacheField stays null and
            // clearing does nothing.
            this.jarCacheField = Class.forName("libcore.net.url.JarURLConnectionImpl").getDeclaredField("jarCache");
            this.jarCacheField.setAccessible(true);
        } catch (Exception e) {
        }
    }

    // Closes and removes cached JarFiles that belong to this package's APK from libcore's jar cache.
    private void clearPackageJarCache(Context context) throws IllegalAccessException {
        if (this.jarCacheField != null) {
            HashMap<?, ?> jarCache = (HashMap) this.jarCacheField.get(null);
            // For example, package com.example matches /data/app/com.example-1.apk but not
            // /data/app/other-1.apk.
            this.apkPattern = Pattern.compile("^.*/" + context.getPackageName() + "-.*\\.apk$");
            Iterator<?> it = jarCache.entrySet().iterator();
            while (it.hasNext()) {
                JarFile jf = (JarFile) ((Map.Entry) it.next()).getValue();
                if (this.apkPattern.matcher(jf.getName()).matches()) {
                    try {
                        jf.close();
                        // Removal goes through the iterator to avoid a
                        // ConcurrentModificationException, and it happens only if close succeeded.
                        it.remove();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    private static synchronized void initInstance() {
        synchronized (JarCacheCleaner.class) {
            if (instance == null) {
                instance = new JarCacheCleaner();
            }
        }
    }

    private static synchronized void requestCleanup() {
        synchronized (JarCacheCleaner.class) {
            // If neither initInstance nor getInstance has run yet, the request is dropped.
            if (instance != null) {
                instance.cleanupRequested = true;
            }
        }
    }

    private static JarCacheCleaner getInstance() {
        if (instance == null) {
            instance = new JarCacheCleaner();
        }
        return instance;
    }
}
