/*
 * Implements the cache strategy with the service's own components. P2P lookups and preloads go to
 * the P2P managers, first pieces go to the AudioFirstPieceManager singleton, and saving goes to
 * CacheManager. Methods read the song from PlayArgs and, where needed, its bitrate from the
 * "bitrate" extra. SongInfomation.canPlay guards both lookups, and saveToCache tries to delete the
 * temporary file after CacheManager has handled it.
 */
package com.tencent.qqmusicsdk.player.playermanager.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.storage.QFile;
import com.tencent.qqmusicsdk.player.playermanager.AudioFirstPieceManager;
import com.tencent.qqmusicsdk.player.playermanager.FirstPieceCacheLoadInfo;
import com.tencent.qqmusicsdk.player.playermanager.TryPlayPlayerKt;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PCacheInfo;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PCacheManager;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PPreloadManager;
import com.tencent.qqmusicsdk.player.playermanager.p2p.PreloadType;
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;
import com.tencent.qqmusicsdk.protocol.SongInfomation;

import java.io.File;

public class QQMusicCacheStrategy implements ICacheStrategy {
    public static final String TAG = "QQMusicCacheStrategy";

    @NonNull
    public final AudioFirstPieceManager firstPieceManager;

    public QQMusicCacheStrategy() {
        // The shared singleton instance, used by both loadFirstPiece and startPreload.
        firstPieceManager = AudioFirstPieceManager.getInstance();
    }

    /**
     * 在本地看到该文件是否有文件
     *
     * @return 为null表示本地没缓存。否则返回缓存数据。
     */
    @Nullable
    @Override
    public CacheFile findCacheFile(@NonNull PlayArgs playArgs, boolean isWifi) {
        SongInfomation tempSongInfo = playArgs.songInfo;

        // A song without play permission is logged and gets no cache file.
        if (!tempSongInfo.canPlay()) {
            MLog.r(TAG, "[findCacheFile] no play permission: " + tempSongInfo);
            return null;
        }

        return null;
    }

    /**
     * 在本地看到P2P是否有文件
     *
     * @return 为null表示本地没缓存。否则返回缓存数据。
     */
    @Override
    public AudioStreamP2PCacheInfo findP2PCacheFile(@NonNull PlayArgs playArgs, boolean isWifi) {
        SongInfomation tempSongInfo = playArgs.songInfo;
        int tempSongRate = playArgs.extras.getInt("bitrate");
        // A song without play permission skips the P2P lookup; otherwise
        // AudioStreamP2PCacheManager searches by song and bitrate.
        if (!tempSongInfo.canPlay()) {
            MLog.r(TAG, "[findP2PCacheFile] no play permission: " + tempSongInfo);
            return null;
        }
        return AudioStreamP2PCacheManager.INSTANCE.findCacheInfo(tempSongInfo, tempSongRate);
    }

    @Override
    public FirstPieceCacheLoadInfo loadFirstPiece(@NonNull PlayArgs playArgs, @NonNull File tempFile) {
        // Try-play songs bypass the first-piece cache and get a zero result with no ekey.
        if (TryPlayPlayerKt.isTryPlay(playArgs.songInfo)) {
            return new FirstPieceCacheLoadInfo(0, null);
        }
        // Otherwise the manager is given tempFile, the song and its bitrate, and the song's own
        // ekey goes into the result with it.
        return new FirstPieceCacheLoadInfo(firstPieceManager.getFirstPieceFromCache(new QFile(tempFile), playArgs.songInfo,
                playArgs.extras.getInt("bitrate")), playArgs.songInfo.getEkey());
    }

    @Override
    public boolean startPreload(@NonNull PlayArgs playArgs, PreloadType preloadType) {
        // The "p2pPlay" extra, false when absent, chooses the P2P preloader; other plays preload
        // the first piece, and the method returns true either way.
        if (playArgs.extras.getBoolean("p2pPlay", false)) {
            AudioStreamP2PPreloadManager.INSTANCE.startPreload(playArgs, preloadType, null);
        } else {
            firstPieceManager.preload(playArgs);
        }
        return true;
    }

    /**
     * 保存缓存数据，如果不需要缓存，但是又需要处理缓存文件的情况下，就直接删除文件
     *
     * @param playArgs 本次播放的参数
     * @param tempFile 需要缓存的文件
     */
    @Override
    public String saveToCache(@NonNull PlayArgs playArgs, @NonNull File tempFile, @Nullable String ekey) {
        SongInfomation tempSongInfo = playArgs.songInfo;
        int tempSongRate = playArgs.extras.getInt("bitrate");

        // The ekey is masked in the log, which shows only whether it is null.
        MLog.r(TAG, "saveToCache tempSongInfo = " + tempSongInfo.getName() + ", tempSongRate = " + tempSongRate + ", ekey: " + (ekey == null ? "null" : "***"));
        // CacheManager receives the temporary file before the deletion below, so it has to finish
        // with tempFile inside saveCache; its returned path is what the caller gets.
        String resultPath = CacheManager.INSTANCE.saveCache(new QFile(tempFile), tempSongInfo, tempSongRate, ekey);

        try {
            // A deletion failure is only logged, so the saved path is still returned.
            if (tempFile.exists())
                tempFile.delete();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/cache/QQMusicCacheStrategy", "saveToCache");
        }

        return resultPath;
    }

}
