/*
 * Builds the system media-session metadata for the current song and hands it to
 * MusicPlayerHelper.updateRemoteControlMetadata, resolving an album cover along the way.
 * notifyMetaChangeToSystem is the entry point. When the song id differs from lastSongId, it
 * resolves the cover: the bundled default when the song has no cover URL, otherwise a cached file
 * under albumPath or a new download. It may also ask an IMediaMetaDataInterface for extra keys,
 * and then pushes metadata at once. The download callback and the extras callback each push again
 * later, so albumCover, albumCoverUrl and downloadTaskId are shared state that several calls read
 * and overwrite, and the newest write wins.
 */
package com.tencent.qqmusic.qplayer.core.player.controller;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.openapisdk.core.player.IMediaMetaDataInterface;
import com.tencent.qqmusic.openapisdk.model.SongInfo;
import com.tencent.qqmusic.qplayer.baselib.storage.FilePathSupplier;
import com.tencent.qqmusic.qplayer.baselib.util.QLog;
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper;
import com.tencent.qqmusic.qplayer.report.R;
import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult;
import com.tencent.qqmusic.qzdownloader.downloader.Downloader;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.storage.Util4File;
import com.tencent.qqmusicsdk.network.DownloadService;

import java.util.Map;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public class RemoteControlManager {
    public static final String TAG = "RemoteControlManager";
    /**
     * Id of the song whose cover was last resolved; it starts at 0 and lets
     * notifyMetaChangeToSystem skip cover work for a repeated song.
     */
    public long lastSongId;
    /**
     * Cover bitmap put into every metadata update; it is replaced by the default bitmap whenever
     * it is null or recycled at update time.
     */
    public Bitmap albumCover;
    public String albumCoverUrl;

    public static RemoteControlManager sInstance;
    /**
     * Index of the cover download in flight, cancelled before a new one starts; -1 until the first
     * download.
     */
    public int downloadTaskId = -1;

    /**
     * Directory prefix for cached covers; generateBitmapByUrl appends the file name to it
     * directly.
     */
    public final String albumPath = FilePathSupplier.INSTANCE.getMiniAlbumPath();
    @Nullable
    public String sessionActivity = null;

    /**
     * Created lazily on the first call and kept in sInstance from then on.
     */
    public static RemoteControlManager getInstance() {
        if (sInstance == null) {
            sInstance = new RemoteControlManager();
        }
        return sInstance;
    }

    public final Bitmap getDefaultBitmap() {
        // Decodes the bundled cover resource on every call, so each call yields a new Bitmap.
        Bitmap defaultBitmap = BitmapFactory.decodeResource(UtilContext.getContext().getResources(), R.drawable.default_album_cover);
        QLog.error(TAG, "defaultBitmap defaultBitmap = " + defaultBitmap);
        return defaultBitmap;
    }

    // 获取当前资源的uri
    public final String getDefaultBitmapUri() {
        // Stays empty when building the URI fails, so callers get an empty string rather than an
        // exception.
        String defaultBitmapUri = "";
        try {
            defaultBitmapUri = getResourceUri(UtilContext.getContext(), R.drawable.default_album_cover).toString();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/controller/RemoteControlManager",
                    "defaultBitmapUri");
            QLog.error(TAG, "defaultBitmapUri exceptio.", e);
        }
        return defaultBitmapUri;
    }

    public final void generateBitmapByUrl(final String albumUrl, final SongInfo info, @Nullable final IMediaMetaDataInterface immdi) {
        final String fileName = Util4File.getLastPathSegment(albumUrl);
        QLog.info(TAG, "generateBitmapByUrl albumUrl =  " + albumUrl + ", albumPath = " + albumPath + ", fileName = " + fileName);

        // The cache file is named after whatever Util4File.getLastPathSegment returns for the URL,
        // so two URLs that end in the same segment share one cached file.
        String albumFilePath = albumPath + fileName;
        if (Util4File.isFileExists(albumFilePath)) {
            // A cache hit sets the cover and returns without pushing metadata;
            // notifyMetaChangeToSystem pushes right after this method returns.
            Bitmap bitmap = BitmapFactory.decodeFile(albumFilePath);
            QLog.info(TAG, "generateBitmapByUrl from cache bitmap = " + bitmap);
            if (bitmap != null) {
                albumCover = bitmap;
                albumCoverUrl = albumUrl;
                return;
            } else {
                // A file that exists but does not decode is removed, and the code falls through to
                // download it again.
                Util4File.deleteFileByPath(albumFilePath);
                QLog.error(TAG, "generateBitmapByUrl delete from cache path = " + albumFilePath);
            }
        }

        QLog.info(TAG, "generateBitmapByUrl, cancel last task: " + downloadTaskId);
        // Cancelling the previous task keeps a slower download for an earlier song from
        // overwriting the current song's cover.
        DownloadService.getDefault().cancelDownloadByIndex(downloadTaskId);
        downloadTaskId = DownloadService.getDefault().download(albumUrl, albumFilePath, new Downloader.DownloadListener() {
            @Override
            public void onDownloadSucceed(String url, DownloadResult result) {
                // albumCoverUrl takes the downloaded URL even when decoding fails; the null
                // albumCover is then swapped for the default bitmap on the next update.
                albumCover = BitmapFactory.decodeFile(albumFilePath);
                albumCoverUrl = url;
                if (albumCover == null) {
                    QLog.error(TAG, "generateBitmapByUrl onDownloadSucceed but decode error and delete");
                    Util4File.deleteFileByPath(albumFilePath);
                } else {
                    // Pushing again here puts the new cover on the system controls, because the
                    // update made by notifyMetaChangeToSystem ran before the download finished.
                    updateMetaData(info, immdi);
                }
                QLog.info(TAG, "generateBitmapByUrl onDownloadSucceed decodeFile downloadPath = " + albumFilePath + ", mAlbumCover = " + albumCover);
            }

            @Override
            public void onDownloadFailed(String url, DownloadResult result) {
                QLog.error(TAG, "generateBitmapByUrl onDownloadFailed and delete downloadPath = " + albumFilePath);
                // After a failed download the partial file is removed and metadata is pushed
                // anyway, with albumCover still holding its earlier value.
                Util4File.deleteFileByPath(albumFilePath);
                updateMetaData(info, immdi);
            }

            @Override
            public void onDownloadProgress(String url, long totalRead, long total, long percent) {

            }
        });
        QLog.info(TAG, "generateBitmapByUrl, download task created: " + downloadTaskId);

    }

    /**
     * 将资源转化为uri
     *
     * @param context
     * @param drawableId 资源Id
     * @return 返回的uri
     */
    public final Uri getResourceUri(Context context, @DrawableRes int drawableId) {
        Uri uri = Uri.parse(ContentResolver.SCHEME_CONTENT + "://"
                + context.getResources().getResourcePackageName(drawableId) + "/"
                + context.getResources().getResourceTypeName(drawableId) + "/"
                + context.getResources().getResourceEntryName(drawableId));
        return uri;
    }


    @SuppressLint("NewApi")
    public void notifyMetaChangeToSystem(SongInfo info, @Nullable IMediaMetaDataInterface immdi) {
        try {
            // Runs only with a non-null song and either no metadata interface or one that reports
            // itself available; otherwise nothing is pushed.
            if ((immdi == null || immdi.isAvailable()) && info != null) {
                if (info.getSongId() != lastSongId) {  // 判断当前的歌曲是否是上次播放的歌曲
                    String albumUrl = info.getAlbumPic300x300();
                    if (TextUtils.isEmpty(albumUrl)) {
                        QLog.warn(TAG, "albumUrl is Empty");
                        albumCover = getDefaultBitmap();
                        // With no cover URL, the bundled cover and its content URI are used, and
                        // no extra metadata is fetched.
                        albumCoverUrl = getDefaultBitmapUri();
                    } else {
                        generateBitmapByUrl(albumUrl, info, immdi);

                        if (immdi != null) {
                            // The extras arrive through a callback, which pushes a second update
                            // through onExtrasLoaded with the extra keys added.
                            immdi.fetchMetaData(
                                    info,
                                    metaMap -> onExtrasLoaded(info, immdi, metaMap)
                            );
                        }
                    }

                    QLog.debug(TAG, "notifyMetaChangeToSystem set last song id=" + info.getSongId() + ",name=" + info.getSongName());
                } else {
                    QLog.debug(TAG, "notifyMetaChangeToSystem same song, no need to update album and lyric");
                }
                // Recorded after the branch, so a repeated call for the same song skips cover work
                // but still pushes fresh metadata below.
                lastSongId = info.getSongId();
                // If a download was started above, albumCover may still hold the previous song's
                // cover here; the download callback replaces it later.
                updateMetaData(info, immdi);
            }
        } catch (Throwable exception) {
            MethodCallLogger.logException(exception, "com/tencent/qqmusic/qplayer/core/player/controller/RemoteControlManager",
                    "notifyMetaChangeToSystem");
            MethodCallLogger.logException(exception, "com/tencent/qqmusic/qplayer/core/player/controller/RemoteControlManager",
                    "notifyMetaChangeToSystem");
            MethodCallLogger.logException(exception, "com/tencent/qqmusic/qplayer/core/player/controller/RemoteControlManager",
                    "notifyMetaChangeToSystem");
            QLog.error(TAG, " E : ", exception);
        }
    }

    public void setSessionActivity(@NotNull String sessionActivity) {
        this.sessionActivity = sessionActivity;
    }

    /**
     * Callback target for fetchMetaData; it forwards the loaded extras to a full metadata update,
     * and its return value carries nothing.
     */
    public final Unit onExtrasLoaded(
            SongInfo song,
            @Nullable IMediaMetaDataInterface metaDataInterface,
            Map<String, String> extras
    ) {
        updateMetaDataWithExtras(song, metaDataInterface, extras);
        return null;
    }

    public final void updateMetaData(final SongInfo songItem, @Nullable final IMediaMetaDataInterface metaDataInterface) {
        // The same update without caller-supplied extras.
        updateMetaDataWithExtras(songItem, metaDataInterface, null);
    }

    public void updateMetaDataWithExtras(
            final SongInfo songItem,
            @Nullable final IMediaMetaDataInterface metaDataInterface,
            @Nullable Map<String, String> additionalMeta
    ) {
        if (songItem != null) {
            try {
                MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
                // Play time is treated as seconds and scaled to milliseconds for the duration key,
                // so 215 becomes 215000; a null play time gives 0.
                int duration = songItem.getSongPlayTime() != null ? songItem.getSongPlayTime() * 1000 : 0;
                builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, songItem.getSongName());
                builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, songItem.getSingerName());
                builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, songItem.getAlbumName());
                builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
                builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, songItem.getSingerName());

                if (albumCover == null || albumCover.isRecycled()) {
                    QLog.info(TAG, "updataMetaData mAlbumCover is null or isRecycled value = " + albumCover);
                    // The default is stored back into albumCover, so later updates reuse it until
                    // a real cover replaces it.
                    albumCover = getDefaultBitmap();
                }
                builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, albumCover);
                builder.putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, albumCover);
                builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, albumCover);
                builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, albumCoverUrl);
                // The media id is the player's audio session id as a string, not the song id.
                builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "" + MusicPlayerHelper.getInstance().getAudioSessionId());

                if (sessionActivity != null) {
                    builder.putString("sessionActivity", sessionActivity);
                }
                // Keys are written in order: standard keys, sessionActivity, additionalMeta, then
                // the interface's getMetaData result. A later putString with the same key replaces
                // the earlier value, so interface values win over extras.
                if (additionalMeta != null && !additionalMeta.isEmpty()) {
                    for (Map.Entry<String, String> item : additionalMeta.entrySet()) {
                        builder.putString(item.getKey(), item.getValue());
                    }
                }
                if (metaDataInterface != null) {
                    Map<String, String> meta = metaDataInterface.getMetaData(songItem);
                    for (Map.Entry<String, String> item : meta.entrySet()) {
                        builder.putString(item.getKey(), item.getValue());
                    }
                }
                MediaMetadataCompat metadata = builder.build();
                // An exception anywhere in building or pushing is logged, and that update is
                // dropped.
                MusicPlayerHelper.getInstance().updateRemoteControlMetadata(metadata);
            } catch (Exception e) {
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusic/qplayer/core/player/controller/RemoteControlManager", "updateMetaData");
                QLog.error(TAG, e);
            }
        }
    }
}
