/*
 * Chooses the file a song plays from and records the bit rate it will play at in the static
 * currentBitRate, which getPlayRate returns. checkPlaySongCachePath tries, in order, a content
 * URI, an existing local file, a downloaded copy from the special-need interface, and a cached
 * copy from CacheSongManager. It takes the last two only when canUseCachedBitRate accepts their
 * rate. The remaining helpers test extensions and whether a path lies under the storage provider's
 * folders.
 */
package com.tencent.qqmusiccommon.storage;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicplayerprocess.audio.supersound.mastertapesr.MasterTapeSRController;
import com.tencent.qqmusicplayerprocess.audio.supersound.sqsr.SQTapeSRController;
import com.tencent.qqmusicplayerprocess.service.ISpecialNeedInterface;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicsdk.network.NetworkChecker;
import com.tencent.qqmusicsdk.player.playermanager.CacheInfo;
import com.tencent.qqmusicsdk.player.playermanager.CacheSongManager;
import com.tencent.qqmusicsdk.player.playlist.PlayListManager;
import com.tencent.qqmusicsdk.protocol.SongInfomation;
import com.tencent.qqmusicsdk.sdklog.SDKLog;

import java.util.List;

import kotlin.Pair;

public class PlayerUtil4File {


    public static final String MDOLBY_EXT = ".mdolby";
    public static final String MMP4C_EXT = ".mmp4c";
    public static final String TAG = "PlayerUtil4File";
    /**
     * Shared mutable state written by checkPlaySongCachePath. canUseCachedBitRate reads it for its
     * tape SR test instead of its playRate argument, so that answer depends on the last
     * checkPlaySongCachePath call.
     */
    public static int currentBitRate;

    /**
     * Returns null when no source is accepted. On success it may rewrite songInfo's file path and
     * download bit rate, so the song object carries the chosen source afterwards.
     */
    public static String checkPlaySongCachePath(SongInfomation songInfo, int lastPlayRate, Boolean useForceCheck) {
        if (songInfo == null) {
            return null;
        }
        String cachePath = songInfo.getFilePath();
        // A "-ringtone.mp3" path on a non-local song is cleared from songInfo too, so neither this
        // call nor later readers of songInfo see it.
        if (!TextUtils.isEmpty(cachePath) && !songInfo.isLocalType() && cachePath.endsWith("-ringtone.mp3")) {
            SDKLog.info(TAG, "got wrong ringtone cache path for not local " + cachePath);
            songInfo.setFilePath(null);
            cachePath = null;
        }
        // Set before any return, so a content URI or a null result still leaves the play rate at
        // lastPlayRate.
        currentBitRate = lastPlayRate;
        if (!TextUtils.isEmpty(cachePath) && cachePath.startsWith("content://")) {
            return cachePath;
        }

        // A forced check skips this shortcut and looks for a download or cache even when the local
        // file exists.
        if (songInfo.isLocalType() && Util4File.isFileExists(cachePath) && !useForceCheck) {

            if (songInfo.getDownloadBitRate() != 0) {
                // 本地歌曲若有下载码率，优先使用
                currentBitRate = songInfo.getDownloadBitRate();
            }

            SDKLog.info(TAG, "[checkPlaySongCachePathExist], local music! "
                    + "cachePath:" + cachePath
                    + " playRate:" + currentBitRate + " lastPlayRate:" + lastPlayRate
            );
            return cachePath;
        }
        ISpecialNeedInterface specialNeedInterface = QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault();
        if (specialNeedInterface != null) {
            Pair<String, Integer> downloadData = specialNeedInterface.resolveSongSource(songInfo);
            if (downloadData != null && !TextUtils.isEmpty(downloadData.getFirst())
                    && Util4File.isFileExists(downloadData.getFirst())) {

                SDKLog.info(TAG, "[checkPlaySongCachePathExist]: find download path! song: " + songInfo.getName()
                        + ", path: " + cachePath + ", downloadBitRate: " + songInfo.getDownloadBitRate());
                // For example, online and not an offline list, a requested 320 against a 128
                // download fails because 320 > 128, and the cache is tried next.
                if (canUseCachedBitRate(downloadData.getSecond(), currentBitRate, useForceCheck)) {
                    String path = downloadData.getFirst();
                    songInfo.setFilePath(path);
                    songInfo.setDownloadBitRate(downloadData.getSecond());
                    // With a tape SR rate active, the requested rate is kept as the play rate and
                    // the file's real rate is only logged; otherwise the play rate becomes the
                    // file's rate.
                    if (isTapeSrBitRate(currentBitRate)) {
                        MLog.info(TAG, "[checkPlaySongCachePathExist], real playRate:" + downloadData.getSecond());
                    } else {
                        currentBitRate = downloadData.getSecond();
                    }
                    SDKLog.info(TAG, "[checkPlaySongCachePathExist]: return download path! song: " + songInfo.getName()
                            + ", path: " + path + ", downloadBitRate: " + songInfo.getDownloadBitRate());
                    return path;
                }
            }
        }
        // Unlike the download branch, only the file path is written back here; the song's download
        // bit rate is left as it was.
        CacheInfo cacheInfo = CacheSongManager.getInstance().getCachesongBitrate(songInfo);
        if (!TextUtils.isEmpty(cacheInfo.getCachePath()) && Util4File.isFileExists(cacheInfo.getCachePath())) {
            SDKLog.info(TAG, "[checkPlaySongCachePathExist]: find cache! song: " + songInfo.getName()
                    + ", path: " + cacheInfo.getCachePath() + ", cacheBitRate: " + cacheInfo.getCacheBitrate());
            if (canUseCachedBitRate(cacheInfo.getCacheBitrate(), currentBitRate, useForceCheck)) {
                String path = cacheInfo.getCachePath();
                songInfo.setFilePath(path);

                if (isTapeSrBitRate(currentBitRate)) {
                    MLog.info(TAG, "[checkPlaySongCachePathExist], real playRate:" + cacheInfo.getCacheBitrate());
                } else {
                    currentBitRate = cacheInfo.getCacheBitrate();
                }
                SDKLog.info(TAG, "[checkPlaySongCachePathExist]: return cache! song: " + songInfo.getName()
                        + ", path: " + path + ", cacheBitRate: " + cacheInfo.getCacheBitrate());
                return path;
            }
        }
        return null;
    }

    public static int getPlayRate() {
        return currentBitRate;
    }

    public static boolean isOfflinePath(String path) {
        if (!TextUtils.isEmpty(path)) {
            PlaybackModuleStorageProvider provider = PlaybackModuleStorageProvider.INSTANCE;
            // Substring match, not prefix: the path counts when the root path appears anywhere in
            // it, or the playback path does while playback paths are enabled in config.
            if (path.contains(provider.getRootPath())
                    || QQMusicConfigNew.isPlaybackPathEnabled() && path.contains(provider.getPlaybackPath())
            ) {
                return true;
            }
        }
        return false;
    }

    /**
     * 返回文件扩展名.如果文件名中没有扩展名，则返回""
     */
    @NonNull
    public static String getFileExtension(@Nullable String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int position = path.lastIndexOf('.');
        // Same cut as FileNameUtil.stripExtension: no dot, a leading dot or a dot in a directory
        // gives "", and any other result keeps its dot.
        return position <= 0 || position < path.lastIndexOf('/') ? "" : path.substring(position);
    }

    public static boolean isOfflinePlayList() {
        return PlayListManager.getInstance(QQPlayerServiceNew.getServiceContext()).isOfflineList();
    }

    public static boolean isTapeSrBitRate(int bitrate) {
        // 700 counts only while the SQ tape SR controller is active, and 5500 only while master SR
        // is on; no other rate is ever a tape SR rate.
        return (bitrate == 700 && SQTapeSRController.INSTANCE.isSqsrActive())
                || (bitrate == 5500 && MasterTapeSRController.INSTANCE.isMasterSR());
    }

    /**
     * Trace, online and not an offline list: play 320 against cached 128 is rejected, and against
     * 320 accepted. With a tape SR current rate, play 5500 accepts cached rates up to 700, and
     * other play rates accept up to 192. Offline, or on an offline list without useForce, any
     * nonzero cached rate is accepted; zero is always rejected.
     */
    public static boolean canUseCachedBitRate(int cachedBitRate, int playRate, boolean useForce) {
        if (cachedBitRate == 0) { // bad case protection
            return false;
        }
        if (NetworkChecker.isNetworkAvailable() && (!isOfflinePlayList() || useForce)) {
            if (isTapeSrBitRate(currentBitRate)) {
                if (playRate == 5500) {
                    return cachedBitRate <= 700;
                } else {
                    return cachedBitRate <= 192;
                }
            }
            return playRate <= cachedBitRate;
        }
        SDKLog.info(TAG, "[canUseCachedBitRate], network unavailable or isOfflinePlayList, use cached bitrate!"
                + " cachedBitRate: " + cachedBitRate + ", playBitRate: " + playRate);
        return true;
    }

    public static boolean isMusicFileExt(String filePath) {
        String extension = getFileExtension(filePath);
        // Case-insensitive match on the last extension, so "A.M4A" counts; an encrypted name with
        // ".flac" appended ends in ".flac" and does not.
        return extension.equalsIgnoreCase(MDOLBY_EXT)
                || extension.equalsIgnoreCase(".m4a")
                || extension.equalsIgnoreCase(MMP4C_EXT)
                || extension.equalsIgnoreCase(".mmp4")
                || extension.equalsIgnoreCase(".mmp4")
                || extension.equalsIgnoreCase(".mmp4")
                || extension.equalsIgnoreCase(".mflac5")
                ;
    }

    public static boolean isDolbyFile(String filePath) {
        return getFileExtension(filePath).equalsIgnoreCase(MDOLBY_EXT);
    }

    public static boolean isInSpecialDirs(String localfile) {
        if (!TextUtils.isEmpty(localfile)) {
            // Returns true as soon as any path from getAllPaths appears anywhere in the name; an
            // empty name never matches.
            List<String> filePathList = PlaybackModuleStorageProvider.INSTANCE.getAllPaths();
            for (String filepath : filePathList) {
                if (localfile.contains(filepath)) {
                    return true;
                }
            }
        }
        return false;
    }

}
