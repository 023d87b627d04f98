/*
 * Abstract base that leaves TaskControl's cancel, pause and isActive to subclasses.
 */
package com.tencent.qqmusic.qzdownloader;

public abstract class BaseDownloader implements TaskControl {

    public BaseDownloader() {

    }

    public static void initialize() {

    }

    private static void reset() {

    }

}
