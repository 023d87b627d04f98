package com.tencent.qqmusic.qzdownloader.downloader.strategy;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Remembers urls whose last download failed, so their partial temp file is resumed with a Range. */
public class ResumeTransfer {
    private final Set<String> unfinished = ConcurrentHashMap.newKeySet();

    public void record(String url, boolean success) {
        if (url == null) {
            return;
        }
        if (success) {
            unfinished.remove(url);
        } else {
            unfinished.add(url);
        }
    }

    public boolean canResume(String url) {
        return url != null && unfinished.contains(url);
    }

    public void remove(String url) {
        if (url != null) {
            unfinished.remove(url);
        }
    }

    public void cleanCache() {
        unfinished.clear();
    }
}
