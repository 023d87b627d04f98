/*
 * Exposes a downloader through integer task indexes. doDownload checks and normalises the request,
 * builds a DownloadRequest, wraps the caller's listener, records a DownloadBean under a fresh
 * index in downloadBeans and starts the download. The wrapper removes the bean and reports to the
 * global monitor when a task succeeds or fails. startDownload adapts those callbacks to a
 * DownloadServiceListener, collecting figures in a shared Bundle and translating failure reasons
 * into its own codes. The index-based abort, cancel, resume and size calls look up the bean, and
 * the underlying downloader is built lazily on first use from the config and log set beforehand.
 */
package com.tencent.qqmusic.qzdownloader;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.qqmusic.module.common.connect.RequestMsg;
import com.tencent.qqmusic.module.common.http.HttpConnectionBuilder;
import com.tencent.qqmusic.module.common.thread.PriorityThreadPool;
import com.tencent.qqmusic.qzdownloader.downloader.DownloadReport;
import com.tencent.qqmusic.qzdownloader.downloader.DownloadRequest;
import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult;
import com.tencent.qqmusic.qzdownloader.downloader.Downloader;
import com.tencent.qqmusic.qzdownloader.downloader.UrlKeyGenerator;
import com.tencent.qqmusic.qzdownloader.downloader.impl.DownloaderImpl;
import com.tencent.qqmusic.qzdownloader.downloader.strategy.DownloadPreprocessStrategy;
import com.tencent.qqmusic.qzdownloader.module.base.QDLog;
import com.tencent.qqmusic.qzdownloader.module.base.inter.IDownloadBizPresenter;
import com.tencent.qqmusic.qzdownloader.module.base.inter.IDownloadConfig;
import com.tencent.qqmusic.qzdownloader.module.base.inter.IFreeFlowPresenter;
import com.tencent.qqmusic.qzdownloader.module.base.inter.Log;
import com.tencent.qqmusic.qzdownloader.utils.NetworkUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用 QZDownloader 时注意先使用 setDownloadConfig 设置下载配置
 */
public class QZDownloader {
    public static final String TAG = "QZDownloader";

    public final static String FILE_DOWNLOADER_NAME = "file_downloader";

    /**
     * Stays null until ensureDownloaderInit succeeds; every download entry point calls that first,
     * and it can stay null if the factory returns nothing.
     */
    public Downloader downloader;
    public final Context context;
    /**
     * Read together with downloadConfig only when the downloader is first built, so setting either
     * afterwards has no effect on the existing downloader.
     */
    public Log log;
    public IDownloadConfig downloadConfig;

    /**
     * Holds what the index-based calls need to reach a running task again: the url and host passed
     * to abort and cancel, the wrapped listener, and the array given to resumeDownload.
     */
    public static class DownloadBean {
        public final String url;
        public final String host;
        public final Downloader.DownloadListener listener;
        /** The destination paths of the request, for resumeDownload. */
        public String[] urls = new String[0];

        public DownloadBean(String url, String host,
                            Downloader.DownloadListener listener) {
            super();
            this.url = url;
            this.host = host;
            this.listener = listener;
        }
    }

    /**
     * Hands out task indexes in increasing order from zero; doDownload takes one only after a
     * request passes validation, so rejected requests do not use up an index.
     */
    public final AtomicInteger indexCounter = new AtomicInteger(0);
    /**
     * Concurrent because entries are added by the calling thread but removed from download
     * callbacks and from thread-pool jobs. A bean exists only if doDownload got past
     * ensureDownloaderInit with a non-null downloader.
     */
    public final Map<Integer, DownloadBean> downloadBeans = new ConcurrentHashMap<>();

    public QZDownloader(Context context) {
        super();
        this.context = context;
    }

    public static boolean isDldirHost(String host) {
        return matchesDldirHost(host);
    }

    public static void clearBeanByIndex(QZDownloader downloader, int index) {
        downloader.clearByIndex(index);
    }

    public static Context getContext(QZDownloader downloader) {
        return downloader.context;
    }

    /**
     * Compares host case-insensitively with one fixed host name; a null host gives false because
     * equalsIgnoreCase returns false for null.
     */
    public static boolean matchesDldirHost(String host) {
        boolean result = false;
        try {
            result = "dldir1.qq.com".equalsIgnoreCase(host);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Removing an index that is absent is harmless, so a task may be cleared both by its own
     * completion callback and by a cancel or abort.
     */
    public final void clearByIndex(int index) {
        QDLog.info(TAG, "clear by index:" + index);
        downloadBeans.remove(index);
    }

    /**
     * Aborts the task at index and forgets its bean. The downloader is never null here, because a
     * bean only exists once doDownload has created the downloader.
     */
    public void startDownloadByIndex(final int index) {
        final DownloadBean bean = downloadBeans.get(index);
        if (bean == null) {
            QDLog.info(TAG, "abort fail, no such index:" + index);
            return;
        }
        downloader.abort(bean.url, bean.host, bean.listener);
        clearByIndex(index);
    }

    /**
     * Returns at once; the lookup and abort run later on the global thread pool, so the bean may
     * already be gone by then and only the log line results.
     */
    public void startDownloadAsync(final int index) {
        Global.getThreadPool().submit(new PriorityThreadPool.Job<Object>() {

            @Override
            public Object runJob(PriorityThreadPool.JobContext jc) {
                startDownloadByIndex(index);
                return null;
            }
        });
    }

    /**
     * 设置下载统计能力的定制化接口
     */
    public QZDownloader setBizPresenter(IDownloadBizPresenter presenter) {
        Global.setBizPresenter(presenter);
        return this;
    }

    /**
     * Cancels through the downloader with the bean's listener, then clears the bean itself,
     * because the wrapper built in doDownload does not clear beans on cancel.
     */
    public void cancelDownloadByIndex(int index) {
        DownloadBean bean = downloadBeans.get(index);
        if (bean == null) {
            QDLog.info(TAG, "cancel fail, no such index:" + index);
            return;
        }
        downloader.cancelWithListener(bean.url, bean.host, bean.listener);
        clearByIndex(index);
    }

    /**
     * Same as cancelDownloadByIndex but queued on the global thread pool; the caller gets no
     * result and cannot tell whether the index still existed.
     */
    public void cancelDownloadAsync(final int index) {
        Global.getThreadPool().submit(new PriorityThreadPool.Job<Object>() {

            @Override
            public Object runJob(PriorityThreadPool.JobContext jc) {
                cancelDownloadByIndex(index);
                return null;
            }
        });
    }

    /**
     * 以 DownloadServiceListener 回调方式发起下载，返回下载序号
     */
    public int startDownload(final RequestMsg request, final int downloadType,
                             final String referFile, final DownloadServiceListener serviceListener) {
        // A private copy of the request extras, so the callbacks below can add keys without
        // touching the caller's Bundle. Every access is synchronized on it because callbacks may
        // arrive on other threads.
        final Bundle extras = new Bundle();
        synchronized (extras) {
            if (request.getExtras() != null) {
                extras.putAll(request.getExtras());
            }
        }

        // The -1 from a rejected request is returned as is, and no callback is expected for it.
        final int index = doDownload(request, downloadType, referFile, new Downloader.DownloadListener() {

            @Override
            public void onStart(String url) {
                if (serviceListener != null) {
                    serviceListener.onDownloadStart();
                }
            }

            @Override
            public void onHeaderReceived(String url) {
                if (serviceListener != null) {
                    serviceListener.onHeaderReceived();
                }
            }

            @Override
            public void onDownloadSucceed(String url, DownloadResult downloadResult) {
                // Timing keys are written only when a report exists; size, md5, retry counts,
                // final url and content type are always written. The first argument to onFinish is
                // always 0 and the third is always 0.
                final DownloadReport report = downloadResult.getReport();
                synchronized (extras) {
                    if (report != null) {
                        extras.putLong("utime", report.totalTime);
                        extras.putLong("recvtime", report.recvDataTime);
                        extras.putLong("connecttime", report.connTime);
                    }
                    extras.putLong("size", downloadResult.getContent().fileSize);
                    extras.putLong("writesize", downloadResult.getContent().fileRealSize);
                    if (!TextUtils.isEmpty(downloadResult.getContent().checkValue)) {
                        extras.putString("check", downloadResult.getContent().checkValue);
                    }
                    extras.putString("md5", downloadResult.getContent().md5);
                    if (!TextUtils.isEmpty(downloadResult.getExtraMessage())) {
                        extras.putString("extraMessage", downloadResult.getExtraMessage());
                    }
                    extras.putInt("retryCountMax", downloadResult.attemptCount);
                    extras.putInt("retryCountTotal", downloadResult.priority);
                    extras.putString("finalUrl", downloadResult.remark);
                    extras.putString("contentType", downloadResult.getContent().contentType);
                }
                if (serviceListener != null) {
                    serviceListener.onFinish(0,
                            downloadResult.getStatus().httpStatus, 0, extras);
                }
            }

            // Only the fourth value, stored as "writesize", updates extras; the same Bundle
            // instance is passed on every progress call.
            @Override
            public void onDownloadProgress(String url, long currentSize, long totalSize, long byteSize) {
                synchronized (extras) {
                    extras.putLong("writesize", byteSize);
                }
                if (serviceListener != null) {
                    serviceListener.onDownloading(extras, totalSize, currentSize);
                }
            }

            // A null result leaves errorCode 0 and http 0, which fall through to the switch
            // default and come out as -2 with retryNum 0.
            @Override
            public void onDownloadFailed(String url, DownloadResult downloadResult) {
                int errorCode = 0;
                int errorHttpCode = 0;
                int retryNum = 0;
                synchronized (extras) {
                    if (downloadResult != null) {
                        errorCode = downloadResult.getStatus().getFailReason();
                        errorHttpCode = downloadResult.getStatus().httpStatus;

                        extras.putLong("size", downloadResult.getContent().fileSize);
                        extras.putLong("writesize", downloadResult.getContent().fileRealSize);
                        extras.putString("errorHttpDnsIp", downloadResult.errorHttpDnsIp);

                        extras.putInt("retryCountMax", downloadResult.attemptCount);
                        extras.putInt("retryCountTotal", downloadResult.priority);
                        extras.putString("finalUrl", downloadResult.remark);

                        extras.putString("headerOnError", downloadResult.getContent().headerOnError);
                        extras.putString("contentOnError", downloadResult.getContent().contentOnError);
                        extras.putString("contentType", downloadResult.getContent().contentType);
                    }
                    extras.putString("downloadUrl", url);
                }
                QDLog.info(TAG, "error:" + errorCode + " http:" + errorHttpCode);
                // 将下载器错误码转换为业务错误码及重试标识
                if (errorCode == 5) {
                    errorCode = -13;
                } else if (errorCode == 2) {
                    errorCode = -6;
                    retryNum = 6;
                } else if (errorCode == 16) {
                    errorCode = -16;
                } else if (errorCode == 3) {
                    errorCode = -14;
                } else if (errorHttpCode >= 500) {
                    errorCode = -3;
                } else if (errorHttpCode >= 400) {
                    errorCode = -4;
                } else {
                    // Reached only for HTTP status below 400. Cases that set only retryNum keep
                    // the original positive reason as the error code; for example, reason 11 is
                    // reported as 11 with retryNum 4.
                    switch (errorCode) {
                        case 7:
                            errorCode = -1;
                            retryNum = 2;
                            break;
                        case 4:
                            errorCode = -8;
                            retryNum = 9;
                            break;
                        case 15:
                            errorCode = -10;
                            retryNum = 17;
                            break;
                        // Reason 6 becomes -15 only when the device reports no network and the
                        // network check is enabled, otherwise -12; both cases get retryNum 100.
                        case 6:
                            if (!NetworkUtils.isNetworkAvailable(QZDownloader.getContext(QZDownloader.this))
                                    && Global.getNetworkConfig().isNetworkCheckEnabled()) {
                                errorCode = -15;
                            } else {
                                errorCode = -12;
                            }
                            retryNum = 100;
                            break;
                        case 11:
                            retryNum = 4;
                            break;
                        case 8:
                            retryNum = 1;
                            break;
                        case 10:
                            retryNum = 3;
                            break;
                        case 9:
                            retryNum = 12;
                            break;
                        case 12:
                            retryNum = 10;
                            break;
                        case 13:
                            retryNum = 11;
                            break;
                        case 14:
                            retryNum = 18;
                            break;
                        case 17:
                            retryNum = 21;
                            break;
                        case 18:
                            retryNum = 22;
                            break;
                        case 19:
                            retryNum = 23;
                            break;
                        // Any reason not listed, including 0 and 1, becomes -2 and keeps retryNum
                        // 0.
                        default:
                            errorCode = -2;
                            break;
                    }
                }
                if (serviceListener != null) {
                    serviceListener.onUnFinish(errorCode, errorHttpCode, retryNum, extras);
                }
            }

            // A cancel is reported through onUnFinish with the fixed code -5 and -1 for both the
            // HTTP code and retryNum.
            @Override
            public void onDownloadCanceled(String url) {
                if (serviceListener != null) {
                    serviceListener.onUnFinish(-5, -1, -1, extras);
                }
            }

            // Listeners of the extended type also receive readBytes; plain listeners get only the
            // data and its length.
            @Override
            public void onDataReceived(String url, byte[] data, int length, long readBytes) {
                if (serviceListener != null) {
                    if (serviceListener instanceof DownloadServiceExtendsListener) {
                        ((DownloadServiceExtendsListener)serviceListener).onDownloadDataExtended(extras, data, length, readBytes);
                    } else serviceListener.onDownloadData(extras, data, length);
                }
            }
        });
        // Written only after doDownload returns, so a callback that fires before then sees extras
        // without "index". A rejected request stores -1.
        synchronized (extras) {
            extras.putInt("index", index);
        }
        return index;
    }


    public int doDownload(final RequestMsg request, final int downloadType,
                          final String referFile, final Downloader.DownloadListener downloadListener) {
        // Requests with notifyOnFinish set still go ahead while downloads are disabled by the
        // monitor; startSimpleDownload has no such exception.
        if (!request.notifyOnFinish && Global.getMonitor().isDownloadDisabled()) {
            return -1;
        }
        if (downloadListener == null) {
            QDLog.warn(TAG, "[download] DownloadServiceListener is null ");
        }
        // 判断下载类是否已经初始化
        ensureDownloaderInit();
        // The factory may fail to build a downloader; in that case every call returns -1 and
        // nothing is registered.
        if (downloader == null) {
            return -1;
        }
        String url = request.getUrl();
        if (TextUtils.isEmpty(url)) {
            return -1;
        }

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        if (!NetworkUtils.isValidUrl(url)) {
            QDLog.info(TAG, "invalid url");
            return -1;
        }

        // Type 3 is the only value that asks the downloader for a synchronous run; every other
        // type is passed as asynchronous.
        boolean isSync = downloadType == 3;

        final int index = indexCounter.getAndIncrement();

        // With useCache the array is empty; otherwise it holds referFile alone. The same array is
        // kept in the bean for resumeDownload.
        final String[] backupHosts = request.useCache ? new String[] {} : new String[] {
                referFile};

        // Adds bookkeeping around the caller's listener. Success and failure clear this task's
        // bean before notifying and then report to the global monitor, while cancel, progress,
        // header and data callbacks only forward.
        Downloader.DownloadListener curDownloadListener = new Downloader.DownloadListener() {

            @Override
            public void onStart(String url) {
                if (downloadListener != null) {
                    downloadListener.onStart(url);
                }
            }


            @Override
            public void onHeaderReceived(String url) {
                if (downloadListener != null) {
                    downloadListener.onHeaderReceived(url);
                }
            }

            @Override
            public void onDownloadSucceed(String url, DownloadResult result) {
                QZDownloader.clearBeanByIndex(QZDownloader.this, index);
                if (downloadListener != null) {
                    downloadListener.onDownloadSucceed(url, result);
                }
                Global.getMonitor().onDownloadFinished(url, result);
            }

            @Override
            public void onDownloadProgress(String url, long curSize, long totalSize,
                                   long elapsedTime) {
                if (downloadListener != null) {
                    downloadListener
                            .onDownloadProgress(url, curSize, totalSize, elapsedTime);
                }
            }

            @Override
            public void onDownloadFailed(String url, DownloadResult result) {
                QZDownloader.clearBeanByIndex(QZDownloader.this, index);
                if (downloadListener != null) {
                    downloadListener.onDownloadFailed(url, result);
                }
                Global.getMonitor().onDownloadFailed(url, result);
            }

            @Override
            public void onDownloadCanceled(String url) {
                super.onDownloadCanceled(url);
                if (downloadListener != null) {
                    downloadListener.onDownloadCanceled(url);
                }
            }

            @Override
            public void onDataReceived(String url, byte[] cacheData, int fileSize, long readBytes) {
                super.onDataReceived(url, cacheData, fileSize, readBytes);
                if (downloadListener != null) {
                    downloadListener.onDataReceived(url, cacheData, fileSize, readBytes);
                }
            }
        };

        // The third constructor argument is always false here and in resumeDownload.
        final DownloadRequest downloadRequest = new DownloadRequest(url, backupHosts, false, curDownloadListener);

        // These settings, including the tag and offset, are applied only for useCache requests,
        // each field copied from the request field shown on the right.
        if (request.useCache) {
            downloadRequest.downloadMode = Downloader.DownloadMode.StreamMode;

            downloadRequest.delayMillis = request.connectStartTime;
            downloadRequest.forceDownload = request.allowRetry;
            downloadRequest.skipVerify = request.followRedirect;
            downloadRequest.ignoreSsl = request.forceRefresh;


            downloadRequest.setTag(referFile);
            downloadRequest.offset = request.elapsedTime;
        }

        // These fields are copied from the request for every request, whatever useCache says.
        downloadRequest.canceled = request.isSync;
        downloadRequest.preload = request.notifyOnFinish;
        downloadRequest.priority = request.lastErrorCode;
        downloadRequest.connectTimeout = request.lastStatusCode;
        downloadRequest.extraInfo = request.contentType;
        // 开启http dns
        downloadRequest.enableDns = request.autoRetry;
        // Only priorities 1 and 4 pass through as the free-flow type; any other value, for example
        // 3, becomes 2.
        int priority = request.priority;
        downloadRequest.freeFlowType = priority;
        if (1 != priority && 4 != priority) {
            downloadRequest.freeFlowType = 2;
        }
        //  设置downloader HTTP头
        downloadRequest.addHeaders(request.getHeaders());

        // 业务重试策略
        downloadRequest.retryStrategy = request.retryStrategy;

        // 扩展参数
        downloadRequest.extras = request.getExtras();

        // The bean's host is taken from request.contentType, and that value is what abort and
        // cancel later receive.
        final DownloadBean bean = new DownloadBean(url, request.contentType, curDownloadListener);
        bean.urls = backupHosts;
        // Registered before the download starts, so that a success or failure callback arriving
        // during a synchronous run finds and removes the bean instead of leaving it behind.
        downloadBeans.put(index, bean);

        // start download
        downloader.download(downloadRequest, isSync);
        return index;
    }

    /**
     * No bean is recorded, so the returned index cannot be used with abort, cancel, resume or
     * setSizeByIndex, which only log that it is unknown. The index is taken only when
     * downloadSimple accepts the task.
     */
    public int startSimpleDownload(String url, String host, final Downloader.DownloadListener listener) {
        ensureDownloaderInit();
        // 下载功能禁用
        if (downloader == null || Global.getMonitor().isDownloadDisabled()) {
            return -1;
        }
        if (downloader.downloadSimple(url, host, listener)) {
            return indexCounter.getAndIncrement();
        }
        return -1;
    }

    /**
     * Builds the downloader once, using downloadConfig and log as they are at that moment. If
     * creation fails the method returns early, and the next call tries again.
     */
    public final void ensureDownloaderInit() {
        if (downloader != null) {
            return;
        }

        // initialize download system;
        DownloaderFactory.init(this.context);
        DownloaderFactory.setup(downloadConfig, this.log);
        DownloaderFactory.init(this.context);

        // The key generator, preprocess strategy and resume flag below are set only when creation
        // succeeds.
        this.downloader = DownloaderFactory.create(FILE_DOWNLOADER_NAME);

        if (this.downloader == null) {
            QDLog.info(TAG, "[ensureInitDownloader] create downloader fail");
            return;
        }
        // 设置URLKey生成规则
        downloader.setUrlKeyGenerator(new UrlKeyGenerator() {
            @Override
            public String extractPath(String urlString) {
                String result = urlString;
                // 去掉后面的参数
                final int index = result.indexOf("?");
                // A "?" at position 0 is left in place, since only a positive index is cut.
                if (index > 0) {
                    result = result.substring(0, index);
                }
                // 根据URL提取缓存文件路径
                int index1 = result.lastIndexOf("/");
                int index2 = result.lastIndexOf("/", index1 - 1);
                int slashIndex = index1 > 7 ? index2 : index1;
                if (slashIndex > 0) {
                    result = result.substring(slashIndex + 1);
                }
                return result;
            }
        });


        // 设置下载预处理策略
        downloader.setPreprocessStrategy(new DownloadPreprocessStrategy() {
            @Override
            public String getPreprocessedUrl(String url) {
                // 不做处理
                return url;
            }

            @Override
            public void configureConnection(String host, String url,
                                            HttpConnectionBuilder builder) {
                // keep empty
            }

            // Tasks for the fixed host checked by isDldirHost run in their own pool; all other
            // hosts share the common pool.
            @Override
            public DownloadPool selectPool(String url, String host) {
                // dldir 域名使用独立下载池
                if (isDldirHost(host)) {
                    return DownloadPool.SPECIFIC1;
                }
                return DownloadPool.COMMON;
            }

        });
        downloader.setResumeEnabled(true);

    }

    public QZDownloader setDownloadConfig(IDownloadConfig downloadConfig) {
        this.downloadConfig = downloadConfig;
        return this;
    }


    public QZDownloader setFreeFlowPresenter(IFreeFlowPresenter impl) {
        Global.setFreeFlowPresenter(impl);
        return this;
    }

    /**
     * Returns the next index to be handed out, which also equals the number of indexes handed out
     * so far by doDownload and startSimpleDownload.
     */
    public int getCurrentIndex() {
        return this.indexCounter.get();
    }

    /**
     * Only DownloaderImpl can describe its state; before initialisation, or with another
     * implementation, a fixed message is returned.
     */
    public String getDownloadInfo() {
        if (downloader != null && downloader instanceof DownloaderImpl) {
            final DownloaderImpl impl = (DownloaderImpl) downloader;
            return impl.dumpState();
        }
        return "getDownloadInfo return null ";
    }

    /**
     * Reports false both when no downloader exists yet and when the downloader is not a
     * DownloaderImpl.
     */
    public boolean isWorking() {
        if (downloader != null && downloader instanceof DownloaderImpl) {
            final DownloaderImpl impl = (DownloaderImpl) downloader;
            return impl.hasPendingTasks();
        }
        return false;
    }

    public QZDownloader setLog(Log log) {
        this.log = log;
        return this;
    }

    /**
     * Passes the byte count to the downloader under the task's url. An unknown index or a bean
     * with an empty url only logs.
     */
    public void setSizeByIndex(int index, long totalReadBytes) {
        DownloadBean bean = downloadBeans.get(index);
        if (bean == null || TextUtils.isEmpty(bean.url)) {
            QDLog.info(TAG, "set size fail, no such index:" + index);
            return;
        }
        downloader.onSpeedUpdate(bean.url, totalReadBytes);
    }

    /**
     * Downloads url into filePath with the listener; returns the task index, or -1 when rejected.
     */
    public int download(String url, String filePath, Downloader.DownloadListener listener) {
        // Uses download type 0, so the request is always asynchronous, and filePath becomes the
        // referFile that doDownload puts in the backup array.
        return doDownload(new RequestMsg(url), 0, filePath, listener);
    }

    /**
     * Starts the task of index again with its url and listener; an unknown index only logs.
     */
    public void resumeDownload(int index) {
        // Restarts from the bean, so only tasks still registered can be resumed; success and
        // failure clear the bean, so finished tasks are no longer found.
        final DownloadBean bean = downloadBeans.get(index);
        if (bean == null) {
            QDLog.info(TAG, "resume fail, no such index:" + index);
            return;
        }
        ensureDownloaderInit();
        // Only the url, the stored array and the wrapped listener are carried over; headers, mode,
        // extras and the other settings applied in doDownload are not. The wrapped listener again
        // clears the bean and reports to the monitor when the task ends.
        downloader.download(new DownloadRequest(bean.url, bean.urls, false, bean.listener), false);
    }
}
