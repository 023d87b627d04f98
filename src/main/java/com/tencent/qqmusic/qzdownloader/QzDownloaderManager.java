/*
 * Entry point that configures the downloader once per process and builds DownloaderImpl instances
 * for URLs. getInstance creates the singleton, whose constructor runs DownloaderConfig.init with
 * the application context. The static factory methods depend on that, returning null until it has
 * happened or when the URL is empty. Each factory sets a null executor on DnsCacheManager and on
 * the new downloader before returning it, and the hook variants also pass the downloader to
 * DownloaderUtils.configure. The instance also carries a replaceable DownloadStrategy.
 */
package com.tencent.qqmusic.qzdownloader;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqmusic.qzdownloader.downloader.Downloader;
import com.tencent.qqmusic.qzdownloader.downloader.impl.DownloaderImpl;
import com.tencent.qqmusic.qzdownloader.downloader.impl.DownloaderUtils;
import com.tencent.qqmusic.qzdownloader.downloader.strategy.DownloadStrategy;
import com.tencent.qqmusic.qzdownloader.module.common.DeviceInfo;
import com.tencent.qqmusic.qzdownloader.module.base.LogConfig;
import com.tencent.qqmusic.qzdownloader.module.base.interfaces.LogHandler;
import com.tencent.qqmusic.qzdownloader.module.base.interfaces.LogPrinter2;
import com.tencent.qqmusic.qzdownloader.module.common.DnsCacheManager;

import java.util.concurrent.Executor;

public final class QzDownloaderManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile QzDownloaderManager instance = null;
    
    /**
     * Zero-length array used only as the monitor that guards singleton creation.
     */
    private static final byte[] lock = new byte[0];

    private QzDownloaderManager(Context context) {
        DownloaderConfig.init(context.getApplicationContext());
    }

    /**
     * The context matters only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static QzDownloaderManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new QzDownloaderManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Null until setStrategy is called; being public, it can also be assigned directly.
     */
    public DownloadStrategy strategy;

	/**
	 * Returns null when getInstance has never run, leaving the app context unset, or when strUrl
	 * is null or empty.
	 */
	public static Downloader createDownloader(String strUrl) {
		if (DownloaderConfig
				.getAppContext() == null || TextUtils.isEmpty(strUrl)) {
            return null;
        }
		// Runs on every creation and acts on the shared DnsCacheManager, not only on this
		// downloader.
		DnsCacheManager.getInstance().setExecutor((Executor) null);
        DownloaderImpl downloader = new DownloaderImpl(
                DownloaderConfig.getAppContext(),
                strUrl);
        downloader.setExecutor((Executor) null);
        return downloader;
    }

	private static Downloader createDownloaderWithExecutors(String strUrl,
			Executor executor, Executor diskExecutor) {
		if (DownloaderConfig.getAppContext() == null
                || TextUtils.isEmpty(strUrl)) {
            return null;
        }
		DnsCacheManager.getInstance().setExecutor((Executor) null);
        DownloaderImpl downloader = new DownloaderImpl(
                DownloaderConfig.getAppContext(),
                strUrl);
        downloader.setExecutor((Executor) null);
        return downloader;
    }

    /**
     * The printer replaces any earlier one in LogConfig's static field; the log handler goes to
     * DeviceInfo.
     */
    public static void setHandlers(LogHandler logHandler, LogPrinter2 logPrinter) {
        DeviceInfo.setLogHandler(logHandler);
		LogConfig.logPrinter = logPrinter;
    }

	private static Downloader createDownloaderWithHooks(String strUrl) {
		if (DownloaderConfig.getAppContext() == null
                || TextUtils.isEmpty(strUrl)) {
            return null;
        }
		DnsCacheManager.getInstance().setExecutor((Executor) null);
        DownloaderImpl downloader = new DownloaderImpl(
                DownloaderConfig.getAppContext(),
                strUrl);
        downloader.setExecutor((Executor) null);
        // Called after setExecutor on a downloader that already has its context and URL; this step
        // is all that separates the hook variants from the plain factories.
        DownloaderUtils.configure(downloader);
        return downloader;
    }

	private static Downloader createDownloaderWithHooksAndExecutors(
			String strUrl, Executor executor, Executor diskExecutor) {
		if (DownloaderConfig.getAppContext() == null
                || TextUtils.isEmpty(strUrl)) {
            return null;
        }
		DnsCacheManager.getInstance().setExecutor((Executor) null);
        DownloaderImpl downloader = new DownloaderImpl(
                DownloaderConfig.getAppContext(),
                strUrl);
        downloader.setExecutor((Executor) null);
		DownloaderUtils.configure(downloader);
        return downloader;
    }

	public final DownloadStrategy getStrategy() {
        return this.strategy;
    }

    /**
     * Accepts null, which getStrategy then returns.
     */
    public final void setStrategy(DownloadStrategy downloadStrategy) {
        this.strategy = downloadStrategy;
    }
}
