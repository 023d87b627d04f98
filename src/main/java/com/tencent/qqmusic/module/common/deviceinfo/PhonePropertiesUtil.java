/*
 * Reads Android system properties by running the getprop command and keeps each answer in a shared
 * static map, keyed by name, for the life of the process. getDeviceId simply forwards to
 * DeviceIdManager.getAndroidId.
 */
package com.tencent.qqmusic.module.common.deviceinfo;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.file.FileUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class PhonePropertiesUtil {

    public static HashMap<String, String> propertyCache = new HashMap<>();

    @NonNull
    public static String getDeviceId() {
        return DeviceIdManager.getAndroidId();
    }

    @Nullable
    public static String getSystemProperty(String propName) {
        try {
            // A cached entry skips launching a process. A name is cached only after a successful
            // read, so a lookup that failed with IOException is tried again on the next call.
            if (!TextUtils.isEmpty(propName) && propertyCache.containsKey(propName)) {
                return propertyCache.get(propName);
            }
        } catch (Exception ignore) {
        }

        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            String line = input.readLine();
            // An empty first line, or end of stream, is stored as "", so a property that is absent
            // is not looked up again.
            if (TextUtils.isEmpty(line)) {
                line = "";
            }

            if (!TextUtils.isEmpty(propName)) {
                propertyCache.put(propName, line);
            }

            return line;
        } catch (IOException ex) {
            return null;
        } finally {
            // Runs on every exit path, including the return inside try, so neither the reader nor
            // the child process outlives the call.
            FileUtil.closeQuietly(input);
            if (p != null) {
                p.destroy();
            }
        }
    }
}
