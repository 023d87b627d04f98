/*
 * Keeps a size-limited disk cache of the leading bytes of audio tracks and preloads the start of
 * one upcoming song through the download service. Entries are keyed by a name built from the
 * source, the hashed song id and the encryption type. Each entry holds a header and then the raw
 * bytes: writeFirstPiece writes it, and copyCachedPiece reads it back. startPreLoad first fills
 * the preload file from the cache, then asks for a byte range from the download.
 * getFirstPieceFromCache hands back that preload file by renaming it when the key matches, and
 * otherwise copies from the disk cache. onCreate must run first, since it sets the storage,
 * download service and cache that every other method uses.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.cache;

import android.os.Bundle;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.blackkey.backend.frameworks.downloadservice.DownloadCallback;
import com.tencent.blackkey.backend.frameworks.downloadservice.DownloadService;
import com.tencent.blackkey.backend.frameworks.downloadservice.DownloadRequest;
import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicStreamingExtraArgs;
import com.tencent.blackkey.backend.frameworks.streaming.audio.config.AudioStreamingConfig;
import com.tencent.blackkey.backend.frameworks.streaming.audio.crypto.EncryptTypes;
import com.tencent.blackkey.backend.frameworks.streaming.audio.provider.ProviderRegistry;
import com.tencent.blackkey.common.frameworks.caching.CacheBytesManager;
import com.tencent.blackkey.common.frameworks.config.IConfigManager;
import com.tencent.blackkey.common.frameworks.config.JsonParser;
import com.tencent.blackkey.common.frameworks.moduler.IManager;
import com.tencent.blackkey.common.frameworks.runtime.IModularContext;
import com.tencent.blackkey.common.utils.ClosableUtils;
import com.tencent.blackkey.common.utils.FileUtils;
import com.tencent.blackkey.common.utils.HashUtils;
import com.tencent.blackkey.common.utils.PathUtils;
import com.tencent.blackkey.component.logging.Logger;
import com.tencent.blackkey.component.storage.Storage;
import com.tencent.blackkey.component.storage.StoreMode;
import com.tencent.blackkey.media.player.PlayArgs;
import com.tencent.blackkey.media.player.exceptions.StreamSourceException;
import com.tencent.component.song.SongQualityUtil;
import com.tencent.component.song.definition.SongQuality;
import com.tencent.qqmusic.mediaplayer.upstream.StreamingRequest;

import org.jetbrains.annotations.NotNull;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 音频首部缓存、预加载相关
 */
public class FirstPieceCacheManager implements IManager {

    public static final String TAG = "AudioFirstPieceManager";

    private static final int ZERO = 0;
    /**
     * 100 << 20 is 104857600 bytes (100 MiB). It is both the free-space limit below which the
     * cache stops growing and the smallest cache size when space is plentiful.
     */
    private static final int DISK_SPACE_THRESHOLD = 100 << 20;
    /**
     * 100 << 10 is 102400 bytes, the floor for every computed preload size.
     */
    private static final int MIN_PRELOAD_BYTES = 100 << 10;

    /**
     * These three are assigned in onCreate and are unusable before it.
     */
    IModularContext context;
    Storage storageDir;
    DownloadService downloadService;

    /**
     * Stays null when opening failed, or when space was low and the cache directory was empty.
     * Callers check for null before each use.
     */
    @Nullable
    private DiskCache diskCache;

    /**
     * Guards opening, replacing, reading and writing diskCache. initDiskCache itself does not
     * lock, so its callers hold this.
     */
    private final Object cacheLock = new Object();

    /**
     * 下一首歌的预加载。只支持预加载一首歌。
     */
    final Object preloadLock = new Object();
    /**
     * 当前预加载的文件保存的路径
     */
    @Nullable
    File preloadFile;
    /**
     * 当前预加载的文件的总长度
     */
    private long preloadTotalLength;
    /**
     * 当前预加载的偏移(progress)
     */
    private long preloadOffset;
    /**
     * 当前预加载的下载Index
     */
    int preloadIndex = -1;

    /**
     * 计算首部预加载的前x秒的大小
     */
    public static long calculatePreloadSize(int second, PlayArgs playArgs) {
        // A missing QQMusicStreamingExtraArgs is not handled here, unlike in
        // getFirstPieceFileName.
        final QQMusicStreamingExtraArgs extraArgs = playArgs.getExtra(QQMusicStreamingExtraArgs.class);
        //计算可以下载的预加载的最小长度
        SongQuality quality = extraArgs.quality;
        int bitrate = SongQualityUtil.getBitrateFromQuality(extraArgs.songType, quality);

        // Bitrates of 700 or more get 200 added. A bitrate of 0 means the quality gave no bitrate,
        // and 700 is used instead.
        if (bitrate >= 700) {
            bitrate = bitrate + (5 * 40);
        } else if (0 == bitrate) {
            bitrate = 700;
        }

        long minPreloadSize = 0;
        if (bitrate > 48) {
            // Example: duration 240000, bitrate 320, second 10 gives 240000/1000/60 = 4, then
            // 4*10*1024 = 40960, plus 320/8*10*1024 = 409600, for 450560 bytes. Integer division
            // drops partial minutes.
            minPreloadSize = ((extraArgs.duration / 1000 / 60 * 10) * 1024) + (bitrate / 8) * second * 1024;
        } else {
            minPreloadSize = ((extraArgs.duration / 1000 / 60 * 5) * 1024) + (bitrate / 8) * second * 1024;
        }

        // Short or low-bitrate tracks are raised to the 102400-byte floor.
        return Math.max(MIN_PRELOAD_BYTES, minPreloadSize);
    }

    /**
     * 计算首部缓存的大小
     */
    private long getPreloadSize(QQMusicStreamingExtraArgs args, SongQuality quality) {
        int bitRate = SongQualityUtil.getBitrateFromQuality(args.songType, quality);
        //错误，重来
        if (bitRate == 0) {
            Logger.debug(TAG, "[getPreloadSize] change bitRate to 700");
            bitRate = 700;
        }

        // The config comes from the holder registered in onCreate. When it is absent or has no
        // positive preloadSeconds, 30 seconds is used.
        AudioStreamingConfig audioStreamingConfig = context.getManager(IConfigManager.class).getConfig(AudioStreamingConfig.class, "");
        int preTime = audioStreamingConfig == null ? 30 : audioStreamingConfig.preloadSeconds;
        if (preTime <= 0) {
            preTime = 30;
        }
        // Example: 128 kbps for 30 s gives 16*30*1024 = 491520 bytes, above the 102400 floor.
        return Math.max(MIN_PRELOAD_BYTES, (bitRate / 8) * preTime * 1024);
    }

    /**
     * 获得文件夹大小
     */
    private static long directorySize(File dir) {
        // listFiles returns null for a non-directory or on an I/O error, and that counts as size
        // 0.
        File[] children = dir.listFiles();
        if (children == null) {
            return 0;
        }
        long size = 0;
        for (File child : children) {
            size += child.isDirectory() ? directorySize(child) : child.length();
        }
        return size;
    }

    /**
     * 从缓存中拷贝文件
     *
     * @param snapshotInputStream snapshot 输入流
     * @param fileOutputStream BufferedOutputStream
     * @return 音频总长
     */
    private static long copyCachedPiece(InputStream snapshotInputStream, BufferedOutputStream fileOutputStream) {
        long totalLength = 0;

        try {
            // Header layout: two ASCII digits give how many digits the total length has, and then
            // come those digits. For example, "07" is followed by "4194304".
            int offset = 2;
            byte[] buf = new byte[offset];
            // 读取存放数组长度占几位的左数第一个字节
            if (snapshotInputStream.read(buf, 0, offset) != -1) {
                int length = Integer.parseInt(new String(buf));
                // 再读标记数组长度的字节
                buf = new byte[length];
                if (snapshotInputStream.read(buf, 0, length) != -1) {
                    totalLength = Long.parseLong(new String(buf));
                } else {
                    // A missing header yields 0, and nothing is copied into the output.
                    return 0;
                }
            } else {
                return 0;
            }

            byte[] buffer = CacheBytesManager.getStatic(1024);
            int cnt = 0;
            // Everything after the header is the cached audio prefix, copied until end of stream.
            // Only the input is closed here, so the caller closes the output stream.
            while ((cnt = snapshotInputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, cnt);
            }
            CacheBytesManager.recycle(buffer);
        } catch (Exception exx) {
            Logger.info(TAG, exx);
        } finally {
            ClosableUtils.safeClose(snapshotInputStream);
        }

        // An exception thrown after the header is parsed still returns the parsed length, with a
        // partly written output.
        return totalLength;
    }

    /**
     * 开始下载。内部使用。
     *
     * @param args 播放参数
     * @param savePath 下载的保存位置
     */
    private void startDownload(PlayArgs args, String savePath) {
        // 构造下载请求
        StreamingRequest dataSourceInfo;
        try {
            // If the stream cannot be opened, preloadFile is cleared, so getFirstPieceFromCache
            // will not treat a file with no download as a preload.
            dataSourceInfo = ProviderRegistry.createProvider(args.source).openStream(args);
        } catch (StreamSourceException e) {
            Logger.warn(TAG, "[startDownload] failed!", e);
            preloadFile = null;
            return;
        }
        DownloadRequest request = new DownloadRequest(dataSourceInfo.uri.toString());

        //根据不同的音质计算不同的下载的大小
        QQMusicStreamingExtraArgs extraArgs = args.getExtra(QQMusicStreamingExtraArgs.class);
        SongQuality quality = extraArgs.quality;
        long preSize = getPreloadSize(extraArgs, quality);

        // The range starts at the current preload file length, which is the bytes already copied
        // from the disk cache by startPreLoad. This way only the missing part of the first piece
        // is requested.
        request.putHeader("Range", "bytes=" + preloadFile.length() + "-" + preSize);
        request.isBackground = true;
        request.priority = 1;
        //启动下载
        preloadIndex = downloadService.startDownload(request, savePath, preLoadCallback);
    }

    /**
     * 从完整的文件写首部文件
     *
     * @param file 完整的源文件
     * @param fileOutputStream 目标文件流
     * @param totalLength 音频总长
     * @param firstPieceSize 首部的大小
     */
    private static void writeFirstPiece(File file, BufferedOutputStream fileOutputStream, long totalLength, long firstPieceSize) {
        FileInputStream ins = null;
        BufferedInputStream bins = null;
        try {
            // A missing source file writes nothing, not even the header.
            if (!file.exists()) {
                return;
            }

            ins = new FileInputStream(file);
            bins = new BufferedInputStream(ins);

            long tlength = 0;
            // A totalLength of 0 falls back to the source file size.
            if (totalLength == 0) {
                tlength = file.length();
            } else {
                tlength = totalLength;
            }
            //完整的数据流
            String size = Long.toString(tlength);
            // 标记数组长度占用的字节数
            int lenlen = size.length();
            // The digit count is zero-padded to two characters, so 7 digits becomes "07". This is
            // the prefix that copyCachedPiece parses.
            String symbolLen = lenlen > 9 ? Integer.toString(lenlen)
                    : "0" + Integer.toString(lenlen);
            // 写入标记数组长度占用的字节数
            fileOutputStream.write(symbolLen.getBytes(), 0, 2);
            // 写入标记数组长度
            fileOutputStream.write(size.getBytes(), 0, size.length());

            int cnt = 0;
            long tmpcnt = 0;
            byte[] buffer = CacheBytesManager.getStatic(1024);
            // 真正的拷贝
            while ((cnt = bins.read(buffer)) != -1 && tmpcnt < firstPieceSize) {
                tmpcnt += cnt;
                fileOutputStream.write(buffer, 0, cnt);
            }
            CacheBytesManager.recycle(buffer);
        } catch (IOException exx) {
            Logger.info(TAG, exx);
        } finally {
            ClosableUtils.safeClose(bins, ins);
        }
    }

    /**
     * 当前可用磁盘空间
     */
    private static long availableSpace(File path) {
        // Both values are kept as long, so their product does not overflow int on large volumes.
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return blockSize * availableBlocks;
    }

    /**
     * 生成歌曲首部缓存文件名
     *
     * @param playArgs PlayArgs
     * @return 首部缓存文件名
     */
    @Nullable
    static String getFirstPieceFileName(PlayArgs playArgs) {
        // The name depends on the extras, the source and the encryption type, so the same song at
        // another encryption type gets a separate entry.
        QQMusicStreamingExtraArgs extraArgs = playArgs.getExtra(QQMusicStreamingExtraArgs.class);
        if (extraArgs == null) {
            Logger.verbose(TAG, "[getFirstPieceFileName] null QQMusicStreamingExtraArgs");
            return null;
        }

        //根据来源、歌曲标识和加密类型生成文件名
        int encType = EncryptTypes.getEncryptType(playArgs);
        String tag;

        // Only "QQMusicSource" yields a name; any other source returns null and is never cached or
        // preloaded.
        switch (playArgs.source) {
            case "QQMusicSource": {
                tag = extraArgs.getMid();
                break;
            }
            default: {
                Logger.debug(TAG, "[getFirstPieceFileName] unknown source: " + playArgs.source);
                return null;
            }
        }

        if (TextUtils.isEmpty(tag)) {
            return null;
        }

        // The result looks like "QQMusicSource.<hash>.<encType>.mqcc". It serves both as the
        // DiskCache key and as the preload file name under storageDir.
        return playArgs.source + "." + HashUtils.hash(tag) + "." + encType + ".mqcc";
    }

    private void refreshDiskCache() {
        synchronized (cacheLock) {
            // This reopens the cache only if it is null or closed, because initDiskCache returns
            // early otherwise.
            initDiskCache();
        }
    }

    /**
     * 计算首部缓存文件的保存路径
     */
    @Nullable
    private String getFirstPieceSavePath(PlayArgs playArgs) {
        String name = getFirstPieceFileName(playArgs);
        if (name == null) {
            return null;
        }
        return PathUtils.combinePaths(storageDir.basePath, name);
    }

    /**
     * 释放过多缓存
     */
    private void releaseDiskCache() {
        // 释放缓存
        synchronized (cacheLock) {
            // Deletes all cached entries, then reopens an empty cache with a freshly computed size
            // limit. Nothing happens when no open cache exists.
            if (diskCache != null && !diskCache.isClosed()) {
                try {
                    diskCache.delete();
                } catch (Exception e) {
                    Logger.info(TAG, e);
                }
                diskCache = null;
                initDiskCache();
            }
        }
    }

    /**
     * 初始化缓存文件夹
     */
    private void initDiskCache() {
        // The caller must hold cacheLock. An already open cache is kept as it is.
        if (diskCache != null && !diskCache.isClosed()) return;
        try {
            // 获取文件夹剩余空间
            File dir = new File(storageDir.basePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            long space = availableSpace(dir);

            // 如果剩余空间不到阈值则缓存大小限定为当前文件夹大小
            if (space <= DISK_SPACE_THRESHOLD) {
                // With low space, the limit is set to what the directory already holds, so the
                // cache does not grow. For example, 30 MiB of existing files with 80 MiB free
                // gives a 30 MiB cap.
                long dirSize = directorySize(dir);
                if (dirSize > 0) {
                    diskCache = DiskCache.open(dir, 1, 1, dirSize);
                } else {
                    diskCache = null;
                }
            } else {
                // Otherwise the limit is 10% of free space, but at least 100 MiB. 500 MiB free
                // gives 50 MiB, raised to 100 MiB; 4 GiB free gives about 409.6 MiB.
                long diskCacheSize = (long) (space * 0.1);
                Logger.verbose(TAG, "diskCacheSize = " + diskCacheSize);
                diskCacheSize = diskCacheSize < DISK_SPACE_THRESHOLD ? DISK_SPACE_THRESHOLD : diskCacheSize;
                diskCache = DiskCache.open(dir, 1, 1, diskCacheSize);
            }
        } catch (Exception ex) {
            // Any failure leaves the manager without a cache, and the add, get and remove calls
            // then return false or 0.
            diskCache = null;
        }
    }

    public final long getFirstPieceFromCache(@NonNull File file, @NonNull PlayArgs playArgs) {
        long length = 0;
        BufferedOutputStream outs = null;
        InputStream ins = null;

        // A song with no derivable name can be neither preloaded nor cached, so it returns 0 at
        // once.
        String key = getFirstPieceFileName(playArgs);
        if (key == null) {
            return 0;
        }

        // 取出刚刚缓存的这首歌
        boolean pureMusic = preloadFile != null && key.equals(preloadFile.getName());
        // Preload path: the key matches the file being preloaded. Any running download is stopped,
        // and the partial file becomes the caller's file.
        if (pureMusic) {
            Logger.debug(TAG, "[getFirstPieceFromCache] return preload first piece. size: " + preloadOffset);

            if (preloadIndex > 0) {
                cancelPreLoad();
            }

            // The target is deleted first so the rename can replace it.
            if (file.exists()) {
                file.delete();
            }

            // 需要把preloadFile 重命名为 file !!!
            if (!preloadFile.equals(file)) {
                if (!FileUtils.renameTo(preloadFile, file)) {
                    Logger.error(TAG, "[getFirstPieceFromCache] failed to rename %s to %s!", preloadFile, file);
                }
            }
            // Filled in by onProgress, or by the cached copy made when the preload started, and
            // still 0 if neither gave a length.
            long preloadLength = preloadTotalLength;
            // Clearing the preload state means a later call for the same song falls through to the
            // disk cache.
            preloadFile = null;
            preloadTotalLength = 0;
            preloadOffset = 0;
            return preloadLength;
        }

        synchronized (cacheLock) {
            if (diskCache != null) {
                try {
                    // An absent entry, or an error while checking, returns 0, and the caller's
                    // file is left as it was.
                    if (!diskCache.contains(key)) {
                        Logger.debug(TAG, "first piece of this song has not cached before -- " + key);
                        return 0;
                    }
                } catch (Exception e) {
                    Logger.info(TAG, e);
                    return 0;
                }
                DiskCache.Snapshot snapshot = null;
                try {
                    snapshot = diskCache.get(key);
                    if (null != snapshot) {
                        ins = snapshot.inputs[0];
                        if (null != ins) {
                            try {
                                if (!file.exists()) {
                                    // FileOutputStream truncates the file, so earlier contents of
                                    // the target are overwritten by the cached piece.
                                    file.createNewFile();
                                }
                                FileOutputStream fos = new FileOutputStream(file);
                                outs = new BufferedOutputStream(fos, 100 * 1024);
                            } catch (IOException e) {
                                Logger.info(TAG, e);
                            }
                            if (outs != null) {
                                // The returned length is the full track length stored in the
                                // header, not the number of bytes copied.
                                length = copyCachedPiece(ins, outs);
                            }
                        }
                        snapshot.close();
                    }
                } catch (IOException e) {
                    Logger.info(TAG, e);
                } finally {
                    ClosableUtils.safeClose(outs, ins);
                }
            }
        }
        Logger.debug(TAG, "[getFirstPieceFromCache] got first piece from cache. total length: " + length);
        return length;
    }

    /**
     * 如果当前有未完成的预加载则取消它
     */
    public final void stopPreLoad() {
        // Indexes of 0 or below are treated as no active preload, since onError and cancelPreLoad
        // reset the index to -1.
        if (preloadIndex > 0) {
            cancelPreLoad();
        }
    }

    /**
     * 从缓存中移除
     */
    public final boolean removeFirstPieceFromCache(PlayArgs args) {
        // Returns false for null args, an unnamed song, no open cache, or any error.
        if (args == null) {
            return false;
        }
        boolean result = false;
        try {
            String key = getFirstPieceFileName(args);
            if (key == null) {
                Logger.error(TAG, "[removeFirstPieceFromCache] can't get first piece name");
                return false;
            }
            if (null != diskCache) {
                synchronized (cacheLock) {
                    // The null check happens before the lock is taken, so this relies on diskCache
                    // still being set inside it.
                    result = diskCache.remove(key);
                }
            }
        } catch (Throwable th) {
            Logger.info(TAG, th);
        }
        Logger.debug(TAG, "removeFirstPieceFromCache remove " + args + ",result = " + result);
        return result;
    }

    /**
     * 将当前歌曲的首部添加到首部缓存。
     *
     * @param file 原始的文件
     * @param args 歌曲的Source
     * @param totalLength 歌曲的原始长度
     * @param firstPieceSize 首部大小
     */
    public final boolean addFirstPieceToCache(final File file, final PlayArgs args, final long totalLength, final long firstPieceSize) {
        // Rejects a missing file, or one shorter than the requested first piece, so an entry is
        // never shorter than firstPieceSize unless the copy fails.
        if (file == null || !file.exists() || file.length() < firstPieceSize) {
            return false;
        }

        String key = getFirstPieceFileName(args);
        if (key == null) {
            Logger.error(TAG, "[addFirstPieceToCache] can't get first piece name!");
            return false;
        }

        Logger.debug(TAG, "[addFirstPieceToCache]  playArgs = [" + args + "]. file = [" + file + "]. totalLength = [" + totalLength + "]. firstPieceSize = [" + firstPieceSize
                + "]. key = [" + key + "].");

        return addNewFirstPiece(file, key, totalLength, firstPieceSize);
    }

    /**
     * 添加新的首块缓存
     *
     * @param file 完整的源文件
     * @param firstPieceCacheName 缓存的文件名
     * @param totalLength 音频总长
     * @param firstPieceSize 首部的大小
     */
    boolean addNewFirstPiece(File file, String firstPieceCacheName, long totalLength, long firstPieceSize) {
        synchronized (cacheLock) {
            // 如果没有打开缓存则不继续
            if (diskCache == null) {
                Logger.debug(TAG, "[addNewFirstPiece] disk cache is null!");
                return false;
            }

            try {
                // An entry that already exists counts as success and is not rewritten.
                if (diskCache.contains(firstPieceCacheName)) {
                    Logger.verbose(TAG, "first piece of this song has cached before -- " + firstPieceCacheName);
                    return true;
                }
            } catch (Exception e) {
                Logger.info(TAG, e);
                return false;
            }

            BufferedOutputStream fileOutputStream = null;
            // 从原始文件拷贝到缓存
            try {
                DiskCache.Snapshot snapshot = diskCache.get(firstPieceCacheName);
                if (snapshot != null) {
                    // 命中缓存
                    snapshot.inputs[0].close();
                    snapshot.close();
                } else {
                    // 拷贝到缓存文件夹
                    DiskCache.Editor editor = diskCache.edit(firstPieceCacheName, -1);
                    if (editor == null) {
                        return true;
                    }
                    fileOutputStream = new BufferedOutputStream(editor.newOutputStream(0), 100 * 1024);
                    writeFirstPiece(file, fileOutputStream, totalLength, firstPieceSize);
                    fileOutputStream.flush();

                    // On a write error, the edit is aborted and the key removed, so a half-written
                    // entry is not left for copyCachedPiece to read.
                    if (editor.hasErrors) {
                        DiskCache.completeEdit(editor.diskCache, editor, false);
                        editor.diskCache.remove(editor.entry.key);
                    } else {
                        DiskCache.completeEdit(editor.diskCache, editor, true);
                    }
                    fileOutputStream.close();
                }
            } catch (Exception ex) {
                Logger.info(TAG, ex);
                return false;
            } finally {
                ClosableUtils.safeClose(fileOutputStream);
            }
        }
        return true;
    }

    /**
     * 取消当前预加载
     */
    void cancelPreLoad() {
        // Resetting to -1 afterwards keeps stopPreLoad and startPreLoad from aborting the same
        // download twice.
        downloadService.abortDownload(preloadIndex);
        preloadIndex = -1;
    }


    /**
     * 预加载下载过程回调处理
     */
    final DownloadCallback preLoadCallback = new DownloadCallback() {
        @Override
        public final void onResult(int returnCode, int flag, int flag2, Bundle bundle) {
            Logger.verbose(TAG, "mPreLoadCallback onFinish ");
        }

        @Override
        public final boolean onProgress(Bundle info, long offset, long total) {
            // Progress is recorded only for the current preload index. Reports for any other index
            // return false and change nothing.
            int index = info.getInt("index");
            if (index == preloadIndex) {
                // A total of 0 or less is ignored, so a length copied from the cache is not
                // overwritten with an unknown total.
                if (total > ZERO) {
                    preloadTotalLength = total;
                    preloadOffset = offset;
                }
                return true;
            } else {
                Logger.error(TAG, "index != mPreLoadIndex, " + index + ", " + preloadIndex);
                return false;
            }
        }

        @Override
        public final void onError(int errorCode, int httpCode, int detailCode, Bundle info) {
            // Only the index is cleared. The partial preload file and its recorded length stay, so
            // getFirstPieceFromCache can still hand them over.
            int index = info.getInt("index");
            if (index == preloadIndex) {
                preloadIndex = -1;
            }
        }
    };

    /**
     * 开启歌曲的预加载。
     *
     * @param playArgs 预加载的歌曲
     */
    public final void startPreLoad(@NonNull PlayArgs playArgs) {
        synchronized (preloadLock) {
            String key = getFirstPieceFileName(playArgs);
            // The preload file sits in storageDir, which is the same directory the DiskCache is
            // opened on.
            String savePath = key == null ? null : PathUtils.combinePaths(storageDir.basePath, key);
            if (savePath == null) {
                Logger.error(TAG, "[startPreLoad] can't get preload file save path!");
                return;
            }

            // A request for the song already being preloaded is ignored, and its download keeps
            // running.
            if (preloadFile != null && preloadFile.getAbsolutePath().equals(savePath)) {
                Logger.debug(TAG, "[startPreLoad] same preload file. skip this.");
                return;
            }

            if (preloadIndex > 0) {
                Logger.debug(TAG, "[startPreLoad] cancel current preload :" + preloadFile);
                cancelPreLoad();
            } else {
                Logger.debug(TAG, "[startPreLoad] start preload. song: " + playArgs);
            }

            // The previous song's partial file is discarded, because only one preload is kept at a
            // time.
            if (preloadFile != null && preloadFile.exists()) {
                preloadFile.delete();
                preloadFile = null;
            }
            // 创建本地预加载文件
            File newPreloadFile = new File(savePath);
            if (newPreloadFile.exists()) {
                newPreloadFile.delete();
            }
            try {
                newPreloadFile.createNewFile();
            } catch (IOException e) {
                Logger.warnWithArgs(TAG, e, "[startPreLoad] failed to create preload file: " + newPreloadFile.getAbsolutePath());
            }
            // 如果缓存中已经有部分数据则从那里开始下载并拷贝
            preloadOffset = 0;
            preloadTotalLength = getFirstPieceFromCache(newPreloadFile, playArgs);
            preloadFile = newPreloadFile;
            //开始下载
            startDownload(playArgs, savePath);
            Logger.debug(TAG, "[startPreLoad] started. save path: " + savePath);
        }
    }

    @Override
    public void onCreate(@NotNull IModularContext context) {
        this.context = context;
        // Storage is created before initDiskCache, which reads storageDir.basePath.
        storageDir = context.getStorage().create(StoreMode.EXTERNAL, "first_piece");
        downloadService = context.getManager(DownloadService.class);
        // Registers the holder that getPreloadSize reads AudioStreamingConfig from.
        context.getManager(IConfigManager.class).registerHolder(AudioStreamingConfig.class, "", new JsonParser<>("audioStreaming"));
        synchronized (cacheLock) {
            initDiskCache();
        }
    }

    @Override
    public void onDestroy(@NotNull IModularContext context) {
        // Only the config holder is unregistered. The disk cache and any running preload are left
        // as they are.
        context.getManager(IConfigManager.class).unregisterHolder(AudioStreamingConfig.class, "");
    }
}
