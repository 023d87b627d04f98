/*
 * Saves a song's audio into the cache during or after playback. saveWhenPlay first asks
 * needSaveWhenPlay, then takes one of two routes chosen by the "p2pPlay" extra. A normal buffer
 * file is copied under the cover path, MD5-checked against the URL and registered. A P2P file is
 * downloaded again through the resolved URL into the lyric path once the P2P helper reports it
 * cached, and it is registered in the download callback. Each route ends in
 * CacheManager.saveWhenPlay, using the bitrate and URI from a PlayInfo built from playArgs.
 * setFileId must run before buildPlayInfo for the cache key to be set.
 */
package com.tencent.qqmusicsdk.player.playermanager.online;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult;
import com.tencent.qqmusic.qzdownloader.downloader.Downloader;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.storage.PlaybackModuleStorageProvider;
import com.tencent.qqmusiccommon.storage.QFile;
import com.tencent.qqmusiccommon.storage.Util4File;
import com.tencent.qqmusiccommon.util.FileUtils;
import com.tencent.qqmusicplayerprocess.audio.supersound.mastertapesr.MasterTapeSRController;
import com.tencent.qqmusicplayerprocess.audio.supersound.sqsr.SQTapeSRController;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicplayerprocess.strategy.CacheFileCheckManager;
import com.tencent.qqmusicsdk.network.DownloadService;
import com.tencent.qqmusicsdk.player.playermanager.CacheSongManager;
import com.tencent.qqmusicsdk.player.playermanager.PlayInfo;
import com.tencent.qqmusicsdk.player.playermanager.cache.CacheManager;
import com.tencent.qqmusicsdk.player.playermanager.downloader.P2PSongDownloader;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PHelper;
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;

public class SaveWhenPlayHandler {
    public static final int MAX_CACHE_ITEMS = 10;
    public static final String TAG = "SaveWhenPlayHandler";

    @NonNull
    public final CacheSongManager cacheSongManager;
    /**
     * Stays null until setFileId is called; buildPlayInfo copies it into the PlayInfo cache key.
     */
    public String fileId;

    @NonNull
    public final PlayArgs playArgs;

    public SaveWhenPlayHandler(@NonNull PlayArgs playArgs) {
        this.playArgs = playArgs;
        this.cacheSongManager = CacheSongManager.getInstance();
    }

    @NonNull
    public final PlayInfo buildPlayInfo() {
        PlayInfo playInfo = new PlayInfo();
        playInfo.setBitrate(this.playArgs.extras.getInt("bitrate"));
        playInfo.setPlayingUri(this.playArgs.extras.getString("uri"));
        playInfo.setProviderId(this.playArgs.sourceId);
        playInfo.setEkeyEncrypt(this.playArgs.extras.getBoolean("ekeyEncrypt"));
        playInfo.setCacheKey(this.fileId);
        return playInfo;
    }

    /**
     * Three gates, in order: a bitrate extra of 640 refuses at once, an active master-tape or SQ
     * super-resolution mode refuses next, and otherwise the special-need interface decides for
     * this song. Any exception from that interface is logged and counts as no.
     */
    public boolean needSaveWhenPlay() {
        if (this.playArgs.extras.getInt("bitrate") == 640) {
            return false;
        }
        boolean isMasterSr = MasterTapeSRController.INSTANCE.isMasterSR();
        boolean isSqsrActive = SQTapeSRController.INSTANCE.isSqsrActive();
        if (isMasterSr || isSqsrActive) {
            return false;
        }
        try {
            return QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().needSaveWhenPlay(this.playArgs.songInfo);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/online/SaveWhenPlayHandler", "needSaveWhenPlay");
            MLog.error(TAG, "needSaveWhenPlay error = " + e.getMessage());
            return false;
        }
    }

    /**
     * Registers the given file in place, with no copy and no MD5 check.
     */
    public void saveLocalFile(@NonNull QFile qFile) {
        if (!needSaveWhenPlay()) {
            return;
        }
        MLog.info(TAG, "saveLocalFile enter");
        CacheManager.saveWhenPlay(qFile, this.playArgs.songInfo, buildPlayInfo().getBitrate(), buildPlayInfo().getPlayingUri());
    }

    /**
     * Does not check needSaveWhenPlay itself; saveWhenPlay does so before calling here. Returns
     * silently when no cover path is available.
     */
    public final void saveNormalBufferFile(@NonNull QFile qFile, String url) {
        MLog.info(TAG, "saveNormalBufferFile bufferFile.path = " + qFile.getPath2());
        String coverPath = PlaybackModuleStorageProvider.INSTANCE.getCoverPath();
        if (coverPath == null) {
            return;
        }
        // The copy keeps the buffer file's name, so a second save of the same name copies onto the
        // same target path.
        QFile targetFile = new QFile(coverPath, qFile.getName());
        QFile parentFile = targetFile.getParentFile();
        if (parentFile != null) {
            parentFile.mkdirs2();
        }
        if (!FileUtils.copyFile(qFile, targetFile)) {
            MLog.error(TAG, "[saveBufferFile] failed to copy buffer file! skip saveWhenPlay.");
            return;
        }
        MLog.info(TAG, "[saveWhenPlay] copy " + qFile.getAbsolutePath() + " to " + targetFile.getAbsolutePath());
        // Only a copy that passes the MD5 check for this URL is registered. A mismatch deletes the
        // copy, so no unchecked file stays in the target directory.
        if (CacheFileCheckManager.INSTANCE.validateCacheMd5(targetFile.getFile(), url)) {
            CacheManager.saveWhenPlay(targetFile, this.playArgs.songInfo, buildPlayInfo().getBitrate(), buildPlayInfo().getPlayingUri());
            return;
        }
        MLog.error(TAG, "saveBufferFile cache md5 validate failed, delete file!");
        targetFile.delete();
    }

    /**
     * Each of the first three checks ends the save and logs why: the URL yields an empty file
     * name, the P2P helper does not report the file as cached, or the resolved URL is empty.
     */
    public final void saveP2PBufferFile(String url, final String fileName) {
        MLog.info(TAG, "saveP2PBufferFile fileName " + fileName);
        final P2PSongDownloader p2PSongDownloader = new P2PSongDownloader();
        String urlFileName = Util4File.getUrlFileName(url);
        if (TextUtils.isEmpty(urlFileName)) {
            MLog.info(TAG, "saveP2PBufferFile fileId is null");
        } else if (!AudioStreamP2PHelper.INSTANCE.isFileCached(urlFileName)) {
            MLog.info(TAG, "saveP2PBufferFile file is not complete");
        } else {
            // resolveUrl turns the remote URL into the address the download below reads, which the
            // log calls the local proxy; an empty result ends the save.
            final String resolveUrl = p2PSongDownloader.resolveUrl(url);
            if (TextUtils.isEmpty(resolveUrl)) {
                MLog.info(TAG, "saveP2PBufferFile localProxy is null");
                return;
            }
            String lyricPath = PlaybackModuleStorageProvider.INSTANCE.getLyricPath();
            MLog.info(TAG, "saveP2PBufferFile path is " + lyricPath);
            final QFile qFile = new QFile(lyricPath, fileName);
            QFile parentFile = qFile.getParentFile();
            if (parentFile != null) {
                parentFile.mkdirs2();
            }
            // The download runs asynchronously, so this method returns before the file is written;
            // registration happens only in onDownloadSucceed.
            DownloadService.getDefault().download(resolveUrl, qFile.getAbsolutePath(), new Downloader.DownloadListener() {
                @Override
                public void onDownloadSucceed(String downloadUrl, DownloadResult downloadResult) {
                    MLog.info(SaveWhenPlayHandler.TAG, "saveP2PBufferFile download bufferFile success");
                    CacheManager.saveWhenPlay(qFile, SaveWhenPlayHandler.this.playArgs.songInfo, SaveWhenPlayHandler.this.buildPlayInfo().getBitrate(), SaveWhenPlayHandler.this.buildPlayInfo().getPlayingUri());
                }

                @Override
                public void onDownloadFailed(String downloadUrl, DownloadResult downloadResult) {
                    MLog.info(SaveWhenPlayHandler.TAG, "saveP2PBufferFile onDownloadFailed " + downloadResult.getDescInfo());
                    // Deletes the partly written target, so a failed download leaves no file
                    // behind.
                    qFile.delete();
                }

                @Override
                public void onDownloadProgress(String downloadUrl, long totalSize, long receivedSize, long elapsed) {
                }
            });
        }
    }

    public void saveWhenPlay(@NonNull QFile qFile, String url) {
        if (!needSaveWhenPlay()) {
            return;
        }
        // A missing "p2pPlay" extra counts as false and takes the normal buffer route.
        if (this.playArgs.extras.getBoolean("p2pPlay", false)) {
            saveP2PBufferFile(url, qFile.getName());
        } else {
            saveNormalBufferFile(qFile, url);
        }
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
