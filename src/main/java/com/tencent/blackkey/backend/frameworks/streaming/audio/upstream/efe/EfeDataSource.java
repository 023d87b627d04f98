/*
 * Plays a file whose transformed copy is written on the fly. The parent CacheDataSource reads the
 * decrypted path while its EfeDecryptLoader reads the encrypted path and writes into a sink on the
 * decrypted path. open opens the encrypted source and the sink, then the parent, and on the first
 * open waits up to a minute for the first piece. close closes the parent and then the two
 * resources this instance opened.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.upstream.efe;

import android.content.Context;
import android.support.annotation.NonNull;

import com.tencent.blackkey.backend.frameworks.streaming.audio.statistics.PlayStatConstants;
import com.tencent.blackkey.component.logging.Logger;
import com.tencent.blackkey.media.player.OperationListener;
import com.tencent.blackkey.media.player.PlayerListener;
import com.tencent.blackkey.media.player.PlayerStateChange;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.sink.DataSink;
import com.tencent.qqmusic.mediaplayer.sink.FileDataSink;
import com.tencent.qqmusic.mediaplayer.upstream.CacheDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.FileDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.Loader;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public final class EfeDataSource extends CacheDataSource implements PlayerListener {

    private static final String TAG = "EfeDataSource";

    private static final long FIRST_PIECE_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(1);

    private final IDataSource encryptedSource;
    private final DataSink decryptSink;

    /**
     * Narrowed from long by a cast, so only values up to Integer.MAX_VALUE keep their value.
     */
    private final int firstPieceSize;

    /**
     * Tracks whether this instance opened the encrypted source and sink, so each is opened and
     * closed once per cycle.
     */
    private boolean opened = false;

    private EfeDataSource(Context context, IDataSource encryptedSource, IDataSource decryptedSource, DataSink decryptSink, long firstPieceSize) {
        // Each loader the parent creates shares the same encrypted source and sink captured here.
        super(decryptedSource, new Loader.Factory() {
            @Override
            public final Loader create(Loader.Listener callback) {
                return new EfeDecryptLoader(context, callback, encryptedSource, decryptSink);
            }
        });

        this.encryptedSource = encryptedSource;
        this.decryptSink = decryptSink;
        this.firstPieceSize = (int) firstPieceSize;

        Logger.debug(TAG, "[EfeDataSource] created. encryptedSource = [" + encryptedSource + "]. decryptedSource = [" + decryptedSource + "]. decryptSink = [" + decryptSink + "].");
    }

    public EfeDataSource(Context context, String encryptedPath, String decryptedPath, long firstPieceSize) {
        // The decrypted path serves as both the sink and the parent's reader, so the parent reads
        // what the loader writes.
        this(context, new FileDataSource(encryptedPath),
                new FileDataSource(decryptedPath),
                new FileDataSink(decryptedPath),
                firstPieceSize);
    }

    private boolean waitForFirstPiece() {
        try {
            Logger.debug(TAG, "[waitForFirstPiece] wait for first piece: " + firstPieceSize);

            // Blocks up to one minute; true once firstPieceSize bytes are buffered, false on
            // timeout or interrupt, and the caller ignores the result.
            return waitForBytes(firstPieceSize, FIRST_PIECE_TIMEOUT_MS);
        } catch (InterruptedException e) {
            return false;
        } finally {
            Logger.debug(TAG, "[waitForFirstPiece] done.");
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
        // Marks the first-buffer statistic as TOTAL before forwarding, whatever the loader type.
        listener.setInt(PlayStatConstants.INSTANCE.getHasFirstBuffer(), PlayStatConstants.BufferType.TOTAL.getStateValue());
        if (dataSource instanceof PlayerListener) {
            ((PlayerListener) dataSource).setStateListener(listener);
        }
    }

    @Override
    public final void close() throws IOException {
        Logger.debug(TAG, "[close] enter.");
        // The parent is closed before the encrypted source and the sink that its loader uses.
        super.close();
        if (opened) {
            opened = false;
            encryptedSource.close();
            decryptSink.close();
        }
        Logger.debug(TAG, "[close] exit.");
    }

    @Override
    public final void open() throws IOException {
        Logger.debug(TAG, "[open] enter.");
        boolean initialized = false;
        if (!opened) {
            opened = true;
            initialized = true;
            // The source and sink are opened before the parent so any loader it starts can use
            // them. Only the open that did this initialization waits for the first piece.
            encryptedSource.open();
            decryptSink.open();
        }
        super.open();
        if (initialized) {
            waitForFirstPiece();
        }
        Logger.debug(TAG, "[open] exit.");
    }

    @Override
    public final String toString() {
        return "(efe)" + encryptedSource.toString();
    }
}
