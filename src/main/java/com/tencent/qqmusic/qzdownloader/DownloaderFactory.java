/*
 * Keeps one application context and at most one download config in static fields; create needs a
 * context from init or from Global, and it reads whichever config setup stored last.
 */
package com.tencent.qqmusic.qzdownloader;

import android.content.Context;

import com.tencent.qqmusic.qzdownloader.downloader.Downloader;
import com.tencent.qqmusic.qzdownloader.downloader.impl.DownloaderImpl;
import com.tencent.qqmusic.qzdownloader.module.base.LogConfig;
import com.tencent.qqmusic.qzdownloader.module.base.inter.IDownloadConfig;
import com.tencent.qqmusic.qzdownloader.module.base.inter.Log;

/**
 * Builds the downloaders of QZDownloader: init takes the app context (once), setup the host's
 * config and log, create a DownloaderImpl that runs on the config's executor when it gives one.
 */
public final class DownloaderFactory {
    private static volatile Context appContext;
    private static volatile IDownloadConfig config;

    /**
     * Only the static methods are used; no instance is made.
     */
    private DownloaderFactory() {
    }

    public static void init(Context context) {
        // Only the first non-null context is kept; later calls do nothing, even with a different
        // context.
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            QzDownloaderManager.getInstance(appContext);
            // A context already held by Global is not replaced.
            if (Global.getContext() == null) {
                Global.setContext(appContext);
            }
        }
    }

    public static void setup(IDownloadConfig downloadConfig, Log log) {
        // Null arguments keep the earlier config and log.
        if (downloadConfig != null) {
            config = downloadConfig;
        }
        if (log != null) {
            LogConfig.hostLog = log;
        }
    }

    public static Downloader create(String name) {
        Context context = appContext != null ? appContext : Global.getContext();
        // Without a context from init or from Global.setContext, no downloader is made.
        if (context == null) {
            return null;
        }
        DownloaderImpl downloader = new DownloaderImpl(context, name);
        // The volatile field is read once, so the null check and the executor come from the same
        // config.
        IDownloadConfig downloadConfig = config;
        if (downloadConfig != null && downloadConfig.getExecutor() != null) {
            downloader.setExecutor(downloadConfig.getExecutor());
        }
        return downloader;
    }
}
