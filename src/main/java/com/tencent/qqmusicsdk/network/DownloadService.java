/*
 * Keeps two lazily created QZDownloader singletons, one for playback and one for other downloads,
 * plus a NetworkInterface singleton that runs requests on the play downloader. download turns a
 * NetworkRequest into a RequestMsg and reports progress, success, error or cancel to the
 * NetworkCallback. When the request needs decryption, it also sets up a MediaCrypto that decrypts
 * each received chunk at its running file offset. init must run before download or deinit, because
 * it creates and registers the NetWorkListener both use. rxDownload wraps a download on the
 * non-play downloader as an Observable.
 */
package com.tencent.qqmusicsdk.network;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mediaplayer.crypto.MediaCrypto;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.module.common.Global;
import com.tencent.qqmusic.module.common.connect.RequestMsg;
import com.tencent.qqmusic.qzdownloader.DownloadServiceListener;
import com.tencent.qqmusic.qzdownloader.QZDownloader;
import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicsdk.network.download.DownloadLog;
import com.tencent.qqmusicsdk.network.download.QZDownloadBizPresenter;
import com.tencent.qqmusicsdk.network.download.QZDownloadConfig;
import com.tencent.qqmusicsdk.network.protocol.NetworkCallback;
import com.tencent.qqmusicsdk.network.protocol.NetworkInterface;
import com.tencent.qqmusicsdk.network.protocol.NetworkRequest;
import com.tencent.qqmusicsdk.network.utils.NetWorkListener;
import com.tencent.qqmusicsdk.player.playermanager.p2p.PreloadType;
import com.tencent.qqmusicsdk.sdklog.SDKLog;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;

public class DownloadService implements NetworkInterface {
    private static final String TAG = "DownloadService";
    /**
     * Set once init completes, so later init calls only log.
     */
    private boolean isInited = false;
    /**
     * notPlayDownloader serves getDefault, getNotPlayDownloader and rxDownload, and mDownloader
     * serves playback requests. Both are volatile so the lock-free first check in their getters
     * sees a fully built object.
     */
    private static volatile QZDownloader notPlayDownloader;
    private static volatile QZDownloader mDownloader;
    private static volatile DownloadService sInstance = null;
    /**
     * Cryptor and byte offset of the current decrypting download. A decrypting request resets them
     * to a fresh cryptor and 0, and finishing or stopping sets the offset back to 0 and releases
     * the cryptor.
     */
    private MediaCrypto mCryptor;
    private int fileOffset = 0;
    /**
     * Its tasks run on the timer's own background thread, not the caller's.
     */
    private Timer cancelTimer = new Timer();

    private NetWorkListener mNetworkListener;

    /**
     * Every downloader gets the same config, log and biz presenter; only the context differs.
     */
    private static QZDownloader createDownloader(Context context) {
        return new QZDownloader(context)
                .setDownloadConfig(new QZDownloadConfig())
                .setLog(new DownloadLog())
                .setBizPresenter(new QZDownloadBizPresenter());
    }

    /**
     * Uses the context from UtilContext, which only matters if the non-play downloader does not
     * exist yet.
     */
    public static QZDownloader getDefault() {
        return getDefault(UtilContext.getContext());
    }


    /**
     * Double-checked creation on the volatile sInstance; after the first call it returns without
     * locking.
     */
    public static DownloadService getDefaultService() {
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (DownloadService.class) {
            if (sInstance == null) {
                sInstance = new DownloadService();
            }
        }
        return sInstance;

    }

    /**
     * Returns the same downloader as getDefault().
     */
    static public QZDownloader getNotPlayDownloader() {
        return getDefault();
    }

    /**
     * The player service context is used only when the play downloader has not been created yet.
     */
    static public QZDownloader getPlayDownloader() {
        return getPlayDownloader(QQPlayerServiceNew.getServiceContext());
    }

    /**
     * Each subscription runs RxDownloadOnSubscribe.call, which starts the download and ties
     * cancellation to unsubscribing.
     */
    public static Observable<DownloadResult> rxDownload(String url, String localPath) {
        return Observable.create(new RxDownloadOnSubscribe(url, localPath));
    }


    @Override
    public void cancelDownload(final int taskId) {
        TimerTask cancelTask = new TimerTask() {
            @Override
            public void run() {
                DownloadService.getPlayDownloader().startDownloadAsync(taskId);
            }
        };

        cancelTimer.schedule(cancelTask, 1L);
    }

    /**
     * Depends on init having run, since mNetworkListener is only assigned there.
     */
    public void deinit() {
        mNetworkListener.unregister();
    }

    @Override
    public int download(NetworkRequest request, final NetworkCallback callback, PreloadType preloadType) {
        // A null or empty URL returns -1 before any state is touched.
        String orgUrl = request.url;
        if (TextUtils.isEmpty(orgUrl)) {
            return -1;
        }

        if (orgUrl.startsWith("http://") == false && orgUrl.startsWith("https://") == false) {

        }
        // The listener's callback is replaced on every download, so it follows the latest request.
        mNetworkListener.setCallback(callback);

        RequestMsg msg = new RequestMsg(request.url);
        // Request headers are copied onto the message; a null or empty map adds none.
        if (request.header != null && request.header.size() > 0) {
            for (Map.Entry<String, String> entry : request.header.entrySet()) {
                msg.addHeader(entry.getKey(), entry.getValue());
            }
        }

        msg.useCache = true;
        msg.followRedirect = true;
        msg.forceRefresh = false;
        final NetworkRequest requestInner = request;
        // For encrypted content the offset restarts at 0 and a new cryptor is created. If its init
        // returns a negative code, the method returns -2 without starting the download.
        if (request.needDecrypt) {
            fileOffset = 0;
            mCryptor = new MediaCrypto();
            int err = mCryptor.init();
            if (err < 0) {
                return -2;
            }
        }

        DownloadServiceListener downloadServiceListener = new DownloadServiceListener() {
            @Override
            public boolean onDownloading(Bundle bundle, long currentSize, long totalSize) {
                callback.onProgress(requestInner, currentSize, totalSize);
                return false;
            }

            @Override
            public void onDownloadData(Bundle data, byte[] cacheData, int cacheSize) {
                // fileOffset counts the bytes already passed to decrypt. For example, chunks of
                // 4096 and 2048 bytes are decrypted at offsets 0 and 4096, leaving the offset at
                // 6144. A negative result is only logged, and a thrown error is logged without
                // stopping the download.
                if (requestInner.needDecrypt && mCryptor != null) {
                    try {
                        int err = MediaCrypto.decrypt(fileOffset, cacheData, cacheSize);
                        fileOffset += cacheSize;
                        if (err < 0) {
                            SDKLog.error(TAG, "File decrypt error -> " + err);
                        }
                    } catch (Throwable e) {
                        MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/network/DownloadService$2",
                                "onDownloadData");
                        SDKLog.printException(TAG, e);
                    }
                }
            }

            @Override
            public void onFinish(int code, int httpCode, int cost, Bundle data) {
                // Success is reported before the cryptor is released.
                callback.onSuccess(requestInner);

                if (requestInner.needDecrypt) {
                    fileOffset = 0;

                    if (mCryptor != null) {
                        mCryptor.release();
                    }
                }
            }

            @Override
            public void onUnFinish(int code, int httpCode, int cost, Bundle data) {
                // -5 marks a cancelled download
                if (code != -5) {
                    callback.onError(requestInner, code, httpCode, cost);
                } else {
                    callback.onCancel(requestInner);
                }

                if (requestInner.needDecrypt) {
                    fileOffset = 0;
                    if (mCryptor != null) {
                        mCryptor.release();
                    }
                }
            }
        };

        // The result of startDownload is returned to the caller unchanged.
        return getPlayDownloader().startDownload(msg, 3, request.localPath, downloadServiceListener);
    }

    @Override
    public void init(Context context) {
        // A second init only logs, so the listener is registered once.
        if (isInited) {
            SDKLog.info(TAG, "Inited Before");
            return;
        }

        Global.setContext(context);
        // Creates the play downloader with this context if it does not exist yet.
        getPlayDownloader(context);
        mNetworkListener = new NetWorkListener(context);
        mNetworkListener.register();
        isInited = true;
    }

    /**
     * The context is used only when the downloader is first created; later calls return the
     * existing one whatever context is passed.
     */
    public static QZDownloader getDefault(Context context) {
        if (notPlayDownloader != null) {
            return notPlayDownloader;
        }
        synchronized (DownloadService.class) {
            if (notPlayDownloader == null) {
                notPlayDownloader = createDownloader(context);
            }
            return notPlayDownloader;
        }
    }

    /**
     * Same pattern as getDefault(Context), but for the play downloader.
     */
    public static QZDownloader getPlayDownloader(Context context) {
        if (mDownloader != null) {
            return mDownloader;
        }
        synchronized (DownloadService.class) {
            if (mDownloader == null) {
                mDownloader = createDownloader(context);
            }
            return mDownloader;
        }
    }
}
