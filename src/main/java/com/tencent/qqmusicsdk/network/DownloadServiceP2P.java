/*
 * Implements NetworkInterface by handing each download to AudioStreamP2PPreloadManager as a
 * preload of the song last set through setSongInfo. It translates the preload listener's events
 * into NetworkCallback calls. setSongInfo must be called before download, which reads the song's
 * URL, bitrate and name. The task id returned by the preload manager is kept in currentTaskId,
 * which cancelDownload compares against.
 */
package com.tencent.qqmusicsdk.network;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.mediaplayer.upstream.Loader;
import com.tencent.qqmusic.mediaplayer.upstream.P2PLoaderListener;
import com.tencent.qqmusiccommon.storage.Util4File;
import com.tencent.qqmusicsdk.network.protocol.NetworkCallback;
import com.tencent.qqmusicsdk.network.protocol.NetworkInterface;
import com.tencent.qqmusicsdk.network.protocol.NetworkRequest;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PPreloadManager;
import com.tencent.qqmusicsdk.player.playermanager.p2p.IQMP2PDownloader;
import com.tencent.qqmusicsdk.player.playermanager.p2p.PreloadType;
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;
import com.tencent.qqmusicsdk.protocol.SongInfomation;

import java.io.IOException;
import java.util.ArrayList;

public class DownloadServiceP2P implements NetworkInterface {
    public static volatile DownloadServiceP2P instance = null;
    public static String TAG = "DownloadServiceP2P";
    public IQMP2PDownloader downloader = null;
    public SongInfomation songInfo;
    /**
     * Id of the most recent preload started here; -1 until one starts.
     */
    public int currentTaskId = -1;

    static public DownloadServiceP2P getInstance() {
        if (instance == null) {
            synchronized (DownloadService.class) {
                if (instance == null) {
                    instance = new DownloadServiceP2P();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing; download goes straight to the preload manager singleton.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public int download(NetworkRequest request, final NetworkCallback callback, PreloadType preloadType) {
        String url = request.url;
        String name = Util4File.getUrlFileName(url);
        ArrayList<String> urls = new ArrayList<>();
        urls.add(url);
        // The preload is described by songInfo, not by request.url. Its uri and bitrate go into
        // the Bundle that PlayArgs wraps, together with the source label QQMusicSource.
        Bundle params = new Bundle();
        params.putString("uri", songInfo.getUrl());
        params.putInt("bitrate", songInfo.getBitRate());
        PlayArgs playArgs = new PlayArgs(params, songInfo, "QQMusicSource");
        MLog.info(TAG, "transfer to AudioStreamP2PPreloadManager preload");
        Integer taskId = AudioStreamP2PPreloadManager.INSTANCE.startPreload(playArgs, preloadType, new P2PLoaderListener() {
            @Override
            public void onError(@Nullable IOException throwable) {
                MLog.info(TAG, "onPrepareError: " + (throwable != null ? throwable.getMessage() : null));
                // Any preload IOException, or a null one, is reported as error -1 with http code
                // and cost 0.
                callback.onError(request, -1, 0, 0);
            }

            @Override
            public void onProgress(long bytes, long length) {

            }

            @Override
            public void onBundle(@Nullable Bundle bundle) {

            }


            @Override
            public void onStateChanged(boolean isLoading) {
                // Each switch to not-loading is reported to the callback as a cancel of this
                // request.
                if(!isLoading){
                    callback.onCancel(request);
                }
            }

            @Override
            public void onComplete() {
                // Completion of the preload counts as success of the request.
                MLog.info(TAG, "onPrepareOK: " + songInfo.getName());
                callback.onSuccess(request);
            }

            @Override
            public void onPlaybackInfo(long preloadTime, long totalTime, long loadByte) {
                callback.onProgress(request,totalTime,loadByte);
            }

            @Nullable
            @Override
            public Loader.Listener getListener() {
                return null;
            }
        });
        // A null id means the manager started no preload. The method then returns -1 and leaves
        // currentTaskId unchanged.
        if (taskId != null) {
            currentTaskId = taskId;
            MLog.info(TAG, "startPreload transfer to AudioStreamP2PPreloadManager");
            return taskId;
        }
        return -1;
    }


    /**
     * For example, with currentTaskId 7, cancelDownload(7) and cancelDownload(-1) stop the running
     * preload and cancelDownload(8) does nothing. When the manager has no current loader, every
     * call does nothing.
     */
    @Override
    public void cancelDownload(int taskId) {
        // -1 stops whatever preload runs; any other id stops it only when it is the current task.
        if ((taskId == -1 || taskId == currentTaskId) && AudioStreamP2PPreloadManager.INSTANCE.getCurrentLoader() != null) {
            MLog.info(TAG, "cancelDownload-AudioStreamP2PPreloadManager stopPreload " + currentTaskId);
            AudioStreamP2PPreloadManager.INSTANCE.stopPreload();
        }
    }

    public void setSongInfo(SongInfomation songInfo) {
        this.songInfo = songInfo;
    }

    static public String getTag() {
        return TAG;
    }
}
