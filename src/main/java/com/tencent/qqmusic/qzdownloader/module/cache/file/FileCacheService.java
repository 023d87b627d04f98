package com.tencent.qqmusic.qzdownloader.module.cache.file;

import java.io.File;

/** Files of one cache directory, named by the hash of their key. */
public class FileCacheService {
    public final File dir;

    public FileCacheService(File dir) {
        this.dir = dir;
    }

    private String nameOf(String key) {
        return Integer.toHexString(key == null ? 0 : key.hashCode());
    }

    public String getPath(String key) {
        return new File(dir, nameOf(key)).getAbsolutePath();
    }

    /** Makes sure the directory exists; with replace, an existing file of the key is deleted first. */
    public String createPath(String key, boolean replace) {
        dir.mkdirs();
        File file = new File(dir, nameOf(key));
        if (replace && file.exists()) {
            file.delete();
        }
        return file.getAbsolutePath();
    }

    public File getFile(String key) {
        return new File(dir, nameOf(key));
    }

    public boolean delete(String key) {
        return getFile(key).delete();
    }

    public void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
