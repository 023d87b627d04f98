/*
 * Plays a local file or content URI for a PlaybackSession. createDataSource picks a data source by
 * URI scheme, fills in the session's total and content lengths, and notifies the session with
 * events 7 then 4 before returning. File paths are wrapped for decryption according to the
 * encryptMethod given at construction. Loading, pause and resume changes just ask the session to
 * update, stopping stops the session, and getPlayType classifies the file by where it lives.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.components;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.blackkey.backend.frameworks.streaming.audio.PlaybackSession;
import com.tencent.blackkey.backend.frameworks.streaming.audio.cache.CacheSongManager;
import com.tencent.blackkey.backend.frameworks.streaming.audio.statistics.PlayStatConstants;
import com.tencent.blackkey.common.frameworks.runtime.ContextUtilKt;
import com.tencent.blackkey.common.utils.ClosableUtils;
import com.tencent.blackkey.component.logging.Logger;
import com.tencent.blackkey.media.player.CacheFlags;
import com.tencent.blackkey.media.player.FileOperation;
import com.tencent.blackkey.media.player.OperationListener;
import com.tencent.blackkey.media.player.PlayerStateChange;
import com.tencent.qqmusic.mediaplayer.upstream.DataSourceException;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.FileDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.INativeDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.InputStreamDataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class LocalPlayComponent implements PlaybackSession.Component {
    private static final String TAG = "LocalPlayComponent";

    @NonNull
    private final Context context;
    private final Uri uri;

    @NonNull
    private final PlaybackSession session;
    private final int encryptMethod;

    public LocalPlayComponent(
            @NonNull PlaybackSession session,
            Uri uri,
            @NonNull Context context,
            @CacheFlags int encryptMethod
    ) {
        this.session = session;
        this.uri = uri;
        this.context = context;
        this.encryptMethod = encryptMethod;
    }

    @Nullable
    @Override
    public INativeDataSource getExtra() {
        return null;
    }

    @Override
    public void queueFile(@NonNull OperationListener pre) {
        String scheme = uri.getScheme();
        // Only plain file paths are offered for queueing, and only when the session allows it; a
        // URI with no scheme counts as a file path.
        if (session.canQueueFile() && (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme))) {
            pre.onOperation(new FileOperation(uri.getPath(), 3));
        }
    }

    @Override
    public void onStateChanged(@NonNull PlayerStateChange stateChange) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        session.update();
    }

    @Override
    public IDataSource createDataSource()
            throws DataSourceException {

        String scheme = uri.getScheme();
        // A URI without a scheme, such as a bare path, is handled as a file URI.
        if (scheme == null) {
            scheme = ContentResolver.SCHEME_FILE;
        }

        switch (scheme) {
            case ContentResolver.SCHEME_FILE:
                String path = uri.getPath();
                return createPathDataSource(path);

            case ContentResolver.SCHEME_CONTENT:
            case ContentResolver.SCHEME_ANDROID_RESOURCE:
                ContentResolver resolver = context.getContentResolver();
                return createUriDataSource(uri, resolver);
        }

        // Any other scheme, for example http, ends here with an exception.
        throw new DataSourceException(-1, "unsupported scheme: " + scheme, null);
    }


    @NonNull
    private IDataSource createUriDataSource(final Uri uri, final ContentResolver resolver) throws DataSourceException {
        Logger.debug(TAG, "[createDataSource] create InputStreamDataSource for uri: " + uri);

        //guess the stream length
        InputStream in = null;
        try {
            // The stream is opened only to estimate the length with available(), which is an
            // estimate and may be smaller than the real size, and it is then closed; playback
            // reads from streams made by the factory below.
            try {
                in = resolver.openInputStream(uri);

                if (in == null) {
                    throw new IOException("openInputStream returns no thing!");
                }

                // Both lengths get the same estimate, and a stream that reports 0 available bytes
                // is not rejected here, unlike in the path branch.
                session.totalLength = in.available();
                session.contentLength = in.available();
            } catch (IOException e) {
                throw new DataSourceException(-1, "can't create inputstream!", e);
            }
        } finally {
            ClosableUtils.safeClose(in);
        }

        session.notifyEvent(7, 0, 0, null);
        session.notifyEvent(4, 0, 0, null);

        // Each createStream call opens a new stream on the URI rather than reusing the one closed
        // above.
        return new InputStreamDataSource(new InputStreamDataSource.InputStreamFactory() {
            @Override
            public InputStream createStream()
                    throws FileNotFoundException {
                return resolver.openInputStream(uri);
            }

            public String toString() {
                return "(uri)" + uri.toString();
            }
        });
    }

    @NonNull
    private IDataSource createPathDataSource(String path) throws DataSourceException {
        if (TextUtils.isEmpty(path)) {
            throw new DataSourceException(-1, "path is empty", null);
        }
        File file = new File(path);
        long length = file.length();
        // File.length() returns 0 for a missing file, so missing and empty files are both rejected
        // before the session is touched.
        if (length <= 0) {
            throw new DataSourceException(-1, "file is no valid: " + path, null);
        }

        session.totalLength = length;
        session.contentLength = length;

        session.notifyEvent(7, 0, 0, null);
        session.notifyEvent(4, 0, 0, null);

        switch (encryptMethod) {
            case 0:
                // file
                return new FileDataSource(path);
            // Type 1 is recognised as a value but cannot be played from a local path.
            case 1:
                throw new DataSourceException(-1, "unsupported encrypt method: " + encryptMethod, null);
            case 2:
            case 3:
                return new EncryptDataSource(new FileDataSource(path));
            default:
                throw new DataSourceException(-1, "unknown encrypt method: " + encryptMethod, null);
        }
    }


    @Override
    public void onResume() {
        session.update();
    }

    @Override
    public void onStop() {
        // Stopping this component stops the whole session it belongs to.
        session.stop();
    }

    @Override
    public void onSeekStart() {

    }

    @Override
    public void onSeekEnd() {

    }

    @Override
    public void onBuffer() {

    }

    @Override
    public void onPause() {
        session.update();
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public Throwable getError() {
        return null;
    }

    @org.jetbrains.annotations.NotNull
    @Override
    public PlayStatConstants.PlayType getPlayType() {
        CacheSongManager cacheSongManager = ContextUtilKt.modularContext(context).getManager(CacheSongManager.class);
        // The cache directory check comes first, so a cached file whose path also contains
        // "/download/" still counts as ONLINE.
        if (cacheSongManager.isInCacheDir(uri.getPath())) {
            return PlayStatConstants.PlayType.ONLINE;
        }
        if (uri.getPath().contains("/download/")) {
            return PlayStatConstants.PlayType.DOWNLOAD;
        }
        return PlayStatConstants.PlayType.LOCAL;
    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onReleased() {

    }
}
