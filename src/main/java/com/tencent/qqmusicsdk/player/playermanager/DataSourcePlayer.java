/*
 * Plays a song through a BaseMediaPlayer whose data source is chosen at prepare time from play
 * arguments built in the constructor. The constructor packs the bitrate, the uri, whether an ekey
 * is present and the P2P flags into a PlayArgs. onPrepare hands the player a UriDataSourceFactory,
 * which picks a local, content-uri or online Component by uri scheme and stores it in the shared
 * component field. Lifecycle calls drive mPlayer and forward to that component, while
 * preparedTime, set in onPrepared, gates play, pause and resume. The online path can restart the
 * player through a listener that swaps in a new component.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.mediaplayer.BaseMediaPlayer;
import com.tencent.qqmusic.mediaplayer.upstream.DataSourceException;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSourceFactory;
import com.tencent.qqmusic.mediaplayer.upstream.INativeDataSource;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.storage.Util4File;
import com.tencent.qqmusicplayerprocess.service.PlayEventListener;
import com.tencent.qqmusicsdk.player.listener.AudioFocusListener;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PController;
import com.tencent.qqmusicsdk.player.playermanager.p2p.P2PConfig;
import com.tencent.qqmusicsdk.player.playermanager.p2p.QMP2PDownloaderType;
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;
import com.tencent.qqmusicsdk.player.playermanager.provider.SourceProvider;
import com.tencent.qqmusicsdk.protocol.SongInfomation;
import com.tencent.qqmusicsdk.sdklog.SDKLogEx;

import java.io.File;
import java.io.IOException;

public class DataSourcePlayer extends APlayerBase implements PlayInfoStaticCollector {
    public static final String TAG = "DataSourcePlayer";
    public Component component;
    @Nullable
    public AudioPlayerManager.LowdownQualityListener lowdownQualityListener;
    /**
     * Buffering count. getSBTime refreshes it only from an OnlinePlayComponent; otherwise it keeps
     * its last value, 0 by default.
     */
    public int sbTime = 0;
    /**
     * This class sets bufferLen and totalLen only in createLocalDataSource, both to the local
     * file's length.
     */
    public long bufferLen = 0;
    public long totalLen = 0;
    /**
     * Millisecond timestamps from System.currentTimeMillis. prepareStartTime is set just before
     * each prepare, including online restarts, and preparedTime is set in onPrepared. A nonzero
     * preparedTime is what isPrepared checks.
     */
    public long prepareStartTime = 0;
    public long preparedTime = 0;

    public DataSourcePlayer(final Context context, final SongInfomation songInfo, final int quality,
            final String uri, final PlayEventListener playEventListener,
            AudioPlayerManager.LowdownQualityListener lowdownQualityListener, float sizeQuality) {
        super(context, songInfo, quality, uri, playEventListener, sizeQuality);
        this.lowdownQualityListener = lowdownQualityListener;
        Bundle bundle = new Bundle();
        bundle.putInt("bitrate", quality);
        bundle.putString("uri", uri);
        // True when the song's ekey is non-empty.
        bundle.putBoolean("ekeyEncrypt", !TextUtils.isEmpty(songInfo.getEkey()));
        boolean isEnableP2P = P2PConfig.isP2pAvailable();
        bundle.putBoolean("p2pPlay", isEnableP2P);
        // P2P availability is read before the global flag is switched off, so the captured value
        // still decides the P2P setup below.
        P2PConfig.setP2pEnabled(false);
        PlayArgs playArgs = new PlayArgs(bundle, songInfo, "QQMusicSource");
        if (isEnableP2P) {
            String fileName = Util4File.getUrlFileName(uri);
            // The extension is the text after the last dot, e.g. "song.flac" gives "flac". With no
            // dot, lastIndexOf returns -1, so the whole file name is used.
            String fileExt = fileName.substring(fileName.lastIndexOf('.') + 1);
            SDKLogEx.getInstance().debug(TAG, "fileExt: " + fileExt + ", bitrate: " + quality);
            // P2P stays on for playback only if neither the extension nor the bitrate is banned.
            boolean isEnableP2P2Play =
                    !P2PConfig.INSTANCE.isFormatBanned(fileExt) && !AudioStreamP2PController.INSTANCE.isBitrateBannedForP2P(quality);
            playArgs.extras.putBoolean("p2pPlay", isEnableP2P2Play);
            AudioStreamP2PController p2pController = AudioStreamP2PController.INSTANCE;
            if (p2pController.isP2PLoadAllowed()) {
                // With the TP2P downloader the buffer-time limit is always applied. With other
                // downloaders it is applied only when bufferDuration is positive and either
                // minFileSize is not configured (<= 0) or the value read from
                // songInfo.getDuration() does not exceed it. For example, bufferDuration 10 with
                // minFileSize 0 applies the limit.
                if (p2pController.getP2PDownloadProxyType() == QMP2PDownloaderType.TP2P) {
                    int bufferDuration = p2pController.getPlayBufferTimeForPlayArgs(playArgs);
                    playArgs.extras.putBoolean("P2P_ENABLE_BUFFER_SIZE_LIMIT", true);
                    playArgs.extras.putInt("P2P_PLAY_BUFFER_TIME_SECOND", bufferDuration);
                } else {
                    int bufferDuration = p2pController.getPlayBufferTimeForPlayArgs(playArgs);
                    long minFileSize = p2pController.getMinFileSize();
                    long fileSize = playArgs.songInfo.getDuration();
                    if ((bufferDuration > 0) && (minFileSize <= 0 || fileSize <= minFileSize)) {
                        playArgs.extras.putBoolean("P2P_ENABLE_BUFFER_SIZE_LIMIT", true);
                        playArgs.extras.putInt("P2P_PLAY_BUFFER_TIME_SECOND", bufferDuration);
                    }
                }
            }
        }
        // Type 113 only produces a log line and changes nothing in the setup.
        if (songInfo.getType() == 113) {
            SDKLogEx.getInstance().debug(TAG, "SONGTYPE_KSONG");
        }
        // The provider is built from playArgs after all the extras above are set.
        setProvider(SourceProvider.createSource(playArgs));

        setPlayArgs(playArgs);
        SDKLogEx.getInstance().debug(TAG, bundle.toString());
    }

    @Override
    public void collectErrorUploads(@NonNull APlayer.Collectable.ErrorUploadCollector collector) {
    }

    @Override
    public long getBufferLen() {
        return bufferLen;
    }

    @Override
    public long getBufferTime() {
        // Gives the prepare interval, clamped at 0. Before onPrepared, preparedTime is 0 and the
        // difference is negative, so 0 is returned. The same happens after a restart moves
        // prepareStartTime past preparedTime.
        return Math.max(preparedTime - prepareStartTime, 0);
    }

    @Override
    public long getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public long getPlayTime() {
        return mPlayer.getCurPlayTime();
    }

    @Override
    public int getRetry() {
        return 0;
    }

    @Override
    public int getSBTime() {
        // Only an online component reports a buffering count. It is cached in sbTime, so later
        // calls still return it after the component changes.
        if (component != null && component instanceof OnlinePlayComponent) {
            sbTime = ((OnlinePlayComponent) component).getBufferingCount();
        }
        return sbTime;
    }

    @Override
    public long getTotalLen() {
        return totalLen;
    }

    @Override
    public int isHiJacked() {
        return 0;
    }

    @Override
    public boolean isFinishDownload() {
        return false;
    }

    @Nullable
    public AudioPlayerManager.LowdownQualityListener getLowdownQualityListener() {
        return lowdownQualityListener;
    }

    @Override
    public boolean isPlaying() {
        // Requires both the player's own playing flag and player state 4.
        return mPlayer.isPlaying() && mPlayer.getPlayerState() == 4;
    }

    public final boolean isPrepared() {
        // Stays false until onPrepared stamps the time; this class never sets preparedTime back to
        // 0.
        return preparedTime != 0;
    }

    @Override
    public void retryDownload() {
    }

    public void setLowdownQualityListener(
            @Nullable AudioPlayerManager.LowdownQualityListener lowdownQualityListener) {
        this.lowdownQualityListener = lowdownQualityListener;
    }

    /**
     * Stop path used by onClose. It runs the base onStop, then stops and resets mPlayer if one
     * exists.
     */
    public final void stopLogic() {
        super.onStop();
        SDKLogEx.getInstance().debug(TAG, "stopLogic mPlayer = " + mPlayer + ", getPlayState() = " + getPlayState());
        if (mPlayer != null) {
            // In play states 0 and 101 the stop() call is skipped, but reset() runs in every state.
            if (getPlayState() != 0 && getPlayState() != 101) {
                mPlayer.stop();
            }
            mPlayer.reset();
        }
    }

    @Override
    public void onClose(boolean bDelete) {
        super.onClose(bDelete);
        super.onStop();

        stopLogic();
        // Release follows stopLogic's stop and reset. mContext is cleared last, so the component's
        // onClose still runs while the context is set.
        mPlayer.release();

        if (component != null) {
            component.onClose(bDelete);
        }
        mContext = null;
    }

    @Override
    public void onCompletionLogic(final BaseMediaPlayer baseMediaPlayer) {
        super.onCompletionLogic(baseMediaPlayer);
        if (component != null) {
            component.onCompletion();
        }
    }

    @Override
    public void onErrorLogic(final BaseMediaPlayer baseMediaPlayer, final int what, final int extra) {
        // Errors go only to the component; no base-class error handling is called here.
        if (component != null) {
            component.onError(what, extra);
        }

    }

    @Override
    public void onPause() {
        // Before preparation, a pause is recorded in pausePending. onPrepared then pauses instead
        // of starting.
        if (!isPrepared()) {
            SDKLogEx.getInstance().warn(TAG, "onPause when is not prepare");
            pausePending.set(true);
            return;
        }

        mPlayer.pause();
        if (component != null) {
            component.onPause();
        }
        super.onPause();
    }

    @Override
    public void onPlay() {
        // The base onPlay runs even when the player is unprepared; in that case playback actually
        // starts later, from onPrepared.
        super.onPlay();

        if (!isPrepared()) {
            SDKLogEx.getInstance().debug(TAG, "[onPlay] illegalState: player is not prepared!");
            return;
        }

        mPlayer.start();
        if (component != null) {
            component.onPlay();
        }
    }

    @Override
    public int onPrepare() {
        super.onPrepare();

        try {
            // The factory is given to the player, and component is assigned only when the
            // factory's createDataSource runs.
            mPlayer.setDataSource(new UriDataSourceFactory());
        } catch (DataSourceException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/DataSourcePlayer",
                    "onPrepare");
            SDKLogEx.getInstance().error(TAG, "[onPrepare] failed to setDataSource!", e);
            // Error codes map to return values: -10 gives 2, -9 gives 68, and any other code gives
            // 39. A return of 0 means prepare was started.
            if (e.getErrorCode() == -10) {
                return 2;
            } else if (e.getErrorCode() == -9) {
                return 68;
            }

            return 39;
        }

        if (component != null) {
            component.onPrepareStart();
        }

        try {
            // The start time is taken just before prepare, so getBufferTime measures the prepare
            // interval.
            prepareStartTime = System.currentTimeMillis();
            mPlayer.prepare();
        } catch (IOException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/DataSourcePlayer",
                    "onPrepare");
            SDKLogEx.getInstance().error(TAG, "[onPrepare] failed to prepare player!", e);
            return 39;
        }
        return 0;
    }

    @Override
    public boolean onPrepared() {
        super.onPrepared();

        preparedTime = System.currentTimeMillis();

        // A pause requested while unprepared takes priority: once ready, onPause runs, and since
        // isPrepared is now true it really pauses mPlayer.
        if (pausePending.get()) {
            onPause();
        } else {
            onPlay();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!isPrepared()) {
            SDKLogEx.getInstance().debug(TAG, "[onResume] illegalState: player is not prepared!");
            return;
        }

        // Resume is skipped while the audio-focus listener reports a pause caused by focus loss,
        // leaving the player paused.
        boolean pausedForFocusLoss = AudioFocusListener.getInstance(mContext).checkPausedForFocusLoss();
        if (pausedForFocusLoss) {
            SDKLogEx.getInstance().info(TAG, "[onResume] illegalState: audio focus loss");
            return;
        }

        mPlayer.start();
        if (component != null) {
            component.onResume();
        }
    }

    @Override
    public void onStop() {
        // Unlike stopLogic, this stops unconditionally and does not reset the player.
        mPlayer.stop();
        if (component != null) {
            component.onStop();
        }
        super.onStop();
    }

    @Override
    public void pauseRealTime() {
        if (!isPrepared()) {
            SDKLogEx.getInstance().warn(TAG, "onPause when is not prepare");
            pausePending.set(true);
            return;
        }

        // Play state 7 is logged and ignored, leaving the player as it is.
        if (getPlayState() == 7) {
            SDKLogEx.getInstance().warn(TAG, "playerPauseRealTime is play Completed");
            return;
        }

        // Calls the player's pauseRealTime instead of pause, but the component receives the same
        // onPause as for a normal pause.
        mPlayer.pauseRealTime();

        if (component != null) {
            component.onPause();
        }
        super.pauseRealTime();
    }

    @Override
    public void collectPlayerInfo(@NonNull APlayer.Collectable.PlayerInfoCollector collector) {
    }

    @Override
    public long seek(int timeMs) {
        // Returns the requested position, not one read back from the player.
        mPlayer.seekTo(timeMs);
        if (component != null) {
            component.onSeek(timeMs);
        }
        return timeMs;
    }

    @Override
    public void collect(PlayInfoStatistic statistic) {
        component.collect(statistic);
    }

    @Override
    public int getDecoderType() {
        return 2;
    }

    @Override
    public void onBufferUpdateLogic(final BaseMediaPlayer baseMediaPlayer, int percent) {
    }

    /**
     * Chooses the data source from playArgs. An empty uri, or the IS_P2P_PLAY_PATH extra, goes
     * online; otherwise the uri scheme decides. Each create method stores its Component in the
     * outer component field before asking it for the IDataSource.
     */
    public class UriDataSourceFactory implements IDataSourceFactory {

        private UriDataSourceFactory() {
        }

        @Nullable
        @Override
        public INativeDataSource getNativeDataSource() {
            return null;
        }

        @NonNull
        @Override
        public IDataSource createDataSource() throws DataSourceException {
            String uriString = getPlayArgs().extras.getString("uri");
            boolean isP2pPlay = getPlayArgs().extras.getBoolean("IS_P2P_PLAY_PATH", false);
            // On this path only the "QQMusicSource" sourceId is handled; any other sourceId throws
            // with code -1.
            if (TextUtils.isEmpty(uriString) || isP2pPlay) {
                String provider = getPlayArgs().sourceId;
                switch (provider) {
                    case "QQMusicSource":
                        SDKLogEx.getInstance().debug(TAG, "[createDataSource] empty uri. try play online with provider: " + provider);
                        return createOnlineDataSource(getPlayArgs());
                    default:
                        throw new DataSourceException(-1, "Unsupported provider: " + provider, null);
                }
            }
            Uri uri;
            try {
                uri = Uri.parse(uriString);
            } catch (Exception e) {
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusicsdk/player/playermanager/DataSourcePlayer$UriDataSourceFactory",
                        "createDataSource");
                throw new DataSourceException(-5, "failed to parse source uri!", e);
            }
            // A parse exception and a null parse result both surface as code -5.
            if (uri == null) {
                throw new DataSourceException(-5, "uri is null!!!", new NullPointerException());
            }
            String scheme = uri.getScheme();
            // A uri without a scheme, such as a bare path like /sdcard/a.mp3, is treated as a
            // local file.
            if (TextUtils.isEmpty(scheme)) {
                return createLocalDataSource(uri);
            }
            switch (scheme) {
                case ContentResolver.SCHEME_ANDROID_RESOURCE:
                case ContentResolver.SCHEME_FILE:
                    return createLocalDataSource(uri);
                case "http":
                case "https":
                    return createOnlineDataSource(getPlayArgs());
                case ContentResolver.SCHEME_CONTENT:
                    return createUriDataSource(uri);
                default:
                    throw new DataSourceException(-1, "Unsupported schema: " + scheme, null);
            }
        }

        @NonNull
        public final IDataSource createUriDataSource(@NonNull Uri uri) throws DataSourceException {
            component = new UriPlayComponent(mContext, DataSourcePlayer.this, uri);
            return component.createDataSource();
        }

        @NonNull
        public final IDataSource createLocalDataSource(@NonNull Uri uri) throws DataSourceException {
            // For file uris only the path part is used. For no scheme or android.resource, the
            // whole uri string is taken as the file path.
            File file = new File(ContentResolver.SCHEME_FILE.equals(uri.getScheme()) ? uri.getPath() : uri.toString());

            // Both lengths become the file size. File.length returns 0 for a missing file.
            bufferLen = totalLen = file.length();

            int cryptoType = SongCryptoBusiness.getCryptoTypeForPath(file.getAbsolutePath());
            SDKLogEx.getInstance().debug(TAG,
                    String.format("[createLocalDataSource] crypto method for file [%s] is [%d]",
                            file.getAbsolutePath(), cryptoType));
            // Crypto types 0, 2, 3 and 4 share LocalPlayComponent, which receives the type. Type 1
            // uses EfePlayComponent with the File. Any other type throws code -1.
            switch (cryptoType) {
                case 0:
                    // through
                case 2:
                    // through
                case 3:
                    // through
                case 4:
                    component = new LocalPlayComponent(DataSourcePlayer.this, uri, mContext, cryptoType);
                    break;

                case 1:
                    component = new EfePlayComponent(DataSourcePlayer.this, getPlayArgs(), file);
                    break;
                default:
                    throw new DataSourceException(-1, "unknown encrypt method: " + cryptoType, null);
            }
            return component.createDataSource();
        }

        @NonNull
        public final IDataSource createOnlineDataSource(@NonNull PlayArgs playArgs)
                throws DataSourceException {
            // Lets the online component restart playback. The component becomes current, the
            // player is stopped and reset, given a factory that delegates to it, and prepared
            // again.
            OnlinePlayComponent.EventListener onlinePlayComponentListener =
                    new OnlinePlayComponent.EventListener() {
                        @Override
                        public boolean requestRestart(OnlinePlayComponent onlinePlayComponent) {
                            SDKLogEx.getInstance().debug(TAG, "[requestRestart] enter.");
                            try {
                                // 更新组件
                                component = onlinePlayComponent;
                                if (component != null) {
                                    component.onPrepareStart();
                                }

                                mPlayer.stop();
                                mPlayer.reset();

                                // This factory reads the component field when createDataSource is
                                // called, so it uses whichever component is current at that
                                // moment.
                                mPlayer.setDataSource(new IDataSourceFactory() {
                                    @Nullable
                                    @Override
                                    public INativeDataSource getNativeDataSource() {
                                        return null;
                                    }

                                    @NonNull
                                    @Override
                                    public IDataSource createDataSource()
                                            throws DataSourceException {
                                        return component.createDataSource();
                                    }
                                });

                                // A restart moves prepareStartTime but leaves preparedTime
                                // unchanged, so isPrepared stays true until onPrepared stamps a
                                // new time.
                                prepareStartTime = System.currentTimeMillis();
                                mPlayer.prepare();
                                // Returns true once prepare is called, and false if stop, reset,
                                // setDataSource or prepare throws one of the caught exceptions.
                                return true;
                            } catch (IllegalStateException | IOException | DataSourceException e) {
                                MethodCallLogger.logException(e,
                                        "com/tencent/qqmusicsdk/player/playermanager/DataSourcePlayer$UriDataSourceFactory$1",
                                        "requestRestart");
                                MethodCallLogger.logException(e,
                                        "com/tencent/qqmusicsdk/player/playermanager/DataSourcePlayer$UriDataSourceFactory$1",
                                        "requestRestart");
                                MethodCallLogger.logException(e,
                                        "com/tencent/qqmusicsdk/player/playermanager/DataSourcePlayer$UriDataSourceFactory$1",
                                        "requestRestart");
                                SDKLogEx.getInstance().error(TAG,
                                        "[requestRestart] failed to prepare player!", e);
                                return false;
                            }
                        }
                    };

            // The component is assigned before createDataSource is called, so lifecycle forwarding
            // reaches this instance.
            component = new OnlinePlayComponent(onlinePlayComponentListener,
                    DataSourcePlayer.this, playArgs, false);

            return component.createDataSource();
        }
    }

    /**
     * Per-source behaviour for DataSourcePlayer. It supplies the IDataSource, receives the
     * lifecycle events the player forwards, and provides collect for statistics.
     */
    public interface Component extends IDataSourceFactory, APlayer.Collectable, PlayInfoStaticCollector {

        /**
         * for musicPlayer
         */
        void onClose(boolean b);

        /**
         * for musicPlayer
         */
        void onCompletion();

        /**
         * for musicPlayer
         */
        void onError(int what, int type);

        /**
         * for musicPlayer
         */
        void onPause();

        /**
         * Called in onPlay and onPrepared right after mPlayer.start.
         */
        void onPlay();

        /**
         * for musicPlayer
         */
        void onPrepareStart();

        /**
         * for musicPlayer
         */
        void onResume();

        /**
         * for musicPlayer
         */
        void onSeek(int time);

        /**
         * for musicPlayer
         */
        void onStop();
    }
}
