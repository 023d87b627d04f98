/*
 * Keeps a per-song play history in one SharedPreferences file and uses it to weight shuffle order.
 * Each entry's key is a song key and its value is a JSON string with a play time and a play count.
 * setLastPlayedTime4Song reads an entry, bumps its count and writes it back.
 * getShufflePlayListByWeightedRandom loads every entry and builds a weight per play-list index
 * before calling RandomUtil. cleanHistoryByLimit4Song drops stale entries by clearing the file and
 * rewriting the survivors. Storage goes through the service context from QQPlayerServiceNew;
 * without it, reads give null and writes are skipped with an error log.
 */
package com.tencent.qqmusicsdk.player.playlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.qqmusic.innovation.common.util.Util4Common;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.util.RandomUtil;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicsdk.protocol.SongInfomation;
import com.tencent.qqmusicsdk.sdklog.SDKLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 1. 记录某首歌曲的播放历史的 播放时间、明细等
 * 2. 记录播放历史，如最近的N天
 * 3. 更新播放历史信息
 */
public class ShufflePlayManager {

    public static final String TAG = "ShufflePlayManager";

    /**
     * 歌曲历史记录存储文件名
     */
    public static final String HISTORY_SP_FILE = "ShufflePlaySongHistory";

    /**
     * Field names inside each stored JSON value: TIME_KEY is read back as a long and COUNT_KEY as
     * an int.
     */
    public static final String TIME_KEY = "time";
    public static final String COUNT_KEY = "count";

    /**
     * 播放历史保存日期范围，单位秒
     */
    public static final int DEFAULT_EXPIRE_SECONDS = 10 * 24 * 3600;

    /**
     * Only cleanHistoryByLimit4Song reads this; there it is multiplied by 1000L, so the default
     * gives 864,000 s × 1000 = 864,000,000 ms in long arithmetic.
     */
    public int expireSeconds = DEFAULT_EXPIRE_SECONDS;

    public static ShufflePlayManager instance;

    /**
     * Lazy creation under the class lock means concurrent first calls still build only one
     * instance through this method.
     */
    public static synchronized ShufflePlayManager getInstance() {
        if (instance == null) {
            instance = new ShufflePlayManager();
        }
        return instance;
    }

    /**
     * Returns null when the list is null or empty, when history cannot be read, or when weighting
     * throws. Lists of 1 or 2 songs skip history and go straight to Util4Common.shuffledIndices.
     * Otherwise, position i of the weight array is the stored play count of song i, so the weights
     * line up with play-list indices.
     */
    public static final int[] getShufflePlayListByWeightedRandom(List<SongInfomation> currentPlayList) {
        int currentPlayListSize = currentPlayList != null ? currentPlayList.size() : 0;
        long startTime = System.currentTimeMillis();
        SDKLog.info(TAG, "getShufflePlayListByWeightedRandom() songs:" + currentPlayListSize);

        if (currentPlayListSize < 1) {
            SDKLog.error(TAG, "getShufflePlayListByWeightedRandom() currentPlayListSize is error:" + currentPlayListSize);
            return null;
        }

        SDKLog.debug(TAG, "getShufflePlayListByWeightedRandom() 初始化:" + (System.currentTimeMillis() - startTime));

        // The threshold is 3, so a list of two songs never touches SharedPreferences.
        if (currentPlayListSize < 3) {
            return Util4Common.shuffledIndices(currentPlayListSize);
        }

        // Stays null if history is missing or any later step throws, so callers must handle a null
        // result even for a non-empty list.
        int[] _shufflePlayList = null;
        try {
            Map<String, String> playHistoryMap = getAllPlayHistory();
            if (playHistoryMap != null) {
                // 获取列表中所有歌曲的播放次数
                int[] lowWeightArray = new int[currentPlayListSize];
                for (int i = 0; i < currentPlayListSize; i++) {
                    int lowPlayCount = 0;
                    SongInfomation info = currentPlayList.get(i);
                    long songInfoId = info.getKey();
                    // History keys are looked up as the decimal string of getKey(); for example,
                    // key 12345 is found under "12345".
                    if (playHistoryMap.containsKey("" + songInfoId)) {
                        try {
                            String playInfo = playHistoryMap.get("" + songInfoId);
                            // A malformed entry is logged and leaves this song's weight at 0, and
                            // the loop goes on with the next song.
                            JSONObject o = new JSONObject(playInfo);
                            int playCount = o.has(COUNT_KEY) ? o.getInt(COUNT_KEY) : -1;
                            // A count of 7 gives weight 7; a missing count becomes -1 and then 0,
                            // as do 0 or negative stored counts.
                            lowPlayCount = playCount > 0 ? playCount : 0;
                        } catch (Exception e) {
                            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/ShufflePlayManager", "getShufflePlayListByWeightedRandom");
                            SDKLog.logThrowable(TAG, e);
                        }
                    }

                    lowWeightArray[i] = lowPlayCount;
                }

                // 按播放次数加权随机获取歌曲索引
                try {
                    // Any Throwable here is caught below, which leaves the result null.
                    _shufflePlayList = RandomUtil.getRandomListByWeights(lowWeightArray, 1);
                } catch (Throwable tr) {
                    MethodCallLogger.logException(tr, "com/tencent/qqmusicsdk/player/playlist/ShufflePlayManager", "getShufflePlayListByWeightedRandom");
                    SDKLog.errorWithThrowable(TAG, "getShufflePlayListByWeightedRandom() RandomUtil.getRandomListByWeights ERROR!", tr);
                }
            } else {
                SDKLog.error(TAG, "getShufflePlayListByWeightedRandom() playHistoryMap is null!");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/ShufflePlayManager", "getShufflePlayListByWeightedRandom");
            SDKLog.logThrowable(TAG, e);
        }

        SDKLog.info(TAG, "getShufflePlayListByWeightedRandom() end time:" + (System.currentTimeMillis() - startTime) + " length:" + (_shufflePlayList != null ? _shufflePlayList.length : -1));
        return _shufflePlayList;
    }

    /**
     * 清理历史记录
     */
    public static synchronized void cleanPlayHistory() {
        clearSharedPreferences(HISTORY_SP_FILE);
    }

    /**
     * 获取某个Sharedpreferences的历史记录
     *
     * @param spFileName
     * @param keysString
     */
    public static synchronized String getPlayInfoFromSP(String spFileName, String keysString) {
        // Both the file name and the key must be non-empty; otherwise the method returns null
        // without touching storage.
        if (TextUtils.isEmpty(spFileName)) {
            SDKLog.error(TAG, "spFileName is empty!");
            return null;
        }

        if (TextUtils.isEmpty(keysString)) {
            SDKLog.error(TAG, "keysString is empty!");
            return null;
        }

        Context context = QQPlayerServiceNew.getServiceContext();
        if (context != null) {
            try {
                SharedPreferences sp = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
                if (sp != null) {
                    // An unseen key yields "" rather than null, so null from this method means bad
                    // arguments, no context, or a caught failure.
                    return sp.getString(keysString, "");
                }
            } catch (Throwable e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/ShufflePlayManager", "getPlayInfoFromSP");
                SDKLog.logThrowable(TAG, e);
            }
        } else {
            SDKLog.error(TAG, "context is null!");
        }

        return null;
    }

    /**
     * Despite the name, every entry of the map is written verbatim. Keys already in the file that
     * are absent from the map are kept, and matching keys are overwritten. saveAllPlayHistory uses
     * this to restore retained entries.
     */
    public static synchronized void setLastPlayedTime(String spFileName, Map<String, String> playInfos) {
        SDKLog.error(TAG, "setLastPlayedTime():" + playInfos);

        if (TextUtils.isEmpty(spFileName)) {
            SDKLog.error(TAG, "spFileName is empty!");
            return;
        }

        if (playInfos == null) {
            SDKLog.error(TAG, "playInfos is null!");
            return;
        }

        Context context = QQPlayerServiceNew.getServiceContext();
        if (context != null) {
            try {
                SharedPreferences.Editor editor = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).edit();
                if (editor != null) {
                    Set<Map.Entry<String, String>> entrySet = playInfos.entrySet();
                    if (entrySet != null) {
                        for (Map.Entry<String, String> playInfo : entrySet) {

                            // Each value goes in with putString, which keeps the file string-only
                            // for the unchecked cast in getAllPlayInfos.
                            editor.putString(playInfo.getKey(), playInfo.getValue());
                        }
                    } else {
                        SDKLog.error(TAG, "entrySet is null!");
                    }

                    // commit writes synchronously, so the call blocks until the data is persisted.
                    editor.commit();
                }
            } catch (Throwable e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/ShufflePlayManager", "setLastPlayedTime");
                SDKLog.logThrowable(TAG, e);
            }
        } else {
            SDKLog.error(TAG, "context is null!");
        }
    }

    /**
     * Records one play: with no usable previous count the count becomes 1, otherwise it is
     * incremented, e.g. count 4 becomes 5. The time is stored as given; cleanHistoryByLimit4Song
     * reads it as epoch milliseconds.
     */
    public static synchronized void setLastPlayedTime4Song(String key, long inputTime) {
        // An unseen key comes back as "", which skips parsing, so the first play stores count 1.
        String preHistory = getPlayInfoFromSP(HISTORY_SP_FILE, key);

        SDKLog.info(TAG, "setLastPlayedTime4Song() key:" + key + " oldPlayInfo:" + preHistory);

        int playCount = 1;
        if (!TextUtils.isEmpty(preHistory)) {
            try {
                JSONObject jsonObject = new JSONObject(preHistory);
                int storedCount = jsonObject.has(COUNT_KEY) ? jsonObject.getInt(COUNT_KEY) : -1;
                // A missing, zero or negative stored count is logged and resets to 1 rather than
                // counting on from it.
                if (storedCount > 0) {
                    playCount = storedCount + 1;
                } else {
                    SDKLog.error(TAG, "setLastPlayedTime4Song() ERROR oldPlayCount invalid:" + storedCount);
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/ShufflePlayManager", "setLastPlayedTime4Song");
                SDKLog.logThrowable(TAG, e);
            }
        }

        // If a put throws, whatever the object holds so far is still saved below.
        JSONObject object = new JSONObject();
        try {
            object.put(TIME_KEY, inputTime);
            object.put(COUNT_KEY, playCount);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/ShufflePlayManager", "setLastPlayedTime4Song");
            SDKLog.logThrowable(TAG, e);
        }

        // Replaces the song's whole entry, so the previous time is overwritten by inputTime.
        savePlayInfoToSP(HISTORY_SP_FILE, key, object.toString());
    }

    public static synchronized void clearSharedPreferences(String spFileName) {
        if (TextUtils.isEmpty(spFileName)) {
            SDKLog.error(TAG, "spFileName is empty!");
            return;
        }

        Context context = QQPlayerServiceNew.getServiceContext();
        if (context != null) {
            try {
                SharedPreferences.Editor editor = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).edit();
                if (editor != null) {
                    // Removes every key in the named file, not just history entries that match
                    // some condition.
                    editor.clear();
                    editor.commit();
                }
            } catch (Throwable e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/ShufflePlayManager", "cleanPlayHistory");
                SDKLog.logThrowable(TAG, e);
            }
        } else {
            SDKLog.error(TAG, "context is null!");
        }
    }

    public static synchronized Map<String, String> getAllPlayHistory() {
        return getAllPlayInfos(HISTORY_SP_FILE);
    }

    /**
     * Returns null for an empty name, a missing context or a caught failure. Otherwise it returns
     * the file's full key-to-value map.
     */
    public static synchronized Map<String, String> getAllPlayInfos(String spFileName) {
        if (TextUtils.isEmpty(spFileName)) {
            SDKLog.error(TAG, "spFileName is empty!");
            return null;
        }

        long startTime = System.currentTimeMillis();
        Map<String, String> songPlayedInfosMap = null;
        Context context = QQPlayerServiceNew.getServiceContext();
        if (context != null) {
            try {
                SharedPreferences sp = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
                if (sp != null) {
                    // getAll returns every stored entry; callers in this class only read the
                    // returned map.
                    Map<String, ?> songPlayedInfos = sp.getAll();
                    if (songPlayedInfos != null) {
                        SDKLog.error(TAG, "songPlayedInfosMap is size:" + songPlayedInfos.size());
                        // Unchecked cast: values are treated as strings, which holds for entries
                        // written with putString here.
                        songPlayedInfosMap = (Map<String, String>) songPlayedInfos;
                    } else {
                        SDKLog.error(TAG, "songPlayedInfosMap is null!");
                    }
                }
            } catch (Throwable e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/ShufflePlayManager", "getAllPlayHistory");
                SDKLog.logThrowable(TAG, e);
            }
        } else {
            SDKLog.error(TAG, "context is null!");
        }

        SDKLog.error(TAG, "getAllPlayHistory cost tiem:" + (System.currentTimeMillis() - startTime));
        return songPlayedInfosMap;
    }

    /**
     * The map is merged into the history file; call cleanPlayHistory first to replace the file's
     * contents instead.
     */
    public static synchronized void saveAllPlayHistory(Map<String, String> playInfos) {
        setLastPlayedTime(HISTORY_SP_FILE, playInfos);
    }

    public static synchronized void savePlayInfoToSP(String spFileName, String keyStr, String jsonStr) {
        if (TextUtils.isEmpty(spFileName)) {
            SDKLog.error(TAG, "spFileName is empty!");
            return;
        }

        if (TextUtils.isEmpty(keyStr)) {
            SDKLog.error(TAG, "keysString is empty!");
            return;
        }

        // An empty value is only logged and is still written, which clears the song's stored data
        // to "".
        if (TextUtils.isEmpty(jsonStr)) {
            SDKLog.error(TAG, "playInfos is empty!");
        }

        Context context = QQPlayerServiceNew.getServiceContext();
        if (context != null) {
            try {
                SharedPreferences.Editor editor = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).edit();
                if (editor != null) {
                    editor.putString(keyStr, jsonStr);
                    editor.commit();
                }
            } catch (Throwable e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/ShufflePlayManager", "savePlayInfoToSP");
                SDKLog.logThrowable(TAG, e);
            }
        } else {
            SDKLog.error(TAG, "context is null!");
        }
    }

    /**
     * Keeps entries whose stored time is positive and younger than expireSeconds. For example, an
     * age of 5 days (432,000,000 ms) is under 864,000,000 ms and is kept, while 11 days is
     * dropped. Entries with an unreadable or non-positive time are dropped too.
     */
    public synchronized void cleanHistoryByLimit4Song() {
        try {
            SDKLog.info(TAG, "start cleanHistoryByLimit4Song");
            Map<String, String> selectedHistory = null;

            Map<String, String> playHistory = getAllPlayHistory();
            selectedHistory = new HashMap<>();
            if (playHistory != null) {
                for (Map.Entry<String, String> entry : playHistory.entrySet()) {
                    long lastPlayedTime = -1;
                    String jsonStr = entry.getValue();
                    try {
                        // getLong throws when the time field is absent or the JSON is bad;
                        // lastPlayedTime then stays -1 and the entry is not kept.
                        lastPlayedTime = new JSONObject(jsonStr).getLong(TIME_KEY);
                    } catch (Throwable tr) {
                        MethodCallLogger.logException(tr, "com/tencent/qqmusicsdk/player/playlist/ShufflePlayManager", "cleanHistoryByLimit4Song");
                        SDKLog.logThrowable(TAG, tr);
                    }

                    try {
                        if (lastPlayedTime > 0) {
                            // A stored time later than now gives a negative difference, so such an
                            // entry is kept.
                            if ((System.currentTimeMillis() - lastPlayedTime) < expireSeconds * 1000L) {
                                // 历史记录保存在安全限定范围内的歌曲保存
                                selectedHistory.put(entry.getKey(), jsonStr);
                            }
                        } else {
                            SDKLog.error(TAG, "cleanHistoryByLimit4Song() ERROR data inputTime:" + lastPlayedTime);
                        }
                    } catch (Throwable th) {
                        MethodCallLogger.logException(th, "com/tencent/qqmusicsdk/player/playlist/ShufflePlayManager", "cleanHistoryByLimit4Song");
                        SDKLog.logThrowable(TAG, th);
                    }
                }

                // selectedHistory only ever holds a subset of playHistory's keys, so a size
                // difference means at least one entry was dropped. Only then is the file cleared
                // and the survivors written back.
                if (playHistory.size() != selectedHistory.size()) {
                    // 数据有变更
                    cleanPlayHistory();

                    saveAllPlayHistory(selectedHistory);
                }
            }
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playlist/ShufflePlayManager", "cleanHistoryByLimit4Song");
            SDKLog.logThrowable(TAG, e);
        }
        SDKLog.info(TAG, "end cleanHistoryByLimit4Song");
    }
}
