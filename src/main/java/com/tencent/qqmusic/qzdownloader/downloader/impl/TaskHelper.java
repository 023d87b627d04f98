package com.tencent.qqmusic.qzdownloader.downloader.impl;

import java.io.File;

/** File preparation of download tasks. */
final class TaskHelper {
    private TaskHelper() {
    }

    /** Makes the parent directory and the file; with empty, an existing file is emptied first. */
    static boolean prepareFile(File file, boolean empty) {
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return false;
            }
            if (empty && file.exists() && !file.delete()) {
                return false;
            }
            return file.exists() || file.createNewFile();
        } catch (Exception e) {
            return false;
        }
    }
}
