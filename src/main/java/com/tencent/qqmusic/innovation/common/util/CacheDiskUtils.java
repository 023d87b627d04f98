/*
 * Stores each value as bytes in a file named from the SHA-256 of its key, whether it came as a
 * String (UTF-8), a Serializable (Java serialization) or a Parcelable (Parcel marshalling), and
 * reads it back the same way. getInstance hands out one shared instance per absolute directory
 * path. The synchronized byte-level methods serialize writes, reads and trimming on that instance.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqmusic.innovation.common.logging.MLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A cache of one file per key in a directory. After each put, the least recently written files go
 * until the directory holds at most maxCount files and maxSize bytes. One instance per directory.
 */
public final class CacheDiskUtils {
    private static final String TAG = "CacheDiskUtils";
    /**
     * Keyed by absolute path; the limits of the first getInstance for a directory stay, and later
     * calls with other limits get that same instance.
     */
    private static final Map<String, CacheDiskUtils> CACHES = new HashMap<>();
    private final File dir;
    private final long maxSize;
    private final int maxCount;

    private CacheDiskUtils(File dir, long maxSize, int maxCount) {
        this.dir = dir;
        this.maxSize = maxSize;
        this.maxCount = maxCount;
    }

    public static synchronized CacheDiskUtils getInstance(File dir, long maxSize, int maxCount) {
        String key = dir.getAbsolutePath();
        CacheDiskUtils c = CACHES.get(key);
        if (c == null) {
            c = new CacheDiskUtils(dir, maxSize, maxCount);
            CACHES.put(key, c);
        }
        return c;
    }

    /**
     * Hashing turns any key, whatever its characters or length, into a fixed-length hex name;
     * equal keys map to the same file.
     */
    private File fileOf(String key) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(dir, "cdu_" + Util.bytesToHexString(d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized void putBytes(String key, byte[] data) {
        // A null key or value stores nothing, so put(key, (String) null) leaves any earlier value
        // in place.
        if (key == null || data == null) return;
        dir.mkdirs();
        // Overwrites any earlier file for the key; on a write error the method returns before
        // trimming.
        try (FileOutputStream out = new FileOutputStream(fileOf(key))) {
            out.write(data);
        } catch (Exception e) {
            MLog.e(TAG, "put " + key, e);
            return;
        }
        trim();
    }

    private synchronized byte[] getBytes(String key) {
        File f = key == null ? null : fileOf(key);
        if (f == null || !f.isFile()) return null;
        try {
            return Files.readAllBytes(f.toPath());
        } catch (Exception e) {
            MLog.e(TAG, "get " + key, e);
            return null;
        }
    }

    private void trim() {
        // Counts every file in the directory, not only cache entries.
        File[] files = dir.listFiles();
        if (files == null) return;
        // Oldest last-modified time first, so the loop below deletes from the oldest end.
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        long size = 0;
        for (File f : files) size += f.length();
        int count = files.length;
        for (File f : files) {
            // Stops as soon as both limits hold: with maxCount 2, maxSize 100 and three 10-byte
            // files, only the oldest goes.
            if (count <= maxCount && size <= maxSize) break;
            size -= f.length();
            count--;
            f.delete();
        }
    }

    public void put(String key, String value) {
        putBytes(key, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public void put(String key, Serializable value) {
        // Serialization errors are logged and nothing is stored.
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream(); ObjectOutputStream out = new ObjectOutputStream(bos)) {
            out.writeObject(value);
            out.flush();
            putBytes(key, bos.toByteArray());
        } catch (Exception e) {
            MLog.e(TAG, "put serializable " + key, e);
        }
    }

    /**
     * The Parcel is recycled in finally, even when writeToParcel throws.
     */
    public void put(String key, Parcelable value) {
        Parcel p = Parcel.obtain();
        try {
            value.writeToParcel(p, 0);
            putBytes(key, p.marshall());
        } finally {
            p.recycle();
        }
    }

    public String getString(String key) {
        byte[] b = getBytes(key);
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    public Object getSerializable(String key) {
        byte[] b = getBytes(key);
        if (b == null) return null;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(b))) {
            return in.readObject();
        } catch (Exception e) {
            MLog.e(TAG, "get serializable " + key, e);
            return null;
        }
    }

    /**
     * Returns defaultValue both when no entry exists and when unmarshalling or creation fails.
     */
    public <T> T getParcelable(String key, Parcelable.Creator<T> creator, T defaultValue) {
        byte[] b = getBytes(key);
        if (b == null) return defaultValue;
        Parcel p = Parcel.obtain();
        try {
            p.unmarshall(b, 0, b.length);
            p.setDataPosition(0);
            return creator.createFromParcel(p);
        } catch (Exception e) {
            MLog.e(TAG, "get parcelable " + key, e);
            return defaultValue;
        } finally {
            p.recycle();
        }
    }

    public synchronized boolean remove(String key) {
        // False for a null key or when the delete does not succeed, including when there is no
        // entry.
        return key != null && fileOf(key).delete();
    }

    public synchronized boolean clear() {
        // Deletes every file in the directory, and returns false if any delete fails.
        File[] files = dir.listFiles();
        boolean ok = true;
        if (files != null) for (File f : files) ok &= f.delete();
        return ok;
    }

    public synchronized long getCacheSize() {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) for (File f : files) size += f.length();
        return size;
    }
}
