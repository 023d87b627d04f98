/*
 * Lets a DataSourcePlayer play content addressed by an Android Uri. createDataSource wraps a
 * ContentResolver stream opened on demand, passes FileConfig's QMC and mgg/mflac checks of the
 * path, and offers no native data source. The lifecycle callbacks drive the shared APlayer wake
 * lock. Error and info collection is forwarded to CollectorDispatcher, and the remaining hooks do
 * nothing.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.config.FileConfig;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.mediaplayer.upstream.DataSourceException;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.INativeDataSource;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.io.IOException;
import java.io.InputStream;

public class UriPlayComponent implements DataSourcePlayer.Component {
    public static final String TAG = "UriPlayComponent";
    public final Context context;
    public final Uri uri;
    public final DataSourcePlayer player;


    public UriPlayComponent(Context context, DataSourcePlayer player, Uri uri) {
        this.context = context;
        this.player = player;
        this.uri = uri;
    }

    @Override
    public void collect(PlayInfoStatistic statistic) {

    }

    @Override
    public void collectErrorUploads(@NonNull APlayer.Collectable.ErrorUploadCollector collector) {

    }

    @Override
    public void collectPlayerInfo(@NonNull APlayer.Collectable.PlayerInfoCollector collector) {

    }

    @Override
    public @Nullable
    INativeDataSource getNativeDataSource() {
        return null;
    }

    @Override
    public @NonNull
    IDataSource createDataSource() throws DataSourceException {
        // The factory runs whenever the wrapped source asks for a stream, not here, so failures to
        // open show up later. The second argument is true for QMC-extension paths; the third is
        // non-null only for paths that FileConfig.isMggOrMflac accepts.
        return new WrappedInputStreamDataSource(new WrappedInputStreamDataSource.InputStreamFactory() {
            @Override
            public InputStream create() throws IOException {
                InputStream is = null;
                ContentResolver cr = context.getContentResolver();
                // Opening is tried twice. If both attempts throw, the error is logged and null is
                // returned instead of an exception.
                try {
                    is = cr.openInputStream(uri);
                } catch (Exception e) {
                    MethodCallLogger.logException(e,"com/tencent/qqmusicsdk/player/playermanager/UriPlayComponent$1","createNewInputStream");
                    // Retry once before giving up
                    try {
                        is = cr.openInputStream(uri);
                    } catch (Exception e1) {
                        MethodCallLogger.logException(e1,"com/tencent/qqmusicsdk/player/playermanager/UriPlayComponent$1","createNewInputStream");
                        MLog.error(TAG, "[createNewInputStream]: create error", e1);
                    }

                }
                return is;
            }
        }, FileConfig.isQmcExtension(uri.getPath()),
                FileConfig.isMggOrMflac(uri.getPath()) ? "" : null);
    }

    @Override
    public void collectErrorInfo(com.tencent.qqmusic.mediaplayer.perf.ErrorUploadCollector collector) {
        // Both collector overloads pass this component itself to CollectorDispatcher and do not
        // fill the collector here.
        CollectorDispatcher.dispatchErrorUploads(this, collector);
    }

    @Override
    public void collectPlayerInfo(com.tencent.qqmusic.mediaplayer.perf.PlayerInfoCollector collector) {
        CollectorDispatcher.dispatchPlayerInfo(this, collector);
    }

    @Override
    public void onPrepareStart() {
        // The lock is acquired on prepare, play and resume and released on pause, stop and a
        // completed close. Play after prepare acquires again with no release in between, so how
        // repeated acquires behave is up to APlayer.
        APlayer.acquireWakeLock();
    }

    @Override
    public void onPause() {
        APlayer.releaseWakeLock();
    }

    @Override
    public void onResume() {
        APlayer.acquireWakeLock();
    }

    @Override
    public void onPlay() {
        APlayer.acquireWakeLock();
    }

    @Override
    public void onStop() {
        APlayer.releaseWakeLock();
    }

    @Override
    public void onSeek(int curr) {

    }

    //================================= PlayEvent ========================================

    @Override
    public void onCompletion() {

    }

    @Override
    public void onError(int what, int type) {
    }

    @Override
    public void onClose(boolean complete) {
        // An incomplete close leaves the lock as it is; only complete=true releases it.
        if (complete)
            APlayer.releaseWakeLock();
    }

}
