/*
 * Coordinates downloads that many callers can share. download() files each DownloadRequest in
 * requestMap under a url key, and only creates a FastDownloadTask or StreamDownloadTask when no
 * unfinished request already waits on that key and no task is running for the url. enqueueTask
 * submits the task to a PriorityThreadPool and stores its Future in futureMap; the FutureListener
 * tracks the task in executingTasks while it runs and, when it ends, takes the key's requests,
 * copies the result file to their destinations, notifies listeners and may delete the temporary
 * file. Task callbacks fan out to every unfinished request under the key, while the cancel methods
 * mark or remove requests and cancel futures. requestMap, futureMap, executingLock and per-url
 * locks from LockManager each guard their own part of this shared state.
 */
package com.tencent.qqmusic.qzdownloader.downloader.impl;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqmusic.module.common.collection.MultiHashMap;
import com.tencent.qqmusic.module.common.http.HttpConnectionBuilder;
import com.tencent.qqmusic.module.common.thread.Future;
import com.tencent.qqmusic.module.common.thread.FutureListener;
import com.tencent.qqmusic.module.common.thread.PriorityThreadPool;
import com.tencent.qqmusic.qzdownloader.downloader.DownloadRequest;
import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult;
import com.tencent.qqmusic.qzdownloader.downloader.Downloader;
import com.tencent.qqmusic.qzdownloader.downloader.handler.ContentHandler;
import com.tencent.qqmusic.qzdownloader.downloader.handler.FileHandler;
import com.tencent.qqmusic.qzdownloader.downloader.strategy.DownloadPreprocessStrategy;
import com.tencent.qqmusic.qzdownloader.downloader.strategy.ResumeTransfer;
import com.tencent.qqmusic.qzdownloader.module.base.QDLog;
import com.tencent.qqmusic.qzdownloader.module.cache.CacheManager;
import com.tencent.qqmusic.qzdownloader.module.cache.file.FileCacheService;
import com.tencent.qqmusic.qzdownloader.utils.AssertUtil;
import com.tencent.qqmusic.qzdownloader.utils.FileUtils;
import com.tencent.qqmusic.qzdownloader.utils.NetworkUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DownloaderImpl extends Downloader implements DownloadTask.DownloadTaskHandler {
    /**
     * Static, so every DownloaderImpl instance draws from the same pools; each named pool is
     * created with 2 threads.
     */
    public static final ThreadPoolCache DOWNLOAD_POOL_CACHE = new ThreadPoolCache("download", 2);
    public static final DownloadPreprocessStrategy.DownloadPool DEFAULT_POOL = DownloadPreprocessStrategy.DownloadPool.COMMON;
    /**
     * Counts running tasks across all instances. onFutureStart increments it and onFutureDone
     * decrements it, both while holding the DownloaderImpl.class lock, and volatile lets
     * getRunningCount read it without that lock.
     */
    public static volatile int runningTaskCount = 0;
    public static final TimeUnit TIME_UNIT = TimeUnit.SECONDS;
    public static final String TAG = "DownloaderImpl";
    public static final long TIMEOUT_SECONDS = 120L;
    public static final int MAX_RETRY_COUNT = 2;
    public static final int MAX_CONCURRENT_TASKS = 2;
    /**
     * Fifteen slots for each DownloadPool kind.
     */
    public static final int MAX_QUEUE_SIZE = DownloadPreprocessStrategy.DownloadPool.size() * 15;
    /**
     * Maps a url key to every request waiting on it. Finished requests stay in the collection
     * until the whole key is removed. The map object also serves as its own lock.
     */
    public final MultiHashMap<String, DownloadRequest> requestMap = new MultiHashMap<>();
    /**
     * Holds one Future per url key. enqueueTask overwrites the entry for a key, and onFutureDone
     * and the cancel methods remove it.
     */
    public final HashMap<String, Future<DownloadResult>> futureMap = new HashMap<>();
    /**
     * Only enqueueTask reads this flag, so pausing drops new tasks but leaves queued and running
     * ones alone.
     */
    public boolean paused = false;
    /**
     * Keyed by url, not url key, and guarded by executingLock. The weak references do not keep
     * finished tasks alive.
     */
    public Map<String, List<WeakReference<DownloadTask>>> executingTasks = new HashMap<>();
    public final Object executingLock = new Object();
    public LockManager lockManager = new LockManager();
    /**
     * Holds a task from enqueueTask until its onFutureDone and is guarded by synchronizing on the
     * list itself.
     */
    public ArrayList<WeakReference<DownloadTask>> enqueuedTasks = new ArrayList<>();
    public final ThreadPoolCache threadPoolCache = DOWNLOAD_POOL_CACHE;
    /**
     * Receives copies of successful results whose requests are cacheable, and backs getCachePath,
     * removeCache and clearCache.
     */
    public final FileCacheService cacheService = CacheManager.createCache(context, "download_cache", 100, 50, false);

    public DownloaderImpl(Context context, String name) {
        super(context, name);
    }

    public void pause() {
        this.paused = true;
    }

    public void resume() {
        this.paused = false;
    }

    /**
     * Each call adds a new weak reference, with no check for duplicates.
     */
    public final void recordEnqueuedTask(DownloadTask task) {
        if (task != null) {
            try {
                synchronized (this.enqueuedTasks) {
                    this.enqueuedTasks.add(new WeakReference<>(task));
                }
                QDLog.info("DownloaderImpl", "recordDownloadTask mEnqueueDownloadTaskList.size = " + this.enqueuedTasks.size() + ",task = " + task.getUrl() + ",this = " + this);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares by equals and removes only the first matching reference. References whose tasks
     * have already been collected stay in the list.
     */
    public final void removeEnqueuedTask(DownloadTask task) {
        if (task != null) {
            try {
                synchronized (this.enqueuedTasks) {
                    WeakReference<DownloadTask> found = null;
                    Iterator<WeakReference<DownloadTask>> iterator = this.enqueuedTasks.iterator();

                    while (iterator.hasNext()) {
                        WeakReference<DownloadTask> reference = iterator.next();
                        if (reference != null && task.equals(reference.get())) {
                            found = reference;
                            break;
                        }
                    }

                    if (found != null) {
                        this.enqueuedTasks.remove(found);
                        QDLog.info("DownloaderImpl", "removeDownloadTask mEnqueueDownloadTaskList.size = " + this.enqueuedTasks.size() + ",task = " + task.getUrl() + ",this = " + this);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds the request under the url key; returns true if no other unfinished request was waiting for that key.
     */
    public final boolean addRequest(String url, String urlKey, DownloadRequest request) {
        if (request == null) {
            return false;
        }
        synchronized (this.requestMap) {
            // The count is taken before the new request is added, so the new request never counts
            // against itself.
            int pendingCount = 0;
            Collection<DownloadRequest> requests = this.requestMap.get(urlKey);
            if (requests != null) {
                for (DownloadRequest item : requests) {
                    if (item != null && !item.isFinished()) {
                        ++pendingCount;
                    }
                }
            }

            this.requestMap.add(urlKey, request);
            // Example: the key holds A (finished) and B (unfinished), so pendingCount is 1 and
            // false is returned. The caller then starts no task, and B's task serves the new
            // request as well.
            return pendingCount == 0;
        }
    }

    /**
     * Marks the matching request finished; returns true if no unfinished request is left for the url key.
     */
    public final boolean removeRequest(String urlKey, DownloadRequest request, Collection<DownloadRequest> removed) {
        if (request == null) {
            return false;
        }
        synchronized (this.requestMap) {
            // Read before any marking. A key with no entries returns false even though
            // pendingCount is 0, so the caller cancels nothing.
            int size = this.requestMap.sizeOf(urlKey);
            if (removed != null) {
                removed.clear();
            }

            int pendingCount = 0;
            Collection<DownloadRequest> requests = this.requestMap.get(urlKey);
            if (requests != null) {
                for (DownloadRequest item : requests) {
                    // Each stored request equal to the argument is marked finished. The argument
                    // itself, not the stored item, goes into removed, so the later cancel
                    // notification reaches the listener the caller passed in.
                    if (request.equals(item)) {
                        item.setFinished();
                        if (removed != null) {
                            removed.add(request);
                        }
                    }

                    if (item != null && !item.isFinished()) {
                        ++pendingCount;
                    }
                }
            }

            // Example: the key holds X (matching) and Y (already finished). size is 2 and
            // pendingCount is 0, so the result is true and the caller cancels the future. If Y
            // were unfinished the result would be false and the download would go on for Y.
            return size > 0 && pendingCount == 0;
        }
    }

    /**
     * Copies the whole map into target, which is cleared first, or into a new map. It returns null
     * when requestMap is empty and no target was given. With clear set, requestMap is emptied
     * while the lock is still held.
     */
    public final MultiHashMap<String, DownloadRequest> drainRequests(boolean clear, MultiHashMap<String, DownloadRequest> target) {
        synchronized (this.requestMap) {
            if (target != null) {
                target.clear();
            }

            if (!this.requestMap.isEmpty()) {
                if (target == null) {
                    target = new MultiHashMap<>();
                }

                target.putAll(this.requestMap);
                if (clear) {
                    this.requestMap.clear();
                }

                return target;
            }
        }
        return target;
    }

    public final Collection<DownloadRequest> getRequests(String urlKey, boolean remove, Collection<DownloadRequest> target) {
        synchronized (this.requestMap) {
            // With remove set, the key's whole collection is detached. The cast relies on
            // MultiHashMap keeping its values as HashSet instances.
            HashSet<DownloadRequest> requests = (HashSet<DownloadRequest>) (remove ? this.requestMap.remove(urlKey) : this.requestMap.get(urlKey));
            // Without a target, the map's own collection is returned as is, and the caller uses it
            // outside the lock.
            if (target == null) {
                return requests;
            }
            // With a target, a snapshot is copied under the lock, so callbacks can walk it without
            // holding requestMap.
            target.clear();
            if (requests != null) {
                target.addAll(requests);
            }
        }
        return target;
    }

    /**
     * Every unfinished request under the key receives the same progress figures.
     */
    public final void notifyProgress(Collection<DownloadRequest> requests, long totalSize, long downloadedSize, long speed) {
        if (requests == null) {
            return;
        }
        for (DownloadRequest item : requests) {
            if (item != null && !item.isFinished()) {
                DownloadListener listener = item.getListener();
                if (listener != null) {
                    listener.onDownloadProgress(item.getUrl(), totalSize, downloadedSize, speed);
                }
            }
        }
    }

    /**
     * Delivers onDownloadSucceed. onFutureDone calls this only after the result file has been
     * copied to each request's destinations.
     */
    public final void notifyResult(Collection<DownloadRequest> requests, DownloadResult result) {
        if (requests == null) {
            return;
        }
        for (DownloadRequest item : requests) {
            if (item != null && item.getListener() != null && !item.isFinished()) {
                item.getListener().onDownloadSucceed(item.getUrl(), result);
            }
        }
    }

    /**
     * Like the other notify methods, this one skips finished requests.
     */
    public final void notifySuccess(Collection<DownloadRequest> requests, DownloadResult result) {
        if (requests == null) {
            return;
        }
        for (DownloadRequest item : requests) {
            if (item != null && item.getListener() != null && !item.isFinished()) {
                item.getListener().onDownloadFailed(item.getUrl(), result);
            }
        }
    }

    /**
     * Only unfinished requests hear of the cancel. Cancel paths that remove requests without
     * marking them finished rely on this.
     */
    public final void notifyCancelled(Collection<DownloadRequest> requests) {
        if (requests == null) {
            return;
        }
        for (DownloadRequest item : requests) {
            if (item != null && !item.isFinished()) {
                DownloadListener listener = item.getListener();
                if (listener != null) {
                    listener.onDownloadCanceled(item.getUrl());
                }
            }
        }
    }

    public final void notifyStarted(Collection<DownloadRequest> requests) {
        if (requests == null) {
            return;
        }
        for (DownloadRequest item : requests) {
            if (item != null && item.getListener() != null && !item.isFinished()) {
                item.getListener().onStart(item.getUrl());
            }
        }
    }

    public final void notifyStopped(Collection<DownloadRequest> requests) {
        if (requests == null) {
            return;
        }
        for (DownloadRequest item : requests) {
            if (item != null && item.getListener() != null && !item.isFinished()) {
                item.getListener().onFinished(item.getUrl());
            }
        }
    }

    /**
     * An executor set on the base class overrides everything. Otherwise the preprocess strategy
     * picks a pool from url and domain, COMMON is used when it gives none, and the pool comes from
     * the shared static cache.
     */
    public final PriorityThreadPool getThreadPool(String url, String domain) {
        AssertUtil.assertTrue(url != null);
        PriorityThreadPool pool = this.executor;
        if (pool != null) {
            return pool;
        }
        DownloadPreprocessStrategy strategy = this.preprocessStrategy;
        DownloadPreprocessStrategy.DownloadPool downloadPool = null;
        if (strategy != null) {
            downloadPool = strategy.selectPool(url, domain);
        }

        if (downloadPool == null) {
            downloadPool = DEFAULT_POOL;
        }

        return this.threadPoolCache.getPool(downloadPool.getName());
    }

    /**
     * A true result means the configured FileHandler has taken care of the file for this request.
     * onFutureDone then skips copying to that destination.
     */
    public final boolean handleFileResult(DownloadResult result, DownloadRequest request) {
        if (request == null) {
            return false;
        }
        FileHandler handler = this.fileHandler;
        if (handler == null) {
            return false;
        }
        return handler.handle(result.getPath(), request.getFirstUrl());
    }

    /**
     * The whole url entry is removed before its tasks are cancelled, so isDownloading(url) turns
     * false at once. Any valid url returns true, even when nothing was running.
     */
    public final boolean cancelTasksForUrl(String url) {
        if (!NetworkUtils.isValidUrl(url)) {
            return false;
        }
        synchronized (this.executingLock) {
            if (this.executingTasks.containsKey(url)) {
                List<WeakReference<DownloadTask>> tasks = this.executingTasks.get(url);
                this.executingTasks.remove(url);
                if (tasks != null) {
                    for (WeakReference<DownloadTask> reference : tasks) {
                        DownloadTask task = reference.get();
                        if (task != null && url.equals(task.getUrl())) {
                            task.cancel();
                        }
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void updateTasks(String url, long value) {
        if (!NetworkUtils.isValidUrl(url)) {
            return;
        }
        synchronized (this.executingLock) {
            if (this.executingTasks.containsKey(url)) {
                List<WeakReference<DownloadTask>> tasks = this.executingTasks.get(url);
                if (tasks != null) {
                    for (WeakReference<DownloadTask> reference : tasks) {
                        DownloadTask task = reference.get();
                        if (task != null && task instanceof FastDownloadTask && url.equals(task.getUrl())) {
                            ((FastDownloadTask) task).updateValue(value);
                        }
                    }
                }
            }
        }
    }

    public void onAllCancelled() {
    }

    /**
     * The order matters: the task is recorded as enqueued, a pool is chosen, the task is started
     * and submitted with the listener, and only then is its Future stored under the url key.
     */
    public final void enqueueTask(final DownloadTask task) {
        if (task == null) {
            return;
        }
        // While paused, the task is dropped. Its requests are taken out of requestMap and their
        // listeners get onCancelled, so a later download for that key starts a new task.
        if (this.paused) {
            // getRequests with remove set detaches the requests from requestMap, and
            // notifyCancelled then reaches each unfinished one.
            this.notifyCancelled(this.getRequests(task.getUrlKey(), true, new ArrayList<>()));
            return;
        }
        this.recordEnqueuedTask(task);
        PriorityThreadPool pool = this.getThreadPool(task.getUrl(), task.getDomain());
        task.start();
        Future<DownloadResult> taskFuture = pool.enqueue(task, task.getPriority(), new FutureListener<DownloadResult>() {
            @Override
            public void onFutureStart(Future<DownloadResult> future) {
                // The counter is static, so it is guarded by the class lock rather than by this
                // instance.
                synchronized (DownloaderImpl.class) {
                    runningTaskCount++;
                }
                // The per-url lock serializes this bookkeeping with onFutureDone of another task
                // for the same url.
                synchronized (lockManager.acquireLock(task.getUrl())) {
                    synchronized (executingLock) {
                        WeakReference<DownloadTask> newReference = new WeakReference<>(task);
                        List<WeakReference<DownloadTask>> tasks = executingTasks.get(task.getUrl());
                        if (tasks != null) {
                            boolean exists = false;
                            for (WeakReference<DownloadTask> reference : tasks) {
                                // Matching is by identity, so the same task is never listed twice
                                // for a url.
                                if (reference != null && reference.get() == task) {
                                    exists = true;
                                    break;
                                }
                            }

                            if (!exists) {
                                tasks.add(newReference);
                            }
                        } else {
                            tasks = new ArrayList<>();
                            tasks.add(newReference);
                            executingTasks.put(task.getUrl(), tasks);
                        }
                    }
                }
            }

            @Override
            public void onFutureDone(Future<DownloadResult> future) {
                QDLog.debug("DownloaderImpl", "download onFutureDone " + task.getUrl());
                synchronized (DownloaderImpl.class) {
                    runningTaskCount--;
                }
                // The url key is read again here because futureMap and requestMap are keyed by it,
                // while executingTasks is keyed by url.
                String urlKey = task.getUrlKey();
                synchronized (futureMap) {
                    // Removes whatever Future is currently stored under the key, without comparing
                    // it to this one.
                    Future<DownloadResult> removed = futureMap.remove(urlKey);
                    QDLog.info("DownloaderImpl", "[onFutureDone] remove urlKey = [" + urlKey + "]. jc = [" + future + "]. jc = [" + removed + "].");
                }

                removeEnqueuedTask(task);
                // The result can be null. Every use below checks it first, and the finally block
                // skips all result work when it is null.
                DownloadResult result = future.get();
                System.currentTimeMillis();
                // The per-url lock is held for the rest of the completion work. The inner finally
                // releases it through releaseLock, which returns the lock object to the free list.
                synchronized (lockManager.acquireLock(task.getUrl())) {
                    try {
                        synchronized (executingLock) {
                            if (executingTasks.containsKey(task.getUrl())) {
                                List<WeakReference<DownloadTask>> tasks = executingTasks.get(task.getUrl());
                                if (tasks != null) {
                                    WeakReference<DownloadTask> found = null;
                                    for (WeakReference<DownloadTask> reference : tasks) {
                                        if (reference != null && reference.get() == task) {
                                            found = reference;
                                            break;
                                        }
                                    }

                                    // Once the last task for the url is gone, its entry is
                                    // dropped, so isDownloading(url) turns false and a new
                                    // download for it can start a task.
                                    if (found != null) {
                                        tasks.remove(found);
                                        if (tasks.size() <= 0) {
                                            executingTasks.remove(task.getUrl());
                                        }
                                    }
                                }
                            }
                        }

                        // Returning here leaves the key's requests in requestMap for the retry.
                        // The finally block still runs, so the outcome is recorded and the file
                        // may be deleted.
                        if (result != null && result.getStatus().needsRetry()) {
                            QDLog.info("DownloaderImpl", "download result: " + task.getUrl() + " isRetrying");
                            return;
                        }

                        // A cancelled future also leaves the requests alone. The cancel methods
                        // have already handled their notifications.
                        if (future.isCancelled()) {
                            QDLog.info("DownloaderImpl", "[onFutureDone] cancelled");
                            return;
                        }

                        // The requests are removed now, so a later download for this key starts a
                        // new task. The value is null when nothing is registered.
                        Collection<DownloadRequest> requests = getRequests(urlKey, true, null);
                        if (result != null && result.getStatus().isSuccess()) {
                            // Becomes true if any one request is cacheable, and then the result is
                            // copied into cacheService once.
                            boolean cacheable = false;
                            if (requests != null) {
                                // destination paths already written for an earlier request
                                List<String> copiedPaths = new ArrayList<>();
                                for (DownloadRequest request : requests) {
                                    if (request == null) {
                                        continue;
                                    }
                                    if (request.isCacheable()) {
                                        cacheable = true;
                                    }

                                    String[] dstPaths = request.getUrls();
                                    QDLog.info("DownloaderImpl", "[onFutureDone] request.getSavePath() = " + request.getTag() + "dstPaths = " + dstPaths + ", request.outputStream = " + request.outputStream);
                                    // A request with no destination paths gets the file streamed
                                    // to its outputStream if it has one, and nothing otherwise.
                                    if (dstPaths == null || dstPaths.length <= 0) {
                                        if (request.outputStream != null) {
                                            QDLog.info("DownloaderImpl", "[onFutureDone] copty to outputStream");
                                            FileUtils.copyToStream(result.getPath(), request.outputStream);
                                        } else {
                                            QDLog.info("DownloaderImpl", "[onFutureDone] do nothing");
                                        }
                                        continue;
                                    }

                                    // Example: request A writes p1, and request B lists [p1, p2].
                                    // B is skipped entirely because p1 is already written, so p2
                                    // is not written.
                                    boolean alreadyCopied = false;
                                    for (String dstPath : dstPaths) {
                                        if (copiedPaths.contains(dstPath)) {
                                            alreadyCopied = true;
                                            break;
                                        }
                                    }

                                    if (alreadyCopied) {
                                        continue;
                                    }

                                    // stops at the first destination that is copied successfully
                                    for (String dstPath : dstPaths) {
                                        // Skips an empty path, a result with no file path, or a
                                        // destination the FileHandler has taken. The handler is
                                        // asked again for each path.
                                        if (TextUtils.isEmpty(dstPath) || handleFileResult(result, request) || result.getPath() == null) {
                                            continue;
                                        }

                                        if (copiedPaths.contains(dstPath)) {
                                            continue;
                                        }

                                        try {
                                            File srcFile = new File(result.getPath());
                                            File dstFile = new File(dstPath);
                                            boolean copied = FileUtils.copyFile(srcFile, dstFile);
                                            long srcLength = srcFile.length();
                                            long dstLength = dstFile.length();
                                            QDLog.info("DownloaderImpl", "download copy from " + result.getPath() + " to:" + dstPath + " " + task.getUrl() + " result:" + copied + " src-length:" + srcLength + " dst-length:" + dstLength);
                                            if (copied) {
                                                // Keeps the content's last-modified time on the
                                                // copy, but only when it is positive.
                                                if (result.getContent().lastModified > 0L) {
                                                    dstFile.setLastModified(result.getContent().lastModified);
                                                }

                                                copiedPaths.add(dstPath);
                                                break;
                                            }

                                            // A failed copy only logs what exists on disk, and the
                                            // loop goes on to the next destination.
                                            boolean parentExists = dstFile.getParentFile() != null && dstFile.getParentFile().exists() && dstFile.getParentFile().isDirectory();
                                            QDLog.info("DownloaderImpl", "src file exist " + srcFile.exists() + " dst file exist:" + dstFile.exists() + " dst parent path exist:" + parentExists);
                                        } catch (Throwable e) {
                                            QDLog.error("DownloaderImpl", "download ------- copy exception!!! " + task.getUrl(), e);
                                        }
                                    }
                                }
                            }

                            // Listeners are told after the copies, so they see files already in
                            // place. Requests marked finished by a cancel hear nothing.
                            notifyResult(requests, result);
                            if (cacheable) {
                                // Cached under the task's url key, the same key getCachePath and
                                // removeCache look up.
                                copyResultToCache(task.getUrl(), result);
                            }
                            return;
                        }

                        DownloadRequest taskRequest = task.request;
                        // With no network, the fail reason is overwritten with 6 unless the task's
                        // own request is a preload.
                        if ((taskRequest == null || !taskRequest.preload) && result != null && !NetworkUtils.isNetworkAvailable(context)) {
                            result.getStatus().setFailReason(6);
                        }

                        // Failed results reach listeners through onDownloadFailed, and finished
                        // requests are skipped here.
                        notifySuccess(requests, result);
                    } finally {
                        try {
                            // The downloaded file may only be deleted when the task has no temp
                            // path.
                            boolean canDelete = TextUtils.isEmpty(task.getTempPath());
                            if (result != null) {
                                // Runs for every non-null result, including the retry and cancel
                                // returns above, because it sits in a finally block.
                                if (resumeTransfer != null) {
                                    resumeTransfer.record(result.getUrl(), result.getStatus().isSuccess());
                                }

                                QDLog.info("DownloaderImpl", "[onFutureDone] pResumeTransfer == null ? " + (resumeTransfer == null));
                                // Example: a failed download with resumeTransfer set keeps its
                                // file for a later resume. A success, or any outcome without
                                // resumeTransfer, lets the file be deleted.
                                if (result.getStatus().isSuccess() || resumeTransfer == null) {
                                    QDLog.info("DownloaderImpl", "[onFutureDone] canDelete = [" + canDelete + "].");
                                    if (canDelete && !TextUtils.isEmpty(result.getPath())) {
                                        FileUtils.deleteFile(new File(result.getPath()));
                                    }
                                }
                            }
                        } finally {
                            lockManager.releaseLock(task.getUrl());
                        }
                    }
                }
            }
        });
        synchronized (this.futureMap) {
            // A later enqueue under the same url key replaces the stored Future.
            this.futureMap.put(task.getUrlKey(), taskFuture);
            QDLog.info("DownloaderImpl", "[enqueueTask]  url = [" + task.getUrl() + "]. future = [" + taskFuture + "].");
        }
    }

    @Override
    public String getPreprocessedUrl(String url) {
        DownloadPreprocessStrategy strategy = this.preprocessStrategy;
        if (strategy == null) {
            return null;
        }
        return strategy.getPreprocessedUrl(url);
    }

    @Override
    public void handleUrl(String url) {
    }

    @Override
    public void cancel(String url, String urlKey) {
        if (!NetworkUtils.isValidUrl(url)) {
            return;
        }
        if (TextUtils.isEmpty(urlKey)) {
            urlKey = this.defaultUrlKey(url);
        }
        synchronized (this.requestMap) {
            Collection<DownloadRequest> requests = this.requestMap.get(urlKey);
            if (requests != null) {
                for (DownloadRequest request : requests) {
                    if (request.getUrl().equals(url)) {
                        request.setFinished();
                    }
                }
            }
        }
        Future<DownloadResult> future;
        synchronized (this.futureMap) {
            future = this.futureMap.remove(urlKey);
            QDLog.info("DownloaderImpl", "[cancel] remove urlKey = [" + urlKey + "]. jc = [" + future + "]. jc = [" + future + "].");
        }
        if (future != null && !this.isDownloading(url)) {
            future.cancel();
        }
    }

    @Override
    public void cancelAll() {
        this.cancelAllRequests();
    }

    /**
     * The order matters: requests are drained and cleared, futures are taken and cancelled, and
     * then listeners are told. The drained requests are not marked finished, so notifyCancelled
     * reaches them, and any onFutureDone that follows finds no requests for its key.
     */
    public void cancelAllRequests() {
        ArrayList<Future<DownloadResult>> futures = null;
        MultiHashMap<String, DownloadRequest> requests = this.drainRequests(true, null);
        synchronized (this.futureMap) {
            if (!this.futureMap.isEmpty()) {
                futures = new ArrayList<>(this.futureMap.values());
                this.futureMap.clear();
            }
        }
        if (futures != null) {
            for (Future<DownloadResult> future : futures) {
                if (future == null) {
                    continue;
                }
                future.cancel();
            }
        }
        this.onAllCancelled();
        if (requests != null) {
            for (String urlKey : requests.keySet()) {
                if (urlKey == null) {
                    continue;
                }
                this.notifyCancelled(requests.get(urlKey));
            }
        }
    }

    @Override
    public void cancelSilently(String url, DownloadListener listener) {
        if (!NetworkUtils.isValidUrl(url)) {
            return;
        }
        QDLog.info("DownloaderImpl", "download cancel url:" + url + " listener:" + listener);
        String urlKey = this.defaultUrlKey(url);
        DownloadRequest request = new DownloadRequest(url, new String[0], false, listener);
        ArrayList<DownloadRequest> removed = new ArrayList<>();
        if (this.removeRequest(urlKey, request, removed)) {
            Future<DownloadResult> future;
            synchronized (this.futureMap) {
                future = this.futureMap.remove(urlKey);
                QDLog.info("DownloaderImpl", "[cancelSlience] remove urlKey = [" + urlKey + "]. jc = [" + future + "].");
            }

            if (future != null) {
                future.cancel();
            }
        }

        this.notifyCancelled(removed);
    }

    @Override
    public void cancelWithListener(String url, String urlKey, DownloadListener listener) {
        if (!NetworkUtils.isValidUrl(url)) {
            return;
        }
        QDLog.info("DownloaderImpl", "download cancel url:" + url + " listener:" + listener);
        if (TextUtils.isEmpty(urlKey)) {
            urlKey = this.defaultUrlKey(url);
        }

        DownloadRequest request = new DownloadRequest(url, new String[0], false, listener);
        ArrayList<DownloadRequest> removed = new ArrayList<>();
        if (this.removeRequest(urlKey, request, removed)) {
            Future<DownloadResult> future;
            synchronized (this.futureMap) {
                future = this.futureMap.remove(urlKey);
                QDLog.info("DownloaderImpl", "[cancel] remove urlKey = [" + urlKey + "]. jc = [" + future + "].");
            }

            boolean downloading = this.isDownloading(url);
            QDLog.info("DownloaderImpl", "[cancel] downloading = [" + downloading + "]. jc = [" + future + "].");
            if (future != null && !downloading) {
                future.cancel();
            }
        }

        this.notifyCancelled(removed);
    }

    @Override
    public void abort(String url, String urlKey, DownloadListener listener) {
        this.cancelTasksForUrl(url);
        if (TextUtils.isEmpty(urlKey)) {
            urlKey = this.defaultUrlKey(url);
        }

        ArrayList<DownloadRequest> removed = new ArrayList<>();
        this.getRequests(urlKey, true, removed);
        Future<DownloadResult> future;
        synchronized (this.futureMap) {
            future = this.futureMap.remove(urlKey);
            QDLog.info("DownloaderImpl", "[abort] remove jc = [" + future + "]. mFutures.size() = [" + this.futureMap.size() + "].");
        }

        if (future != null) {
            future.cancel();
        }

        this.notifyCancelled(removed);
    }

    /**
     * First tries the path cacheService already has for the key. If that copy fails, it asks for a
     * newly created path and copies again. Exceptions are only logged.
     */
    public void copyResultToCache(String url, DownloadResult result) {
        String key = this.computeKey(url);
        String path = this.cacheService.getPath(key);

        try {
            File file = new File(result.getPath());
            boolean copied = FileUtils.copyFile(file, new File(path));
            if (!copied) {
                path = this.cacheService.createPath(key, false);
                copied = FileUtils.copyFile(file, new File(path));
            }

            QDLog.info("DownloaderImpl", "download cache entry to: " + path + " " + url + " result:" + copied);
        } catch (Throwable e) {
            QDLog.error("DownloaderImpl", "download ------- copy exception!!! " + url, e);
        }
    }

    @Override
    public boolean download(DownloadRequest request, boolean priority) {
        String url = request.getUrl();
        if (NetworkUtils.isValidUrl(url) && request.getUrls() != null) {
            String urlKey;
            // A non-empty extraInfo replaces the default key, so requests can share or split tasks
            // independently of the url.
            if (TextUtils.isEmpty(request.extraInfo)) {
                urlKey = this.defaultUrlKey(url);
            } else {
                urlKey = request.extraInfo;
            }

            QDLog.info("DownloaderImpl", "download :" + url + " priority:" + priority + " listener:" + request.getListener());
            if (this.addRequest(url, urlKey, request) && !this.isDownloading(url)) {
                // Example: offset 1024 adds the header Range: bytes=1024-.
                if (request.offset > 0L) {
                    request.addHeader("Range", "bytes=" + request.offset + "-");
                }

                ResumeTransfer transfer = this.resumeTransfer;
                DownloadTask task;
                if (request.downloadMode == DownloadMode.StreamMode) {
                    StreamDownloadTask streamTask = new StreamDownloadTask(this.context, url, urlKey, priority);
                    streamTask.setSpeed(request.delayMillis);
                    streamTask.ignoreSsl = request.ignoreSsl;
                    // Stream tasks get no resume transfer.
                    transfer = null;
                    task = streamTask;
                } else {
                    task = new FastDownloadTask(this.context, url, urlKey, priority);
                }

                task.setRetryPolicy(request.retryStrategy);
                task.setRequest(request);
                task.setSavePath(request.getTag());
                task.setHeaders(request.getHeaders());
                // Wires this instance in as the task's handler, together with the strategies and
                // handlers from the base class.
                task.reset(this, this.ipStrategy, this.backupIpStrategy, this.portStrategy, transfer, this.reportHandler, this.errorReportHandler, this.flowStatistics, this.fileCache);
                this.enqueueTask(task);
                QDLog.info("DownloaderImpl", "enqueue task");
            } else {
                QDLog.info("DownloaderImpl", "[download] skip task: " + urlKey);
            }

            return true;
        }
        return false;
    }

    @Override
    public String getCachePath(String url) {
        String key = this.computeKey(url);
        File file = this.cacheService.getFile(key);
        return file != null && file.exists() ? file.getAbsolutePath() : null;
    }

    @Override
    public Proxy getProxy() {
        return this.getDownloadProxy();
    }

    @Override
    public void clearCache() {
        // Also clears the resume data when resumeTransfer is set.
        this.cacheService.clear();
        ResumeTransfer transfer = this.resumeTransfer;
        if (transfer != null) {
            transfer.cleanCache();
        }
    }

    @Override
    public void removeCache(String url) {
        // getCacheKey wraps computeKey, so this deletes the entry copyResultToCache wrote.
        this.cacheService.delete(this.getCacheKey(url));
        ResumeTransfer transfer = this.resumeTransfer;
        if (transfer != null) {
            transfer.remove(url);
        }
    }

    /**
     * True only from onFutureStart until onFutureDone, or until cancelTasksForUrl clears the
     * entry. Tasks still queued in the pool do not count.
     */
    public final boolean isDownloading(String url) {
        boolean downloading = false;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        synchronized (this.executingLock) {
            List<WeakReference<DownloadTask>> tasks = this.executingTasks.get(url);
            if (tasks != null && tasks.size() > 0) {
                downloading = true;
            }
        }
        return downloading;
    }

    public boolean hasPendingTasks() {
        // Compares the number of enqueued references with the number of url entries in
        // executingTasks, read without either lock.
        return this.enqueuedTasks.size() > this.executingTasks.size();
    }

    @Override
    public int getRunningCount() {
        return runningTaskCount;
    }

    /**
     * Builds a debug text listing queue and execution counts and each live task's url and domain.
     * The collections are read without their locks, and any exception only cuts the dump short.
     */
    public String dumpState() {
        StringBuffer buffer = new StringBuffer(500);
        buffer.append("this = ");
        buffer.append(this);
        buffer.append("\n");
        buffer.append("下载排队个数 = ");
        buffer.append(this.enqueuedTasks.size());
        buffer.append("\n");
        buffer.append("正在下载个数 = ");
        buffer.append(this.executingTasks.size());
        buffer.append("\n");

        try {
            buffer.append("mEnqueueDownloadTaskList:  size=");
            buffer.append(this.enqueuedTasks.size());
            buffer.append("\n");

            for (int i = 0; i < this.enqueuedTasks.size(); ++i) {
                WeakReference<DownloadTask> reference = this.enqueuedTasks.get(i);
                if (reference != null) {
                    DownloadTask task = reference.get();
                    if (task != null) {
                        buffer.append("i = ");
                        buffer.append(i);
                        buffer.append(",url = ");
                        buffer.append(task.getUrl());
                        buffer.append(",mDomain = ");
                        buffer.append(task.getDomain());
                        buffer.append("\n");
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            buffer.append("mExecutingTaskList: size=");
            buffer.append(this.executingTasks.size());
            buffer.append("\n");
            Iterator<Map.Entry<String, List<WeakReference<DownloadTask>>>> iterator = this.executingTasks.entrySet().iterator();
            if (iterator != null) {
                while (iterator.hasNext()) {
                    Map.Entry<String, List<WeakReference<DownloadTask>>> entry = iterator.next();
                    if (entry != null) {
                        buffer.append("url = ");
                        buffer.append(entry.getKey());
                        buffer.append(",download tasks : ");
                        if (entry.getValue() != null) {
                            Iterator<WeakReference<DownloadTask>> taskIterator = entry.getValue().iterator();

                            while (taskIterator.hasNext()) {
                                WeakReference<DownloadTask> reference = taskIterator.next();
                                if (reference != null) {
                                    DownloadTask task = reference.get();
                                    if (task != null) {
                                        buffer.append(",url = ");
                                        buffer.append(task.getUrl());
                                        buffer.append(",mDomain = ");
                                        buffer.append(task.getDomain());
                                        buffer.append("\n");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return buffer.toString();
    }

    @Override
    public void onStart(String urlKey) {
        // Each callback takes a fresh snapshot, so listeners run outside the requestMap lock and
        // finished requests are filtered out in the notify methods.
        this.notifyStarted(this.getRequests(urlKey, false, new ArrayList<>()));
    }

    @Override
    public void onProgress(String urlKey, long totalSize, long downloadedSize, long speed) {
        this.notifyProgress(this.getRequests(urlKey, false, new ArrayList<>()), totalSize, downloadedSize, speed);
    }

    @Override
    public void onFinished(String urlKey) {
        this.notifyStopped(this.getRequests(urlKey, false, new ArrayList<>()));
    }

    @Override
    public void configureConnection(String url, String domain, HttpConnectionBuilder builder) {
        DownloadPreprocessStrategy strategy = this.preprocessStrategy;
        if (strategy != null) {
            strategy.configureConnection(url, domain, builder);
        }
    }

    @Override
    public String getCacheKey(String url) {
        return super.computeKey(url);
    }

    @Override
    public void onDataReceived(String urlKey, byte[] data, int length, long offset) {
        for (DownloadRequest request : this.getRequests(urlKey, false, new ArrayList<>())) {
            if (request != null && !request.isFinished()) {
                DownloadListener listener = request.getListener();
                if (listener != null) {
                    listener.onDataReceived(request.getUrl(), data, length, offset);
                }
            }
        }
    }

    @Override
    public boolean handleContent(DownloadResult result, HttpURLConnection connection) {
        ContentHandler handler = this.contentHandler;
        if (handler != null) {
            return handler.handle(result, connection);
        }
        return true;
    }

    /**
     * Hands out one lock object per active key and recycles released objects through freeLocks.
     * All of its bookkeeping runs under the single object lock.
     */
    public class LockManager {
        public Object lock;
        public List<Object> freeLocks;
        public Map<String, Object> keyLocks;

        private LockManager() {
            this.lock = new Object();
            this.freeLocks = new ArrayList<>();
            this.keyLocks = new HashMap<>();
        }

        /**
         * Returns the same object for a key until releaseLock is called for it. A new key takes a
         * recycled object before a new one is allocated.
         */
        public Object acquireLock(String key) {
            synchronized (this.lock) {
                if (!this.keyLocks.containsKey(key)) {
                    Object keyLock;
                    if (this.freeLocks.size() > 0) {
                        keyLock = this.freeLocks.remove(0);
                    } else {
                        keyLock = new Object();
                    }

                    this.keyLocks.put(key, keyLock);
                    return keyLock;
                } else {
                    return this.keyLocks.get(key);
                }
            }
        }

        /**
         * Drops the key's mapping, so the next acquire for that key gets a recycled or new object.
         * Each object enters the free list at most once.
         */
        public void releaseLock(String key) {
            synchronized (this.lock) {
                if (this.keyLocks.containsKey(key)) {
                    Object keyLock = this.keyLocks.remove(key);
                    if (keyLock != null && !this.freeLocks.contains(keyLock)) {
                        this.freeLocks.add(keyLock);
                    }
                }
            }
        }
    }

    /**
     * Lazily builds one PriorityThreadPool per name and keeps it for the life of the cache.
     */
    public static final class ThreadPoolCache {
        public final HashMap<String, PriorityThreadPool> poolMap = new HashMap<>();
        public final String namePrefix;
        public final int maxThreads;

        public ThreadPoolCache(String prefix, int threads) {
            // A thread count of zero or less becomes 1, and a null prefix becomes an empty string.
            int count = threads <= 0 ? 1 : threads;
            this.namePrefix = prefix == null ? "" : prefix;
            this.maxThreads = count;
        }

        public PriorityThreadPool getPool(String name) {
            // Example: with prefix download, getPool("x") looks up download-x.
            String poolName = this.namePrefix + "-" + name;
            synchronized (this.poolMap) {
                // Looked up and created under one lock, so only one pool is ever created per name.
                PriorityThreadPool pool = this.poolMap.get(poolName);
                if (pool == null) {
                    pool = new PriorityThreadPool(poolName, this.maxThreads);
                    this.poolMap.put(poolName, pool);
                }

                return pool;
            }
        }
    }

    @Override
    public boolean enqueue(DownloadRequest request, boolean highPerformance) {
        return this.download(request, highPerformance);
    }

    @Override
    public void updateSize(String key, long size) {
        // Forwards to updateTasks, which treats the key as a url.
        this.updateTasks(key, size);
    }

    @Override
    public void downloadWithCallback(String tag, SimpleDownloadCallback callback) {
        // Passes the tag as both of the first two arguments.
        this.download(tag, tag, callback);
    }

    @Override
    public void downloadTo(String tag, String outFile) {
        if (NetworkUtils.isValidUrl(tag)) {
            this.download(new DownloadRequest(tag, new String[]{outFile}, false, null), false);
        }
    }

    @Override
    public void renameTo(String src, String desc) {
        // Whether the rename worked is not reported.
        new File(src).renameTo(new File(desc));
    }

    /** The callback hears success with the renamed path, or failure. */
    @Override
    public void renameWithCallback(String src, String desc, SimpleDownloadCallback callback) {
        DownloadResult result = new DownloadResult(src);
        if (new File(src).renameTo(new File(desc))) {
            result.setPath(desc);
            result.getStatus().setSucceed();
            callback.onSuccess(src, result);
        } else {
            // The status is set to fail reason 13 before the failure callback.
            result.getStatus().setFailReason(13);
            callback.onFailure(src, result);
        }
    }

    @Override
    public void cancel(String key) {
        // A null url key makes cancel fall back to the default key for the url.
        this.cancel(key, null);
    }
}
