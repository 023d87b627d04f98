package com.tencent.qqmusic.qzdownloader.downloader.strategy;

import com.tencent.qqmusic.module.common.http.HttpConnectionBuilder;

/**
 * Lets the owner of a downloader rewrite each URL, adjust its connection, and pick the thread
 * pool that runs it.
 */
public interface DownloadPreprocessStrategy {

    /** The thread pools a download can run on; each has its own name in the pool cache. */
    enum DownloadPool {
        COMMON("common"), SPECIFIC1("specific1"), SPECIFIC2("specific2");

        private final String name;

        DownloadPool(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public static int size() {
            return values().length;
        }
    }

    String getPreprocessedUrl(String url);

    void configureConnection(String url, String host, HttpConnectionBuilder builder);

    DownloadPool selectPool(String url, String host);
}
