/*
 * Manages the on-disk song cache for playback. It builds cache file names from a song and a
 * bitrate, finds which bitrate of a song is already cached (in its own path list, the HTTP cache
 * or the P2P cache), and moves or crypto-renames downloaded files into the cache directory. The
 * ordered list cachePaths, guarded by lock, records cached files with the oldest first. Changes to
 * it are written to SharedPreferences as one separator-joined string, which the constructor reads
 * back. The save methods place a file and then call replace, which appends the path, recomputes
 * the space limit and evicts from the head of the list until usage fits, clearing the whole
 * directory as a last resort.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.config.BroadcastAction;
import com.tencent.config.FileConfig;
import com.tencent.mediaplayer.crypto.MediaCrypto;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.storage.PlaybackModuleStorageProvider;
import com.tencent.qqmusiccommon.storage.QFile;
import com.tencent.qqmusiccommon.storage.Util4File;
import com.tencent.qqmusiccommon.util.FileUtils;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicsdk.player.playermanager.cache.CacheManager;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PHelper;
import com.tencent.qqmusicsdk.protocol.SongInfomation;
import com.tencent.qqmusicsdk.sdklog.SDKLog;
import com.tencent.qqmusicsdk.utils.BroadcastUtils;
import com.tencent.qqmusicsdk.utils.UtilConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The one shared instance lives in SingletonHolder. The private constructor runs when that
 * holder's static field is first initialized.
 */
public class CacheSongManager {
    public static final String TAG = "CacheSongManager";
    /**
     * Sentinel passed to replace to run only the size check; it is never added to cachePaths.
     */
    public static final String FAKE_CACHE_KEY = "check_cache_fake_key";
    public static final String ACTION_CACHE_ADD = "com.tencent.qqmusicplayerprocess.audio.playermanager.CacheSongManager.ACTION_CACHE_ADD";
    public static final String ACTION_CACHE_DELETE = "com.tencent.qqmusicplayerprocess.audio.playermanager.CacheSongManager.ACTION_CACHE_DELETE";
    public static final int CHECK_INTERVAL_SECONDS = 60;
    public static final int CRYPTO_NONE = 0;
    public static final int CRYPTO_EFE = 1;
    public static final int CRYPTO_TKM = 2;
    /**
     * Joins entries of cachePaths in the persisted string. readDatas skips exactly its two
     * characters when splitting.
     */
    public static final String SEPARATOR = "@;";
    public static final String PREFS_NAME = "lastplaysong";
    public static final String KEY_LAST_PLAY_DATAS = "lastplaysongdatas";
    public static final String KEY_CACHE_SONG_SIZE = "KEY_CACHE_SONG_SIZE";
    /**
     * Sizes derived through UtilConfig.getPlainValue, in megabytes. cacheSizeMb is the default
     * limit when free space is plentiful and fallbackCacheSizeMb is the default when it is not.
     */
    public static final int minFreeSpaceMb = UtilConfig.getPlainValue(10);
    public static final int defaultCacheSizeMb = UtilConfig.getPlainValue(50);
    public static int cacheSizeMb = UtilConfig.getPlainValue(500);
    public static final int fallbackCacheSizeMb = UtilConfig.getPlainValue(50);
    /**
     * Set from the special-need interface in the constructor; it keeps its previous value if that
     * call throws.
     */
    public static boolean isCacheEnabled;
    /**
     * Shared "not cached" result, with an empty path and bitrate 0, returned by
     * getCachesongBitrate.
     */
    public static CacheInfo emptyCacheInfo = new CacheInfo("", 0, false);
    public Context context;
    /**
     * A positive value is a limit set through setCacheSongSpaceSize, and it freezes
     * cacheSpaceLimitMb against recomputation from free space.
     */
    public long manualCacheSizeMb;
    /**
     * Current eviction threshold in MB compared with getOccupiedSpace in replace and
     * forceClearCache.
     */
    public long cacheSpaceLimitMb;
    public SharedPreferences prefs;
    /**
     * Cached file paths in insertion order, with the most recently replaced path at the end.
     * Eviction walks it from the start, so the head is the oldest entry.
     */
    public ArrayList<String> cachePaths = new ArrayList<>();
    /**
     * Bitrates for which isSongCached also tries the encrypted path name when the plain one is not
     * listed.
     */
    public List<Integer> cacheBitrates = Arrays.asList(new Integer[]{96, 192, 700, 4000});
    /**
     * Guards every read and rebuild of cachePaths. saveDatas takes it too, so persisting sees a
     * consistent list.
     */
    public final Object lock = new Object();
    public boolean keepOriginCopy = false;
    /**
     * Keys gathered from the delete-cache broadcast. The synchronized wrapper allows the receiver
     * thread and callers of containsSongKey to share it. Nothing shown removes entries, so keys
     * accumulate.
     */
    @NonNull
    public final Set<Long> songKeys;
    /**
     * Registered once in the constructor and removed by unregisterSongKeyReceiver;
     * receiverRegistered keeps both from repeating.
     */
    @NonNull
    public final BroadcastReceiver songKeyReceiver;
    public Boolean receiverRegistered = false;

    /**
     * A substring test rather than a prefix test, so any path containing the cache directory
     * string counts. It is false when the path or instance is null.
     */
    public static boolean isInCacheDir(String path) {
        return path != null && getInstance() != null && path.contains(getInstance().getCacheDir());
    }

    /**
     * Moves src to destPath, deleting any existing dest first so the move is not blocked. An empty
     * destPath throws, and a missing src returns false before dest is touched. Method codes 0, 2,
     * 3 and 4 all use a plain FileUtils.moveFile.
     */
    public static boolean moveFileTo(@NonNull QFile src, @NonNull String destPath, @CryptoMethods int method) {
        if (TextUtils.isEmpty(destPath)) throw new IllegalArgumentException("destPath is empty!");

        if (!src.exists()) return false;

        QFile dest = new QFile(destPath);
        if (dest.exists()) {
            dest.delete();
        }
        switch (method) {
            case CRYPTO_NONE:
            case CRYPTO_TKM:
            case 3:
            case 4:
                return FileUtils.moveFile(src, dest);
            case CRYPTO_EFE:
                return false;
            default:
                MLog.error(TAG, "[moveFileTo] unknown cryptoMethod: " + method);
                return false;
        }
    }

    /**
     * Static accessor used by the anonymous receiver to reach the songKeys set of its outer
     * instance.
     */
    public static Set getSongKeys(CacheSongManager manager) {
        return manager.songKeys;
    }

    /**
     * True only when the special-need interface reports the song available at this bitrate. Any
     * exception from that lookup is logged and treated as not playable.
     */
    public static boolean canSongInfoPlayThisBitrate(SongInfomation songInfo, int bitrate) {
        boolean blocked;
        try {
            blocked = !QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().isSongAvailable(songInfo, bitrate);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/CacheSongManager", "canSongInfoPlayThisBitrate");
            MLog.error(TAG, "[canSongInfoPlayThisBitrate] exception : " + e.getMessage());
            return false;
        }
        if (!blocked) {
            return true;
        }
        return false;
    }

    /**
     * Path layout is cache dir + bitrate + disk file name + suffix, with bitrates up to 100
     * zero-padded. The suffix starts as ".mqcc", becomes the encrypted suffix when the song needs
     * encryption, and ".mqtp" for try-play songs. Some bitrates then get a format prefix. Example:
     * bitrate 700, not encrypted, not try-play gives dir + "700" + name + ".flac.mqcc"; bitrate 96
     * gives dir + "096" + name + ".mqcc".
     */
    public static String getCacheFilePath(SongInfomation songInfo, int bitrate) {
        if (songInfo == null || getInstance() == null) {
            return null;
        }
        String end = ".mqcc";
        if (songInfo.isNeedEncrypt()) {
            end = getEncryptedSuffix(bitrate);
        }
        if (TryPlayPlayerKt.isTryPlay(songInfo)) {
            end = ".mqtp";
        }
        if (bitrate == 800) {
            end = ".ape" + end;
        } else if (bitrate == 700 || bitrate == 2400) {
            end = ".flac" + end;
        } else if (bitrate == 3000) {
            end = ".qmcra" + end;
        } else if (bitrate == 4000) {
            end = ".mmp4" + end;
        } else if (bitrate == 4200 || bitrate == 4100) {
            end = ".mmp4" + end;
        }
        return getInstance().getCacheDir() + (bitrate > 100 ? "" : "0") + bitrate + songInfo.getFileNameInDisk() + end;
    }

    /**
     * Chooses between the two naming schemes; the encrypted scheme uses getFileSuffix instead of
     * getEncryptedSuffix.
     */
    public static String getCachePath(SongInfomation song, int bitrate, boolean needEncrypt) {
        if (song == null) return null;
        return needEncrypt ? getEncryptedCachePath(song, bitrate) : getCacheFilePath(song, bitrate);
    }

    /**
     * Same prefix as getCacheFilePath but suffixed by getFileSuffix(bitrate, true). For example,
     * 96 yields "096" + name + ".mggc0", and unlisted bitrates end in ".mgg".
     */
    public static String getEncryptedCachePath(SongInfomation songInfo, int bitrate) {
        if (songInfo == null || getInstance() == null) {
            return null;
        }
        return getInstance().getCacheDir() + (bitrate > 100 ? "" : "0") + bitrate + songInfo.getFileNameInDisk() + getFileSuffix(bitrate, true);
    }

    /**
     * Classifies a file by its name only. ".tkm" and ".tkm.tmp" are tested first, then ".efe",
     * then FileConfig checks that map to the unnamed codes 3 and 4, and anything else counts as
     * unencrypted.
     */
    @CryptoMethods
    public static int getCryptoMethod(String filePath) {
        if (filePath.endsWith(".tkm") || filePath.endsWith(".tkm.tmp")) {
            return CRYPTO_TKM;
        } else if (filePath.endsWith(".efe")) {
            return CRYPTO_EFE;
        } else if (FileConfig.isEncryptedQmc(filePath)) {
            return 3;
        } else if (FileConfig.isMggOrMflac(filePath)) {
            return 4;
        } else {
            return CRYPTO_NONE;
        }
    }

    /**
     * Probe order for findCachedBitrate and getCachesongBitrate. It is not sorted, so the first
     * entry that matches in this order wins.
     */
    public static final int[] BITRATES = new int[]{4800, 2500, 4500, 5100, 5000, 4000, 4200, 4100, 5500, 2400, 700, 192, 128, 96, 48, 24};

    /**
     * Returns the first bitrate in BITRATES order whose plain cache file exists on disk, or -1
     * when the song is null or no file is found. Encrypted names are not probed.
     */
    public static int findCachedBitrate(SongInfomation song) {
        if (song == null) return -1;

        for (int i = 0; i < BITRATES.length; i++) {
            String path = getCacheFilePath(song, BITRATES[i]);
            if (Util4File.isFileExists(path)) return BITRATES[i];
        }

        return -1;
    }

    public static CacheSongManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public static class SingletonHolder {
        public static CacheSongManager instance = new CacheSongManager();

        public static CacheSongManager getInstance() {
            return instance;
        }

        /**
         * Called by initContext, so the constructor registers itself here even while the holder's
         * own initializer is still running.
         */
        public static CacheSongManager setInstance(CacheSongManager manager) {
            instance = manager;
            return instance;
        }
    }

    /**
     * One "key:path" record. toString produces the exact form that parseCacheSongInfo splits back.
     */
    public class CacheSongInfo {
        public long songKey;
        public String filePath;


        public CacheSongInfo(long key, String path) {
            this.songKey = key;
            this.filePath = path;
        }

        public long getSongKey() {
            return this.songKey;
        }

        public String getFilePath() {
            return this.filePath;
        }

        @Override
        public String toString() {
            return Long.toString(this.songKey) + ":" + this.filePath;
        }
    }

    /**
     * Suffix used by getCacheFilePath for songs needing encryption. Unlisted bitrates return null,
     * which string concatenation then renders literally.
     */
    public static String getEncryptedSuffix(int bitrate) {
        switch (bitrate) {
            case 2500:
                return ".qmcvinyl";
            case 4800:
                return ".m4a";
            case 5500:
                return ".mflacc2";
            case 320:
                return ".qmc0";
            case 3000:
                return ".qmcra";
            case 2400:
            case 700:
                return ".qmcflac";
            case 4000:
            case 4100:
            case 4200:
                return ".mmp4";
            case 192:
                return ".qmc2";
            case 128:
                return ".qmc3";
            case 96:
                return ".qmc6";
            case 48:
                return ".qmc8";
            case 24:
                return ".qmc4";
            default:
                return null;
        }
    }

    /**
     * Starts from ".mgg" and overrides it per bitrate. Unencrypted 192 and 96 yield an empty
     * suffix, so such names have no extension.
     */
    public static String getFileSuffix(int bitrate, boolean isEncrypted) {
        String end = ".mgg";
        switch (bitrate) {
            case 700:
                end = isEncrypted ? ".mflacc0" : ".flac";
                break;
            case 800:
                end = ".ape";
                break;
            case 2400:
                end = isEncrypted ? ".mflacc1" : ".flac";
                break;
            case 2500:
                end = ".mflac5";
                break;
            case 3000:
                end = ".qmcra";
                break;
            case 5500:
                end = ".mflacc2";
                break;
            case 4000:
            case 4100:
            case 4200:
                end = ".mmp4";
                break;
            case 192:
                end = isEncrypted ? ".mggc1" : "";
                break;
            case 96:
                end = isEncrypted ? ".mggc0" : "";
                break;
        }
        return end;
    }

    /**
     * Both directories come from PlaybackModuleStorageProvider on every call, so a storage change
     * there moves the cache without any state here changing.
     */
    public String getCacheDir() {
        return PlaybackModuleStorageProvider.INSTANCE.getDownloadPath();
    }

    public final String getExtraCacheDir() {
        return PlaybackModuleStorageProvider.INSTANCE.getTempPath();
    }

    public List<String> getCaches() {
        return this.cachePaths;
    }

    /**
     * For 360RA songs only the bitrate-3000 path in cachePaths is checked. Otherwise BITRATES is
     * filtered through getPlayableFlags, whose array is read index by index against BITRATES, or
     * kept whole if that call throws. The method returns the first hit from the HTTP cache, then,
     * for songs that are not try-play, the first from the P2P cache (flagged true). If nothing
     * matches it returns emptyCacheInfo.
     */
    public CacheInfo getCachesongBitrate(SongInfomation song) {
        if (song == null) {
            return emptyCacheInfo;
        }
        if (song.is360RA()) {
            String path = getCacheFilePath(song, 3000);
            if (path != null) {
                synchronized (this.lock) {
                    if (this.cachePaths.contains(path)) {
                        return new CacheInfo(path, 3000, false);
                    }
                }
            }
            return emptyCacheInfo;
        }

        List<Integer> bitrates = new ArrayList<>();
        int[] defBitrates = BITRATES;
        try {
            boolean[] canPlays = QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().getPlayableFlags(song, defBitrates);
            for (int i = 0; i < defBitrates.length; i++) {
                if (canPlays[i])
                    bitrates.add(defBitrates[i]);
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/CacheSongManager", "getCachesongBitrate");
            for (int b : defBitrates) {
                bitrates.add(b);
            }
        }

        // 1. 查找缓存中的音频文件
        for (Integer bitrate : bitrates) {
            String path = CacheManager.getCachedFilePath(song.getSongId(), bitrate, false);
            if (!TextUtils.isEmpty(path)) {
                SDKLog.verbose(TAG, " [getCachesongBitrate] find http cache! song: " + song.getName() + ", bitrate: " + bitrate + ", cachePath = " + path);
                return new CacheInfo(path, bitrate, false);
            }
        }

        if (!TryPlayPlayerKt.isTryPlay(song)) {
            // 2. 查找P2P缓存中的音频文件
            for (Integer bitrate : bitrates) {
                String url = AudioStreamP2PHelper.INSTANCE.getSongFileName(song, bitrate, false);
                if (!TextUtils.isEmpty(url) && AudioStreamP2PHelper.INSTANCE.isFileCached(url)) {
                    String p2pCachePath = AudioStreamP2PHelper.INSTANCE.getP2PFileUrl(url);
                    if (!TextUtils.isEmpty(p2pCachePath)) {
                        MLog.debug(TAG, "[getCachesongBitrate] find p2p cache! song: " + song.getName() + ", bitrate: " + bitrate + ", path = " + p2pCachePath);
                        return new CacheInfo(p2pCachePath, bitrate, true);
                    }
                }
            }
        }

        // 找不到缓存
        return emptyCacheInfo;

    }

    /**
     * Free bytes on the cache volume (block size times available blocks, multiplied as long)
     * converted to whole MB by truncating division.
     */
    public final long getAvailableSpace() {
        StatFs stat = new StatFs(getCacheDir());
        return stat.getBlockSize() * ((long) stat.getAvailableBlocks()) / 1024 / 1024;
    }

    /**
     * Registers this object as the singleton before storing the context.
     */
    public void initContext(Context ctx) {
        SingletonHolder.setInstance(this);
        context = ctx;
    }

    /**
     * Sums the lengths of top-level entries only; subdirectory contents are not walked. The total
     * is truncated once to MB, so 1.9 MB reports as 1, and a missing or empty directory gives 0.
     */
    public final long getOccupiedSpace() {
        File cacheDir = new File(getCacheDir());
        File[] files = cacheDir.listFiles();
        long fileSize = 0;
        if (files == null || files.length == 0) {
            return 0;
        }

        for (File f : files) {
            fileSize += f.length();
        }

        fileSize = fileSize / 1024 / 1024;
        return fileSize;
    }

    /**
     * Checks only the path list, not the disk, for the single naming scheme chosen by isEncrypted.
     */
    public boolean isSongCachedAs(SongInfomation song, int bitrate, boolean isEncrypted) {
        if (song == null) return false;
        Boolean canFind = false;
        String path = getCachePath(song, bitrate, isEncrypted);
        if (path != null) {
            synchronized (this.lock) {
                canFind = this.cachePaths.contains(path);
            }
        }
        return canFind;
    }

    /**
     * Tries the plain name first. Only for bitrates in cacheBitrates does it also try the
     * encrypted name, each lookup under lock.
     */
    public boolean isSongCached(SongInfomation song, int bitrate) {
        if (song == null) {
            return false;
        }

        Boolean canFind = false;
        String path = getCachePath(song, bitrate, false);
        if (path != null) {
            synchronized (this.lock) {
                canFind = this.cachePaths.contains(path);
            }
        }

        if (!canFind && this.cacheBitrates.contains(bitrate)) {
            String encryptPath = getCachePath(song, bitrate, true);
            synchronized (this.lock) {
                canFind = this.cachePaths.contains(encryptPath);
            }
        }

        return canFind;
    }

    /**
     * Splits at the first colon. A non-numeric key makes Long.parseLong throw, and a string
     * without a colon returns null.
     */
    public final CacheSongInfo parseCacheSongInfo(String data) {
        int markPos = data.indexOf(":");
        if (markPos == -1) {
            return null;
        }

        long songKey = Long.parseLong(data.substring(0, markPos));
        String filePath = data.substring(markPos + 1);
        return new CacheSongInfo(songKey, filePath);
    }

    /**
     * Returns an empty string when prefs were never opened, which happens when the constructor had
     * no context.
     */
    public final String getSavedDatas() {
        String datas = "";
        if (this.prefs != null) {
            datas = this.prefs.getString("lastplaysongdatas", "");
            return datas;
        }
        return datas;
    }

    /**
     * A stored value of zero or below, or missing prefs, falls back to defSize. For example, with
     * a stored 0 and defSize 50 the result is 50.
     */
    public final int getCacheSongSize(int defSize) {
        int result = 0;
        if (this.prefs != null) {
            result = this.prefs.getInt(KEY_CACHE_SONG_SIZE, defSize);
        }
        return result > 0 ? result : defSize;
    }

    /**
     * Uses commit, so the write finishes synchronously before returning.
     */
    public final void writeDatas(String datas) {
        if (this.prefs == null || datas == null) {
            return;
        }
        SharedPreferences.Editor editer = this.prefs.edit();
        editer.putString("lastplaysongdatas", datas);
        editer.commit();
    }

    /**
     * Every entry is followed by SEPARATOR, so two paths a and b persist as "a@;b@;".
     */
    public final void saveDatas() {
        synchronized (this.lock) {
            StringBuffer datas = new StringBuffer("");
            for (int i = 0; i < this.cachePaths.size(); i++) {
                datas.append(this.cachePaths.get(i));
                datas.append(SEPARATOR);
            }

            writeDatas(datas.toString());
        }
    }

    /**
     * Deletes each listed file, logging per-file failures so one failure does not stop the loop.
     * It then empties the list and persists the empty state.
     */
    public void clearCacheInSp() {
        if (this.cachePaths != null) {
            synchronized (this.lock) {
                for (String path : this.cachePaths) {
                    try {
                        MLog.debug(TAG, "[clearCacheInSp] delete path : " + path);
                        FileUtils.deleteFile(new QFile(path));
                    } catch (Exception e) {
                        MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/CacheSongManager", "clearCacheInSp");
                        MLog.error(TAG, "[clearCacheInSp] error" + e.getMessage());
                    }
                }
                this.cachePaths.clear();
            }
        }

        saveDatas();
    }

    /**
     * readDatas appends to the current list, so a fresh list is installed first to avoid
     * duplicating entries.
     */
    public void reload() {
        synchronized (this.lock) {
            this.cachePaths = new ArrayList();
            readDatas();
        }
    }

    /**
     * Cuts the saved string at each SEPARATOR, dropping empty segments, and adds any trailing
     * remainder. Example: "a@;@;b" gives [a, b].
     */
    public final void readDatas() {
        MLog.info(TAG, "readDatas");
        synchronized (this.lock) {
            String data = getSavedDatas();

            int markPos = data.indexOf(SEPARATOR);
            while (markPos != -1) {
                String cachePath = data.substring(0, markPos);
                if (cachePath.length() > 0) {
                    this.cachePaths.add(cachePath);
                }
                data = data.substring(markPos + 2);
                markPos = data.indexOf(SEPARATOR);
            }

            if (data.length() > 0) {
                this.cachePaths.add(data);
            }
        }
        MLog.info(TAG, "readDatas finish, caches.size: " + this.cachePaths.size());
    }

    /**
     * Songs with neither an ekey nor a filePath go through saveToCache. Others are moved, without
     * crypto, to the encrypted-scheme path. On success an add broadcast is sent, the path is
     * recorded through replace, and the ekey is stored against it. Any failure returns an empty
     * string.
     */
    public String save(QFile src, SongInfomation songInfo, int downloadBitrate, String filePath) {
        if (songInfo == null) {
            MLog.error(TAG, "save mCurSongInfo == null");
            return "";
        }

        if (TextUtils.isEmpty(songInfo.getEkey()) && TextUtils.isEmpty(filePath)) {
            return saveToCache(src, songInfo, downloadBitrate);
        }

        String dest = getCachePath(songInfo, downloadBitrate, true);
        // The song's path is set before the move, so it points at dest even when the move fails.
        songInfo.setFilePath(dest);
        adjustCacheFiles();
        // Code 4 goes to the plain FileUtils.moveFile branch of moveFileTo.
        if (CacheSongManager.moveFileTo(src, dest, 4)) {
            if (this.context != null) {
                Intent intent = new Intent(ACTION_CACHE_ADD);
                intent.putExtra("SongInfomation", songInfo);
                intent.setPackage(this.context.getPackageName());
                // The broadcast is limited to this app's package and is skipped entirely without a
                // context.
                sendBroadcast(intent);
            }
            replace(dest);
            SDKLog.debug(TAG, "onlineplayer save cache donwload_file_type is:" + downloadBitrate + " and mCurSongInfo is:" + songInfo + " and path is:" + dest);
            AudioStreamEKeyManager.INSTANCE.setFileEKey(songInfo, dest, AudioStreamEKeyManager.FileType.TYPE_OTHER, filePath, downloadBitrate);
            return dest;
        }

        return "";
    }

    /**
     * Broadcasts go through BroadcastUtils with the stored context.
     */
    public final void sendBroadcast(Intent intent) {
        BroadcastUtils.INSTANCE.sendBroadcast(this.context, intent);
    }

    /**
     * Skips saving when the song's current file exists and either its bitrate is at least
     * downloadBitrate or it lies outside the cache dir. Example: an existing 320 file and a new
     * 128 download returns "". Otherwise the bitrate and path on songInfo are overwritten, even
     * when the rename later fails.
     */
    public String saveToCache(@NonNull QFile file, SongInfomation songInfo, int downloadBitrate) {
        String path;
        if (songInfo.getDownloadBitRate() >= downloadBitrate || !isInCacheDir(songInfo.getFilePath())) {
            path = songInfo.getFilePath();
            if (path != null && new QFile(path).exists()) {
                return "";
            }
        }

        adjustCacheFiles();

        songInfo.setDownloadBitRate(downloadBitrate);
        path = getCacheFilePath(songInfo, downloadBitrate);
        songInfo.setFilePath(path);
        // When enabled, an unencrypted copy is written to the music path as name_songId.tmp before
        // the source is renamed away.
        if (this.keepOriginCopy) {
            String originDirPath = PlaybackModuleStorageProvider.INSTANCE.getMusicPath();
            if (originDirPath != null) {
                File originDir = new File(originDirPath);
                if (!originDir.exists()) {
                    originDir.mkdirs();
                }
                if (originDir.exists() && originDir.isDirectory()) {
                    String dest = originDirPath + songInfo.getName() + "_" + songInfo.getSongId() + ".tmp";
                    FileUtils.copyFile(file, new QFile(dest));
                    SDKLog.info(TAG, "save rename origin:" + dest);
                }
            }
        }

        // Moves the download to the cache path, applying crypto when the song needs encryption.
        // Only on success is the path registered through replace.
        if (MediaCrypto.renameWithCrypto(file, path, songInfo.isNeedEncrypt(), false)) {
            Intent intent = new Intent(ACTION_CACHE_ADD);
            intent.putExtra("SongInfomation", songInfo);
            if (this.context != null) {
                intent.setPackage(this.context.getPackageName());
            }

            sendBroadcast(intent);
            replace(path);

            SDKLog.debug(TAG, "onlineplayer save cache donwload_file_type is:" + downloadBitrate + " and mCurSongInfo is:" + songInfo + " and path is:" + path);
            return path;
        }
        SDKLog.error(TAG, "rename fail");
        return "";
    }

    /**
     * Points songInfo at the temporary file and asks the main process to cache it. A returned path
     * is kept; a null result restores the old path and bitrate. If that call throws, the file is
     * saved locally instead. src is deleted in every case, and after a successful local rename
     * nothing may remain at its old path.
     */
    public void saveWhenPlay(QFile src, SongInfomation songInfo, int downloadBitrate, String ekey) {
        try {
            int oldDownlatestBitRate = songInfo.getDownloadBitRate();
            songInfo.setDownloadBitRate(downloadBitrate);
            String oldLatestFilePath = songInfo.getFilePath();
            songInfo.setFilePath(src.getPath2());
            String recordPath = QQPlayerServiceNew.getMainProcessInterfaceOrDefault().saveSongToCache(songInfo, ekey);
            if (recordPath != null) {
                songInfo.setFilePath(recordPath);
                SDKLog.debug(TAG, "onlineplayer saveWhenPlay donwload_file_type is:" + downloadBitrate + " and mCurSongInfo is:" + songInfo + " and path is:" + recordPath);
            } else {
                songInfo.setFilePath(oldLatestFilePath);
                songInfo.setDownloadBitRate(oldDownlatestBitRate);
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/CacheSongManager", "saveWhenPlay");
            SDKLog.printException(TAG, e);
            saveToCache(src, songInfo, downloadBitrate);
        } finally {
            src.delete();
        }
    }

    /**
     * Forgets the path only; the file on disk is left in place. The list is persisted even when
     * nothing changed.
     */
    public void removeCache(String filePath) {
        synchronized (this.lock) {
            if (filePath != null && this.cachePaths.contains(filePath)) {
                this.cachePaths.remove(filePath);
            }
        }

        saveDatas();
    }

    /**
     * Recomputes the limit, then moves newCachePath to the end of the list so it counts as newest.
     * When usage exceeds the limit it deletes listed files from the head, never the new path
     * itself, until usage drops below it. Sizes are truncated to MB per file, so files under 1 MB
     * reduce the running count by 0. Usage is then measured again, and if it is still over, the
     * whole cache is cleared.
     */
    public final void replace(String newCachePath) {
        updateCacheSpaceLimit();
        synchronized (this.lock) {
            if (newCachePath != null) {
                if (!FAKE_CACHE_KEY.equals(newCachePath)) {
                    if (this.cachePaths.contains(newCachePath)) {
                        this.cachePaths.remove(newCachePath);
                    }
                    this.cachePaths.add(newCachePath);
                }
                long occupiedSpace = getOccupiedSpace();
                SDKLog.debug(TAG, "[replace] occupiedSpace : " + occupiedSpace + " mCacheSongOccupySpace : " + this.cacheSpaceLimitMb + " caches.size() : " + this.cachePaths.size());
                if (occupiedSpace > this.cacheSpaceLimitMb) {
                    adjustCacheFiles();
                    occupiedSpace = getOccupiedSpace();
                    SDKLog.debug(TAG, "[replace] after adjustCacheFiles, occupiedSpace : " + occupiedSpace + " mCacheSongOccupySpace : " + this.cacheSpaceLimitMb + " caches.size() : " + this.cachePaths.size());
                    if (occupiedSpace > this.cacheSpaceLimitMb) {
                        Iterator<String> itr = this.cachePaths.iterator();
                        // The loop stops at >= while the checks before it use >, so eviction
                        // continues until usage is strictly under the limit.
                        while (itr.hasNext() && occupiedSpace >= this.cacheSpaceLimitMb) {
                            String filePath = itr.next();
                            if (filePath != null) {
                                try {
                                    QFile file = new QFile(filePath);
                                    if (file.exists() && !newCachePath.equals(file.getPath2())) {
                                        long fileSize = file.getLength() / 1024 / 1024;
                                        SDKLog.info(TAG, "[replace] 缓存大小达到上限，清理: " + file.getPath2() + ", fileSize: " + fileSize);
                                        if (file.delete()) {
                                            // The entry is removed only if the delete succeeded,
                                            // so files that could not be deleted stay listed.
                                            itr.remove();
                                            occupiedSpace -= fileSize;
                                        }
                                    }
                                } catch (Exception e) {
                                    MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/CacheSongManager", "replace");
                                    SDKLog.printException(TAG, e);
                                }
                            }
                        }
                        // Re-measured from disk because the running subtraction undercounts small
                        // files and ignores files not in the list.
                        occupiedSpace = getOccupiedSpace();
                        SDKLog.debug(TAG, "[replace], spaceAfterClean: " + occupiedSpace);
                        if (occupiedSpace > this.cacheSpaceLimitMb) {
                            SDKLog.debug(TAG, "[replace], clear all cache!");
                            clear();
                        }
                    }
                }
            }
        }

        // Runs outside the synchronized block; saveDatas takes the lock itself.
        saveDatas();
    }

    /**
     * Non-positive sizes are ignored. A positive size becomes the limit immediately, stops
     * updateCacheSpaceLimit from overriding it, and is stored so getCacheSongSize returns it
     * later.
     */
    public void setCacheSongSpaceSize(int newCacheSizeMb) {
        SDKLog.debug(TAG, "setCacheSongSpaceSize sizeMb =" + newCacheSizeMb);
        if (newCacheSizeMb > 0) {
            this.manualCacheSizeMb = (long) newCacheSizeMb;
            this.cacheSpaceLimitMb = this.manualCacheSizeMb;
            if (this.prefs != null) {
                this.prefs.edit().putInt(KEY_CACHE_SONG_SIZE, newCacheSizeMb).apply();
            }
        }
    }

    /** Free P2P cache space in KB after a trim; a negative value means the P2P cache runs over its limit. */
    public void onCacheSizeChanged(int freeCacheKb) {
        SDKLog.debug(TAG, "onCacheSizeChanged freeKb =" + freeCacheKb);
        // Only an over-limit report triggers a local size check; other values are only logged.
        if (freeCacheKb < 0) {
            checkCacheSpace();
        }
    }

    public void reserveSpace(int futureUsage) {

    }

    /**
     * With more free space than the configured threshold, the limit is the smaller of free space
     * and the stored size (default cacheSizeMb); otherwise the stored size defaults to
     * fallbackCacheSizeMb. Example: 1000 MB free and a stored 300 gives 300, and 80 MB free with a
     * stored 300 gives 80.
     */
    public final void updateCacheSpaceLimit() {

        if (this.manualCacheSizeMb > 0) {
            return;
        }
        long availSpace = getAvailableSpace();
        if (availSpace > UtilConfig.getPlainValue(200)) {
            this.cacheSpaceLimitMb = Math.min(availSpace, (long) getCacheSongSize(cacheSizeMb));
        } else {
            this.cacheSpaceLimitMb = Math.min(availSpace, (long) getCacheSongSize(fallbackCacheSizeMb));
        }
    }

    public final void adjustCacheFiles() {

    }

    /**
     * Uses the sentinel key so replace runs its eviction check without adding any path.
     */
    public void checkCacheSpace() {
        adjustCacheFiles();
        replace(FAKE_CACHE_KEY);
    }

    /**
     * Drops all records and deletes every top-level file in both the cache and temp directories.
     * Any exception stops the sweep, which is logged, and the empty list is persisted afterwards.
     */
    public void clear() {
        synchronized (this.lock) {
            this.cachePaths = new ArrayList<String>();
            QFile dir;

            try {
                dir = new QFile(getCacheDir());
                if (dir.exists() && dir.isDirectory()) {
                    QFile[] files = dir.listFiles();
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            if (files[i] != null) {
                                if (files[i].exists() && !"".equals(files[i].getName())) {
                                    files[i].delete();
                                }
                            }
                        }
                    }
                }

                dir = new QFile(getExtraCacheDir());
                if (dir.exists() && dir.isDirectory()) {
                    QFile[] files = dir.listFiles();
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            if (files[i] != null) {
                                if (files[i].exists() && !"".equals(files[i].getName())) {
                                    files[i].delete();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/CacheSongManager", "clear");
                SDKLog.error(TAG, e.getMessage());
            }
        }
        saveDatas();
    }

    /**
     * Compares against the current limit without recomputing it first, and wipes everything
     * instead of evicting oldest-first.
     */
    public void forceClearCache() {
        long filesize = getOccupiedSpace();
        SDKLog.debug(TAG, "When forceClearCache space : " + filesize + " mCacheSongOccupySpace : " + this.cacheSpaceLimitMb + " caches.size() : " + this.cachePaths.size());
        if (filesize > this.cacheSpaceLimitMb) {
            SDKLog.debug(TAG, "forceClearCache");
            clear();
        }
    }

    /**
     * Falls back to the application context when the service helper has none. Prefs, the stored
     * limit and the saved list are loaded only with a context. The songKeys set and receiver are
     * created afterwards, and the receiver is registered non-exported for the delete-song-cache
     * action.
     */
    @SuppressLint("WrongConstant")
    private CacheSongManager() {
        Context ctx = QQMusicServiceHelper.getAppContext();
        SDKLog.info(TAG, "init CacheSongManager, context=" + ctx);
        if (ctx == null) {
            ctx = UtilContext.getApp();
            SDKLog.info(TAG, "init CacheSongManager use application, context=" + ctx);
        }
        initContext(ctx);

        MLog.info(TAG, "CacheSongManager init");

        try {
            isCacheEnabled = QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().isCacheEnabled();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/CacheSongManager", "<init>");
            SDKLog.printException(TAG, e);
        }

        if (this.context != null) {
            // Opened in multi-process mode, since the path list is shared through this file.
            this.prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
            this.cacheSpaceLimitMb = getCacheSongSize(cacheSizeMb);
            readDatas();
            adjustCacheFiles();
        }

        songKeys = Collections.synchronizedSet(new HashSet<Long>());

        // 接收广播中的songkey列表
        songKeyReceiver = new BroadcastReceiver() {
            // Adds each integer key from the intent's list to songKeys as a long. A missing list
            // is ignored, and a parse failure is logged and returns before the summary log line.
            @SuppressWarnings("unchecked")
            @Override
            public void onReceive(Context mContext, Intent intent) {
                if (intent == null) return;
                try {
                    List<Integer> songKeyList = intent.getIntegerArrayListExtra("KEY_SONGKEY_LIST");
                    if (songKeyList == null) return;
                    for (Integer id : songKeyList) {
                        getSongKeys(CacheSongManager.this).add(id.longValue());
                    }
                } catch (Throwable e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/CacheSongManager$1", "onReceive");
                    MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/CacheSongManager$1", "onReceive");
                    SDKLog.errorWithCause(TAG, "[onReceive] failed to parse keys from intent!", e);
                    return;
                }

                SDKLog.info(TAG, "[SongCopyright] ids: " + getSongKeys(CacheSongManager.this).toString());
            }
        };

        if (this.context != null && !receiverRegistered) {
            BroadcastUtils.INSTANCE.registerReceiver(this.context, songKeyReceiver, new IntentFilter(BroadcastAction.getDeleteSongCacheAction()), Context.RECEIVER_NOT_EXPORTED);
            SDKLog.debug(TAG, "[SongCopyright] registerReceiver success.");
            receiverRegistered = true;
        }
    }

    /**
     * The argument is boxed Long, matching the element type that the receiver stores.
     */
    public boolean containsSongKey(Long songkey) {
        return this.songKeys.contains(songkey);
    }

    /**
     * Clears the flag before unregistering, so repeated calls unregister at most once.
     */
    public void unregisterSongKeyReceiver() {
        if (receiverRegistered) {
            receiverRegistered = false;
            BroadcastUtils.INSTANCE.unregisterReceiver(this.context, songKeyReceiver);
        }
    }
}
