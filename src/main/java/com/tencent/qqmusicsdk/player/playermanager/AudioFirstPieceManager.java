/*
 * Keeps the opening bytes of songs in a size-bounded disk LRU cache and prepares a preload file
 * for an upcoming song, so playback can start from local data. startPreload builds the preload
 * file and seeds it from the cache. startDownload then sets a Range request and asks for the
 * song's URL. startPreloadDownload or its P2P variant later sends that same request, and the
 * network callbacks record progress into shared fields. getFirstPieceFromCache either hands the
 * preload file over by renaming it or copies a cached entry out, and addFirstPieceToCache stores a
 * file behind a length header.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.Util4Common;
import com.tencent.qqmusic.module.common.network.NetworkUtil;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.storage.PlaybackModuleStorageProvider;
import com.tencent.qqmusiccommon.storage.QFile;
import com.tencent.qqmusiccommon.util.ApnManager;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicplayerprocess.service.IQQPlayerServiceNew;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicsdk.network.DownloadService;
import com.tencent.qqmusicsdk.network.DownloadServiceP2P;
import com.tencent.qqmusicsdk.network.protocol.NetworkCallback;
import com.tencent.qqmusicsdk.network.protocol.NetworkInterface;
import com.tencent.qqmusicsdk.network.protocol.NetworkRequest;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamingFirstPieceConfig;
import com.tencent.qqmusicsdk.player.playermanager.p2p.P2PConfig;
import com.tencent.qqmusicsdk.player.playermanager.p2p.PreloadType;
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;
import com.tencent.qqmusicsdk.player.playlist.PlayListInfo;
import com.tencent.qqmusicsdk.player.playlist.PlayListManager;
import com.tencent.qqmusicsdk.protocol.SongInfomation;
import com.tencent.qqmusicsdk.sdklog.SDKLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public class AudioFirstPieceManager {
    /**
     * Returned as the length when no data or no header could be read; callers get 0 as an unknown
     * total length.
     */
    public static final int NO_VALUE = 0;
    /**
     * Floor of 100 KiB for both first-piece and preload byte ranges.
     */
    public final static int FIRST_PIECE_MIN_SIZE = 100 * 1024;
    public static long sTimestamp;
    public static final String LOG_TAG = "AudioFirstPieceManager";
    public static final boolean DEBUG = false;
    public static AudioFirstPieceManager sInstance;
    /**
     * 100 MiB. At or below this much free space the cache is limited to what its directory already
     * holds. Above it, this is the smallest cache limit used.
     */
    public static final int MAX_CACHE_SIZE = 100 * 1024 * 1024;
    /**
     * Null when there is no temp path, when free space is low and the directory is empty, or when
     * opening failed; the cache methods check for null before use.
     */
    public DiskLruCache diskCache;
    /**
     * Serializes creation, replacement, reads, writes and removal on diskCache.
     */
    public final Object cacheLock = new Object();

    /**
     * Task ids returned by the downloaders, kept so stopDownload can cancel the matching task; -1
     * until a task is stored.
     */
    public int nextTaskId = -1;
    public int preloadTaskId = -1;
    /**
     * startPreload sets both to the same downloader object. The P2P path is taken only when
     * p2pDownloader is a DownloadServiceP2P.
     */
    public NetworkInterface downloader;
    public NetworkInterface p2pDownloader;
    public int preloadStatus = 0;
    public final Object downloadLock = new Object();
    public final Object preloadLock = new Object();
    /**
     * Temporary file under the mv path whose name is the cache key. It first receives cached bytes
     * and then the preload download.
     */
    public QFile preloadFile;
    public QFile cacheFile;
    public static Context appContext;
    public NetworkRequest preloadRequest;
    /**
     * Song the current preload belongs to. It is cleared once its file has been handed over, which
     * lets the same song be preloaded again.
     */
    public SongInfomation preloadSong;
    public SongInfomation currentSong;
    public int bitRate;
    public int preloadBitRate;
    /**
     * preloadTotalLength and preloadedLength are written by whichever network callback reports a
     * positive total, and are reset to 0 at each new preload.
     */
    public long preloadTotalLength;
    /**
     * Set when a preload starts and cleared by the callbacks on success or error, but not on
     * cancel.
     */
    public boolean isPreloadRunning = false;
    public long preloadedLength;
    public boolean isPreloading;

    /**
     * initContext clears sInstance. getInstance still keeps the new manager because it assigns
     * sInstance after the constructor returns, but calling this constructor directly drops the
     * current singleton.
     */
    public AudioFirstPieceManager()
    {
        initContext(QQMusicServiceHelper.getAppContext());
        initDiskCache();
    }

    /**
     * Lazily creates the shared manager. It is synchronized on the class so two first callers
     * don't build two managers.
     */
    public static synchronized AudioFirstPieceManager getInstance()
    {
        if (null == sInstance) {
            sInstance = new AudioFirstPieceManager();
        }
        return sInstance;
    }

    /**
     * Replacing the context also discards the singleton, so the next getInstance builds a new
     * manager and opens the cache again.
     */
    public static void initContext(Context context) {
        sInstance = null;
        appContext = context;
    }

    /**
     * 在锁内初始化磁盘缓存
     */
    public final void initDiskCache()
    {
        synchronized (cacheLock) {
            initDiskCacheLogic();
        }
    }

    /**
     * Does nothing while an open cache exists, and a null temp path leaves diskCache as it was.
     * With low free space the cache adopts the bytes already on disk as its limit, so it can't
     * grow; an empty directory then means no cache at all.
     */
    public final void initDiskCacheLogic() {
        if ((null == diskCache) || diskCache.isClosed()) {
            try {
                final  String path = PlaybackModuleStorageProvider.INSTANCE.getTempPath();
                if(null == path){
                    return;
                }
                File diskCacheDir = new File(path);
                final QFile diskCacheDirFile =  new QFile(diskCacheDir);
                SDKLog.info(LOG_TAG, "initDiskCacheLogic diskCacheDir =" + diskCacheDirFile.getAbsolutePath());
                long avelibleSpace = getAvailableSpace(diskCacheDirFile);

                // Example: with 80 MiB free and 30 MiB already in the directory, the cache opens
                // limited to 30 MiB. With 80 MiB free and an empty directory, diskCache stays
                // null.
                if(avelibleSpace <= MAX_CACHE_SIZE){

                    final long usedSpace = getDirectorySize(diskCacheDirFile);
                    if(usedSpace > 0){
                        diskCache = DiskLruCache.open(diskCacheDirFile, 1, 1, usedSpace);
                    }else{
                        diskCache = null;
                    }
                    return;
                }
                // 使用可用空间的10%, 不少于100M
                long diskCacheSize = (long)(avelibleSpace * 0.1);
                SDKLog.debug(LOG_TAG, "diskCacheSize = " + diskCacheSize);
                // Example: 5 GiB free gives a 512 MiB limit. 500 MiB free gives 50 MiB, which is
                // raised to the 100 MiB floor.
                diskCache = DiskLruCache.open(diskCacheDirFile, 1, 1,
                        diskCacheSize < MAX_CACHE_SIZE ? MAX_CACHE_SIZE : diskCacheSize);
            } catch (Exception e) {
                // Any failure, including StatFs on a missing directory, leaves the manager without
                // a cache instead of throwing.
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioFirstPieceManager",
                        "initDiskCacheLogic");
                diskCache = null;
            }
        }
    }

    /**
     * Bytes available to the app on the file system that holds the directory: the free block count
     * times the block size, both held as long before multiplying.
     */
    public final long getAvailableSpace(final QFile diskCacheFile){
        StatFs sf = new StatFs(diskCacheFile.getPath2());
        long blockSize = sf.getBlockSize(); //块大小,单位byte
        long availCount = sf.getAvailableBlocks();//可用块数量
        return availCount*blockSize; //返回为bytes.
    }


    /**
     * Sums file lengths recursively. A path that can't be listed, such as a missing directory or a
     * plain file, counts as 0.
     */
    public final long getDirectorySize(final QFile dir){
        QFile flist[] = dir.listFiles();
        long size = 0;
        if(null == flist) return 0;

        for(int i = 0; i < flist.length; i++) {
            if(flist[i].isDirectory()) {
                size = size + getDirectorySize(flist[i]);
            } else{
                size = size + flist[i].getLength();
            }
        }
        return size;
    }

    /**
     * 根据码率计算音乐文件第一片大小
     *
     * @param version
     * @param bitrate
     * @return
     */
    @NotNull
    public static long calcFirstPieceSize(int version, int bitrate, SongInfomation mCurrentSong) {
        bitrate = getActualBitRate(bitrate, mCurrentSong);
        if (bitrate >= 700) {
            bitrate += 200;
        } else if (bitrate == 0) {
            bitrate = 700;
        }

        return Math.max(FIRST_PIECE_MIN_SIZE,
                (bitrate > 48 ? 10 * 1024 * (mCurrentSong.getDuration() / 1000 / 60) : 5 * 1024
                        * (mCurrentSong.getDuration() / 1000 / 60)) + (bitrate / 8L) * version * 1024L);
    }

    // 自动预缓存的数据长度
    public long getPreloadSize(SongInfomation mCurrentSong, boolean isWifi, int bitrate) {
        bitrate = getActualBitRate(bitrate, mCurrentSong);
        // An unknown rate falls back to 700, the same default calcFirstPieceSize uses.
        if (bitrate == NO_VALUE) {
            bitrate = 700;
            SDKLog.info(LOG_TAG, "[getPreloadSize] change bitRate to 320");
        }

        int seconds = 12;
        AudioStreamingFirstPieceConfig streamingFirstPiece = AudioStreamingFirstPieceConfig.Companion.getCurrent();
        if (streamingFirstPiece != null) {
            int configSeconds = isWifi ? streamingFirstPiece.getPreloadSecondsWifi()
                    : streamingFirstPiece.getPreloadSecondsNonWifi();
            if (configSeconds > 0) {
                seconds = configSeconds;
            }
        }

        return Math.max(FIRST_PIECE_MIN_SIZE, (bitrate > 48 ? 10 * 1024
                * (mCurrentSong.getDuration() / 1000 / 60) : 5 * 1024 * (mCurrentSong.getDuration() / 1000 / 60))
                + (bitrate / 8L) * seconds * 1024L);
    }

    /**
     * 将码率编号换算为实际码率, 有按文件大小得出的实际码率时优先使用
     * @param bitrate
     * @param mCurrentSong
     * @return
     */
    public static int getActualBitRate(int bitrate, SongInfomation mCurrentSong) {
        int realBitRateBySize = mCurrentSong != null ? mCurrentSong.getFileRealBitrate() : 0;

        switch (bitrate) {
            case 4000:
                bitrate = QQMusicConfigNew.isCarModeEnabled() || QQMusicConfigNew.isNotificationEnabled() ? 448 : 256;
                break;
            case 5500:
                bitrate = 2900;
                break;
            case 5000:
                bitrate = 1800;
                break;
            case 4500:
            case 5100:
                bitrate = 1300;
                break;
            case 4800:
                bitrate = 320;
                break;
            case 4200:
                bitrate = 768;
                break;
            case 4100:
                bitrate = 384;
                break;
            default:
                break;
        }

        MLog.info(LOG_TAG, "[getActualFileBitRate] bitRate:" + bitrate + " realBitRateBySize:" + realBitRateBySize);

        if (realBitRateBySize > 0) {
            bitrate = realBitRateBySize;
        }

        return bitrate;
    }

    /**
     * Only looks the key up, without cacheLock and without copying data, and returns false when
     * there is no cache. The song must be non-null because the key reads its id.
     */
    public boolean isFirstPieceCached(SongInfomation mCurrentSong, int songRate)
            throws IOException {

        if (diskCache == null) {
            return false;
        }

        String key = buildCacheKey(mCurrentSong, songRate);

        return diskCache.isCached(key);
    }

    /**
     * 从缓存获取歌曲第一片数据
     * 返回总数据大小
     *
     * @param dest 目标
     * @param song 歌曲信息
     * @param songRate 歌曲码率
     * @return
     */
    public long getFirstPieceFromCache(final QFile dest, final SongInfomation song, final int songRate) {
        SDKLog.debug(LOG_TAG, "getFirstPieceFromCache: "
            + ((song == null) ? "null" : song.getName())
            + ", songRate = " + songRate);
        // song must be non-null here because the key reads its id and media mid.
        String key = buildCacheKey(song, songRate);
        long totalLength = NO_VALUE;

        if(dest == null){
            return NO_VALUE;
        }

        // Handover path: the preload belongs to this song and its file name equals the key, which
        // also pins the bitrate. A running download is cancelled first so it stops writing into
        // the file being moved.
        if(preloadSong != null && preloadSong.equals(song) && key != null && key.equals(preloadFile.getName()))
        {
            SDKLog.info(LOG_TAG, "Read preload data and data size is " + preloadedLength + " total length: "
                    + preloadTotalLength + " song:" + song.getName()+" key:"+key);
            if(isPreloadRunning)
            {
                stopDownload(true);
            }
            try{
                // Old dest content is discarded so that dest ends up as the preload file.
                if(dest.exists()){
                    dest.delete();
                }
            }catch (Exception e){
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioFirstPieceManager",
                        "getFirstPieceFromCache");
                SDKLog.printException(LOG_TAG, e);
            }

            try{
                preloadFile.renameTo(dest);
                // After a successful rename preloadFile no longer exists, so this delete only runs
                // when the file is still there.
                if(preloadFile.exists()) {
                    preloadFile.delete();
                }
            }catch (Exception e){
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioFirstPieceManager",
                        "getFirstPieceFromCache");
                SDKLog.printException(LOG_TAG, e);
            }
            // Clearing preloadSong means a preload is handed over at most once. The total length
            // comes from this preload's progress callbacks, or is 0 if none arrived.
            preloadSong = null;
            return preloadTotalLength;
        }



        // The disk cache path runs under cacheLock, so a clear or an add can't replace or change
        // the cache in the middle of a read.
        synchronized (cacheLock) {
            if (diskCache != null) {
                BufferedOutputStream destStream = null;
                // read from cache
                DiskLruCache.Snapshot snapshot = null;
                InputStream diskCacheStream = null;

                try {
                    try {
                        // A miss or a failing lookup returns 0 without touching dest.
                        if (!diskCache.isCached(key)) {
                            SDKLog.debug(LOG_TAG, "first piece of this song has not cached before -- " + key);
                            return NO_VALUE;
                        }

                        SDKLog.debug(LOG_TAG, "first piece of this song has cached before -- " + key);
                    } catch (Exception catchE) {
                        MethodCallLogger.logException(catchE,
                                "com/tencent/qqmusicsdk/player/playermanager/AudioFirstPieceManager",
                                "getFirstPieceFromCache");
                        SDKLog.printException(LOG_TAG, catchE);
                        return NO_VALUE;
                    }
                    snapshot = diskCache.get(key);

                    if (snapshot != null) {
                        diskCacheStream = snapshot.getInputStream(0);
                        // read from cache
                        if (diskCacheStream != null) {
                            try {
                                // Opens dest for overwrite. If this fails, destStream stays null
                                // and nothing is copied, so 0 is returned.
                                FileOutputStream out = new FileOutputStream(dest.getFile());
                                destStream = new BufferedOutputStream(out, 100 * 1024);
                            } catch (IOException catchE) {
                                MethodCallLogger.logException(catchE,
                                        "com/tencent/qqmusicsdk/player/playermanager/AudioFirstPieceManager",
                                        "getFirstPieceFromCache");
                                SDKLog.printException(LOG_TAG, catchE);
                            }
                            if (destStream != null) {
                                // loadFirstPiece parses the length header, copies the remaining
                                // bytes into dest and closes the cache stream itself.
                                totalLength = loadFirstPiece(diskCacheStream, destStream);
                            }
                        }

                        snapshot.close();
                    }
                } catch (IOException catchE) {
                    MethodCallLogger.logException(catchE,
                            "com/tencent/qqmusicsdk/player/playermanager/AudioFirstPieceManager",
                            "getFirstPieceFromCache");
                    SDKLog.printException(LOG_TAG, catchE);
                } finally {
                    // Both streams are closed here even on failure. Closing destStream flushes its
                    // 100 KiB buffer into dest.
                    if (diskCacheStream != null) {
                        try {
                            diskCacheStream.close();
                        } catch (IOException e) {
                            MethodCallLogger.logException(e,
                                    "com/tencent/qqmusicsdk/player/playermanager/AudioFirstPieceManager",
                                    "getFirstPieceFromCache");
                        }
                    }

                    if (destStream != null) {
                        try {
                            destStream.close();
                        } catch (IOException e) {
                            MethodCallLogger.logException(e,
                                    "com/tencent/qqmusicsdk/player/playermanager/AudioFirstPieceManager",
                                    "getFirstPieceFromCache");
                        }
                    }
                }
            }
        }
        // Also reached when diskCache is null; dest is then left untouched and 0 is returned.
        SDKLog.info(LOG_TAG, "got first piece from cache. data size: "
                + dest.getLength() + " total length: " + totalLength + " song:" + song + " key:" + key);

        return totalLength;
    }

    /**
     * 添加数据到磁盘缓存
     *
     * @param firstPieceFile 第一片数据文件
     * @param song           歌曲信息
     * @param songRate       歌曲码率
     */
    public void addFirstPieceToCache(QFile firstPieceFile,
                                     SongInfomation song,
                                     int songRate,
                                     long bytesDownloaded,
                                     long totalLength) {

        // Stores the file only when it exists and is at least totalLength bytes long; shorter
        // files are skipped. bytesDownloaded becomes the header value that is read back later as
        // the total length, and totalLength caps how much of the file is copied. song must be
        // non-null because its name is logged.
        if ((firstPieceFile != null) && firstPieceFile.exists()) {

            final long fileLength = firstPieceFile.getLength();
            if (fileLength >= totalLength) {
                SDKLog.debug(LOG_TAG, "addFirstPieceToCache: filename = "
                    + firstPieceFile.getName() + " and filesize = "
                    + firstPieceFile.getLength() + " and songname = "
                    + song.getName());

                addNewFirstPiece(firstPieceFile,
                        buildCacheKey(song, songRate),
                        bytesDownloaded,
                        totalLength);
            }
        }
    }

    /**
     * Writes one cache entry under cacheLock and never overwrites. An entry already cached, or one
     * a snapshot can still be read for, makes this a no-op.
     */
    public final void addNewFirstPiece(final QFile firstPieceFile,
                                  final String key,
                                  final long bytesDownloaded,
                                  final long totalLength) {
        synchronized (cacheLock) {
            if (diskCache == null) {
                SDKLog.warn(LOG_TAG, "mDiskLruCache == null");
                return;
            }
            BufferedOutputStream destStream = null;

            try {
                if (diskCache.isCached(key)) {
                    SDKLog.debug(LOG_TAG, "addNewFirstPiece first piece of this song has cached before -- " + key);
                    return;
                } else {
                    SDKLog.debug(LOG_TAG, "addNewFirstPiece first piece of this song has not cached before -- " + key);
                }

                DiskLruCache.Snapshot snapshot = diskCache.get(key);
                DiskLruCache.Editor editor;
                if (snapshot != null) {
                    snapshot.getInputStream(0).close();

                    snapshot.close();

                    return;
                } else {
                    // edit may return null. Then nothing is written and nothing is committed.
                    editor = diskCache.edit(key);
                }

                if (editor != null) {
                    destStream =
                        new BufferedOutputStream(editor.newOutputStream(0), 100 * 1024);

                    saveFirstPiece(firstPieceFile,
                            destStream, bytesDownloaded,
                            totalLength);
                    // Closing before commit flushes the buffered bytes into the entry, so the
                    // committed value holds all of them.
                    destStream.close();

                    editor.commit();
                }
            } catch (IOException e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioFirstPieceManager",
                        "addNewFirstPiece");
                SDKLog.printException(LOG_TAG, e);
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioFirstPieceManager",
                        "addNewFirstPiece");
                SDKLog.printException(LOG_TAG, e);
            } finally {
                if (destStream != null) {
                    try {
                        destStream.close();
                    } catch (IOException e) {
                        MethodCallLogger.logException(e,
                                "com/tencent/qqmusicsdk/player/playermanager/AudioFirstPieceManager",
                                "addNewFirstPiece");
                    }
                }
            }
        }
    }

    /**
     * Reads the header written by saveFirstPiece, then copies the data to destStream in 1 KiB
     * chunks. The header is two ASCII digits giving the width of the length text, then that many
     * digits of the total length. Example: "07" then "3456789" yields 3456789. A stream that ends
     * before either field, or non-numeric header text, yields 0. An I/O failure during the copy
     * still returns the parsed length. source is closed here, and destStream is left for the
     * caller to close.
     */
    public final long loadFirstPiece(final InputStream source, final BufferedOutputStream destStream) {
        long totalLength = NO_VALUE;
        try {
            byte[] indexLengthStr = new byte[2];
            if (source.read(indexLengthStr, 0, 2) != -1) {
                int indexLen = Integer.parseInt(new String(indexLengthStr));
                byte[] indexLenStr = new byte[indexLen];
                if (source.read(indexLenStr, 0, indexLen) != -1) {
                    totalLength = Long.parseLong(new String(indexLenStr));

                    byte[] byteTmp = new byte[1024];
                    int length = 0;
                    while ((length = source.read(byteTmp)) != -1) {
                        destStream.write(byteTmp, 0, length);
                    }
                } else{
                    totalLength = NO_VALUE;
                }
            } else {
                totalLength = NO_VALUE;
            }
        } catch (FileNotFoundException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioFirstPieceManager",
                    "loadFirstPiece");
            SDKLog.printException(LOG_TAG, e);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioFirstPieceManager",
                    "loadFirstPiece");
            SDKLog.printException(LOG_TAG, e);
        } finally {
            if (source != null) {
                try {
                    source.close();
                } catch (IOException e) {
                    MethodCallLogger.logException(e,
                            "com/tencent/qqmusicsdk/player/playermanager/AudioFirstPieceManager", "loadFirstPiece");
                    SDKLog.printException(LOG_TAG, e);
                }
            }
        }

        return totalLength;
    }

    /**
     * saveFirstPiece:保存第一个数据
     *
     * @param collectInfo
     * @param destStream
     *
     */
    public final void saveFirstPiece(final QFile collectInfo,
                                final BufferedOutputStream destStream,
                                final long precalculateLength,
                                final long firstPieceSize) {
        // Writes the header and then the file's bytes. The header value is precalculateLength, or
        // the file's own length when that is 0. Copying stops once count reaches firstPieceSize.
        // The check runs before each write, so up to 1023 bytes past it can be written: with full
        // 1024-byte reads and firstPieceSize 2500, 3072 bytes are copied. A missing file writes
        // nothing, not even the header.
        FileInputStream collectFileStream = null;
        BufferedInputStream bis = null;

        try {
            if (collectInfo.exists()) {
                // Load from disk
                collectFileStream = new FileInputStream(collectInfo.getFile());
                bis = new BufferedInputStream(collectFileStream);
                byte[] buf = new byte[1024];
                int bytesRead;
                long count = 0;

                final String length = (precalculateLength == 0) ? Long
                        .toString(collectInfo.getLength()) : Long.toString(precalculateLength);
                // 头部: 两位数字记录总长度文本的位数, 后接总长度文本
                String headInfoIndex = (length.length() > 9) ? Integer
                        .toString(length.length()) : "0" + Integer
                        .toString(length.length());
                destStream.write(headInfoIndex.getBytes(), 0, headInfoIndex
                        .length());
                destStream.write(length.getBytes(), 0, length.length());

                while ((bytesRead = bis.read(buf)) != -1) {
                    if (count >= firstPieceSize) {
                        break;
                    }

                    count = count + bytesRead;
                    destStream.write(buf, 0, bytesRead);
                }
            }
        } catch (FileNotFoundException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioFirstPieceManager",
                    "saveFirstPiece");
            SDKLog.printException(LOG_TAG, e);
        } catch (IOException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioFirstPieceManager",
                    "saveFirstPiece");
            SDKLog.printException(LOG_TAG, e);
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }

                if (collectFileStream != null) {
                    collectFileStream.close();
                }
            } catch (IOException e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioFirstPieceManager",
                        "saveFirstPiece");
                SDKLog.printException(LOG_TAG, e);
            }
        }
    }

    /**
     * 清除所有缓存
     */
    public void clearCache() {
        // Only an open cache is cleared. After it is deleted, initDiskCacheLogic runs with
        // diskCache null, so it reopens the cache or leaves it null under the same rules as at
        // startup.
        synchronized (cacheLock) {
            if ((diskCache != null) && !diskCache.isClosed()) {
                try {
                    diskCache.delete();
                } catch (Exception e) {
                    MethodCallLogger.logException(e,
                            "com/tencent/qqmusicsdk/player/playermanager/AudioFirstPieceManager", "clearCache");
                    SDKLog.printException(LOG_TAG, e);
                }

                diskCache = null;
                initDiskCacheLogic();
            }
        }
    }

    /**
     * 构建缓存key
     * @param song
     * @param songRate
     * @return
     */
    public static String buildCacheKey(final SongInfomation song, final int songRate) {
        // Rates of 100 or less get a leading "0". Example: rate 48, id 123 and mid "abc" give
        // "048123abc", while rate 320 gives "320123abc". The key is that string's hashCode in
        // decimal plus ".mqcc", so it can start with "-". song must be non-null.
        String id_qaul = (songRate > 100 ? Integer.toString(songRate) : 0
                + Integer.toString(songRate))
                + song.getId()
                + song.getSongMediaMid();
        return Integer.toString(id_qaul.hashCode()) + ".mqcc";
    }

    public final String getCachePath(final SongInfomation song, final int songRate) {
        final String key = buildCacheKey(song, songRate);
        // The key is joined directly onto the mv path with no separator added. The file name that
        // results is what the handover check in getFirstPieceFromCache compares with the key.
        return PlaybackModuleStorageProvider.INSTANCE.getMvPath() + key;
    }

    /**
     * Runs under preloadLock, so preload requests run one at a time. A request for the song
     * already being preloaded is ignored, and a null song only updates the downloaders and the
     * bitrate. The old preload file is deleted, and a new one is created at the key's path and
     * seeded from the disk cache, so the later Range request starts after the cached bytes.
     */
    public void startPreload(SongInfomation song, NetworkInterface dl, int rate) {
        synchronized (preloadLock) {
            if (preloadSong != null && preloadSong.equals(song)) {
                SDKLog.debug(LOG_TAG, "startPreload: return");
                return;
            }

            SDKLog.debug(LOG_TAG, "startPreload: "
                + ((song == null) ? "null" : song.getName())
                + ", songRate = " + rate);

            downloader = dl;
            p2pDownloader = dl;
            boolean isWifi = ApnManager.isWifiNetwork();//是否是wifi流程
            preloadBitRate = rate;

            if (song == null) {
                return;
            }
            final String path = getCachePath(song, rate);//preload器的file

            SDKLog.debug(LOG_TAG, "Preload path = " + path);

            try {
                if (preloadFile != null && preloadFile.exists())
                {
                    preloadFile.delete();
                    preloadFile = null;
                }
                preloadFile = new QFile(path);
                //生成preload的新文件
                if (preloadFile.exists()) {
                    preloadFile.delete();
                }
                preloadFile.createFile();

                // preloadSong is a different song here, so this call takes the disk-cache path and
                // never the handover. With no cache entry the file stays empty.
                getFirstPieceFromCache(preloadFile, song, preloadBitRate);
            } catch (final Exception catchE) {
                MethodCallLogger.logException(catchE,
                        "com/tencent/qqmusicsdk/player/playermanager/AudioFirstPieceManager", "startPreLoad");
                SDKLog.printException(LOG_TAG, catchE);
                return;
            }

            // These are reset only after the file setup succeeds. A failure above returns with
            // preloadSong and the running flag unchanged.
            preloadTotalLength = 0;
            preloadedLength = 0;
            preloadSong = song;
            isPreloadRunning = true;
            // startDownload only prepares preloadRequest and asks for the URL. The download itself
            // is started by startPreloadDownload or startPreloadDownloadByP2P using that request.
            startDownload(song, isWifi, preloadBitRate, path, true);
        }
    }

    /**
     *
     * @param song
     * @param isWifi 是否是wifi流程
     * @param bitrate
     * @param cacheFileName
     */
    public final void startDownload(SongInfomation song, boolean isWifi,
            int bitrate, String cacheFileName, final boolean isPreload) {
        // preloadFile must be non-null, because the Range start is its current length. The
        // non-preload size uses the currentSong field, not the song argument.
        preloadRequest = new NetworkRequest();
        preloadRequest.localPath = cacheFileName;
        long length = 0;
        if (isPreload) {
            // 缓冲任务的数据
            length = getPreloadSize(song, isWifi, bitrate);
        } else {
            length = calcFirstPieceSize(5, bitrate, currentSong);
        }

        preloadRequest.header = new HashMap<String, String>();
        // Example: 150000 cached bytes and a 227328-byte preload size give "bytes=150000-227328".
        // With nothing cached, the range starts at 0.
        preloadRequest.header.put("Range", "bytes=" + preloadFile.getLength()
                + "-" + length);

        // 设置header Referer
        String host = TextUtils.isEmpty(preloadRequest.url) ? null
                : Util4Common.getHost(preloadRequest.url);

        if (host != null) {
            if (!host.startsWith("http://")) {
                host = "http://" + host;
            }
            preloadRequest.header.put("Referer", host);
        }
        SDKLog.info(LOG_TAG, "Name=" + song.getName() + ",id=" + song.getId()
                + ",rangeLength=" + length);

        try {
            // Failures are only logged. A DeadObjectException means the remote service process
            // died, so the main service is restarted.
            QQPlayerServiceNew.getHandleUrlInterfaceOrDefault().resolveUrl(song, null, true, false);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioFirstPieceManager",
                    "startDownload");
            e.printStackTrace();
            if (e instanceof DeadObjectException) {
                QQPlayerServiceNew.restartMainService();
            }
        }
    }

    /**
     * 启动缓冲，为下一首歌曲缓存
     *
     * @param
     */
    public void startPreloadDownload(SongInfomation song, PreloadType type) {
        // Needs preloadRequest from startDownload and the downloader from startPreload. Results go
        // to nextNextCallback, whose success does not chain another preload. The returned task id
        // is what stopDownload(true) cancels.
        preloadRequest.url = song.getUrl();

        SDKLog.debug(LOG_TAG, "startPreloadDownload, url = " + preloadRequest.url);
        try {
            preloadTaskId = downloader.download(preloadRequest, nextNextCallback, type);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioFirstPieceManager",
                    "startPreloadDownload");
            SDKLog.printException(LOG_TAG, e);
        }
    }

    /**
     * 启动缓冲，为下一首歌曲缓存(使用p2pdownload)
     *
     * @param song
     */
    public void startPreloadDownloadByP2P(SongInfomation song, PreloadType type) {
        // Without a P2P downloader this falls back to the plain path, which uses nextNextCallback.
        if (!(p2pDownloader instanceof DownloadServiceP2P)) {
            startPreloadDownload(song, type);
            return;
        }

        preloadRequest.url = song.getUrl();
        SDKLog.debug(LOG_TAG, "startPreloadDownloadByP2P, url = " + preloadRequest.url);
        try {
            // When this is the song being preloaded, it gets the bitrate chosen in startPreload.
            if (preloadSong.equals(song)) {
                song.setBitRate(preloadBitRate);
            }

            ((DownloadServiceP2P) p2pDownloader).setSongInfo(song);
            p2pDownloader.cancelDownload(-1);
            // TYPE_NEXT_NEXT uses nextNextCallback. Every other type uses nextSongCallback, whose
            // success triggers preloadNextNextSong.
            preloadTaskId = p2pDownloader.download(preloadRequest,
                    type == PreloadType.TYPE_NEXT_NEXT ? nextNextCallback : nextSongCallback, type);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioFirstPieceManager",
                    "startPreloadDownloadByP2P");
            SDKLog.printException(LOG_TAG, e);
        }
    }

    /**
     * Runs only with offline download enabled and on Wi-Fi, and only for play lists of more than
     * two songs. It starts no download itself. It sets the playability and bitrate of the song
     * after next, marks it as the player's waiting second song and requests its URL.
     */
    public void preloadNextNextSong() {
        final boolean enable = P2PConfig.INSTANCE.isOfflineDownloadEnabled();

        if (!enable) {
            SDKLog.debug(LOG_TAG, "isPreloadNext2Song false");
            return;
        }

        if (appContext != null && NetworkUtil.isCurrentWifi(appContext)) {
            try {
                IQQPlayerServiceNew playerService = QQMusicServiceHelper.playerService;
                if (playerService == null) {
                    return ;
                }

                PlayListInfo playingList = playerService.getPlayList();
                if(playingList == null || playingList.size() <= 2) {
                    return;
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioFirstPieceManager",
                        "startPreloadNextNextSong");
                SDKLog.debug(LOG_TAG, "startPreloadNextNextSong " + e.toString());
            }

            try {
                SDKLog.debug(LOG_TAG, "preload next next song");
                SongInfomation nextNextSong = PlayListManager.getInstance(appContext).getNextNextSong();
                // Availability is set only when notification mode is off.
                if (!QQMusicConfigNew.isNotificationEnabled()) {
                    nextNextSong.setCanPlay(QQPlayerServiceNew.getHandleUrlInterfaceOrDefault().isUrlAvailable(nextNextSong));
                }
                nextNextSong.setBitRate(
                        QQPlayerServiceNew.getHandleUrlInterfaceOrDefault()
                                .getBitRate(nextNextSong));

                AudioPlayerManager audioPlayerManager = PlayListManager
                        .getInstance(appContext).getAudioPlayerManager();
                if(audioPlayerManager != null) {
                    audioPlayerManager.setWaitingPreloadSecondSong(nextNextSong);
                }
                QQPlayerServiceNew.getHandleUrlInterfaceOrDefault().resolveUrl(
                        nextNextSong, null, true, false);
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioFirstPieceManager",
                        "startPreloadNextNextSong");
                SDKLog.debug(LOG_TAG, "mPreLoadCallback " + e.toString());
            }
        } else {
            SDKLog.debug(LOG_TAG, "not wifi startPreloadNextNextSong forbid");
        }
    }

    public NetworkCallback nextNextCallback = new NetworkCallback() {

        @Override
        public void onProgress(NetworkRequest request, long length,
                long totalLength) {
            // Reports without a known total are ignored, so a handover returns the last positive
            // total, or 0.
            if (totalLength > 0) {
                preloadTotalLength = totalLength;
                preloadedLength = length;
            }
        }

        @Override
        public void onError(NetworkRequest request, int responseCode, int errorCode,
                int detailErrorCode) {
            SDKLog.debug(LOG_TAG, "mPreLoadCallback onUnFinish ");
            // An error or a success clears the running flag in this callback.
            isPreloadRunning = false;
        }

        @Override
        public void onSuccess(NetworkRequest request) {
            SDKLog.debug(LOG_TAG, "mPreLoadCallback onFinish ");
            isPreloadRunning = false;
        }

        @Override
        public void onCancel(NetworkRequest request) {

        }

        @Override
        public void onNetworkRestore() {

        }
    };

    /**
     * Same progress bookkeeping as nextNextCallback. Both callbacks write the same fields, so only
     * one preload's numbers are held at a time.
     */
    public NetworkCallback nextSongCallback = new NetworkCallback() {

        @Override
        public void onProgress(NetworkRequest request, long length,
                long totalLength) {
            if (totalLength > 0) {
                preloadTotalLength = totalLength;
                preloadedLength = length;
            }
        }

        @Override
        public void onError(NetworkRequest request, int responseCode, int errorCode, int detailErrorCode) {
            SDKLog.debug(LOG_TAG,
                    "mPreLoadCallback onUnFinish mPreLoadCallbackForNext2");
            isPreloadRunning = false;
        }

        @Override
        public void onSuccess(NetworkRequest request) {
            SDKLog.debug(LOG_TAG,
                    "mPreLoadCallback onFinish mPreLoadCallbackForNext2");
            // Once the next song is done, the song after it is lined up.
            isPreloadRunning = false;
            //启动缓冲下下首歌曲任务
            preloadNextNextSong();
        }

        @Override
        public void onCancel(NetworkRequest request) {

        }

        @Override
        public void onNetworkRestore() {

        }
    };

    /**
     * Takes the bitrate from the args extras under "bitrate" and uses the default download
     * service.
     */
    public void preload(@NonNull final PlayArgs args) {
        int bitRate = args.extras.getInt("bitrate");
        startPreload(args.songInfo, DownloadService.getDefaultService(), bitRate);
    }

    /**
     * isPreload picks preloadTaskId, otherwise nextTaskId. startPreload points both downloaders at
     * the same object, so the P2P cancel can send the same task id to it a second time.
     */
    public final void stopDownload(boolean isPreload) {
        int taskId = isPreload ? preloadTaskId : nextTaskId;

        try {
            if (downloader != null) {
                downloader.cancelDownload(taskId);
            }

            if (isPreload && P2PConfig.isP2pAvailable()) {
                if (p2pDownloader != null && p2pDownloader instanceof DownloadServiceP2P) {
                    p2pDownloader.cancelDownload(taskId);
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/AudioFirstPieceManager",
                    "stopDownload");
            SDKLog.printException(LOG_TAG, e);

            // When a non-preload stop fails, one thread waiting on downloadLock is woken.
            if (!isPreload) {
                synchronized (downloadLock) {
                    downloadLock.notify();
                }
            }
        }
    }

    /**
     * 删除一首歌的cache缓存
     * @param song
     * @param songRate
     */
    public void removeSongCache(SongInfomation song,
            final int songRate) {
        // The unlocked null check is a quick exit. The cache is checked again under cacheLock
        // because it can be cleared or replaced in between.
        if(song == null || diskCache == null)
        {
            return ;
        }

        final String key = buildCacheKey(song, songRate);

        synchronized (cacheLock) {
            try {
                if ((diskCache != null) && !diskCache.isClosed()) {
                    if (diskCache.isCached(key)) {
                        diskCache.remove(key);
                        SDKLog.warn(LOG_TAG, "removeSongCache song:" + song.getName()+" key:"+key);
                    }
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusicsdk/player/playermanager/AudioFirstPieceManager", "removeSongCache");
                SDKLog.printException(LOG_TAG, e);
            }
        }
    }


    /**
     * Unsynchronized read of the flag that startPreload sets and the network callbacks clear.
     */
    public boolean isPreloadRunning(){
        return isPreloadRunning;
    }
}
