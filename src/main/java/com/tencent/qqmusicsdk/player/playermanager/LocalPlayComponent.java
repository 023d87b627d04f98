/*
 * Builds the data source for a local URI and handles only the wake lock during playback. Content
 * and android.resource URIs are read as input streams through the ContentResolver. File URIs and
 * scheme-less strings are read by path, through a plain or decrypting source chosen by
 * cryptoMethod. The lock is released on pause, on error and on a stopping close, and is taken
 * again on resume. Error and info collection is routed through CollectorDispatcher.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.mediaplayer.upstream.DataSourceException;
import com.tencent.qqmusic.mediaplayer.upstream.FileDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.INativeDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.InputStreamDataSource;
import com.tencent.qqmusicsdk.player.playermanager.ekey.EKeyEncryptStreamDataSource;
import com.tencent.qqmusicsdk.player.playermanager.ekey.EncryptStreamDataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

class LocalPlayComponent implements DataSourcePlayer.Component {
    public static final String TAG = "LocalPlayComponent";

    @NonNull public final DataSourcePlayer player;
    public final Uri uri;
    @NonNull public final Context context;
    /**
     * Chooses the file source in createFileDataSource. Values 0 to 4 are mapped there, and
     * anything else throws.
     */
    @CryptoMethods public final int cryptoMethod;

    public LocalPlayComponent(@NonNull DataSourcePlayer player, Uri uri, @NonNull Context context, @CryptoMethods int cryptoMethod) {
        this.player = player;
        this.uri = uri;
        this.context = context;
        this.cryptoMethod = cryptoMethod;
    }

    @Override public void onPrepareStart() {

    }

    @Override public void onClose(boolean stop) {
        if (stop) {
            APlayer.releaseWakeLock();
        }
    }

    @Override public void onStop() {

    }

    @Override public void onPause() {
        APlayer.releaseWakeLock();
    }

    @Override public void onPlay() {

    }

    @Override public void onResume() {
        APlayer.acquireWakeLock();
    }

    @Override public void onSeek(int time) {

    }

    @Override public void collect(PlayInfoStatistic statistic) {

    }

    @Override public void onError(int statusCode, int exceptionCode) {
        APlayer.releaseWakeLock();
    }

    @Override public void collectErrorUploads(@NonNull APlayer.Collectable.ErrorUploadCollector collector) {
        uri.getScheme();
    }

    @Override public void onCompletion() {

    }

    @Override public void collectErrorInfo(com.tencent.qqmusic.mediaplayer.perf.ErrorUploadCollector collector) {
        CollectorDispatcher.dispatchErrorUploads(this, collector);
    }

    @Override public void collectPlayerInfo(com.tencent.qqmusic.mediaplayer.perf.PlayerInfoCollector collector) {
        CollectorDispatcher.dispatchPlayerInfo(this, collector);
    }

    @Override public void collectPlayerInfo(@NonNull APlayer.Collectable.PlayerInfoCollector collector) {

    }

    @Nullable @Override public INativeDataSource getNativeDataSource() {
        return null;
    }

    /**
     * A URI with no scheme is treated as a plain file path. Any scheme other than content,
     * android.resource or file, such as http, is rejected with code -1.
     */
    @NonNull @Override public IDataSource createDataSource() throws DataSourceException {
        String scheme = uri.getScheme();
        if (scheme == null) {
            scheme = ContentResolver.SCHEME_FILE;
        }
        switch (scheme) {
            // The content case falls through, so content and android.resource URIs are both opened
            // through the ContentResolver.
            case ContentResolver.SCHEME_CONTENT: {/* FALL THROUGH */}
            case ContentResolver.SCHEME_ANDROID_RESOURCE:
                return createInputStreamDataSource(uri, context.getContentResolver());
            case ContentResolver.SCHEME_FILE:
                return createFileDataSource(uri.getScheme() == null ? uri.toString() : uri.getPath());
            default:
                throw new DataSourceException(-1, "unsupported scheme: " + scheme, null);
        }
    }

    @NonNull public final IDataSource createInputStreamDataSource(final Uri uri,
            final ContentResolver resolver) throws DataSourceException {
        MLog.i(TAG, "[createDataSource] create InputStreamDataSource for uri: " + uri);
        // No stream is opened here. Each createStream call opens a fresh stream from the resolver,
        // so open failures surface as IOException at that point rather than during creation.
        return new InputStreamDataSource(new InputStreamDataSource.InputStreamFactory() {
            @Override public InputStream createStream() throws IOException {
                return resolver.openInputStream(uri);
            }
            // Prefixes the URI with "(uri)" so the source is recognizable in log output.
            @NonNull @Override public String toString() {
                return "(uri)" + uri.toString();
            }
        });
    }

    /**
     * Method 0 reads the file unchanged. Method 1 is rejected as unsupported. Methods 2 and 3
     * share EncryptStreamDataSource, 4 uses EKeyEncryptStreamDataSource, and any other value
     * throws "unknown encrypt method".
     */
    @NonNull public final IDataSource createFileDataSource(String path) throws DataSourceException {
        // values of CryptoMethods; 4 is the ekey encryption
        switch (cryptoMethod) {
            case 0:
                MLog.i(TAG, "[createDataSource] create FileDataSource for path: " + path);
                return new FileDataSource(path);
            case 1:
                throw new DataSourceException(-1,
                        "unsupported encrypt method: " + cryptoMethod, null);
            case 2:
            case 3:
                MLog.i(TAG, "[createDataSource] create FileEncryptInputStreamDataSource for path: " + path);
                return new EncryptStreamDataSource(new File(path));
            case 4:
                return new EKeyEncryptStreamDataSource(new File(path));
            default:
                throw new DataSourceException(-1,
                        "unknown encrypt method: " + cryptoMethod, null);
        }
    }
}
