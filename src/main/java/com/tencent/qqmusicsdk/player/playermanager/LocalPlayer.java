/*
 * Plays a song from a local path or content URI on top of NormalPlayer. The constructor settles
 * the play URI, using the song's file path when none is given, and builds the PlayArgs bundle and
 * source provider from it. onPrepare gives the current player a data source: AndroidMediaPlayer
 * takes a URI, a path or a file factory, while other players take a file factory, with content
 * URIs turned into a temp file on API 29 and up. If any setup step throws, onPrepare swaps in a
 * new AndroidMediaPlayer and tries once more before preparing. Later hooks may save a downloaded
 * file on stop, delete the temp file on close, and delete cached files on playback error.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.config.FileConfig;
import com.tencent.qqmusic.common.id3.FileDataSourceFactory;
import com.tencent.qqmusic.mediaplayer.BaseMediaPlayer;
import com.tencent.qqmusic.mediaplayer.QMThreadExecutor;
import com.tencent.qqmusic.mediaplayer.system.AndroidMediaPlayer;
import com.tencent.qqmusic.mediaplayer.upstream.AudioStreamP2PConfig;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.storage.PlaybackModuleStorageProvider;
import com.tencent.qqmusiccommon.storage.QFile;
import com.tencent.qqmusiccommon.storage.Util4File;
import com.tencent.qqmusicplayerprocess.service.PlayEventListener;
import com.tencent.qqmusicsdk.player.playermanager.online.SaveWhenPlayHandler;
import com.tencent.qqmusicsdk.player.playermanager.p2p.P2PConfig;
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;
import com.tencent.qqmusicsdk.player.playermanager.provider.SourceProvider;
import com.tencent.qqmusicsdk.protocol.SongInfomation;
import com.tencent.qqmusicsdk.sdklog.SDKLogEx;
import com.tencent.qqmusicsdk.threadcache.PlayerScope;

import java.io.FileInputStream;

public class LocalPlayer extends NormalPlayer {
    public static final String CONTENT_URI_PREFIX = "content://";
    public final static String TAG = "LocalPlayer";
    /**
     * Set once the played file is confirmed on disk. handleSDCardChanged reacts only when it is
     * true.
     */
    public boolean localFileFound = false;
    /**
     * Non-null only after onPrepare converted a content URI on API 29 and up. onClose schedules
     * its deletion.
     */
    public QFile tempFile = null;

    public LocalPlayer(Context context, SongInfomation song, int rate, String mPlayUri, PlayEventListener listener, float speed) {
        super(context, song, rate, mPlayUri, listener, speed);
        // A null or empty URI falls back to the song's file path. Every later check in this class
        // reads the resolved mPlayUri.
        if (TextUtils.isEmpty(mPlayUri))
            this.mPlayUri = song.getFilePath();
        else
            this.mPlayUri = mPlayUri;
        Bundle args = new Bundle();
        args.putInt("bitrate", rate);
        args.putString("uri", this.mPlayUri);
        // The ekeyEncrypt flag comes from FileConfig.isMggOrMflac on the resolved URI, not on the
        // constructor argument.
        args.putBoolean("ekeyEncrypt", FileConfig.isMggOrMflac(this.mPlayUri));
        args.putBoolean("p2pPlay", P2PConfig.isP2pAvailable());

        PlayArgs playArgs = new PlayArgs(args, song, "QQMusicSource");
        setProvider(SourceProvider.createSource(playArgs));
        setPlayArgs(playArgs);
        SDKLogEx.getInstance().i(TAG, args.toString());
    }

    // Installs the given handler on the executing thread before running the task.
    private static void runWithHandler(Thread.UncaughtExceptionHandler handler, Runnable runnable) {
        Thread.currentThread().setUncaughtExceptionHandler(handler);
        runnable.run();
    }

    /**
     * Returns 3 when the local file does not exist, 4 when both setup attempts fail or prepare
     * throws, and 0 after a successful prepare.
     */
    @Override
    public int onPrepare() {
        super.onPrepare();
        try {
            playTimeBase = System.currentTimeMillis();
            if (mPlayer instanceof AndroidMediaPlayer) {
                // Content URIs are handed over with the context. Every other URI must name an
                // existing file, or 3 is returned before any data source is set.
                if (mPlayUri.startsWith(CONTENT_URI_PREFIX)) {
                    mPlayer.setDataSourceFromUri(mContext, Uri.parse(mPlayUri));
                } else {
                    QFile file = new QFile(mPlayUri);
                    if (!file.exists()) {
                        return 3;
                    }
                    localFileFound = true;

                    // Names matching the mgg/mflac or qmc checks are read through a
                    // FileDataSourceFactory. All other files are set by path.
                    if (FileConfig.isMggOrMflac(mPlayUri) || FileConfig.isQmcExtension(mPlayUri)) {
                        mPlayer.setDataSourceFactory(new FileDataSourceFactory(file.getAbsolutePath()));
                    } else {
                        // Opening the stream throws if the file cannot be read, which sends
                        // control to the fallback below. The stream is closed in finally even when
                        // setDataSourcePath fails.
                        FileInputStream fis = new FileInputStream(file.getFile());
                        try {
                            mPlayer.setDataSourcePath(mPlayUri);
                        } finally {
                            fis.close();
                        }
                    }
                }
            } else {
                QFile file = new QFile(mPlayUri);
                // A content URI is converted only on API 29 and up. On older versions the URI
                // string itself is used as a file path.
                if (mPlayUri.startsWith(CONTENT_URI_PREFIX) && Build.VERSION.SDK_INT >= 29) {
                    file = uriToFileApiQ(Uri.parse(mPlayUri), mContext);
                    this.tempFile = file;
                }

                // Unlike the AndroidMediaPlayer branch, a missing file does not return 3 here. The
                // factory is set anyway and localFileFound stays false.
                if (file.exists()) {
                    localFileFound = true;
                }
                mPlayer.setDataSourceFactory(new FileDataSourceFactory(file.getAbsolutePath()));
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/LocalPlayer", "onPrepare");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/LocalPlayer", "onPrepare");
            SDKLogEx.getInstance().w(TAG, "setDataSource(): " + e);
            // The fallback releases the old player, logging and ignoring any release error so the
            // retry still runs. It then builds an AndroidMediaPlayer whose tasks run through
            // PlayerScope.doOnPlaySupport with the supplied uncaught-exception handler installed.
            try {
                SDKLogEx.getInstance().w(TAG, "try again using AndroidMediaPlayer for PLAY_ERR_UNSUPPORT");
                if (this.mPlayer != null) {
                    try {
                        this.mPlayer.release();
                    } catch (Exception releaseError) {
                        SDKLogEx.getInstance().w(TAG, "release(): " + releaseError);
                    }
                }
                this.mPlayer = new AndroidMediaPlayer(this.mPlayerCallBack, new QMThreadExecutor() {
                    @Override
                    public void execute(Runnable runnable, Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
                        PlayerScope.doOnPlaySupport(() -> LocalPlayer.runWithHandler(uncaughtExceptionHandler, runnable));
                    }
                });
                // The retry mirrors the first AndroidMediaPlayer branch, except that every
                // non-content file is set by path and no factory is used.
                if (mPlayUri.startsWith(CONTENT_URI_PREFIX)) {
                    mPlayer.setDataSourceFromUri(mContext, Uri.parse(mPlayUri));
                } else {
                    QFile playFile = new QFile(mPlayUri);
                    if (!playFile.exists()) {
                        return 3;
                    }
                    localFileFound = true;
                    FileInputStream fileStream = new FileInputStream(playFile.getFile());
                    try {
                        mPlayer.setDataSourcePath(mPlayUri);
                    } finally {
                        fileStream.close();
                    }
                }
            } catch (Exception retryError) {
                MethodCallLogger.logException(retryError, "com/tencent/qqmusicsdk/player/playermanager/LocalPlayer", "onPrepare");
                SDKLogEx.getInstance().w(TAG, "setDataSource(): " + retryError);
                // A failed retry returns 4 without reaching prepare.
                return 4;
            }
        }
        try {
            // The stream type is set only for AndroidMediaPlayer, which includes any player
            // swapped in by the fallback.
            if (this.mPlayer instanceof AndroidMediaPlayer) {
                this.mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            this.mPlayer.prepare();
            SDKLogEx.getInstance().v(TAG, "Local Player prepare");

            return 0;

        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/LocalPlayer", "onPrepare");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/LocalPlayer", "onPrepare");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/LocalPlayer", "onPrepare");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/LocalPlayer", "onPrepare");
            SDKLogEx.getInstance().w(TAG, "onPrepare(): " + e);
        }
        // Reached only when prepare or the stream-type call threw.
        return 4;

    }

    /**
     * Runs on a background thread from onClose. If the first delete throws, it tries once more
     * while tempFile is still set, and logs the error. tempFile is cleared after each delete that
     * returns without throwing.
     */
    public final void deleteTempFile() {
        try {
            SDKLogEx.getInstance().d(TAG, "delete mBufferFile");

            tempFile.delete();
            tempFile = null;
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/LocalPlayer",
                    "lambda$onClose$0");
            if (tempFile != null) {
                try {
                    tempFile.delete();
                    tempFile = null;
                    SDKLogEx.getInstance().e(TAG, e);
                } catch (Throwable throwable) {
                    MethodCallLogger.logException(throwable, "com/tencent/qqmusicsdk/player/playermanager/LocalPlayer",
                            "lambda$onClose$0");
                    SDKLogEx.getInstance().e(TAG, throwable);
                }
            }
        }
    }

    /**
     * Acts only when the play URI contains the download path and SaveWhenPlayHandler reports that
     * a save is needed. For crypto type 4 it fetches the file's ekey and sets it as the file id
     * when the key is non-empty. The file is saved in every case that passes the first two checks,
     * with or without an id.
     */
    @Override
    public void onStop() {
        super.onStop();
        SDKLogEx.getInstance().i("LocalPlayer", "onStop");
        final String playUri = mPlayUri;
        final String downloadPath = PlaybackModuleStorageProvider.INSTANCE.getDownloadPath();
        if (downloadPath != null
                && mPlayUri.contains(downloadPath)) {
            SaveWhenPlayHandler saveHandler = new SaveWhenPlayHandler(getPlayArgs());
            if (saveHandler.needSaveWhenPlay()) {
                QFile last = new QFile(playUri);
                final int cryptoMethod = SongCryptoBusiness.getCryptoTypeForPath(playUri);
                if (cryptoMethod == 4) {
                    SDKLogEx.getInstance().i("LocalPlayer", "cryptoMethod == ekey");
                    String eKey = AudioStreamEKeyManager.INSTANCE.getFileEKey(playUri, null);
                    if (TextUtils.isEmpty(eKey)) {
                        SDKLogEx.getInstance().i("LocalPlayer", "ekey is empty");
                    } else {
                        saveHandler.setFileId(eKey);
                    }
                } else {
                    SDKLogEx.getInstance().i("LocalPlayer", "cryptoMethod != ekey");
                }
                saveHandler.saveLocalFile(last);
            }
        }
    }

    @Override
    public boolean handleSDCardChanged(String action) {
        // True when a local file was found and the play URI starts with the given action string.
        // For example, action "/storage/sd1" and URI "/storage/sd1/a.mp3" give true. An exception
        // during the check also counts as true.
        if (localFileFound) {
            try {
                if (mPlayUri.startsWith(action)) {
                    return true;
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/LocalPlayer",
                        "handleSDCardChanged");
                return true;
            }
        }
        return false;
    }

    public String getPlayUri() {
        return mPlayUri;
    }

    @Override
    public int getSongRate() {
        return mSongRate;
    }

    @Override
    public void onClose(boolean stop) {
        SDKLogEx.getInstance().d(TAG, "onClose");
        super.onClose(stop);
        // Deletion runs through PlayerScope.doOnBackground, so onClose returns without waiting for
        // it.
        if (tempFile != null) {
            PlayerScope.doOnBackground(() -> deleteTempFile());
        }
    }

    /**
     * Returns the requested position unchanged when a player exists, with no clamping, and 0 when
     * there is no player.
     */
    @Override
    public long seek(int seekPosition) {
        if (mPlayer != null) {
            mPlayer.seekTo(seekPosition);
        } else {
            return (long) 0;
        }
        return (long) seekPosition;
    }

    /**
     * Local playback reports fixed values: buffer length 100, decoder type 3, and a download that
     * is always finished.
     */
    @Override
    public long getBufferLen() {
        return (long) 100;
    }

    @Override
    public int getDecoderType() {
        return 3;
    }

    @Override
    public boolean isFinishDownload() {
        return true;
    }

    /**
     * The played file is deleted only when its path contains the non-empty HTTP cache directory or
     * the non-empty P2P data directory. Because && binds tighter than ||, each emptiness check
     * pairs with its own contains test. For example, cache dir "/c/song/" and URI "/c/song/x.m4a"
     * cause a delete, while a file outside both directories is kept.
     */
    @Override
    public void onErrorLogic(BaseMediaPlayer mp, int what, int extra) {
        String httpCachePath = CacheSongManager.getInstance().getCacheDir();
        String p2pCachePath = AudioStreamP2PConfig.INSTANCE.getDataDir();
        SDKLogEx.getInstance().i("LocalPlayer", "onErrorLogic delete path, mPlayUri: " + mPlayUri);
        SDKLogEx.getInstance().i("LocalPlayer", "onErrorLogic delete path, httpCachePath: " + httpCachePath);
        SDKLogEx.getInstance().i("LocalPlayer", "onErrorLogic delete path, p2pCachePath: " + p2pCachePath);

        if (!TextUtils.isEmpty(httpCachePath) && mPlayUri.contains(httpCachePath)
                || !TextUtils.isEmpty(p2pCachePath) && mPlayUri.contains(p2pCachePath)) {

            Util4File.deleteFileByPath(mPlayUri);
            SDKLogEx.getInstance().w("LocalPlayer", "onErrorLogic delete path " + mPlayUri);
        }
    }

    @Override
    public void onBufferUpdateLogic(BaseMediaPlayer mp, int percent) {

    }
}
