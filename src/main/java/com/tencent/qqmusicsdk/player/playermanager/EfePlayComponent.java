/*
 * Plays a local file through an EfeDataSource that writes into a temporary buffer file, and adapts
 * that source to the player's component callbacks. createDataSource builds a randomized buffer
 * path under the mv storage path, recreates an empty file there, and registers this component as
 * the source's listener. Buffer start and end events from the source become player state changes,
 * and upstream transfer figures are copied onto the player. Lifecycle hooks hold the wake lock
 * while preparing or playing and drop it on pause or stop. onClose releases the source and removes
 * the buffer file.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.Util4Common;
import com.tencent.qqmusic.mediaplayer.upstream.CacheDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.DataSourceException;
import com.tencent.qqmusic.mediaplayer.upstream.EfeDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.INativeDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.ReadWaitEndStatus;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.storage.PlaybackModuleStorageProvider;
import com.tencent.qqmusiccommon.storage.QFile;
import com.tencent.qqmusicsdk.network.NetworkChecker;
import com.tencent.qqmusicsdk.player.playermanager.online.FirstPieceCacheHandler;
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;
import com.tencent.qqmusicsdk.protocol.SongInfomation;

import java.io.File;
import java.io.IOException;

class EfePlayComponent implements DataSourcePlayer.Component, CacheDataSource.Listener {
    public static final String TAG = "EfePlayComponent";

    @NonNull public final DataSourcePlayer player;
    @NonNull public final SongInfomation songInfo;
    @NonNull public final File file;

    /**
     * Null until createDataSource runs, so onClose and collectPlayerInfo check it before use.
     */
    @Nullable public EfeDataSource dataSource;
    /**
     * Assigned in createDataSource. deleteBufferFile reads it when the component is closed.
     */
    @Nullable public String bufferPath;

    public EfePlayComponent(@NonNull DataSourcePlayer player, @NonNull PlayArgs args, @NonNull File file) {
        this.player = player;
        songInfo = args.songInfo;
        this.file = file;
    }

    @Override public void onPrepareStart() {
        APlayer.acquireWakeLock();
    }

    /**
     * The wake lock is released only when stop is true. The data source and buffer file are
     * cleaned up on every close.
     */
    @Override public void onClose(boolean stop) {
        if (stop) {
            APlayer.releaseWakeLock();
        }
        if (dataSource != null) {
            dataSource.release();
        }
        deleteBufferFile();
    }

    @Override public void onStop() {
        APlayer.releaseWakeLock();
    }

    @Override public void onPause() {
        APlayer.releaseWakeLock();
    }

    @Override public void onPlay() {
        APlayer.acquireWakeLock();
    }

    @Override public void onResume() {
        APlayer.acquireWakeLock();
    }

    @Override public void onSeek(int time) {

    }

    @Override public void onError(int statusCode, int exceptionCode) {

    }

    @Override public void onCompletion() {

    }

    @Override public void onBufferPending() {

    }

    @Override public void onStreamingFinished() {

    }

    @Override public void onBufferIdle() {

    }

    @Override public void onBytesTransferred(long current, long duration) {

    }

    @Override public void onProgress(long current, long duration) {

    }

    /**
     * Reports state 101 to the player whatever the percent value is.
     */
    @Override public void onBufferStarted(long percent) {
        player.onPlayerStateChange(101);
    }

    /**
     * Routed through notifyBufferingState, so state 4 is sent only while the player is playing.
     */
    @Override public void onBufferEnded(long curPos, int readType, @NonNull ReadWaitEndStatus status) {
        notifyBufferingState();
    }

    @Override public void onBytesTransferError(long percent, long curPos, long bufferLen) {

    }

    public void notifyBufferingState() {
        if (player.isPlaying()) {
            player.onPlayerStateChange(4);
        }
    }

    @Override public int getRemainBufferTimeMs() {
        return player.getRemainBufferTimeMs();
    }

    /**
     * When the player has recorded a decode error, the short-circuit skips the delete and the
     * buffer file is left on disk. Otherwise a delete that returns false is logged as an error and
     * nothing is thrown.
     */
    public final void deleteBufferFile() {
        if (player.hasDecodeErrorOccurred()
                || new QFile(bufferPath).delete()) {
            return;
        }
        MLog.e("EfePlayComponent", "[handleBufferFile] failed to delete decrypt file: " + bufferPath);
    }

    /**
     * Returns -1 for every streaming error, whatever the exception.
     */
    @Override public long onStreamingError(IOException error) {
        return -1;
    }

    @Override public void collect(PlayInfoStatistic statistic) {

    }

    /**
     * Copies the source's progress onto the player's own bufferLen and totalLen fields.
     */
    @Override public void onUpStreamTransfer(final long bufferLen, final long totalLen) {
        player.bufferLen = bufferLen;
        player.totalLen = totalLen;
    }

    @Nullable @Override public INativeDataSource getNativeDataSource() {
        return null;
    }

    @Override public void collectErrorUploads(@NonNull APlayer.Collectable.ErrorUploadCollector collector) {

    }

    @Override public void collectErrorInfo(com.tencent.qqmusic.mediaplayer.perf.ErrorUploadCollector collector) {
        CollectorDispatcher.dispatchErrorUploads(this, collector);
    }

    @Override public void collectPlayerInfo(com.tencent.qqmusic.mediaplayer.perf.PlayerInfoCollector collector) {
        CollectorDispatcher.dispatchPlayerInfo(this, collector);
    }

    /**
     * Forwards the collector to the data source once one exists. Before createDataSource it does
     * nothing.
     */
    @Override public void collectPlayerInfo(@NonNull APlayer.Collectable.PlayerInfoCollector collector) {
        if (dataSource != null) {
            dataSource.collectPlayerInfo(collector);
        }
    }

    @Override public IDataSource createDataSource() throws DataSourceException {
        // Concatenates the song key and a random number with no separator. For example, key 123
        // and random 42 give postfix "12342" and a path ending in "QQPlayerbuffer12342".
        final String postfix = String.valueOf(songInfo.getKey()) + Util4Common.randomBetween(0, 10000);
        bufferPath = PlaybackModuleStorageProvider.INSTANCE.getMvPath() + "QQPlayerbuffer" + postfix;
        QFile bufferFile = new QFile(bufferPath);

        QFile bufferDir = bufferFile.getParentFile();
        // Creates the parent directory only when it is missing. A failed mkdirs2 aborts with code
        // -1 before any file is touched.
        if (bufferDir != null && !bufferDir.exists() && !bufferDir.mkdirs2()) {
            throw new DataSourceException(-1,
                    "failed to mkdirs: " + bufferDir, null);
        }

        // A leftover file at the same path is removed so the new source starts from an empty file.
        // If that delete fails, creation stops with code -1.
        if (bufferFile.exists() && !bufferFile.delete()) {
            throw new DataSourceException(-1,
                    "failed to delete exist file: " + bufferFile, null);
        }

        // A false return from createFile is turned into an IOException, so both failure kinds are
        // logged and wrapped the same way.
        try {
            if (!bufferFile.createFile()) {
                throw new IOException("return false");
            }
        } catch (IOException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/EfePlayComponent",
                    "createDataSource");
            throw new DataSourceException(-1, "failed to create decrypt tmp file at: " + bufferPath, e);
        }

        // The third EfeDataSource argument is the cache key that FirstPieceCacheHandler gives for
        // the current network type, built from the player's args and provider.
        FirstPieceCacheHandler handler = new FirstPieceCacheHandler(player.getPlayArgs(), player.getProvider());

        EfeDataSource dataSource = new EfeDataSource(file.getAbsolutePath(), bufferPath,
                String.valueOf(handler.getCacheKeyForType(NetworkChecker.getNetWorkType())));
        // Registers this component so the source's CacheDataSource.Listener callbacks (buffer
        // start and end, upstream transfer) reach the methods above.
        dataSource.setListener(this);
        // Kept in the field so onClose can release it and collectPlayerInfo can query it.
        this.dataSource = dataSource;

        MLog.i(TAG, "[createDataSource] create EfeDataSource for path: " + file);
        return dataSource;
    }
}
