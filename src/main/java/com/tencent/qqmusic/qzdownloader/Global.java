package com.tencent.qqmusic.qzdownloader;

import android.content.Context;

import com.tencent.qqmusic.module.common.thread.PriorityThreadPool;
import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult;
import com.tencent.qqmusic.qzdownloader.downloader.Downloader;
import com.tencent.qqmusic.qzdownloader.module.base.inter.IDownloadBizPresenter;
import com.tencent.qqmusic.qzdownloader.module.base.inter.IFreeFlowPresenter;
import com.tencent.qqmusic.qzdownloader.module.base.inter.NetworkInterface;

/**
 * Process-wide settings of the downloader: the network check supplied by the host, the biz and
 * free-flow presenters, the flow statistics listener, and the shared job pool. The single instance
 * also serves as the download monitor and the network config.
 */
public final class Global {

    private static volatile NetworkInterface networkInterface;
    private static volatile IDownloadBizPresenter bizPresenter;
    private static volatile IFreeFlowPresenter freeFlowPresenter;
    private static volatile Downloader.NetworkFlowStatistics flowStatistics;
    private static volatile Context context;
    private static final Global INSTANCE = new Global();
    private static PriorityThreadPool threadPool;

    /** While true, new downloads are rejected (see QZDownloader.doDownload). */
    public volatile boolean downloadDisabled = false;

    private Global() {
    }

    public static void setNetworkInterface(NetworkInterface networkInterface) {
        Global.networkInterface = networkInterface;
    }

    public static NetworkInterface getNetworkInterface() {
        return networkInterface;
    }

    public static void setContext(Context context) {
        Global.context = context;
    }

    public static Context getContext() {
        return context;
    }

    public static void setBizPresenter(IDownloadBizPresenter presenter) {
        bizPresenter = presenter;
    }

    public static void setFreeFlowPresenter(IFreeFlowPresenter presenter) {
        freeFlowPresenter = presenter;
    }

    public static IFreeFlowPresenter getFreeFlowPresenter() {
        return freeFlowPresenter;
    }

    public static void setFlowStatistics(Downloader.NetworkFlowStatistics statistics) {
        flowStatistics = statistics;
    }

    public static Global getInstance() {
        return INSTANCE;
    }

    public static Global getMonitor() {
        return INSTANCE;
    }

    public static Global getNetworkConfig() {
        return INSTANCE;
    }

    public static synchronized PriorityThreadPool getThreadPool() {
        if (threadPool == null) {
            threadPool = new PriorityThreadPool("qzdownloader-global", 2);
        }
        return threadPool;
    }

    public boolean isDownloadDisabled() {
        return downloadDisabled;
    }

    /** The host's network check counts only when it has supplied one. */
    public boolean isNetworkCheckEnabled() {
        return networkInterface != null;
    }

    public void onDownloadFinished(String url, DownloadResult result) {
        IDownloadBizPresenter presenter = bizPresenter;
        if (presenter != null) {
            presenter.onDownloadFinish(url, result);
        }
    }

    public void onDownloadFailed(String url, DownloadResult result) {
        IDownloadBizPresenter presenter = bizPresenter;
        if (presenter != null) {
            presenter.onDownloadError(url);
        }
    }

    /** Hands the bytes written by one download to the registered flow statistics. */
    public void reportFlow(int netType, long size, long costTime, int scene) {
        Downloader.NetworkFlowStatistics statistics = flowStatistics;
        if (statistics != null) {
            statistics.reportFlow(netType, size, costTime, scene);
        }
    }
}
