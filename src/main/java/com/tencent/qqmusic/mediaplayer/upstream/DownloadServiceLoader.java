/*
 * Streams one audio source into a local cache file through the shared QZDownloader, with an
 * optional P2P mode that sends the download through a local proxy URL. A load begins with prepare,
 * then startLoading, which resolves a StreamingRequest from an Rx observable, may start a P2P task
 * that swaps the request's URIs for the proxy URL, and then starts a downloader task for the
 * current Chunk. Downloader callbacks (onDownloading, onFinish, onUnFinish) update progress and
 * size fields and report to the Loader.Listener; short transfers are retried from the last written
 * offset. A static registry keyed by source URI keeps one live loader per URI. shutdown and cancel
 * end the downloader task, the URI lookup or the P2P task.
 */
package com.tencent.qqmusic.mediaplayer.upstream;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.config.QQMusicConfig;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.mediaplayer.perf.Collectable;
import com.tencent.qqmusic.mediaplayer.perf.ErrorUploadCollector;
import com.tencent.qqmusic.mediaplayer.perf.PlayerInfoCollector;
import com.tencent.qqmusicplayerprocess.audio.playermanager.FileOperation;
import com.tencent.qqmusic.module.common.connect.RequestMsg;
import com.tencent.qqmusic.qzdownloader.DownloadServiceListener;
import com.tencent.qqmusic.qzdownloader.QZDownloader;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.statistics.trackpoint.PlayInfoStatics;
import com.tencent.qqmusiccommon.storage.Util4File;
import com.tencent.qqmusiccommon.util.Util4PhoneExt;
import com.tencent.qqmusicsdk.network.DownloadService;
import com.tencent.qqmusicsdk.network.NetworkChecker;
import com.tencent.qqmusicsdk.player.playermanager.cache.CacheManager;
import com.tencent.qqmusicsdk.player.playermanager.exceptions.HttpReadException;
import com.tencent.qqmusicsdk.player.playermanager.exceptions.NoSpaceException;
import com.tencent.qqmusicsdk.player.playermanager.exceptions.TPDownloadProxyPlayException;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PCacheManager;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PController;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PHelper;
import com.tencent.qqmusicsdk.player.playermanager.p2p.CloseP2PType;
import com.tencent.qqmusicsdk.player.playermanager.p2p.IQMP2PDownloadTaskListener;
import com.tencent.qqmusicsdk.player.playermanager.p2p.IQMP2PDownloader;
import com.tencent.qqmusicsdk.player.playermanager.p2p.P2PTaskListener;
import com.tencent.qqmusicsdk.player.playermanager.p2p.P2PTrafficCollectManager;
import com.tencent.qqmusicsdk.player.playermanager.p2p.QMP2PDownloaderType;
import com.tencent.qqmusicsdk.player.playermanager.p2p.QMP2PTaskType;
import com.tencent.qqmusicsdk.player.playermanager.p2p.TP2PCacheTag;
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;
import com.tencent.qqmusicsdk.player.playermanager.streaming.StreamingRequest;
import com.tencent.qqmusicsdk.sdklog.SDKLog;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Acts as the downloader callback for its own tasks, so the same instance both issues requests and
 * receives their data and finish events.
 */
public class DownloadServiceLoader extends DownloadServiceListener implements Loader, Collectable, Limitable {

    /**
     * Upper bound on how many times onFinish restarts a short transfer before reporting completion
     * anyway; loadRetryCount is reset only by prepare.
     */
    public static final int MAX_RETRY_COUNT = 10;

    public static final String TAG = "DownloadServiceLoader";

    /**
     * Shared across all loaders, so each prepared request gets a distinct download_url_key value
     * appended to its contentType.
     */
    public static final AtomicInteger downloadUrlKeyCounter = new AtomicInteger();

    /**
     * Registry of the loader whose downloader task is running for each source URI; startDownload
     * adds the entry, and onFinish, onUnFinish and cancel's no-task branch remove it.
     */
    public static final Map<Uri, DownloadServiceLoader> loadersByUri = new ConcurrentHashMap<>();
    public static final AtomicInteger loaderIdCounter = new AtomicInteger();
    /**
     * Taken from a shared counter, so later instances get larger ids; handleSameUrl uses this
     * order to decide which loader keeps a URI.
     */
    public final int loaderId = loaderIdCounter.getAndIncrement();
    @NonNull public final File cacheFile;
    public final long bufferSize;
    /**
     * flag indicating that the instance is being scheduled for termination.
     */
    public boolean terminated;
    /**
     * Holds Long.MIN_VALUE until the first non-zero onDownloading callback, then the index of the
     * last downloaded byte (downloaded count minus one).
     */
    public long lastDownloadedByte = Long.MIN_VALUE;
    /**
     * Receives P2P start, finish and failure events from startP2pPlay and the P2P task callbacks.
     */
    @NonNull public final P2PTaskListener p2pTaskListener;
    /**
     * Set by startP2pPlay for P2P requests; it switches timeouts, error types and the retry path
     * of startLoading to P2P handling.
     */
    public boolean isP2pPlay = false;
    public IQMP2PDownloader p2pDownloader = null;
    public String fileId = null;
    /**
     * Id returned by the P2P downloader's startTask; cancel passes it to stopTask when the loader
     * is terminated.
     */
    public int p2pTaskId = 0;
    /**
     * p2pError and p2pErrorCode are set by the P2P task's onProgress callback; onUnFinish then
     * reports p2pErrorCode in place of the HTTP response code.
     */
    public boolean p2pError = false;
    public boolean p2pFinished = false;
    public int p2pErrorCode = 0;
    /**
     * downloader object.
     */
    @NonNull
    public final QZDownloader qzDownloader;
    /**
     * downloader listener.
     */
    @NonNull
    public final Loader.Listener listener;
    /**
     * Passed into the P2P task parameters as fileDuration.
     */
    public final long fileDuration;
    @Nullable
    public final DownloadRequestInterceptor requestInterceptor;
    public final PlayArgs playArgs;

    /**
     * Source of the StreamingRequest; startLoading subscribes to it on the io scheduler to learn
     * the URI to download.
     */
    public final Observable<StreamingRequest> requestObservable;
    @Nullable
    public final PlayGranularDataReporter.FirstBufferListener firstBufferListener;
    /**
     * Stays true until the first startLoading call; after that, a P2P loader skips the URI lookup
     * and reuses the stored request.
     */
    public boolean firstLoad = true;
    /**
     * flag indicating whether hijacked or not.
     */
    public boolean hijacked;
    /**
     * the retry times reported by the downloader.
     */
    public int retryCount;
    /**
     * actually written bytes.
     */
    public long writtenBytes;
    /**
     * Highest size limit handed to the downloader for the current task; prepareDownloadRequest
     * seeds it and setLimit only raises it.
     */
    public long lastReportedOffset;
    /**
     * 当前待加载的StreamingRequest
     *
     * @see #sourceUri
     */
    public StreamingRequest streamingRequest;
    /**
     * the parsed http done url.
     */
    public Uri sourceUri;
    /**
     * the current chunk being loaded
     */
    @Nullable
    public Chunk loadingChunk;
    /**
     * 标记当前是否正在加载中
     */
    public boolean loading;
    /**
     * 标记当前数据是否合法
     */
    public boolean dataValid = true;
    /**
     * loadRetryCount for current round.
     */
    public int loadRetryCount;
    /**
     * 表示当前任务是否已经绑定了downloader任务id
     */
    public int downloaderTaskId;
    /**
     * the total file size of the the request.
     */
    public long totalFileSize;
    /**
     * Subscription to requestObservable; cancel unsubscribes it when no downloader task exists
     * yet.
     */
    @Nullable
    public Subscription uriFetchingTask;

    /**
     * Returns true only in legacy mode for buffers longer than 5000 bytes that contain nothing but
     * zeros; shorter buffers, even all-zero ones, count as valid.
     */
    public static boolean hasExcessiveZeros(byte[] buffer) {
        if (!QQMusicConfig.isLegacyMode()) return false;
        if (buffer.length > 5000) {
            for (byte b : buffer) {
                if (b != 0) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only stores its arguments and takes the shared play downloader; no file or network work
     * happens until prepare and startLoading.
     */
    public DownloadServiceLoader(@NonNull PlayArgs playArgs, @NonNull Observable<StreamingRequest> requestObservable, @NonNull File cacheFile, long bufferSize, @NonNull Loader.Listener listener, long fileDuration,
                                 @Nullable DownloadRequestInterceptor requestInterceptor, @Nullable PlayGranularDataReporter.FirstBufferListener firstBufferListener, @NonNull P2PTaskListener p2PTaskListener) {
        this.playArgs = playArgs;
        this.requestObservable = requestObservable;
        this.cacheFile = cacheFile;
        this.listener = listener;
        this.fileDuration = fileDuration;
        this.bufferSize = bufferSize;
        this.requestInterceptor = requestInterceptor;
        this.firstBufferListener = firstBufferListener;
        qzDownloader = DownloadService.getPlayDownloader();
        this.p2pTaskListener = p2PTaskListener;
    }

    /**
     * Adds P2P traffic data built from the request URL and playArgs to the request extras, merging
     * into an existing Bundle or installing a new one when extras are null.
     */
    public final void attachP2pTraffic(@NonNull RequestMsg requestMsg) {
        if (playArgs == null) {
            return;
        }
        Bundle bundle = requestMsg.getExtras();

        Bundle traffic = P2PTrafficCollectManager.createBundleFromArgs(
                Collections.singletonList(requestMsg.url),
                playArgs, isP2pPlay);
        if (bundle == null) {
            requestMsg.setExtras(traffic);
        } else {
            bundle.putAll(traffic);
        }
    }

    public final void verifyCheckValue(@Nullable String checkValue) {
    }

    /**
     * Builds the option map for a P2P play task: request headers (as one toString string, only
     * when present), file id, audio cache and report tags, buffer and range sizes from
     * AudioStreamP2PController, and a buffer limit computed from playArgs and bufferSize.
     */
    public final HashMap<String,Object> buildP2pParams(QMP2PDownloaderType QMP2PDownloaderType, StreamingRequest streamingRequest, ArrayList<String> strLinkURL, long fileDuration) {

        HashMap<String, Object> params = new HashMap<>();
        Map<String,String> headers = streamingRequest.headers;
        if (headers != null) {
            params.put("strHeader", headers.toString());
        }
        params.put("fileDuration", fileDuration);
        params.put("strFileID", fileId);
        TP2PCacheTag tag = TP2PCacheTag.TAG_AUDIO;
        params.put("cacheTag", tag.getCacheTag());
        params.put("customReportTag", tag.getReportTag());

        AudioStreamP2PController controller = AudioStreamP2PController.INSTANCE;
        params.put("FileVodEmergencyTimeMax", controller.getP2PBufferCount());
        params.put("FileVodSafePlayTimeMax", controller.getP2PRangeSize());
        params.put("EnableSendDataLimit", true);
        params.put("EnableBufferSizeLimit", controller.isP2PLoadAllowed());
        params.put("dl_param_buffer_size", AudioStreamP2PHelper.INSTANCE.computeBufferLimit(playArgs, bufferSize));
        int taskTimeout = controller.getTaskTimeout();
        // A task timeout is added only when the controller returns a positive value; zero or
        // negative leaves the option out.
        if(taskTimeout > 0) {
            params.put("TaskTimeOut", taskTimeout);
        }
        return params;
    }

    /**
     * Keeps at most one running loader per source uri, and the one with the higher loaderId wins.
     * If loader 5 finds loader 3 registered, loader 3 is shut down. If loader 3 finds loader 5,
     * loader 3 shuts itself down. The registry entry is removed unless the registered loader survives.
     */
    public final void handleSameUrl() {
        // The entry is removed first, whatever happens next; only the branch where this loader
        // gives way puts the older entry back.
        DownloadServiceLoader sameUrlLoader = loadersByUri.remove(sourceUri);
        if (sameUrlLoader != null) {
            if (sameUrlLoader == this) {
                MLog.info(TAG, "[handleSameUrl] do not shutdown myself.");
            } else if (loaderId >= sameUrlLoader.loaderId) {
                MLog.warn(TAG, String.format(
                        "[handleSameUrl] abort task now with same uri: %s, taskId: %d",
                        sourceUri,
                        sameUrlLoader.downloaderTaskId));
                try {
                    sameUrlLoader.shutdown();
                } catch (InterruptedException e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusic/mediaplayer/upstream/DownloadServiceLoader", "handleSameUrl");
                    MLog.error(TAG, "[handleSameUrl] failed to shutdown the same task!", e);
                }
            } else {
                MLog.info(
                        TAG,
                        "[handleSameUrl] do not shutdown my big brother, need to shutdown myself to avoid same request"
                );
                try {
                    shutdown();
                } catch (InterruptedException e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusic/mediaplayer/upstream/DownloadServiceLoader", "handleSameUrl");
                    e.printStackTrace();
                }
                // Put back after shutdown because shutdown runs cancel, which removes the
                // sourceUri entry when no task is running; doing it earlier would drop the
                // surviving loader from the registry.
                loadersByUri.put(sourceUri, sameUrlLoader);
            }
        }
    }

    /**
     * Records the P2P file id with the song and the bitrate from playArgs extras; nothing happens
     * when no P2P file id was derived.
     */
    public final void saveToCache() {
        if (!TextUtils.isEmpty(fileId)) {
            CacheManager manager = CacheManager.INSTANCE;
            manager.addNewP2PCache(playArgs.songInfo, playArgs.extras.getInt("bitrate"), fileId);
        }
    }

    /**
     * Checks the local P2P proxy by requesting a fixed ping path on the same scheme, host and
     * port, with a 1000 ms connect timeout; any exception or non-200 response gives false.
     */
    public final boolean pingServer(String serverUrl) {
        int index = serverUrl.indexOf("/", 7);
        if (index <= 0) {
            return false;
        }

        String url = serverUrl.substring(0, index) + "/vod.p2p.com/ping_server";
        HttpURLConnection conn = null;
        try {
            URL httpUrl = new URL(url);
            conn = (HttpURLConnection) httpUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(1000);
            conn.connect();
            int code =  conn.getResponseCode();
            SDKLog.info(TAG, "ping code = " + code);
            return code == HttpURLConnection.HTTP_OK;
        }catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/mediaplayer/upstream/DownloadServiceLoader", "ping");
            SDKLog.info(TAG, "ping exception e = " + e.getMessage());
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Fills a RequestMsg for one chunk: caching and redirects, a unique download key, the chunk
     * start, mode-dependent timeouts, retry counts, the StreamingRequest headers, the interceptor
     * and P2P traffic extras.
     */
    public final void prepareDownloadRequest(@NonNull RequestMsg requestMsg, @NonNull Chunk chunk, @NonNull StreamingRequest streamingRequest) {
        int downloadUrlKey = downloadUrlKeyCounter.getAndAdd(1);
        requestMsg.useCache = true;
        requestMsg.followRedirect = true;
        requestMsg.contentType = requestMsg.getUrl() + "&download_url_key=" + downloadUrlKey;
        // The chunk's start offset goes in elapsedTime, so a retry chunk built by onFinish resumes
        // at its new start.
        requestMsg.elapsedTime = chunk.start;
        if(isP2pPlay) {
            // P2P requests use the controller's preload default; plain requests use
            // SongDownloadTimeOutStrategy's timeout.
            requestMsg.lastErrorCode = AudioStreamP2PController.INSTANCE.getPreloadDefaultMs();
        } else {
            requestMsg.lastErrorCode = SongDownloadTimeOutStrategy.INSTANCE.getTimeout();
        }
        // The P2P window size is used only when positive; otherwise the same timeout as for plain
        // requests is set.
        if(isP2pPlay && AudioStreamP2PController.INSTANCE.getP2PWindowSize() > 0) {
            requestMsg.lastStatusCode = AudioStreamP2PController.INSTANCE.getP2PWindowSize();
        } else {
            requestMsg.lastStatusCode = SongDownloadTimeOutStrategy.INSTANCE.getTimeout();
        }
        // ip地址只重试域名
        requestMsg.retryStrategy.behindDomainFallbackCount = 1;
        // For a host given as an IP address no retry is allowed; domain hosts get one retry.
        requestMsg.retryStrategy.retryCount = Util4PhoneExt.isIpHost(requestMsg.url) ? 0 : 1;
        Map<String, String> headers = streamingRequest.headers;
        if (headers != null) {
            Set<Entry<String, String>> entrySet = headers.entrySet();
            for (Entry<String, String> entry : entrySet) {
                requestMsg.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // The interceptor may return a different RequestMsg, and the remaining steps of this
        // method use the returned one; P2P requests skip it.
        if (requestInterceptor != null && !isP2pPlay) {
            requestMsg = requestInterceptor.intercept(requestMsg);
        }
        // Seeds the setLimit watermark from the request, so later setLimit calls below this value
        // are ignored.
        lastReportedOffset = requestMsg.connectStartTime;
        attachP2pTraffic(requestMsg);
        MLog.info(TAG, "[prepareDownloadRequest]  chunk = [" + chunk + "]." + " requestMsg = [" + requestMsg + "].");
    }

    /**
     * Starts a downloader task for the chunk using the stored sourceUri and streamingRequest;
     * every failure is passed to listener.onError wrapped in an IOException rather than thrown.
     */
    public final void startDownload(Chunk chunk) {
        Exception ex = null;
        if (sourceUri != null && streamingRequest != null) {
            // Settles URI clashes first; if this loader was the older one, handleSameUrl shut it
            // down and set terminated, so no task is created.
            handleSameUrl();
            if (terminated) {
                return;
            }
            if (firstBufferListener != null) {
                firstBufferListener.onFirstBuffer(FirstBufferAction.ACTION_CREATE_DOWNLOAD_TASK);
            }
            RequestMsg requestMsg = new RequestMsg(sourceUri.toString());
            // The downloader is asked to notify on finish only for P2P requests.
            requestMsg.notifyOnFinish = isP2pPlay;
            prepareDownloadRequest(requestMsg, chunk, streamingRequest);
            int taskId = qzDownloader.startDownload(requestMsg, 3, cacheFile.getAbsolutePath(), this);
            // A negative id means no task was created; the exception carries that id, or -12 when
            // the network check fails.
            if(taskId < 0) {
                loading = false;
                if (isP2pPlay) {
                    if(!NetworkChecker.isNetworkAvailable())
                        ex = new TPDownloadProxyPlayException(0, -12, p2pError, p2pFinished, "network not available" + sourceUri);
                    else ex = new TPDownloadProxyPlayException(0, taskId, p2pError, p2pFinished, "download service returns an error" + sourceUri);
                } else {
                    if(!NetworkChecker.isNetworkAvailable())
                        ex = new HttpReadException("network not available", sourceUri, 0, -12);
                    else ex = new HttpReadException("download service returns an error", sourceUri, 0, taskId);
                }
            } else {
                // Only a created task is registered, so cancel and setLimit see an id other than
                // -1 from here on.
                downloaderTaskId = taskId;
                loadersByUri.put(sourceUri, this);
                MLog.info(TAG, "[startDownload] download task created: " + downloaderTaskId + ", downloaderInfo: " + qzDownloader.getDownloadInfo());
            }
        } else {
            // Reached when startDownload runs before onNext has stored a request, such as a P2P
            // retry whose first lookup never completed.
            ex = new HttpReadException("sourceUri or streamingRequest is null", sourceUri, 0, -2);
        }
        if (ex != null) {
            MLog.error(TAG, "[startDownload] failed to create download task!", ex);
            listener.onError(new IOException("failed to start download!", ex));
        }
    }

    /**
     * Returns true for non-P2P requests without doing anything, so plain downloads go on. For P2P
     * requests it starts a P2P task and rewrites the request to the task's local file path,
     * returning false on any failure on the way.
     */
    public final boolean startP2pPlay(StreamingRequest request) {
        boolean isSuc = true;
        p2pError = false;
        p2pFinished = false;
        p2pErrorCode = 0;
        MLog.info(TAG, "startP2PPlay request: " + request);
        // Clears the P2P status flags on every call, so results from an earlier request don't leak
        // into this one.
        if (request.isP2PPlay) {
            isP2pPlay = true;
            // The file id is the file-name part of the first request URI; an empty result aborts
            // P2P setup.
            fileId = Util4File.getUrlFileName(request.getUri().toString());

            if (!TextUtils.isEmpty(fileId)) {
                ArrayList<String> urlS = new ArrayList<>();
                for (Uri next : request.getUris()) {
                    urlS.add(next.toString());
                }
                p2pDownloader = AudioStreamP2PHelper.INSTANCE.getQMP2PDownloader();
                if (p2pDownloader != null) {
                    MLog.info(TAG, "QMP2PDownloader start, fileId: " + fileId);
                    // The task gets all request URIs, the built parameters and traffic extras; the
                    // listener below updates the P2P flags that onUnFinish and cancel later read.
                    int id = p2pTaskId = p2pDownloader.startTask(fileId, urlS, QMP2PTaskType.PLAY, buildP2pParams(p2pDownloader.getDownloaderType(), request, urlS, this.fileDuration), new IQMP2PDownloadTaskListener() {
                        // Completion handler: marks the P2P file finished, tells p2pTaskListener
                        // and saves the file id to the cache.
                        @Override
                        public void onStart() {
                            MLog.info(TAG, "[P2P 播放] onDownloadFinish, fileId: " + fileId + "p2pLoaderId = " + p2pTaskId + ", downloaderId: " + downloaderTaskId);
                            p2pFinished = true;
                            p2pTaskListener.onP2PDownloadFinished(fileId);
                            saveToCache();
                        }

                        @Override
                        public long getBufferSizeLimit() {
                            return 0;
                        }

                        @Override
                        public long getTimeoutMs() {
                            return 0;
                        }

                        // Failure handler: stores errCode and raises p2pError so onUnFinish
                        // reports it, tells p2pTaskListener and still saves the file id to the
                        // cache.
                        @Override
                        public void onProgress(int moduleId, int errCode) {
                            MLog.i(TAG, "[P2P 播放] onDownloadError moduleId = " + moduleId + " errorCode = " + errCode + " fileId: " + fileId + ", p2pLoaderId = " + p2pTaskId + ", downloaderId: " + downloaderTaskId);
                            p2pError = true;
                            p2pErrorCode = errCode;
                            p2pTaskListener.onP2PDownloadFailed();
                            saveToCache();
                        }

                        @Override
                        public void onDataReceived(int downloadSpeedKBytes, long currentDownloadSizeByte, long totalFileSizeByte) {
                            MLog.debug(TAG, "[P2P 播放] onDownloadProgressUpdate, fileId: " + fileId + ", p2pLoaderId = " + p2pTaskId + ", downloaderId: " + downloaderTaskId + ", downloadSpeedKBytes = " + downloadSpeedKBytes + ", currentDownloadSizeByte = " + currentDownloadSizeByte + ", totalFileSizeByte = " + totalFileSizeByte);
                        }

                        @Override
                        public void onError(@Nullable String strInfoHash, @Nullable String strCDNURL) {
                            MLog.info(TAG, "[P2P 播放] onDownloadCdnUrlInfoUpdate fileId = " + fileId + " url = " + strInfoHash + " errorCodeStr = " + strCDNURL);
                        }
                    }, P2PTrafficCollectManager.createBundleFromArgs(urlS, playArgs, true));
                    // The task's file path acts as the local proxy URL that the downloader will
                    // fetch from.
                    String url = p2pDownloader.getTaskFilePath(id);
                    if (TextUtils.isEmpty(url)) {
                        MLog.i(TAG, "handleP2PPlayUrl localProxyUrl is empty");
                        return false;
                    }
                    // An unreachable proxy closes P2P for play and stops the just-started task
                    // before failing.
                    if (!pingServer(url)) {
                        AudioStreamP2PController.INSTANCE.closeP2PFromPlay(CloseP2PType.TYPE_PING_ERROR);
                        if(p2pDownloader != null) {
                            p2pDownloader.stopTask(p2pTaskId, QMP2PTaskType.PLAY);
                        }
                        return false;
                    }
                    // Stores the request's eKey against the file id only for requests not yet
                    // marked ready.
                    if (!request.isReady && !TextUtils.isEmpty(fileId)) {
                        AudioStreamP2PCacheManager.INSTANCE.setP2PCacheInfo(fileId, request.eKey);
                    }
                    // From here on the request, and so sourceUri in onNext, points at the proxy
                    // URL instead of the remote URIs.
                    request.uris.clear();
                    request.uris.add(Uri.parse(url));
                    p2pTaskListener.onP2PDownloadStarted();
                    Bundle bundle = new Bundle();
                    bundle.putInt("KEY_PLAY_ID", p2pTaskId);
                    bundle.putString("KEY_LOCAL_PROXY_URL", url);
                    listener.onBundle(bundle);
                    return true;
                } else {
                    MLog.i(TAG, "handleP2PPlayUrl tpDownloadProxy is null");
                    isSuc = false;
                }
            } else {
                MLog.i(TAG, "handleP2PPlayUrl fileId is empty");
                isSuc = false;
            }
        }
        // Only the empty-file-id and missing-downloader cases reach this with false; a non-P2P
        // request leaves it true.
        return isSuc;
    }

    /**
     * Stops whatever is active: the P2P task (only when terminated), then either the downloader
     * task by index or, if no task exists yet, the pending URI lookup. Only the no-task branch
     * notifies listener.onStateChanged.
     */
    @Override
    public void cancel() {
        // Reads the field once so the -1 check and the downloader call use the same value even if
        // a callback resets it meanwhile.
        int downloaderTaskId = this.downloaderTaskId;
        MLog.info(TAG, "[cancelLoading], downloaderTaskId: " + downloaderTaskId + ", p2pLoaderId: " + p2pTaskId + ", isTerminated: " + terminated + ", isP2PPlay: " + isP2pPlay);
        // The P2P task is stopped only for a termination; a plain cancel keeps it running.
        if (terminated && isP2pPlay && p2pDownloader != null) {
            MLog.debug(TAG, "[cancelLoading] stop p2p download, p2pLoaderId: " + p2pTaskId);
            p2pDownloader.stopTask(p2pTaskId, QMP2PTaskType.PLAY);
            saveToCache();
        }

        // When a task is running, the listener is not notified here; onUnFinish with state -5 is
        // where this class calls onStateChanged after a task ends.
        if (downloaderTaskId != -1) {
            // INVARIANT: qzDownloader不为空
            qzDownloader.startDownloadByIndex(downloaderTaskId);
            MLog.info(
                    TAG,
                    "[cancelLoading] cancel Downloader pending: " + downloaderTaskId
            );
        } else {
            // An already-unsubscribed lookup is left alone; a null one is only logged.
            if (uriFetchingTask != null && !uriFetchingTask.isUnsubscribed()) {
                // INVARIANT: requestObservable不为空
                uriFetchingTask.unsubscribe();
                MLog.info(TAG, "[cancelLoading] cancel uriFetchingTask");
            } else if (uriFetchingTask == null) {
                MLog.warn(TAG, "[cancelLoading] unexpected state! uriFetchingTask is null!");
            }
            if (sourceUri != null) {
                loadersByUri.remove(sourceUri);
            }
            // 如果本次通知是由于停止,通知外部任务已停止
            listener.onStateChanged(terminated);
        }
    }

    /**
     * 判断当前loader是否仍然在活动中，活动包括：加载数据、等待异步回调，等待重试
     */
    @Override
    public boolean isLoading() {
        return loading;
    }

    /**
     * Adds the task id, loading flag, the whole URI registry and the lookup's unsubscribed state
     * to an error report.
     */
    @Override
    public void collectErrorInfo(@NonNull ErrorUploadCollector collector) {
        collector.putString("loadTaskId", String.valueOf(downloaderTaskId));
        collector.putString("loading", String.valueOf(loading));

        collector.putString("loaders", String.valueOf(loadersByUri));

        if (uriFetchingTask != null) {
            collector.putString("uriFetchingTask", String.valueOf(uriFetchingTask.isUnsubscribed()));
        }
    }

    /**
     * Raises the downloader's size limit for the running task; lower or equal offsets and calls
     * with no task are ignored. With lastReportedOffset 1000, setLimit(800) does nothing and
     * setLimit(5000) forwards 5000 and stores it.
     */
    @Override
    public void setLimit(long maxOffset) {
        int downloaderTaskId = this.downloaderTaskId; // 先临时保存downloaderTaskId的值
        if (downloaderTaskId != -1 && maxOffset > lastReportedOffset) {
            qzDownloader.setSizeByIndex(downloaderTaskId, maxOffset);
            lastReportedOffset = maxOffset;
        }
    }

    /**
     * Starts loading a chunk: a P2P loader after its first load reuses the stored proxy request,
     * and every other call resolves the StreamingRequest again before downloading.
     */
    @Override
    public void startLoading(@NonNull Chunk chunk) {
        MLog.info(TAG, "[startLoading] loading StreamingRequest...");
        // onFinish retries use this path, so a P2P retry goes back to the same local proxy URL
        // without a new lookup.
        if(!firstLoad && isP2pPlay) {
            loading = true;
            loadingChunk = chunk;
            startDownload(chunk);
        }
        else {
            firstLoad = false;
            loading = true;
            loadingChunk = chunk;
            // The subscription is stored so cancel can unsubscribe it before a downloader task
            // exists.
            uriFetchingTask = requestObservable
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<StreamingRequest>() {
                        @Override
                        public void onCompleted() {
                            // ignore
                        }

                        @Override
                        public void onError(Throwable e) {
                            MLog.error(TAG, "[onError] failed to load StreamingRequest!", e);
                            // After cancel has unsubscribed, a late error is dropped so no error
                            // reaches a loader that was already stopped.
                            if (isUnsubscribed()) {
                                MLog.info(TAG, "[onError] unsubscribed, just return!");
                                return;
                            }
                            loading = false;
                            try {
                                listener.onError(new IOException("failed to get source uri!", e));
                            } catch (Throwable throwable) {
                                MethodCallLogger.logException(throwable, "com/tencent/qqmusic/mediaplayer/upstream/DownloadServiceLoader$1", "onError");
                                MLog.error(TAG, "[onError] failed to propagate error to listener", throwable);
                            }
                        }

                        @Override
                        public void onNext(StreamingRequest request) {
                            if (isUnsubscribed()) {
                                MLog.info(TAG, "onNext unsubscribed, just return!");
                                return;
                            }
                            Uri uri = request.getUri();
                            MLog.info(TAG, "[onNext] got StreamingRequest: " + request + " uri: " + uri);
                            // For a P2P request that fails setup, loading reports an error with
                            // code 111 and never starts a downloader task; for a plain request
                            // this call returns true.
                            if (!startP2pPlay(request)) {
                                MLog.i(TAG, "onNext handleP2PPlayUrl failed");
                                p2pError = true;

                                listener.onError(new IOException("failed to start download!",
                                        new TPDownloadProxyPlayException(0,
                                                111,
                                                p2pError,
                                                p2pFinished,
                                                "handleP2PPlayUrl failed!")));
                                return;
                            }
                            Uri after = request.getUri();
                            MLog.info(TAG, "[onNext] got StreamingRequest: After startP2PPlay " + request + " uri: " + after);
                            // Stored before startDownload, which needs both streamingRequest and
                            // sourceUri to be non-null.
                            streamingRequest = request;
                            sourceUri = request.getUri();
                            startDownload(chunk);
                        }
                    });
        }
    }

    /**
     * Reports the total file size last given by onDownloading, not a read offset; it stays 0 until
     * the first callback.
     */
    @Override
    public long getPosition() {
        return totalFileSize;
    }

    /**
     * Adds the hijack flag (1 or 0), downloader retry count, written bytes and, when known, the
     * source URI to player statistics.
     */
    @Override
    public void collectPlayerInfo(@NonNull PlayerInfoCollector collector) {
        collector.putInt(PlayInfoStatics.HIJACK_FLAG, hijacked ? 1 : 0);
        collector.putInt(PlayInfoStatics.RETRY, retryCount);
        collector.putLong(PlayInfoStatics.SIZE, writtenBytes);
        if (sourceUri != null) {
            String uriString = sourceUri.toString();
            collector.putString(PlayInfoStatics.STREAM_URL, uriString);
            collector.putString("Key_PlayUri", uriString);
        }
    }

    /**
     * Marks the data invalid when the received buffer is an all-zero block per hasExcessiveZeros;
     * the whole buffer is checked, not just the first length bytes.
     */
    @Override
    public void onDownloadData(Bundle headerBundle, byte[] buffer, int length) {
        dataValid = !hasExcessiveZeros(buffer);
        if (!dataValid) {
            MLog.info(TAG, "[onDownloadData]: contains too much zero at "+ length);
        }
    }

    @Override
    public void onDownloadStart() {
        if (firstBufferListener != null) {
            firstBufferListener.onFirstBuffer(FirstBufferAction.ACTION_START_CONNECT);
        }
    }

    /**
     * Records total size on every call, but skips progress when nothing has been downloaded yet.
     */
    @Override
    public boolean onDownloading(Bundle headerBundle, long currentDownloadedBytes, long totalSizeBytes) {
        totalFileSize = totalSizeBytes;
        if (currentDownloadedBytes == 0) {
            return false;
        }
        writtenBytes = headerBundle.getLong("writesize");
        // With 10000 bytes downloaded, lastDownloadedByte becomes 9999 and onProgress gets (1808,
        // 9999); with fewer than 8192 bytes the start offset is negative.
        long downloadedByte = currentDownloadedBytes - 1;
        lastDownloadedByte = downloadedByte;
        // reports the last 8192 bytes before the current position as the progressed range
        listener.onProgress(currentDownloadedBytes - 8192, downloadedByte);
        return false;
    }

    /**
     * Handles a completed transfer: clears the task state and the registry entry, reads hijack and
     * retry data, then either restarts from the written offset or reports completion.
     */
    @Override
    public void onFinish(int resultState, int respCode, int errorCode, Bundle headerBundle) {
        MLog.info(TAG, String.format("[onFinish] resultState: %d, respCode: %d, errorCode: %d, key: %s",
                resultState,
                respCode,
                errorCode,
                headerBundle));
        // These three values are read and logged nowhere else in this method.
        long contentLength = headerBundle.getLong("size", 0);
        long receivedBytes = headerBundle.getLong("recvtime", 0);
        long connectedByte = headerBundle.getLong("connecttime", 0);

        // 传输完成
        downloaderTaskId = -1;
        // Reset before any retry so the registry and setLimit don't refer to the finished task.
        loading = false;
        if (sourceUri != null) {
            loadersByUri.remove(sourceUri);
        }
        hijacked =  headerBundle.getInt("hijack") == 1;
        retryCount = headerBundle.getInt("retry");
        // startLoading sets loadingChunk, so a finish event with no chunk is a broken call order
        // and fails hard.
        if (loadingChunk == null) {
            throw new AssertionError("a loadingChunk must be set before downloading!");
        }
        long actualWritten = headerBundle.getLong("writesize");
        Chunk loading = loadingChunk;
        // A size of -1 means "to end of file": start 1000 with a total of 50000 expects 49000
        // bytes.
        long expectedSizeInByte = loading.size == -1 ? totalFileSize - loading.start : loading.size;
        if (actualWritten < expectedSizeInByte) {
            if (loadRetryCount < MAX_RETRY_COUNT) {
                // Open-ended chunks stay open-ended; a sized chunk shrinks by what was written.
                // Size 20000 with 5000 written resumes at start plus 5000 with 15000 left.
                long remainingSize = loading.size == -1 ? -1 : loading.size - actualWritten;
                Chunk chunk = new Chunk(
                        loading.bufferSize,
                        loading.start + actualWritten,
                        remainingSize
                );
                MLog.warn(
                        TAG,
                        String.format(
                                "[onFinish] loader finished in an unexpected way with actual write: %d, expected: %d. Restarting new loading: %s. loadRetryCount: %d",
                                actualWritten,
                                expectedSizeInByte,
                                chunk,
                                loadRetryCount
                        )
                );
                // The counter is raised after the restart call, and it counts short finishes
                // across the whole load until prepare resets it.
                startLoading(chunk);
                ++loadRetryCount;
            } else {
                // After MAX_RETRY_COUNT short finishes the partial data is reported as complete
                // instead of as an error.
                MLog.warn(TAG, "[onFinish] loadRetryCount reached limit! Just let it be.");
                listener.onComplete();
            }
        } else {
            listener.onComplete();
            verifyCheckValue(headerBundle.getString("check"));
        }
    }

    @Override
    public void onHeaderReceived() {
        if (firstBufferListener != null) {
            firstBufferListener.onFirstBuffer(FirstBufferAction.ACTION_GET_RESPONSE);
        }
    }

    /**
     * Handles a task that ended without completing: state -5 is passed on through onStateChanged,
     * and any other state becomes an IOException for the listener unless the loader was
     * terminated.
     */
    @Override
    public void onUnFinish(int resultState, int respCode, int errorCode, Bundle headerBundle) {
        String detail = "resultState = [" + resultState + "]. respCode = [" + respCode + "]. errorCode = [" + errorCode + "]. " + "terminated = [" + terminated + "].";
        MLog.info(TAG, "[onUnFinish] current task id: " + downloaderTaskId + ", callback id: " + headerBundle.getInt("index") + ", detail: " + detail);
        // State -5 clears the task and registry entry and notifies onStateChanged with the
        // terminated flag instead of raising an error.
        if (resultState == -5) {
            this.loading = false;
            downloaderTaskId = -1;
            if (sourceUri != null) {
                loadersByUri.remove(sourceUri);
            }
            listener.onStateChanged(terminated);
        } else {
            IOException ex;
            downloaderTaskId = -1;
            loading = false;
            if (sourceUri != null) {
                loadersByUri.remove(sourceUri);
            }

            // After shutdown, failures are expected and are not reported as errors.
            if (terminated) {
                MLog.info(TAG, "[onUnFinish] terminated. ignore.");
                return;
            }

            // In P2P mode the P2P error code replaces the HTTP response code whenever the P2P task
            // has reported a failure.
            if (isP2pPlay) {
                TPDownloadProxyPlayException p2pException = new TPDownloadProxyPlayException(resultState,
                        p2pError ? p2pErrorCode : respCode,
                        p2pError,
                        p2pFinished,
                        "Download onUnFinish");
                ex = new IOException(p2pException);
            } else {
                // The listed states become HttpReadException; 13 becomes SinkWriteException, -6
                // NoSpaceException naming the cache file, -8 and 14 HttpReadException with their
                // own messages, -7 a plain IOException, and anything else an "unknown error".
                switch (resultState) {
                    case -4:
                    case -3:
                    case -2:
                    case -1:
                    case 5:
                    case -16:
                    case -15:
                    case -14:
                    case -13:
                    case -12:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 15:
                        ex = new IOException(new HttpReadException("failed to read: " + detail, sourceUri, respCode, resultState));
                        break;
                    case 13:
                        ex = new IOException(new SinkWriteException("failed to write: " + detail));
                        break;
                    case -6:
                        ex = new IOException(new NoSpaceException(cacheFile.getAbsolutePath()));
                        break;
                    case -8:
                        ex = new IOException(new HttpReadException("downloader sys error: " + detail, sourceUri, respCode, resultState));
                        break;
                    case -7:
                        ex = new IOException("oom: " + detail);
                        break;
                    case 14:
                        ex = new IOException(new HttpReadException("downloader state error: " + detail, sourceUri, respCode, resultState));
                        break;
                    default:
                        ex = new IOException("unknown error: " + detail);
                        break;
                }
            }
            listener.onError(ex);
        }
    }

    /**
     * Must run before startLoading: the field default of 0 would look like a live task id to
     * cancel and setLimit, so it is reset to -1 here along with the loading flag and retry count.
     */
    @Override
    public void prepare() throws IOException {
        downloaderTaskId = -1;
        loading = false;
        loadRetryCount = 0;
        // A cache file that already exists is reused as it is; only a failed creation throws.
        if (!cacheFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            if (!cacheFile.createNewFile()) {
                throw new IOException("failed to create buffer file!");
            }
        }
    }

    /**
     * Sets terminated before cancel so that cancel stops the P2P task and later onUnFinish calls
     * stay silent.
     */
    @Override
    public void shutdown() throws InterruptedException {
        SDKLog.debug(TAG, "[shutdown], isP2PPlay: " + isP2pPlay + ", p2pLoaderId: " + p2pTaskId + ", downloaderId: " + downloaderTaskId);
        terminated = true;
        loading = false;
        cancel();
    }

    /**
     * Lets callers rewrite plain download requests in prepareDownloadRequest; P2P requests bypass
     * it.
     */
    public interface DownloadRequestInterceptor {

        /**
         * @param requestMsg 拦截前的request
         * @return 拦截后的request
         */
        RequestMsg intercept(RequestMsg requestMsg);
    }
}
