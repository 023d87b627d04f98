/*
 * Extends CacheDataSource to play from a local cache file that may already hold a first piece,
 * reading it through a plain, stream-encrypted or ekey reader chosen by crypto method while a
 * Loader fills the rest. open runs the parent open, registers for network changes once, then
 * blocks up to 180 s until firstPieceSize bytes are cached and tells the first-buffer listener on
 * success; close unregisters. readAt rejects positions past a known size and, for P2P playback
 * with buffer limiting, tells the P2P downloader the read offset. Error and play statistics go to
 * the loader and collectors, including whether a first buffer existed.
 */
package com.tencent.qqmusic.mediaplayer.upstream;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.mediaplayer.perf.Collectable;
import com.tencent.qqmusic.mediaplayer.perf.ErrorUploadCollector;
import com.tencent.qqmusic.mediaplayer.perf.PlayerInfoCollector;
import com.tencent.qqmusic.module.common.network.NetworkChangeInterface;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.statistics.trackpoint.PlayInfoStatics;
import com.tencent.qqmusiccommon.util.ApnManager;
import com.tencent.qqmusicsdk.network.NetworkChecker;
import com.tencent.qqmusicsdk.player.playermanager.CryptoMethods;
import com.tencent.qqmusicsdk.player.playermanager.EKeySettable;
import com.tencent.qqmusicsdk.player.playermanager.FileIdSettable;
import com.tencent.qqmusicsdk.player.playermanager.PlayInfoStaticCollector;
import com.tencent.qqmusicsdk.player.playermanager.PlayInfoStatistic;
import com.tencent.qqmusicsdk.player.playermanager.ekey.EKeyEncryptStreamDataSource;
import com.tencent.qqmusicsdk.player.playermanager.ekey.EncryptStreamDataSource;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PController;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PHelper;
import com.tencent.qqmusicsdk.player.playermanager.p2p.IQMP2PDownloader;
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;
import com.tencent.qqmusicsdk.protocol.SongInfomation;

import java.io.File;
import java.io.IOException;

public class QMDataSource extends CacheDataSource
        implements Collectable, NetworkChangeInterface, EKeySettable, PlayInfoStaticCollector, FileIdSettable {
    public static final String TAG = "QMDataSource";
    @NonNull
    public String url = "";
    public boolean p2pBufferLimitEnabled = false;
    /**
     * Set by onBundle; 0 means no P2P play id yet, which keeps readAt from reporting offsets.
     */
    public int playId = 0;
    public boolean p2pPlay = false;
    @NonNull
    public final File file;
    @NonNull
    public final PlayArgs playArgs;
    public final int firstPieceSize;
    public final int bufferSize;
    /**
     * Cache file length at construction, 0 for an empty file; final, so later loading never
     * changes it.
     */
    public final long cachedFileLength;
    public final long fileSize;
    /**
     * Set by setFileId from the P2P helper; a value above 0 counts as a first buffer in the
     * statistics.
     */
    public long p2pFileKey;
    /**
     * True from the first open until close; guards both the network registration and the
     * first-piece wait.
     */
    public boolean registeredNetworkListener;

    @Nullable
    public final PlayGranularDataReporter.FirstBufferListener firstBufferListener;


    /**
     * Returned by getWaitTimeout for every wait, whatever the position and size.
     */
    public static final long RETRY_INTERVAL_MS = 60_000;

    /**
     * Upper bound of the first-piece wait that open blocks on.
     */
    public static final long WAIT_FIRST_PIECE_TIMEOUT_MS = 180_000;

    /**
     * Maps the crypto method to a reader of the cache file: 0 plain, 2 or 3 stream-encrypted, 4
     * ekey-encrypted; 1 is rejected as unsupported and any other value as unknown, both with code
     * -1.
     */
    public static IDataSource createDataSource(File file, @CryptoMethods int cryptoMethod)
            throws DataSourceException {
        switch (cryptoMethod) {
            case 0:
                return new FileDataSource(file.getAbsolutePath());
            case 4:
                return new EKeyEncryptStreamDataSource(file);
            case 2:
            case 3:
                return new EncryptStreamDataSource(new File(file.getAbsolutePath()));
            case 1:
                throw new DataSourceException(-1, "unsupported encrypt method: " + cryptoMethod, null);
            default:
                throw new DataSourceException(-1, "unknown encrypt method: " + cryptoMethod, null);
        }
    }

    public QMDataSource(@NonNull PlayArgs playArgs,
                        @NonNull File file,
                        @NonNull Loader.Factory loaderFactory,
                        @CryptoMethods int cryptoMethod,
                        int firstPieceSize,
                        int bufferSize,
                        long fileSize,
                        String ekey,
                        PlayGranularDataReporter.FirstBufferListener listener)
            throws DataSourceException {
        // createDataSource runs before any field is set, so a rejected crypto method fails
        // construction.
        super(createDataSource(file, cryptoMethod), loaderFactory);
        this.playArgs = playArgs;
        this.file = file;
        this.firstPieceSize = firstPieceSize;
        this.bufferSize = bufferSize;
        this.firstBufferListener = listener;
        // Both flags come from the play extras and default to false.
        p2pBufferLimitEnabled = playArgs.extras.getBoolean("P2P_ENABLE_BUFFER_SIZE_LIMIT", false);
        p2pPlay = playArgs.extras.getBoolean("p2pPlay", false);
        // A non-empty cache file counts as already buffered: its length becomes cachedFileLength
        // and bufferedLength and markBuffered gets 0 and that length, e.g. a 204800-byte file
        // gives 204800 for all three.
        if (file.length() > 0) {
            MLog.info(TAG, String.format("[QMDataSource] use first piece: %s, size: %d", file.getAbsolutePath(), file.length()));
            cachedFileLength = file.length();
            this.bufferedLength = cachedFileLength;
        } else {
            cachedFileLength = 0;
            this.bufferedLength = 0;
        }
        if (this.bufferedLength > 0) {
            markBuffered(0, this.bufferedLength);
        }
        this.fileSize = fileSize;
        // Runs after super() so the cache source it targets exists; a null or empty ekey, or a
        // source that is not EKeySettable, changes nothing.
        setEkey(ekey);
    }

    /**
     * Set file id
     */
    @Override
    public void setFileId(String fileId) {
        // Ignores null and an id equal to the current url, including an empty id since url starts
        // empty, so repeats skip the P2P size lookup.
        if (fileId != null && !url.equals(fileId)) {
            url = fileId;
            if (AudioStreamP2PController.INSTANCE.isP2PEnabled()) {
                p2pFileKey = AudioStreamP2PHelper.INSTANCE.getFileSize(fileId);
            }
        }
    }

    @Override
    public void onNetworkChanged() {
        MLog.info(TAG, "[onDisconnect] network disconnected!");
    }

    /**
     * Set encryption key if the decrypt data source supports it
     */
    @Override
    public void setEkey(String ekey) {
        if (!TextUtils.isEmpty(ekey) && cacheSource instanceof EKeySettable) {
            ((EKeySettable) cacheSource).setEkey(ekey);
        }
    }

    @Override
    public void onBundle(@Nullable Bundle bundle) {
        super.onBundle(bundle);
        if (bundle != null) {
            playId = bundle.getInt("KEY_PLAY_ID", 0);
            MLog.info(TAG, "onLoadStarted p2pTaskId = " + playId);
        } else {
            MLog.error(TAG, "onLoadStarted bundle is null");
        }
    }

    @Override
    public synchronized boolean continueLoadIfNeeded() {
        if (!NetworkChecker.isNetworkAvailable()) {
            MLog.warn(TAG, "[continueLoadIfNeeded] network check failed. do not continue!");
            return false;
        }
        MLog.debug(TAG, "[continueLoadIfNeeded] network check success! continue load");
        return super.continueLoadIfNeeded();
    }

    /**
     * Get the buffer size for this data source
     */
    @Override
    public int getBufferSize() {
        return bufferSize;
    }

    @Override
    public long getWaitTimeout(long position, int size) {
        return RETRY_INTERVAL_MS;
    }

    @Override
    public void onConnectMobile() {
        continueLoadIfNeeded();
    }

    public long getReadPosition() {
        return readPosition;
    }

    @Override
    public void close() throws IOException {
        super.close();
        // Resetting the flag lets a later open register again and repeat the first-piece wait.
        if (registeredNetworkListener) {
            registeredNetworkListener = false;
            ApnManager.unregisterNetworkListener(this);
        }
    }

    @Override
    public void onConnectWiFi() {
        continueLoadIfNeeded();
    }

    /**
     * Set buffering limit for P2P controllers
     */
    public void setLoaderLimit(long limit) {
        Loader loader = getLoader();
        // A null loader or one that is not Limitable fails this check, so the limit is then
        // dropped.
        if (loader instanceof Limitable) {
            Limitable limitable = (Limitable) loader;
            limitable.setLimit(limit);
        }
    }

    /**
     * Passes the collector on to the loader
     */
    @Override
    public void collectErrorInfo(@NonNull ErrorUploadCollector collector) {
        Loader loader = getLoader();
        if (loader instanceof Collectable) {
            ((Collectable) loader).collectErrorInfo(collector);
        }
    }

    /**
     * Blocks until the first piece is cached or the wait times out.
     */
    public final boolean waitForFirstPiece() {
        SongInfomation songInfo = playArgs.songInfo;
        long startTime = SystemClock.uptimeMillis();
        boolean satisfied = false;
        try {
            MLog.info(TAG, "[waitForFirstPiece] songInfomation = " + songInfo + " wait for first piece: " + firstPieceSize
                    + ", this: " + this);
            // Skips the wait when the cache file already holds the first piece, e.g.
            // firstPieceSize 65536 with a 100000-byte file; otherwise waitForBytes gets up to 180
            // s.
            if (firstPieceSize <= cachedFileLength || waitForBytes(firstPieceSize, WAIT_FIRST_PIECE_TIMEOUT_MS)) {
                satisfied = true;
            }
        } catch (InterruptedException e) {
            // Interruption yields false and sets the thread's interrupt flag again for the caller.
            Thread.currentThread().interrupt();
            MethodCallLogger.logException(e, "com/tencent/qqmusic/mediaplayer/upstream/QMDataSource",
                    "waitForFirstPiece");
        } finally {
            // The finally block reports elapsed time on every exit, whether satisfied, timed out
            // or interrupted.
            long timeSpent = SystemClock.uptimeMillis() - startTime;
            AudioStreamP2PController.reportFirstPieceWaitTime(timeSpent);
            MLog.info(TAG, "[waitForFirstPiece] done: songInfomation = " + songInfo + ", this: " + this
                    + ", timeSpent: " + timeSpent);
        }
        return satisfied;
    }

    @Override
    public long getSize() throws IOException {
        long size = super.getSize();
        // When the parent reports 0 or less, falls back to the larger of the cache file length and
        // the constructor's size, e.g. parent -1, file 50000 and fileSize 3000000 give 3000000.
        return size <= 0 ? Math.max(file.length(), fileSize) : size;
    }

    /**
     * Open the data source
     */
    @Override
    public void open() throws IOException {
        super.open();
        // Registration and the blocking first-piece wait run only on the first open since close,
        // so this call can block up to 180 s after the parent open.
        if (!registeredNetworkListener) {
            registeredNetworkListener = true;
            ApnManager.registerNetworkListener(this);
            boolean firstPieceReady = waitForFirstPiece();
            // Fired only when the wait succeeded.
            if (firstPieceReady && firstBufferListener != null) {
                firstBufferListener.onFirstBuffer(FirstBufferAction.ACTION_SATISFY_FIRST_PIECE);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        // Uses the parent's size, not getSize's fallback, so an unknown size of 0 or less skips
        // the end check; a position at or past a known size returns -1 without reading, e.g. size
        // 1000 and position 1000.
        long fileSize = super.getSize();
        if (fileSize > 0 && position >= fileSize) {
            MLog.warn(TAG, String.format("[readAt] read position exceeds actual size! pos: %d, size: %d, actualSize: %d", position, size, fileSize));
            return -1;
        }
        // The downloader learns the read offset only when buffer limiting is on in the extras,
        // onBundle has given a non-zero play id and P2P auto-buffering is enabled, and this
        // happens before the parent read.
        if (p2pBufferLimitEnabled && playId != 0 && AudioStreamP2PController.INSTANCE.isP2PAutoBufferEnabled()) {
            IQMP2PDownloader downloader = AudioStreamP2PHelper.INSTANCE.getQMP2PDownloader();
            if (downloader != null) {
                downloader.setTaskOffset(playId, position);
            }
        }
        return super.readAt(position, buffer, offset, size);
    }

    @Override
    public String toString() {
        // Prefixes the cache path with (qm); the waitForFirstPiece logs print this.
        return "(qm)" + file.getAbsolutePath();
    }

    @Override
    public void collectPlayerInfo(@NonNull PlayerInfoCollector collector) {
        final boolean isP2PPlay = playArgs.extras.getBoolean("p2pPlay");
        // HAS_FIRST_BUFFER is 1 or 2: for P2P play, read from the extras with false when absent,
        // it is 1 when p2pFileKey is above 0, otherwise 1 when the cache file was non-empty at
        // construction.
        collector.putInt(PlayInfoStatics.HAS_FIRST_BUFFER, isP2PPlay
                ? p2pFileKey > 0 ? 1 : 2
                : cachedFileLength > 0 ? 1 : 2);
        Loader loader = getLoader();
        if (loader instanceof Collectable) {
            ((Collectable) loader).collectPlayerInfo(collector);
        }
    }

    @Override
    public void collect(PlayInfoStatistic playInfo) {
        MLog.info(TAG, "updatePlayInfoStatic: " + (playInfo != null));
        if (playInfo == null) {
            return;
        }
        // Unlike collectPlayerInfo, a non-empty cache file or a positive p2pFileKey gives 1 in
        // either play mode; the player type is 6 for P2P play and 5 otherwise, using the flag read
        // at construction.
        int bufferStatus = (cachedFileLength > 0 || p2pFileKey > 0) ? 1 : 2;
        playInfo.setFirstBuffer(bufferStatus);
        MLog.info(TAG, "updatePlayInfoStatic: buffer type = " + bufferStatus);
        playInfo.setKey_PlayerType(p2pPlay ? 6 : 5);
    }
}
