package com.tencent.base.dalvik;

import java.io.File;

/** Removes the marker file that LinearAllocCrack creates before a native resize. */
public class MarkerFileUtils {
    /** True when the file is gone afterwards; an empty path deletes nothing. */
    public static boolean deleteMarkerFile(String filePath) {
        if (filePath == null || filePath.length() == 0) {
            return false;
        }
        File file = new File(filePath);
        return !file.exists() || file.delete();
    }
}
