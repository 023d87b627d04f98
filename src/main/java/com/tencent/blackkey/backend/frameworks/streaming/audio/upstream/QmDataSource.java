/*
 * Serves reads from a local cache file through the CacheDataSource parent, whose loader (built by
 * the given factory) fills the file while playback reads from it. The cache flag picks a plain or
 * a decrypting file reader, and bytes already on disk count as buffered. The first open registers
 * for network events and blocks until the wait position is buffered. Wi‑Fi or mobile events retry
 * loading only when the network type is known. Player listener calls and progress go to the
 * current loader when it supports them.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.upstream;

import android.support.annotation.NonNull;

import com.tencent.blackkey.apn.NetworkObserver;
import com.tencent.blackkey.backend.frameworks.streaming.audio.components.EncryptDataSource;
import com.tencent.blackkey.component.logging.Logger;
import com.tencent.blackkey.media.player.CacheFlags;
import com.tencent.blackkey.media.player.OperationListener;
import com.tencent.blackkey.media.player.PlayerListener;
import com.tencent.blackkey.media.player.PlayerStateChange;
import com.tencent.blackkey.media.player.progress.ProgressListener;
import com.tencent.qqmusic.mediaplayer.upstream.DataSourceException;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.CacheDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.FileDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.Loader;

import java.io.File;
import java.io.IOException;

/**
 * Data source over a local cache file, which may be encrypted and may still be filled by a loader.
 */
public class QmDataSource extends CacheDataSource implements PlayerListener,
        com.tencent.qqmusic.module.common.network.NetworkListener {

    private static final String TAG = "QMDataSource";

    /**
     * Returned by getWaitTimeout for every position and size, so each blocking read waits up to
     * one minute.
     */
    private static final long DEFAULT_TIMEOUT_MS = 60_000L;
    private static final long FIRST_PIECE_TIMEOUT_MS = 60_000L;

    @NonNull
    private final File file;
    private final long expectedSize;
    private final int waitPosition;

    /**
     * Bytes present in the file when the source was built; a wait position at or below it needs no
     * waiting.
     */
    private long firstPieceSize;

    /**
     * Makes network registration and the first-piece wait happen once per open/close pair, however
     * often open is called.
     */
    private boolean opened;

    /**
     * Flag 0 reads the file as is, and 2 and 3 wrap it in EncryptDataSource. Flag 1 or any other
     * value throws, which aborts the constructor before super returns.
     */
    private static IDataSource createSource(File file, @CacheFlags int encryptMethod) throws DataSourceException {
        switch (encryptMethod) {
            case 0:
                return new FileDataSource(file.getAbsolutePath());
            case 1:
                throw new DataSourceException(-1, "unsupported encrypt method: " + encryptMethod, null);
            case 2:
            case 3:
                return new EncryptDataSource(new FileDataSource(file.getAbsolutePath()));
            default:
                throw new DataSourceException(-1, "unknown encrypt method: " + encryptMethod, null);
        }
    }

    public QmDataSource(@NonNull File file,
                        @NonNull Loader.Factory callback,
                        @CacheFlags int encryptMethod,
                        int waitPosition,
                        long expectedSize) throws DataSourceException {
        super(createSource(file, encryptMethod), callback);

        this.file = file;
        this.waitPosition = waitPosition;
        // A partly filled file is reused: with 300000 bytes on disk, bufferedLength starts at
        // 300000, so the parent treats that prefix as already loaded.
        if (file.length() > 0) {
            Logger.debug(TAG, "[QMDataSource] use first piece: %s, size: %d", file.getAbsolutePath(), file.length());
            long firstPieceSize = file.length();
            this.bufferedLength = firstPieceSize;
            this.firstPieceSize = firstPieceSize;
        } else {
            this.bufferedLength = 0L;
            this.firstPieceSize = 0L;
        }
        this.expectedSize = expectedSize;
    }

    private boolean waitForFirstPiece() {
        try {
            Logger.debug(TAG, "[waitForFirstPiece] wait for first piece: " + waitPosition);

            // A position already covered skips waitForBytes. Otherwise it blocks up to the
            // first-piece timeout and returns false if the bytes do not arrive.
            if (waitPosition <= firstPieceSize || waitForBytes(waitPosition, FIRST_PIECE_TIMEOUT_MS)) {
                return true;
            }

            return false;
        } catch (InterruptedException e) {
            // Restores the interrupt flag cleared by the catch so the calling thread still sees
            // it.
            Thread.currentThread().interrupt();
            return false;
        } finally {
            Logger.debug(TAG, "[waitForFirstPiece] done.");
        }
    }

    @Override
    public final void notifyDisconnected() {
        Logger.debug(TAG, "[onNetworkDisconnect] network disconnected!");
    }

    /**
     * Progress goes to the loader only if it implements ProgressListener; otherwise it is dropped.
     */
    public final void onProgress(long progress) {
        Loader dataSource = getLoader();
        if (dataSource instanceof ProgressListener) {
            ((ProgressListener) dataSource).onProgress(progress);
        }
    }

    @Override
    public final void setOperationListener(@NonNull OperationListener listener) {
        Loader dataSource = getLoader();
        if (dataSource instanceof PlayerListener) {
            ((PlayerListener) dataSource).setOperationListener(listener);
        }
    }

    @Override
    public final void setStateListener(@NonNull PlayerStateChange listener) {
        Loader dataSource = getLoader();
        if (dataSource instanceof PlayerListener) {
            ((PlayerListener) dataSource).setStateListener(listener);
        }
    }

    /**
     * Both network types try to resume loading through the network check in continueLoadIfNeeded.
     */
    @Override
    public final void notifyWifi() {
        continueLoadIfNeeded();
    }

    @Override
    public final void notifyMobile() {
        continueLoadIfNeeded();
    }

    @Override
    public void close() throws IOException {
        // The parent is closed first. Unregistering only when opened keeps a close without an
        // open, or a second close, from removing the listener again.
        super.close();
        if (opened) {
            opened = false;
            NetworkObserver.removeListener(this);
        }
    }

    @Override
    public final synchronized boolean continueLoadIfNeeded() {
        // An unknown network type stops any resume and reports false without asking the parent.
        if (!NetworkObserver.isKnownType()) {
            Logger.verbose(TAG, "[continueLoadIfNeeded] network check failed. do not continue!");
            return false;
        } else {
            return super.continueLoadIfNeeded();
        }
    }

    @Override
    public final long getWaitTimeout(long position, int size) {
        return DEFAULT_TIMEOUT_MS;
    }

    @Override
    public long getSize() throws IOException {
        // A non-positive parent size means the size is not known yet. For example, parent 0, file
        // 300000 bytes and expected 4000000 gives 4000000.
        long actualSize = super.getSize();
        if (actualSize <= 0) {
            return Math.max(file.length(), expectedSize);
        }

        return actualSize;
    }

    @Override
    public void open() throws IOException {
        // The parent opens first. The first-piece wait then blocks the calling thread up to one
        // minute, and its result is ignored.
        super.open();
        if (!opened) {
            opened = true;

            NetworkObserver.addListener(this);

            waitForFirstPiece();
        }
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        // Past a known size the read ends with -1 without reaching the parent. While the size is
        // unknown (0 or less), every read is passed on.
        long fullSize = super.getSize();
        if (fullSize > 0 && position >= fullSize) {
            Logger.verbose(TAG, "[readAt] read position exceeds actual size! pos: %d, size: %d, actualSize: %d", position, size, fullSize);
            return -1;
        }

        return super.readAt(position, buffer, offset, size);
    }

    @Override
    public String toString() {
        return "(qm)" + file.getAbsolutePath();
    }
}
