/*
 * Turns download requests into DownloadRequest objects for a Downloader that is created on first
 * use, and tracks each submitted task by an integer index so it can later be cancelled or aborted.
 * startDownload and startDirectDownload both call ensureInitDownloader first. That method builds
 * the downloader once and installs a url-to-key resolver and a pool-choosing strategy.
 * startDownload stores a TaskEntry in the concurrent tasks map before enqueueing, and the task's
 * callback removes that entry on success or failure, while cancel and abort remove it early. Both
 * start paths draw indices from the one requestIndex counter, so indices are unique per manager.
 */
package com.tencent.qqmusic.qzdownloader;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.qqmusic.module.common.http.HttpRequest2;
import com.tencent.qqmusic.module.common.network2.NetRequest;
import com.tencent.qqmusic.module.common.thread.pool.Job;
import com.tencent.qqmusic.module.common.thread.pool.JobContext;
import com.tencent.qqmusic.qzdownloader.downloader.DownloadReport;
import com.tencent.qqmusic.qzdownloader.downloader.DownloadRequest;
import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult;
import com.tencent.qqmusic.qzdownloader.downloader.Downloader;
import com.tencent.qqmusic.qzdownloader.downloader.UrlResolver;
import com.tencent.qqmusic.qzdownloader.downloader.impl.DefaultDownloader;
import com.tencent.qqmusic.qzdownloader.downloader.strategy.DownloadPreprocessStrategy;
import com.tencent.qqmusic.qzdownloader.downloader.util.UrlUtils;
import com.tencent.qqmusic.qzdownloader.module.log.LogConfig;
import com.tencent.qqmusic.qzdownloader.module.log.callback.LogHandler;
import com.tencent.qqmusic.qzdownloader.module.log.callback.LogPrinter2;
import com.tencent.qqmusic.qzdownloader.module.log.callback.NetCallback;
import com.tencent.qqmusic.qzdownloader.module.log.callback.StatusCallback;
import com.tencent.qqmusic.qzdownloader.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载服务类
 */
public final class DownloadManager {
    
	private static final String TAG = "QZDownloader";
    
    // 下载组件
    Downloader downloader;
    
    // 请求序号计数，递增
    private final AtomicInteger requestIndex = new AtomicInteger(0);
    
    // 上下文
    final Context context;
    
    // 任务表
    final Map<Integer, TaskEntry> tasks = new ConcurrentHashMap<Integer, TaskEntry>();
    
    // 下载组件名称
    private static final String DOWNLOADER_NAME = "file_downloader";
    
    // 下载任务实体
    static final class TaskEntry {
        
        final String url;
        
        /**
         * Filled from the request's contentType in startDownload and handed to renameTo and
         * renameWithCallback as their second argument.
         */
        final String savePath;
        
        /**
         * The callback built in startDownload; cancel hands it back to the downloader, abort does
         * not.
         */
        final Downloader.SimpleDownloadCallback listener;
        
        public TaskEntry(String url, String savePath, Downloader.SimpleDownloadCallback listener) {
            this.url = url;
            this.savePath = savePath;
            this.listener = listener;
        }
        
    }
    
    /**
     * Only stores the context; no downloader is set up until the first download call.
     */
    public DownloadManager(Context context) {
        this.context = context;
    }
    
    /**
     * 取消指定下载任务
     * @param index 下载任务序号
     */
    public void cancel(int index) {
        // An entry only exists after startDownload has initialised downloader, so
        // downloader is not null here. An unknown or already finished index is only logged.
        TaskEntry entry = tasks.get(index);
        if (entry == null) {
            LogConfig.error(TAG, "cancel fail, no such index:" + index, (Throwable) null);
            return;
        }
        downloader.renameWithCallback(entry.url, entry.savePath, entry.listener);
        removeTask(index);
    }
    
    /**
     * 中止指定下载任务
     * @param index 下载任务序号
     */
    public void abort(int index) {
        // The entry is looked up at call time, so an index already cleared by onSuccess, onFailure
        // or an earlier cancel only produces a log line.
        TaskEntry entry = tasks.get(index);
        if (entry == null) {
            LogConfig.error(TAG, "abort fail, no such index:" + index, (Throwable) null);
            return;
        }
        downloader.renameTo(entry.url, entry.savePath);
        removeTask(index);
    }
    
    /**
     * 获取目前最新的下载任务请求序号
     * @return 最新的任务请求序号
     */
    private int getCurrentIndex() {
        // Returns the next index to be handed out, not the last one used: after two accepted
        // startDownload calls on a fresh manager the returned indices were 0 and 1 and this
        // returns 2.
        return requestIndex.get();
    }
    
    /**
     * 更新下载文件大小
     * @param index 任务序号
     * @param size 文件大小
     */
    private void setFileSize(int index, long size) {
        TaskEntry entry = tasks.get(index);
        // An entry with an empty url is rejected like a missing one, since updateSize finds the
        // download by its url.
        if (entry == null || TextUtils.isEmpty(entry.url)) {
            LogConfig.error(TAG, "set size fail, no such index:" + index, (Throwable) null);
            return;
        }
        downloader.updateSize(entry.url, size);
    }
    
    /**
     * 异步取消指定下载任务
     * @param index 下载任务序号
     */
    private void cancelAsync(final int index) {
        // Does the same lookup and rename as cancel but on the config thread pool, so the entry is
        // read when the job runs; a task that finished in between is only logged.
        DownloaderConfig.getThreadPool().submit(new Job<Object>() {
            
            @Override
            public Object run(JobContext context) {
                TaskEntry entry = tasks.get(index);
                if (entry == null) {
                    LogConfig.error(TAG, "cancel fail, no such index:" + index, (Throwable) null);
                } else {
                    downloader.renameWithCallback(entry.url, entry.savePath, entry.listener);
                    removeTask(index);
                }
                return null;
            }
        });
    }
    
    /**
     * 异步中止指定下载任务
     * @param index 下载任务序号
     */
    private void abortAsync(final int index) {
        // Asynchronous form of abort; like cancelAsync, it resolves the index only when the job
        // executes.
        DownloaderConfig.getThreadPool().submit(new Job<Object>() {
            
            @Override
            public Object run(JobContext context) {
                TaskEntry entry = tasks.get(index);
                if (entry == null) {
                    LogConfig.error(TAG, "abort fail, no such index:" + index, (Throwable) null);
                } else {
                    downloader.renameTo(entry.url, entry.savePath);
                    removeTask(index);
                }
                return null;
            }
        });
    }
    
    /**
     * 清除指定下载任务
     * @param index 下载任务序号
     */
    void removeTask(int index) {
        LogConfig.error(TAG, "clear by index:" + index, null);
        // Removing an absent key leaves a ConcurrentHashMap unchanged, so clearing the same index
        // from both a callback and cancel does nothing the second time.
        tasks.remove(index);
    }
    
    /**
     * 设定下载状态报告接口
     * @param listener 监听器
     */
	private DownloadManager setStatListener(StatusCallback listener) {
		// Stored through DownloaderConfig's static setter rather than on this instance, so it does
		// not wait for downloader initialisation.
		DownloaderConfig.setStatusCallback(listener);
		return this;
	}
    
    // logger
    private LogHandler logger;
    
    private LogPrinter2 reporter;
    
    /**
     * 设定日志输出
     * @param logger 日志处理器
     */
	private DownloadManager setLogger(LogHandler logger) {
		// Read only in ensureInitDownloader before a downloader exists; once one has been created,
		// a new logger is not passed on again.
		this.logger = logger;
		return this;
	}
    
    /**
     * 设置网络状态监听器
     * @param listener 监听器
     */
	private DownloadManager setNetworkListener(NetCallback listener) {
		DownloaderConfig.setNetCallback(listener);
		return this;
	}
    
    /**
     * 设定日志监听器
     * @param reporter 日志监听器
     */
	private DownloadManager setReporter(LogPrinter2 reporter) {
		// Like the logger, only handed to QzDownloaderManager.setHandlers during the first
		// successful initialisation.
		this.reporter = reporter;
		return this;
	}
	
	private void ensureInitDownloader() {
		// Returns early once a downloader exists; if createDownloader returned null the field
		// stays null, so the next download call repeats the whole setup.
		if (downloader != null)
			return;
		// 初始化qz
		QzDownloaderManager.init(context);
		QzDownloaderManager.setHandlers(logger, reporter);
		QzDownloaderManager.init(context);
		downloader = QzDownloaderManager.createDownloader(DOWNLOADER_NAME);
		if (downloader == null) {
			LogConfig.error(TAG, "[ensureInitDownloader] create downloader fail", null);
			return;
		}
        // The key keeps at most the last two path segments: for a url ending in /c/d.mp3?x=1 the
        // query is cut, the last slash lies past index 7 so the slash before it is used, and the
        // key is c/d.mp3.
        downloader.setStrategyConfig(new UrlResolver() {
            
            @Override
            public String resolve(String url) {
                // compute key
                int idx = url.indexOf("?");
                if (idx > 0) url = url.substring(0, idx);
                int lastSlash = url.lastIndexOf("/");
                int prevSlash = url.lastIndexOf("/", lastSlash - 1);
                // If there is no earlier slash, prevSlash is -1, the next test fails and the url
                // is returned whole apart from its query.
                if (lastSlash > 7) lastSlash = prevSlash;
                if (lastSlash > 0) url = url.substring(lastSlash + 1);
               return url;

            }
        });
        downloader.setPreprocessStrategy(new DownloadPreprocessStrategy() {
            
            @Override
            public String rewrite(String url) {
                // No rewriting, so the url given to enqueue is the one fetched.
                return url;
            }
            
            @Override
            public DownloadPool getPool(String url) {
                // Only a url whose host equals DEDICATED_HOST, ignoring case, goes to SPECIFIC1.
                // Every other string uses COMMON.
                if (url != null && isDedicatedHost(Uri.parse(url).getHost())) {
                    return DownloadPool.SPECIFIC1;
                } else {
                    return DownloadPool.COMMON;
                }
            }
            
			@Override
            public void preprocess(String url, HttpRequest2 request) {
			}
        });
        
        downloader.startTask(true);
	}
    
    private static final String DEDICATED_HOST = "cdn-files.example";
    
    /**
     * equalsIgnoreCase returns false for a null host, so a url that Uri parses without a host goes
     * to COMMON.
     */
    static boolean isDedicatedHost(String host) {
        try {
            if (DEDICATED_HOST.equalsIgnoreCase(host)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

	/**
	 * 获取下载详情
	 */
	private String getDownloadInfo() {
		// Only a DefaultDownloader can report details; a null or different downloader yields the
		// fixed text rather than null.
		if (downloader != null && downloader instanceof DefaultDownloader) {
			return ((DefaultDownloader) downloader).getDownloadInfo();
		}
		return "getDownloadInfo return null ";
	}

	/**
	 * 是否存在待下载任务
	 */
	private boolean hasDownloadTasks() {
		boolean result = false;
		if (downloader != null && downloader instanceof DefaultDownloader) {
			DefaultDownloader defaultDownloader = (DefaultDownloader) downloader;
			// True when some known tasks are not running: 5 in allTasks and 2 in runningTasks
			// gives true, equal sizes give false.
			result = defaultDownloader.allTasks.size() > defaultDownloader.runningTasks.size();
		}
		return result;
	}
	
	/**
	 * 下载一个url<br/>
	 * 下载结果从回调中获取
	 * 
	 * @param request
	 *            下载的请求简化封装对象
	 * @param req_type
	 *            请求类型
	 * @param path
	 *            存储路径
	 * @param listener
	 *            下载服务监听器
	 * @return 下载任务的序号
	 */
    private int startDownload(NetRequest request, int req_type, String path, DownloadServiceListener listener) {

        // Notified before any check, so even a request rejected below with -1 causes one
        // notification.
        DownloaderConfig.notifyStatus();
        // A null listener does not stop the download; it is only logged.
        if (listener == null) {
            LogConfig.warn(TAG, "[download] DownloadServiceListener is null ", (Throwable) null);
        }
        
        ensureInitDownloader();
        // -1 is the result of every early return; accepted requests get indices from 0 upward.
        if (downloader == null) {
            return -1;
        }
        
        String url = request.url;
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        if (!UrlUtils.isValidUrl(url)) {
			LogConfig.error(TAG, "invalid url", (Throwable) null);
            return -1;
        }
		// Only req_type 3 sets the flag passed to enqueue; every other type is enqueued with
		// false.
		boolean requestVideo = req_type == 3 ? true : false;
        // A separate Bundle filled from the caller's extras, so the callbacks below add their
        // fields without writing into request.extras.
        final Bundle extras = new Bundle();
        if (request.extras != null) {
            extras.putAll(request.extras);
        }
        
        // 任务序号
        final int index = requestIndex.getAndIncrement();
        // The index is taken only after validation, so a rejected request does not use up an
        // index.
        extras.putInt("index", index);
        
        Downloader.SimpleDownloadCallback callback = new Downloader.SimpleDownloadCallback() {
            
            @Override
			public void onStart() {
                // The task stays in the table while it runs, so cancel and abort can still reach it.
            }
            
            @Override
			public void onProgress(long bytesWritten, long totalSize, long offset) {
                // Holds the latest offset under writesize; onFailure, and onSuccess when it has a
                // report, overwrite it with the result's writeSize.
                extras.putLong("writesize", offset);
			}
            
            @Override
            public void onSuccess(String srcUrl, DownloadResult report) {
    		    // The entry is removed first, so a cancel or abort with this index made afterwards
    		    // only logs.
    		    removeTask(index);

                // Both stay 0 when report is null, which fails the status == 6 test below, so no
                // no-network notice is sent.
                int status = 0, httpCode = 0;
    		    if (report != null) {
    		        DownloadResult result = report;
                    status = result.status.getCode();
                    httpCode = result.status.httpStatus;
                    extras.putLong("size", result.content.size);
                    extras.putLong("writesize", result.content.writeSize);
                    extras.putString("errorHttpDnsIp", result.errorHttpDnsIp);
                    extras.putInt("retryCountMax", result.attemptCount);
                    extras.putInt("retryCountTotal", result.version);
                    extras.putString("finalUrl", result.extraData);

    		    }
                extras.putString("downloadUrl", srcUrl);
                
    		    LogConfig.error(TAG, "error:" + status + " http:" + httpCode, null);
                
                // 错误码为6且网络不可用时，通知无网络
                if (status != 5 && status != 2 && status != 16 && status != 3
                        && httpCode < 500 && httpCode <= 400
                        && status != 7 && status != 4 && status != 15
                        && status == 6
                        && !NetworkUtils.isNetworkAvailable(context)) {
                    // Reached only for status 6 with httpCode at most 400 and no available
                    // network; all the other status comparisons already follow from status == 6.
                    DownloaderConfig.notifyNoNetwork();
                }
                DownloaderConfig.notifyStatus();
            }
            
            @Override
			public void onData(byte data[], int offset) {
			}
            
            @Override
            public void onFailure(String srcUrl, DownloadResult report) {
                // As in onSuccess, the entry leaves the table before the result fields are copied
                // into extras.
                removeTask(index);

                // Timing fields are copied only when the result carries a DownloadReport.
                DownloadReport dr = report.report;
                if (dr != null) {
                    extras.putLong("utime", dr.totalTime);
                    extras.putLong("recvtime", dr.receiveTime);
                    extras.putLong("connecttime", dr.connectTime);
                }
                
                DownloadResult result = report;
                
                extras.putLong("size", result.content.size);
                extras.putLong("writesize", result.content.writeSize);
                // check and extraMessage are added only when non-empty, while md5 is stored even
                // when it is null.
                if (!TextUtils.isEmpty(result.content.check)) {
                    extras.putString("check", result.content.check);
                }
                extras.putString("md5", result.content.md5);
                
                if (!TextUtils.isEmpty(result.extraMessage)) {
                    extras.putString("extraMessage", result.extraMessage);
                }
                extras.putInt("retryCountMax", result.attemptCount);
                extras.putInt("retryCountTotal", result.version);
                extras.putString("finalUrl", result.extraData);

                DownloaderConfig.notifyStatus();
            }
        };
        
        // In cache mode the request gets no target file array and streams to the path set below;
        // otherwise path is the single destination.
        String[] paths = request.useCache ? new String[0] : new String[]{path};
        DownloadRequest dRequest = new DownloadRequest(url, paths, false, callback);
        
        if (request.useCache) {
            String fullPath = path;
            dRequest.downloadMode = Downloader.DownloadMode.StreamMode;
            dRequest.timeout = request.startOffset;
            dRequest.ignoreSsl = request.isCanceled;
            dRequest.forceRefresh = request.useGzip;
            dRequest.verifyMd5 = request.isSync;
            dRequest.path = fullPath;
            dRequest.startOffset = request.lastModified;
            
        } 
        dRequest.priority = request.errorCode;
        dRequest.maxThreads = request.sequence;
        dRequest.tempPath = request.contentType;
        dRequest.allowCache = request.retryEnabled;
        dRequest.retryLimit = request.retryTimes;
        // Only retryTimes 1 and 4 are kept as the limit; any other value, 0 included, becomes 2,
        // so retryTimes 3 gives retryLimit 2.
        if(1==request.retryTimes||4==request.retryTimes){
        dRequest.retryLimit = request.retryTimes;
        }else{
        dRequest.retryLimit = 2;
        }
        
        Map<String, String> headers = request.headers;
        if (headers != null && !headers.isEmpty()) {
            // The caller's headers are merged into any headers the DownloadRequest already holds;
            // a map is created only when it has none.
            if (dRequest.headers == null) dRequest.headers = new HashMap<String, String>();
            dRequest.headers.putAll(headers);
        }
        
        dRequest.threadPriority = request.retryPolicy;
        
        /* 创建任务 */
        tasks.put(index, new TaskEntry(url, request.contentType, callback));
        
        // The TaskEntry is stored before enqueue, so whenever the callback runs, its removeTask
        // finds this index.
        downloader.enqueue(dRequest,requestVideo);
        
        // This index is the handle that cancel, abort and the async variants accept.
        return index;
    }
    
    // 直接下载url到指定路径，成功提交时返回新的任务序号
    private int startDirectDownload(String url, String path, Downloader.SimpleDownloadCallback listener) {
        // Unlike startDownload, initialisation comes before the status notification, and no
        // TaskEntry is stored, so cancel or abort with the returned index only log.
        ensureInitDownloader();
        DownloaderConfig.notifyStatus();
        if(downloader != null && downloader.downloadUrl(url, path, true, listener)) {
            int index = requestIndex.getAndIncrement();
            // An index is drawn only when downloadUrl accepts the request; otherwise -1 is
            // returned, including when no downloader could be created.
            return index;
        }
        return -1;
    }
    
}
