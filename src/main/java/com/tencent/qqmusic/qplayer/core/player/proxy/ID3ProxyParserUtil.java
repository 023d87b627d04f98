/*
 * Reads a song's title, album and artist into an ID3Proxy, from either a local file path or a file
 * or content Uri. Each entry picks a stream data source: plain, QMC-encrypted, or EKey-encrypted
 * for mgg and mflac. parseFormat then detects the container, and parseID3 reads tags through the
 * platform MediaMetadataRetriever for OGG or through the shared ID3Parser otherwise. When a field
 * is still at its default, fixID3 fills it from the file name using each download folder's naming
 * layout, with the whole base name as a last-resort title. Failures are logged; the entry methods
 * then return null, while parseID3 always returns an object.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.config.FileConfig;
import com.tencent.qqmusic.common.id3.IFormat;
import com.tencent.qqmusic.common.id3.WrappedInputStreamDataSource;
import com.tencent.qqmusic.component.id3parser.Format;
import com.tencent.qqmusic.component.id3parser.ID3Parser;
import com.tencent.qqmusic.component.id3parser.LogUtil;
import com.tencent.qqmusic.component.id3parser.MetaData;
import com.tencent.qqmusic.component.id3parser.sourcereader.IAudioStream;
import com.tencent.qqmusic.component.log.Logger;
import com.tencent.qqmusic.qplayer.baselib.util.QLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicsdk.player.playermanager.AudioStreamEKeyManager;
import com.tencent.qqmusicsdk.player.playermanager.ekey.EKeyEncryptStreamDataSource;
import com.tencent.qqmusicsdk.player.playermanager.ekey.EncryptStreamDataSource;
import com.tencent.qqmusicsdk.player.playermanager.ekey.FileStreamDataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ID3ProxyParserUtil {

    public static final String TAG = "ID3ParserUtil";

    // 酷狗下载歌曲名：歌手-歌曲名.mp3
    public static final String KUGOU_DOWNLOAD_PATH = "kgmusic/download";

    // 百度音乐下载歌曲：歌手-专辑-歌曲名.mp3
    public static final String BAIDU_DOWNLOAD_PATH = "Baidu_music/download";

    // TTPOD的下载歌曲名：歌手-歌曲名.aac
    public static final String TTPOD_SONG_PATH = "ttpod/song";

    // 网易云下载歌曲路径
    public static final String NETEASE_MUSIC_PATH = "netease/cloudmusic/Music";

    // 多米音乐下载歌曲路径：歌手-歌曲名.mp3
    public static final String DUOMI_DOWNLOAD_PATH = "DUOMI/down";

    // 酷我音乐下载歌曲路径： 歌曲名-歌手.mp3
    public static final String KUWO_MUSIC_PATH = "KuwoMusic/music";

    /**
     * A single parser instance shared by every call in the process.
     */
    public static final ID3Parser PARSER = new ID3Parser();

    static {
        QLog.info(TAG, "[static initializer] id3lib");
        // Runs once when the class loads and routes the parser library's log output into QLog at
        // matching levels.
        LogUtil.setLogProxy(new Logger.LogProxy() {
            @Override
            public void d(String tag, String msg) {
                QLog.debug(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                QLog.error(tag, msg);
            }

            @Override
            public void i(String tag, String msg) {
                QLog.info(tag, msg);
            }

            @Override
            public void e(String tag, String msg, Throwable cause) {
                QLog.error(tag, msg, cause);
            }
        });
    }

    /**
     * Splits the base name (between the last '/' and the last '.') on '-', and uses it only when
     * there are 2 or 4 parts, or 3 in the Baidu folder. Example: ".../kgmusic/download/Singer-Song.mp3" gives title "Song"
     * and artist "Singer". A hyphen inside a name changes the count, so that file is skipped. Only
     * fields still at their defaults are overwritten.
     */
    public static void fixID3(String path, ID3Proxy id3) {
        QLog.info(TAG, "[fixID3] path=" + path);
        if (!TextUtils.isEmpty(path)) {
            // Takes the text between the last '/' and the last '.'. If no '.' follows the last
            // '/', substring throws, fixID3 exits before its fallback, and parseID3 catches the
            // exception.
            String[] elements = TextUtils.split(path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")), "-");
            // Any other part count is skipped, but the fallback title below still runs; for
            // example "A-B-C.mp3" outside BAIDU_DOWNLOAD_PATH gives 3 parts and is skipped.
            if (elements == null || (elements.length != 2 && elements.length != 4
                    && !(elements.length == 3 && path.contains(BAIDU_DOWNLOAD_PATH)))) {
                //skip
            } else {
                // TODO: 新增的音乐下载软件，如果无法匹配name, singer, album的位置，请扩展这处规则
                int nameIndex, singerIndex, albumIndex;
                // Folders are tested in this order, so a path containing both KUWO_MUSIC_PATH and
                // another folder uses the KUWO_MUSIC_PATH layout of title first, singer second.
                if (path.contains(KUWO_MUSIC_PATH)) {
                    nameIndex = 0;
                    singerIndex = 1;
                    albumIndex = -1;
                } else if (path.contains(BAIDU_DOWNLOAD_PATH)) {
                    // BAIDU_DOWNLOAD_PATH is the only layout with an album. With just 2 parts,
                    // title index 2 is out of range, so only the artist is taken.
                    nameIndex = 2;
                    singerIndex = 0;
                    albumIndex = 1;
                } else if (path.contains(KUGOU_DOWNLOAD_PATH) || path.contains(TTPOD_SONG_PATH) || path.contains(
                        DUOMI_DOWNLOAD_PATH)) { // 酷狗下载、TTPOD下载和多米音乐下载的格式是：歌手-歌曲名.mp3(aac)
                    nameIndex = 1;
                    singerIndex = 0;
                    albumIndex = -1;
                } else {
                    // Other folders match no layout, so no field is set here.
                    nameIndex = -1;
                    singerIndex = -1;
                    albumIndex = -1;
                    QLog.info(TAG, "[fixID3] unknown path: " + path);
                }
                // Values pass through the setters, so a part such as "unknown" is cleaned back to
                // the default and the field stays unfilled.
                if (nameIndex >= 0 && "".equals(id3.getTitle()) && nameIndex < elements.length) {
                    id3.setTitle(elements[nameIndex]);
                }
                if (singerIndex >= 0 && ID3Proxy.UNKNOWN_ARTIST.equals(id3.getArtist()) && singerIndex < elements.length) {
                    id3.setArtist(elements[singerIndex]);
                }
                if (albumIndex >= 0 && albumIndex < elements.length) {
                    if (ID3Proxy.UNKNOWN_ALBUM.equals(id3.getAlbum())) {
                        id3.setAlbum(elements[albumIndex]);
                    }
                }

            }
        }

        // 兜底，歌曲名不能为空
        try {
            // As a last resort, the whole base name becomes the title, so
            // "/sdcard/Music/My-Track.mp3" gives "My-Track". A null or empty path throws here, is
            // logged, and leaves the title empty.
            if (id3 != null && id3.isTitleEmpty()) {
                id3.setTitle(path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.')));
            }
        } catch (Exception ignore) {
            MethodCallLogger.logException(ignore, "com/tencent/qqmusic/qplayer/core/player/proxy/ID3ProxyParserUtil",
                    "fixID3");
            QLog.error("id3 set default title", ignore);
        }
    }

    // 通过流 获取歌曲的id3信息
    @Nullable
    public static ID3Proxy getID32(Context context, @Nullable Uri uri) {
        // A null Uri yields null without logging.
        if (uri == null) {
            return null;
        }

        QLog.info(TAG, "[getID3(uri)] enter. uri: " + uri);
        String scheme = uri.getScheme();
        // file: URIs are read straight from their path.
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            return getID3FromPath(uri.getPath());
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // When found, the MediaStore file path is what fixID3 and the OGG retriever use;
            // otherwise the Uri's own path stands in. queryFilePath is called outside the try, so
            // its exceptions reach the caller.
            String filePath = queryFilePath(context, uri);
            filePath = TextUtils.isEmpty(filePath) ? uri.getPath() : filePath;
            QLog.info(TAG, "[getID3(uri)] use ContentResolver. filePath: " + filePath);
            ContentResolver resolver = context.getContentResolver();
            try {
                // The stream is handed over as a lambda that opens it through the resolver, not as
                // an already opened stream.
                WrappedInputStreamDataSource audioStream = new WrappedInputStreamDataSource(
                        () -> openInputStream(resolver, uri),
                        FileConfig.isQmcExtension(uri.getPath()),
                        FileConfig.isMggOrMflac(uri.getPath()) ? AudioStreamEKeyManager.INSTANCE.getFileEKey(uri.getPath(), null) : null
                );
                Format format = parseFormat(audioStream);
                return parseID3(format, audioStream, filePath);
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/proxy/ID3ProxyParserUtil",
                        "getID3");
                QLog.error(TAG, "[getID3(uri)] failed!", e);
            }
        } else {
            // Any other scheme, including none, treats the Uri path as a file path.
            return getID3FromPath(uri.getPath());
        }

        // Reached only when the content branch fails.
        return null;
    }

    // 通过文件路径获取歌曲的id3信息
    @Nullable
    public static ID3Proxy getID3FromPath(@Nullable String fileName) {
        if (fileName == null) {
            return null;
        }
        // The checks are applied in this order, so a name that counts as both QMC and mgg/mflac is
        // read as QMC.
        boolean isQmc = FileConfig.isQmcExtension(fileName);
        boolean isMgg = FileConfig.isMggOrMflac(fileName);
        try {
            FileStreamDataSource audioStream;
            File file = new File(fileName);
            if (isQmc) {
                audioStream = new EncryptStreamDataSource(file);
            } else if (isMgg) {
                audioStream = new EKeyEncryptStreamDataSource(file);
            } else {
                audioStream = new FileStreamDataSource(file);
            }
            Format format = parseFormat(audioStream);
            return parseID3(format, audioStream, fileName);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/proxy/ID3ProxyParserUtil",
                    "getID3");
            QLog.error(TAG, "[getID3(fileName)] failed!", e);
        }
        return null;
    }

    public static String queryFilePath(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            // MediaStore.Images.Media.DATA resolves to the common _data column, so the query is
            // not limited to images.
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (dataIndex >= 0) {
                    return cursor.getString(dataIndex);
                }
            }
            // Returns an empty string when there is no row or no _data column; the cursor is
            // closed in every case.
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static InputStream openInputStream(ContentResolver resolver, Uri uri) throws IOException {
        return resolver.openInputStream(uri);
    }

    public static boolean needsFix(ID3Proxy id3) {
        // Same test as ID3Proxy.isIncomplete: any field still at its default triggers fixID3.
        return id3 != null && ("".equals(id3.getTitle()) || ID3Proxy.UNKNOWN_ARTIST.equals(id3.getArtist()) || ID3Proxy.UNKNOWN_ALBUM.equals(id3.getAlbum()));
    }

    public static Format parseFormat(IFormat audioStream) {
        try {
            // Opens the stream only to read its format and closes it in finally, so the stream
            // passed on to parseID3 has been closed; any failure yields Format.UNKNOWN.
            audioStream.open();
            return audioStream.getFormat();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/proxy/ID3ProxyParserUtil",
                    "parseFormat");
            QLog.error(TAG, "parseFormat", e);
        } finally {
            try {
                audioStream.close();
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/proxy/ID3ProxyParserUtil",
                        "parseFormat");
                QLog.error(TAG, "parseFormat", e);
            }
        }
        return Format.UNKNOWN;
    }

    public static ID3Proxy parseID3(Format format, IAudioStream audioStream, String filePath) {
        ID3Proxy id3 = new ID3Proxy();
        try {
            // OGG that isEncryptedQmc does not flag is read by MediaMetadataRetriever from
            // filePath rather than from the stream, so this branch needs a real file path; every
            // other case goes through PARSER.
            if (format == Format.OGG && !FileConfig.isEncryptedQmc(filePath)) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(filePath);
                    id3.setTitle(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));
                    id3.setAlbum(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));
                    id3.setArtist(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
                } finally {
                    // Released in finally, so the retriever is freed even when setDataSource or
                    // extraction throws.
                    retriever.release();
                }
            } else {
                MetaData metaData = PARSER.parseStream(format, audioStream);
                id3.setTitle(metaData.getTitle());
                id3.setAlbum(metaData.getAlbum());
                id3.setArtist(metaData.getArtist());
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/proxy/ID3ProxyParserUtil",
                    "parseID3");
            QLog.error(TAG, "[getID3(fileName)] failed!", e);
        }

        // A failed read leaves the defaults in place, which makes needsFix true and lets fixID3
        // fill fields from the file name; exceptions from fixID3 are caught here too.
        try {
            if (needsFix(id3)) {
                ID3ProxyParserUtil.fixID3(filePath, id3);
            } else {
                QLog.info(TAG, "[getID3] not fix file=" + filePath + " id3=" + id3);
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/proxy/ID3ProxyParserUtil",
                    "parseID3");
            QLog.warn(TAG, "[getID3] failed to fixID3!", e);
        }
        QLog.info(TAG, "[getID3(fileName)] enter. fileName=" + filePath + " id3=" + id3);
        // Never null: at worst every field holds its default.
        return id3;
    }
}
