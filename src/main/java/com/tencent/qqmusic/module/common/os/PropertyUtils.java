package com.tencent.qqmusic.module.common.os;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

/** Reads Android system properties through the getprop command. */
public final class PropertyUtils {
    private PropertyUtils() {
    }

    /** The property's value, or def when it is empty, can't be read, or getprop takes longer than timeoutMillis. */
    public static String getProperty(String key, String def, long timeoutMillis) {
        Process process = null;
        try {
            process = new ProcessBuilder("getprop", key).start();
            if (!process.waitFor(timeoutMillis, TimeUnit.MILLISECONDS)) return def;
            try (BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line = r.readLine();
                return line == null || line.trim().isEmpty() ? def : line.trim();
            }
        } catch (Exception e) {
            return def;
        } finally {
            if (process != null) process.destroy();
        }
    }
}
