package com.tencent.qqmusic.qzdownloader.module.storage.core;

import java.io.File;

/** The directory a downloader keeps its temp files in. */
public class Storage {
    public final File dir;

    public Storage(File dir) {
        this.dir = dir;
    }
}
