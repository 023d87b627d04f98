/*
 * Decides how much of an online stream may be downloaded ahead, capping the byte range during a
 * configured peak window on selected network types. init loads the defaults, works out whether now
 * is inside the peak window and whether the bitrate counts as high quality, then sets up the limit
 * state; onPlayUri sets canLimit from the URL's fname. processDownloadLimit sizes the first
 * request, and onTick or computeTickSize raise the cap as playback passes slice points, sharing
 * sliceIndex and limitedDownloadSize. Errors and play start pause limiting through pauseLimit, and
 * LimitReopenHandler later either reopens the limit or raises the level again.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.mediaplayer.seektable.SeekTable;
import com.tencent.qqmusic.module.common.connect.RequestMsg;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.audio.audiofx.StringUtils;
import com.tencent.qqmusicsdk.network.DownloadService;
import com.tencent.qqmusicsdk.network.NetworkChecker;
import com.tencent.qqmusicsdk.player.playermanager.provider.IPlaySource;
import com.tencent.qqmusicsdk.utils.Utils;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class OnlinePlayerLimitStrategy {
    /**
     * Bits of limitCondition. Each FLAG_NET_ bit matches one network type code returned by
     * NetworkChecker.getNetWorkType, and FLAG_NET_1024_1025 covers two codes. FLAG_FREE_FLOW and
     * FLAG_HIGH_QUALITY_BUFFER are read by needLimitAccordingToCondition and
     * isLimitAllowedForQuality.
     */
    public static final int FLAG_NET_1030 = 1 << 0;
    public static final int FLAG_NET_1023 = 1 << 1;
    public static final int FLAG_NET_1022 = 1 << 2;
    public static final int FLAG_NET_1021 = 1 << 3;
    public static final int FLAG_NET_1020 = 1 << 4;
    public static final int FLAG_NET_1010 = 1 << 5;
    public static final int FLAG_FREE_FLOW = 1 << 6;
    public static final int FLAG_NET_1024_1025 = 1 << 7;
    /**
     * Returned by calculateDownloadLimit when no slice points are configured; onTick and
     * computeTickSize treat it as a request to drop the cap.
     */
    public static final int NO_LIMIT_LEVEL = -1;
    public static final int FLAG_HIGH_QUALITY_BUFFER = 1 << 8;
    public static final boolean CHEAT_ENABLE_PEAK_LIMIT_ALWAYS = false;
    public static final boolean CHEAT_PEAK_LIMIT_USE_HARD_CODED_CONFIG = false;
    public static final boolean CHEAT_PEAK_DISABLE_SECOND_BUFFER_PROTECTION = false;
    /**
     * Floor in bytes (10 KB) for the size processDownloadLimit computes after subtracting
     * elapsedTime.
     */
    public static final int MIN_DOWNLOAD_SIZE = 1024 * 10;
    public static final boolean DEFAULT_ENABLED = true;
    public static final String LOG_TAG = "OnlinePlayer.Limit";
    // 高峰时期解析格式
    public static final SimpleDateFormat peakTimeFormat = new SimpleDateFormat("HHmm", Locale.CHINA);
    /**
     * Static, so once onPlayStart sets it, it stays true for every instance in the process;
     * nothing shown resets it.
     */
    public static boolean hasDisabledForPeak = false;

    /**
     * When set, calculateSize uses its byte offset for a slice time before falling back to the
     * bitrate estimate; setSeekTable replaces it and setDefaultConfig clears it.
     */
    @Nullable
    public SeekTable seekTable;
    /**
     * Slice times in milliseconds, strictly ascending as produced by parseSlicePoints;
     * processDownloadLimit may replace them with a single point under forceLimit.
     */
    public ArrayList<Integer> slicePoints;
    /**
     * Look-ahead times in milliseconds; getNetworkIndex picks entry 0, 1 or 2 by network type, so
     * the array needs at least three entries.
     */
    public int[] nextSliceAheadTimes;
    public int limitCondition;                 // 指定哪些网络环境需要大小控制
    public int reopenDelayBaseMs;              // 重新打开拉流的等待时间
    public double reopenDelayFraction;         // 重新打开拉流等待时间的底数相乘
    public int reopenMaxLevel;                 // 重新打开拉流等待时间最多递增的次数（幂）
    public boolean limitDownloadLengthEnabled; // 是否启用大小控制
    public String peakStartTime;               // 高峰时段开始时间，4位数字
    public String peakEndTime;                 // 高峰时段结束时间，4位数字
    public boolean isHighQuality;              // 当前歌曲是否是高音质
    public double speedRatio;                  // 限流时最低下载速度相对于码率的倍数
    public double bitrateCalcRatio;            // 计算切分点大小时码率使用的因子
    public int sizeOffset;                     // 限流时下一切分点对应的大小计算时使用的偏移量
    public int sliceIndex;                     // 当前大小限制在切分点中的index
    /**
     * Last cap handed out: 0 after setDefaultConfig and NO_LIMIT_LEVEL after the cap was dropped;
     * onTick and computeTickSize only send a new cap larger than this.
     */
    public long limitedDownloadSize;
    public boolean canLimit;                   // 是否可以限制拉流
    public boolean buffering;                  // 当前是否正在缓冲
    public IPlaySource playSource;
    public boolean isInPeak;                   // 当前时间是否处于高峰期内
    public OnlinePlayerLimitStrategy.LimitReopenHandler reopenHandler = new LimitReopenHandler(this); // 重新打开拉流延迟队列
    public boolean firstPeakPending;
    public boolean suppressingLimit;
    public boolean forceLimit = false; // 强制限制拉流大小

    /**
     * Static accessors used by LimitReopenHandler, which reaches the strategy only through a weak
     * reference.
     */
    public static boolean isBuffering(OnlinePlayerLimitStrategy instance) {
        return instance.buffering;
    }

    public static void increaseLevelOnBuffering(OnlinePlayerLimitStrategy instance) {
        instance.increaseLimitLevel();
    }

    public static void openLimitOnTimeout(OnlinePlayerLimitStrategy instance) {
        enableLimit(instance);
    }

    public static void enableLimit(OnlinePlayerLimitStrategy instance) {
    }

    /**
     * 根据配置的格式要求，解析拉流切分点
     *
     * @param str 形如：5,10,20,60,3000，其中每个数字的单位均为秒
     * @return 切分点列表，单位为毫秒
     */
    public static ArrayList<Integer> parseSlicePoints(String str) {
        // Example: "5,10,3,20" gives [5000, 10000, 20000]. The 3 is dropped because each point
        // must exceed the previous accepted value. Zero, negative, empty and non-numeric entries
        // are also skipped, and null yields an empty list.
        ArrayList<Integer> resultArr = new ArrayList<Integer>();

        if (str != null) {
            String[] pointsStrArray = str.split(",");
            int prevPointValue = 0;

            for (String s : pointsStrArray) {
                if (s != null && s.length() > 0) {
                    try {
                        int currPointValue = Integer.parseInt(s);
                        if (currPointValue > prevPointValue) {
                            // 当前切分点大于上一个，才认为有意义
                            if (Integer.MAX_VALUE == currPointValue) {
                                resultArr.add(currPointValue);
                            } else if (Integer.MAX_VALUE / 1000 < currPointValue) {
                                resultArr.add(currPointValue);
                            } else {
                                resultArr.add(currPointValue * 1000);
                            }
                            // prevPointValue holds the unscaled input, so the ascending check
                            // compares raw values rather than the stored milliseconds.
                            prevPointValue = currPointValue;
                        }
                    } catch (Exception e) {
                        MethodCallLogger.logException(e,
                                "com/tencent/qqmusicsdk/player/playermanager/OnlinePlayerLimitStrategy",
                                "getSlicePointsFrom");
                    }
                }
            }
        }

        return resultArr;
    }

    /**
     * 判断当前时间是否处于默认高峰期内
     */
    public static boolean isInDefaultPeakPeriod() {
        // Uses its own fixed 2100 to 2330 window and ignores peakStartTime and peakEndTime.
        return isInPeakPeriod("2100", "2330");
    }

    /**
     * 判断当前时间是否有处于高峰期内，返回true表示当时时间处于高峰期内，否则返回false。
     *
     * @param peakStartStr 高峰期开始时间，4位数字
     * @param peakEndStr   高峰期结束时间，4位数字
     * @return 参考返回值解释
     */
    public static boolean isInPeakPeriod(String peakStartStr, String peakEndStr) {
        if (peakStartStr == null || peakStartStr.length() == 0 || peakEndStr == null || peakEndStr.length() == 0) {
            // 如果开始或结束时间没有配置，则认为不需要限流
            return false;
        }

        // 避免解析时抛异常，将长度不足的时间值在前面补0
        while (peakStartStr.length() < 4) {
            peakStartStr = "0" + peakStartStr;
        }
        while (peakEndStr.length() < 4) {
            peakEndStr = "0" + peakEndStr;
        }

        // 按四位数（HHmm）进行解析
        try {
            Date startTime = peakTimeFormat.parse(peakStartStr);
            Date endTime = peakTimeFormat.parse(peakEndStr);
            if (startTime.after(endTime)) {
                // 跨天的时间段不处理，直接返回false
                return false;
            }
        } catch (ParseException e) {
            MethodCallLogger.logException(e,
                    "com/tencent/qqmusicsdk/player/playermanager/OnlinePlayerLimitStrategy", "isNowInPeakPeriod");
            return false;
        }

        // peakTimeFormat is a static formatter whose time zone init sets.
        String now = peakTimeFormat.format(new Date());

        // now has the same HHmm form as the padded bounds, so plain string comparison orders the
        // times. Both bounds are exclusive: with 2200 to 2300, 2200 and 2300 are outside and 2201
        // is inside.
        boolean isIn = now.compareTo(peakStartStr) > 0 && now.compareTo(peakEndStr) < 0;
        MLog.notice(LOG_TAG, String.format("%s in peak time [%s-%s] : %b", now, peakStartStr, peakEndStr, isIn));

        return isIn;
    }

    public final boolean isPeakLimitNeeded() {
        // Checks the peak window first, then the current network's bit in limitCondition, with the
        // free-flow override applied.
        if (!isInPeak) {
            return false;
        }
        return needLimitAccordingToCondition();
    }

    public final boolean isLimitAllowedForQuality() {
        // High-quality songs may only be limited when limitCondition has FLAG_HIGH_QUALITY_BUFFER.
        // With the default limitCondition of 3, isEnabledNow is false for them.
        return !isHighQuality || (limitCondition & FLAG_HIGH_QUALITY_BUFFER) != 0;
    }

    /**
     * 当前发生网络错误时，先暂停大小控制
     */
    public void onNetError() {
        MLog.warn(LOG_TAG, "[onNetError] ");
        pauseLimit();
    }

    /**
     * 拉流切分表更新
     */
    public void setSeekTable(@Nullable SeekTable seekTable) {
        // A new seek table clears the buffering flag that pauseLimit sets, so LimitReopenHandler
        // then reopens the limit instead of raising the level.
        this.buffering = false;
        this.seekTable = seekTable;
    }

    /**
     * 播放出错时，暂停拉流大小控制。
     */
    public void onPlayError() {
        MLog.warn(LOG_TAG, "[onPlayError] ");
        pauseLimit();
    }

    /**
     * 解析fname，看是否qmc之类的文件。
     */
    public void onPlayUri(String uri) {
        // Only the last dot-separated part of the fname query parameter matters: it is decoded
        // with Utils.hexToString, lower-cased and matched against a fixed list of extensions. A
        // missing fname, no dot, or any exception leaves canLimit false.
        try {
            Uri urlBean = Uri.parse(uri);
            if (urlBean == null) {
                canLimit = false;
                return;
            }
            String fname = urlBean.getQueryParameter("fname");

            if (TextUtils.isEmpty(fname)) {
                canLimit = false;
                return;
            }

            String[] kv = fname.split("\\.");

            if (kv.length < 2) {
                canLimit = false;
                return;
            }

            String suffixHex = kv[kv.length - 1];

            String suffix = "." + Utils.hexToString(suffixHex).toLowerCase();

            canLimit = suffix.equals(".qmc4") || suffix.equals(".qmc8") || suffix.equals(".qmc6") || suffix.equals(".qmc2") || suffix.equals(".m4a") || suffix.equals(".mp4") || suffix.equals(".aac");

            MLog.info(LOG_TAG, String.format(Locale.US, "[onPlayUri] canLimit: %b, ext: %s, url: %s", canLimit, suffix, uri));
        } catch (Exception e) {
            canLimit = false;
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/OnlinePlayerLimitStrategy",
                    "onPlayUri");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/OnlinePlayerLimitStrategy",
                    "onPlayUri");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/OnlinePlayerLimitStrategy",
                    "onPlayUri");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/OnlinePlayerLimitStrategy",
                    "onPlayUri");
            MLog.error(LOG_TAG, "[onPlayUri] failed to get fname: " + uri, e);
        }
    }

    /**
     * 在播放启动时，暂停拉流大小控制。
     */
    public void onPlayStart() {
        // Only a start while firstPeakPending sets the process-wide flag; pauseLimit runs on every
        // start regardless.
        if (firstPeakPending && !hasDisabledForPeak) {
            hasDisabledForPeak = true;
        }
        pauseLimit();
    }

    public void onPlayStop() {
    }

    /**
     * 计算大小
     *
     * @param sliceTime   切分点时间 ms
     * @param currBitrate 当前码率 kbps
     * @return 大小byte
     */
    public final long calculateSize(int sliceTime, int currBitrate) {
        try {
            // A positive seek-table offset wins; a zero, negative or throwing lookup falls back to
            // the estimate below.
            if (seekTable != null) {
                long queryResult = seekTable.seek(sliceTime);
                if (queryResult > 0) {
                    return queryResult;
                }
            }
        } catch (Throwable t) {
            MethodCallLogger.logException(t, "com/tencent/qqmusicsdk/player/playermanager/OnlinePlayerLimitStrategy",
                    "calculateSize");
            MLog.error(LOG_TAG, "[calculateSize] failed to seek via seekTable!", t);
        }

        // Estimate in bytes is ms × kbps × ratio × 1024/8000, plus sizeOffset. With the defaults,
        // 20000 ms at 128 kbps gives 327,680 + 102,400 = 430,080 bytes.
        long numerator = (long) (sliceTime * currBitrate * (bitrateCalcRatio * 1024d / 8000d)); // byte
        return numerator + sizeOffset;
    }

    public boolean isDownloadLimitAllowed() {
        return false;
    }

    /**
     * 从当前已配置的切片点中找到第一个不小于指定大小的切片点的index，如果都小，则取最后一个
     *
     * @param targetSize 目标大小
     * @param currBitrate 当前码率
     * @return 符合条件的切分点索引
     */
    public final int findSliceIndex(long targetSize, int currBitrate) {
        // Returns the last index when no slice is large enough, and -1 when slicePoints is empty.
        // With the defaults at 128 kbps the slice sizes are 430,080, 757,760, 1,413,120, 2,723,840
        // and 5,345,280 bytes, so a target of 1,000,000 yields index 2.
        int result = this.slicePoints.size() - 1;

        for (int i = 0; i < this.slicePoints.size(); i++) {
            int currSliceTime = this.slicePoints.get(i);
            long currSliceSize = calculateSize(currSliceTime, currBitrate);

            if (currSliceSize >= targetSize) {
                result = i;
                break;
            }

            result = this.slicePoints.size() - 1;
        }

        return result;
    }

    /**
     * 获取当前大小限制的递增级别
     */
    public final int currentLimitLevel() {
        return 0;
    }

    /**
     * 获得限制后的大小
     */
    public final long calculateDownloadLimit(long downloadDuration, int currBitrate, long defaultValue, boolean isSeeked) {
        // A seek lifts the cap entirely by returning Integer.MAX_VALUE.
        if (isSeeked) {
            return Integer.MAX_VALUE;
        }

        if (this.slicePoints == null || this.slicePoints.size() == 0) {
            // 未设置切片点，则认为不需要限制
            return NO_LIMIT_LEVEL;
        }

        if (currBitrate == 0) {
            currBitrate = 96; // 值不等于0即可
        }

        boolean hasTarget = false;
        int targetSlice = 0;
        // Look-ahead for the current network, so the cap moves to a later slice before playback
        // reaches the current one.
        int networkIndex = getNetworkIndex();

        // Scans from the stored sliceIndex, so this scan never picks an earlier slice. With
        // default slices and a 19000 ms look-ahead, a position of 5000 ms gives 24000, which is
        // past 20000, so 40000 (index 1) is chosen. If every slice is passed, the result stays
        // Integer.MAX_VALUE.
        for (int i = this.sliceIndex; i < this.slicePoints.size(); i++) {
            int currSliceTime = this.slicePoints.get(i);
            if (downloadDuration + networkIndex < currSliceTime) {
                // 找到第一个晚于当前下载进度（加上提前量）的切分点
                targetSlice = currSliceTime;
                hasTarget = true;
                this.sliceIndex = i;
                break;
            }
        }

        long result = Integer.MAX_VALUE;
        if (hasTarget) {
            long currSliceSize = calculateSize(targetSlice, currBitrate);
            result = currSliceSize;
        }

        // A defaultValue of 0 means no extra ceiling; otherwise the smaller of the two wins.
        if (defaultValue == 0) {
            return result;
        }

        return Math.min(result, defaultValue);
    }

    public final int calculateMinSpeed(int currBitrate) {
        // Bytes per second are kbps × speedRatio × 1024 / 8; 128 kbps with the default 1.2 gives
        // about 19,660 B/s.
        return (int) (currBitrate * this.speedRatio * 1024 / 8);
    }

    public final long now() {
        return System.currentTimeMillis();
    }

    public final int getNetworkIndex() {
        // Maps the network type onto one of three look-ahead entries. The flag values 1, 2 and 4
        // shifted right by one give indexes 0, 1 and 2, and every type other than 1030 and 1023
        // falls into the last one. The value returned is a time in milliseconds, not an index.
        int networkType = NetworkChecker.getNetWorkType();
        int currCondition = FLAG_NET_1030;

        if (networkType != 1030) {
            if (networkType == 1023) {
                currCondition = FLAG_NET_1023;
            } else {
                currCondition = FLAG_NET_1022;
            }
        }
        int losttime = this.nextSliceAheadTimes[currCondition >> 1]; // 根据网络环境，获取不同的补偿时间

        return losttime;
    }

    public boolean isForceLimit() {
        return forceLimit;
    }

    /**
     * 设置强制拉流限制
     */
    public void setForceLimit(boolean forceLimit) {
        this.forceLimit = forceLimit;
    }

    /**
     * 计算重新打开限流的延迟时间
     *
     * @param level       大小控制递增级别
     * @param maxLevel    最大递增级别，当level超过maxLevel的时候，使用相等于maxLevel计算得到的时间
     * @param defaultTime 计算结果为负数时返回的默认时间
     * @return 延迟的毫秒数
     */
    public final long calculateReopenDelay(int level, int maxLevel, long defaultTime) {
        // Level is clamped to the range 0 to maxLevel, and the delay is base × fraction^level.
        // With the defaults (20000 ms, 1.618, max 4), level 2 gives about 52,358 ms and any level
        // above 4 about 137,070 ms. defaultTime is only returned for a negative product.
        if (level < 0) {
            level = 0;
        }
        // 超过最大等级时按最大等级计算
        level = level > maxLevel ? maxLevel : level;
        double delay = reopenDelayBaseMs * Math.pow(reopenDelayFraction, level);
        return delay < 0 ? defaultTime : Math.round(delay);
    }

    /**
     * 增加限流等级，以便下次达到更长的重打开时间
     */
    public final void increaseLimitLevel() {
        // Stays at the current level once reopenMaxLevel would be exceeded, so the reopen delay
        // stops growing there.
        int currentLevel = currentLimitLevel();
        int newLevel = currentLevel + 1;
        if (newLevel > reopenMaxLevel) {
            MLog.info(LOG_TAG, "[increaseCurrentLimitLevel] reaching max limit level: " + reopenMaxLevel);
            setLimitLevel(currentLevel);
        } else {
            setLimitLevel(newLevel);
        }
    }

    public final void setLimitLevel(int level) {
    }

    public void init(int bitRate, IPlaySource playSource, boolean forceLimit) {
        this.playSource = playSource;
        this.forceLimit = forceLimit;

        // Must run before the peak check, since it supplies peakStartTime and peakEndTime and
        // resets per-song state: sliceIndex, limitedDownloadSize, seekTable and canLimit.
        setDefaultConfig();
        // Sets the time zone on the static formatter shared by every instance and by
        // isInPeakPeriod.
        peakTimeFormat.setTimeZone(Calendar.getInstance().getTimeZone());
        MLog.info(LOG_TAG, "[init] config is null. using default config.");

        try {
            this.isInPeak = isInPeakPeriod(peakStartTime, peakEndTime);
            this.isHighQuality = checkHighQuality(bitRate);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/OnlinePlayerLimitStrategy",
                    "init");
            MLog.i(LOG_TAG, "[init] failed to set limit settings.");
            // Any failure falls back to no peak and not high quality, which turns condition-based
            // limiting off.
            this.isInPeak = false;
            this.isHighQuality = false;
        }

        logLimitSettings();
        initLimitState();
    }

    public final void initLimitState() {
        try {
            // levelUpdateTime is taken now. Level 0 turns limiting on directly. A higher level
            // re-enables only once reopenDelayMillis has passed since levelUpdateTime; otherwise
            // limiting stays suppressed.
            long levelUpdateTime = now();
            int currLimitLevel = currentLimitLevel();
            // reopenDelayBaseMs doubles as the fallback should the computed delay be negative.
            long reopenDelayMillis = calculateReopenDelay(currLimitLevel, reopenMaxLevel, reopenDelayBaseMs);
            MLog.info(LOG_TAG, String.format("[initLimitState] levelUpdateTime: %d, level: %d, reopenDelay: %d", levelUpdateTime, currLimitLevel, reopenDelayMillis));
            if (currLimitLevel == 0) {
                MLog.info(LOG_TAG, "[initLimitState] level is 0, enable limit.");
                this.limitDownloadLengthEnabled = true;
                this.suppressingLimit = false;
                this.buffering = false;
            } else {
                long currTime = System.currentTimeMillis();
                if (currTime >= levelUpdateTime + reopenDelayMillis) {
                    MLog.info(LOG_TAG, "[initLimitState] re-enable limit now");
                    enableLimit(this);
                } else {
                    MLog.info(LOG_TAG, "[initLimitState] still in limit suppressing time. disable limit.");
                    this.suppressingLimit = true;
                    this.limitDownloadLengthEnabled = false;
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/OnlinePlayerLimitStrategy",
                    "initLimitState");
            MLog.error(LOG_TAG, "[initLimitState] failed.", e);
        }
    }

    public final boolean checkHighQuality(int currBitRate) {
        // Strictly above 192 kbps; 192 itself is not high quality.
        boolean isHighQuality = currBitRate > 192;
        MLog.info(LOG_TAG, "[isHighQuality] bitRate = " + currBitRate + ", isHighQuality = " + isHighQuality);
        return isHighQuality;
    }

    public final void logLimitSettings() {
        try {
            // Everything, including the StringUtils joins, is inside the try, so a failure only
            // logs.
            String log = "limit settings:\n" +
                    "CHEAT_ENABLE_PEAK_LIMIT_ALWAYS:" + CHEAT_ENABLE_PEAK_LIMIT_ALWAYS + "\n" +
                    "CHEAT_PEAK_LIMIT_USE_HARD_CODED_CONFIG:" + CHEAT_PEAK_LIMIT_USE_HARD_CODED_CONFIG + "\n" +
                    "CHEAT_PEAK_DISABLE_SECOND_BUFFER_PROTECTION:" + CHEAT_PEAK_DISABLE_SECOND_BUFFER_PROTECTION + "\n" +
                    "mLimitDownloadLengthEnabled:" + limitDownloadLengthEnabled + "\n" +
                    "mLimitCondition:" + limitCondition + "\n" +
                    "mPeakStartTime:" + peakStartTime + "\n" +
                    "mPeakEndTime:" + peakEndTime + "\n" +
                    "mIsInPeakNow:" + isInPeak + "\n" +
                    "mIsHighQuality:" + isHighQuality + "\n" +
                    "mSpeedRatio:" + speedRatio + "\n" +
                    "mBitrateCalcRatio:" + bitrateCalcRatio + "\n" +
                    "mNextSliceAheadTime:" + StringUtils.joinInts("_", nextSliceAheadTimes) + "\n" +
                    "mSlicePoints:" + StringUtils.join(",", slicePoints) + "\n" +
                    "reopenDelayBaseMs:" + reopenDelayBaseMs + "\n" +
                    "reopenDelayFraction:" + reopenDelayFraction + "\n" +
                    "reopenMaxLevel:" + reopenMaxLevel + "\n";
            MLog.info(LOG_TAG, log);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/OnlinePlayerLimitStrategy",
                    "logLimitSettings");
            MLog.error(LOG_TAG, "[logLimitSettings] failed to log.", e);
        }
    }

    public final boolean needLimitAccordingToCondition() {
        boolean needLimit;
        int networkType = NetworkChecker.getNetWorkType();

        // Each known network type code selects its own bit in limitCondition; 1024 and 1025 share
        // one bit, and unknown codes are never limited.
        switch (networkType) {
            case 1024:
            case 1025:
                needLimit = (limitCondition & FLAG_NET_1024_1025) != 0;
                break;

            case 1030:
                needLimit = (limitCondition & FLAG_NET_1030) != 0;
                break;
            case 1023:
                needLimit = (limitCondition & FLAG_NET_1023) != 0;
                break;
            case 1020:
                needLimit = (limitCondition & FLAG_NET_1020) != 0;
                break;
            case 1021:
                needLimit = (limitCondition & FLAG_NET_1021) != 0;
                break;
            case 1022:
                needLimit = (limitCondition & FLAG_NET_1022) != 0;
                break;
            case 1010:
                needLimit = (limitCondition & FLAG_NET_1010) != 0;
                break;

            default:
                needLimit = false;
        }

        // For free-flow users on any network other than 1030, the result is replaced, not
        // combined, by the FLAG_FREE_FLOW bit.
        if (networkType != 1030 && FreeFlowProxy.isFreeFlow()) { // 免流用户只检测免流标志位
            needLimit = (limitCondition & FLAG_FREE_FLOW) != 0;
            MLog.info(LOG_TAG, "[needLimitAccordingToCondition] FreeFlow user, needLimit is set to " + needLimit);
        }
        return needLimit;
    }

    public boolean shouldLimitDownload() {
        // forceLimit makes limiting apply even outside the peak window or on networks not selected
        // by limitCondition.
        return isConditionLimitActive() || forceLimit;
    }

    public final boolean isEnabledNow() {
        // pauseLimit uses this to decide whether there is anything to pause.
        return isInPeak && isLimitAllowedForQuality();
    }

    public boolean isConditionLimitActive() {
        return isEnabledNow() && needLimitAccordingToCondition();
    }

    public void setDefaultConfig() {
        // Resets both configuration and per-song state; init calls this first.
        sliceIndex = 0;
        limitedDownloadSize = 0L;
        seekTable = null;
        canLimit = false;
        peakStartTime = "2200";
        peakEndTime = "2300";
        isHighQuality = false;
        speedRatio = 1.2f;
        // Three entries, one per getNetworkIndex slot, each 19 s.
        nextSliceAheadTimes = new int[]{19000, 19000, 19000};
        // Slices at 20, 40, 80, 160 and 320 seconds, stored as milliseconds.
        slicePoints = OnlinePlayerLimitStrategy.parseSlicePoints("20,40,80,160,320");
        // Default limitCondition is 3: only network codes 1030 and 1023 are limited.
        limitCondition = OnlinePlayerLimitStrategy.FLAG_NET_1030 | OnlinePlayerLimitStrategy.FLAG_NET_1023;
        reopenDelayBaseMs = 20 * 1000;
        reopenDelayFraction = 1.618f;
        reopenMaxLevel = 4;
        bitrateCalcRatio = 1.0;
        sizeOffset = 100 * 1024;
    }

    public void processDownloadLimit(RequestMsg req, long bufferSize, int showTimeMills, long currentPosition, int currentBitRate, boolean seeked) {
        // Both early returns leave req untouched.
        if (!isDownloadLimitAllowed()) {
            MLog.info(LOG_TAG, "[processDownloadLimit] can't limit. skip.");
            return;
        }

        if (seeked) {
            MLog.info(LOG_TAG, "[processDownloadLimit] seeked. skip.");
            return;
        }

        if (shouldLimitDownload()) {
            // Forced limiting outside the normal condition replaces the shared slicePoints with a
            // single point of showTimeMills * 1000. That point stays until setDefaultConfig runs
            // again.
            if (!isConditionLimitActive() && forceLimit) {
                this.slicePoints.clear();
                this.slicePoints.add(showTimeMills * 1000);
            }

            // The Integer.MAX_VALUE default acts as a ceiling; seeked is false here because of the
            // return above.
            long limitedSize = calculateDownloadLimit(currentPosition, currentBitRate, Integer.MAX_VALUE, seeked);

            // Without slice points, the request size is just the buffer size.
            if (limitedSize == NO_LIMIT_LEVEL) {
                req.connectStartTime = bufferSize;
            } else {
                if (req.elapsedTime > 0) {
                    // Example at 128 kbps with default slices: bufferSize 500,000, limitedSize
                    // 757,760 and elapsedTime 200,000 give preferSize 557,759. Adding elapsedTime
                    // back gives 757,759, which snaps to the 40 s slice, so connectStartTime
                    // becomes 757,760.
                    long preferSize = Math.max(Math.max(bufferSize, limitedSize) - 1 - req.elapsedTime, MIN_DOWNLOAD_SIZE);
                    int sliceIdx = findSliceIndex(preferSize + req.elapsedTime, currentBitRate);
                    Integer newSliceTime = this.slicePoints.get(sliceIdx);
                    long finalPreferSize = calculateSize(newSliceTime, currentBitRate);
                    req.connectStartTime = finalPreferSize;
                    MLog.info(LOG_TAG, "[processDownloadLimit] adjust download size: " + req.connectStartTime + ", from slice : " + newSliceTime);
                } else {
                    req.connectStartTime = Math.max(bufferSize, limitedSize);
                }
            }
            // sliceIndex and limitedDownloadSize are updated so later ticks continue from this
            // slice and only send larger caps. req.retryCount receives the minimum speed in bytes
            // per second.
            this.sliceIndex = findSliceIndex(req.connectStartTime, currentBitRate);

            this.limitedDownloadSize = req.connectStartTime;
            req.retryCount = calculateMinSpeed(currentBitRate);
            req.forceRefresh = true;

            MLog.info(LOG_TAG, "[processDownloadLimit] need to limit downloadSize: " + req.connectStartTime + " byte, minSpeed: "
                    + req.retryCount + " B/s, bit rate: " + currentBitRate);
        } else if (isPeakLimitNeeded()) {
            MLog.info(LOG_TAG, "[processDownloadLimit] limitFromServer formTag is deprecated");
        }
    }

    public void onTick(int requestId, long position, int currentBitRate, boolean seeked, long connectStartTime, long connectEndTime) {
        if (requestId == -1) {
            return;
        }

        try {
            // Lifts the cap to Integer.MAX_VALUE when connectStartTime is below connectEndTime or
            // when limiting does not apply.
            if (connectStartTime < connectEndTime || !isDownloadLimitAllowed() || !shouldLimitDownload()) {
                DownloadService.getDefault().setSizeByIndex(requestId, Integer.MAX_VALUE);
                return;
            }

            long limitedSize = calculateDownloadLimit(position, currentBitRate, Integer.MAX_VALUE, seeked);
            // -1 is sent once when the cap is dropped; the guard stops it repeating on every tick.
            if (limitedSize == NO_LIMIT_LEVEL && this.limitedDownloadSize != limitedSize) {
                this.limitedDownloadSize = limitedSize;
                MLog.info(LOG_TAG, "[onTick] disable size limit.");
                DownloadService.getDefault().setSizeByIndex(requestId, -1);
            } else if (this.limitedDownloadSize < limitedSize) { // 限制变大了才重设
                // After a drop, limitedDownloadSize is -1, so the next positive cap is always
                // sent.
                this.limitedDownloadSize = limitedSize;
                MLog.info(LOG_TAG, "[onTick] limit download size to " + limitedSize);
                DownloadService.getDefault().setSizeByIndex(requestId, limitedSize);
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/OnlinePlayerLimitStrategy",
                    "onTick");
            MLog.error(LOG_TAG, "[onTick] failed.", e);
        }
    }

    /**
     * Makes the same decisions as onTick but returns the cap instead of sending it: -1 to drop it,
     * or the new size to raise it. It returns null both where onTick would lift the cap to
     * Integer.MAX_VALUE and where it would send nothing. It updates the same limitedDownloadSize,
     * so calling both for one tick makes the second see no change.
     */
    @Nullable
    public Long computeTickSize(long position, int currentBitRate, boolean seeked, long connectStartTime, long connectEndTime) {
        try {
            if (connectStartTime < connectEndTime || !isDownloadLimitAllowed() || !shouldLimitDownload()) {
                return null;
            }

            long limitedSize = calculateDownloadLimit(position, currentBitRate, Integer.MAX_VALUE, seeked);
            if (limitedSize == NO_LIMIT_LEVEL && this.limitedDownloadSize != limitedSize) {
                this.limitedDownloadSize = limitedSize;
                MLog.info(LOG_TAG, "[onTick] disable size limit.");
                return -1L;
            } else if (this.limitedDownloadSize < limitedSize) { // 限制变大了才重设
                this.limitedDownloadSize = limitedSize;
                MLog.info(LOG_TAG, "[onTick] limit download size to " + limitedSize);
                return limitedSize;
            }

        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/OnlinePlayerLimitStrategy",
                    "onTick");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/OnlinePlayerLimitStrategy",
                    "onTick");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/OnlinePlayerLimitStrategy",
                    "onTick");
            MLog.error(LOG_TAG, "[onTick] failed.", e);
        }

        return null;
    }

    /**
     * 暂停大小控制
     */
    public final void pauseLimit() {
        // Called on network error, play error and play start. Only acts while isEnabledNow holds.
        // It turns the limit off, marks buffering so LimitReopenHandler raises the level instead
        // of reopening, and raises the level now.
        MLog.info(LOG_TAG, "[pauseLimit] enter");
        try {
            if (!this.isEnabledNow()) {
                MLog.info(LOG_TAG, "[pauseLimit] limit is not enabled. do nothing.");
                return;
            }

            MLog.info(LOG_TAG, "[pauseLimit] disable limit now. limit will be re-enabled later.");
            this.limitDownloadLengthEnabled = false;
            this.suppressingLimit = true;
            this.buffering = true;

            increaseLimitLevel();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/OnlinePlayerLimitStrategy",
                    "pauseLimit");
            MLog.error(LOG_TAG, "[pauseLimit] failed.", e);
        }
    }

    /**
     * Runs on the main looper and holds the strategy weakly, so a pending reopen message does not
     * keep a released strategy alive.
     */
    public static class LimitReopenHandler extends Handler {
        public static final int MSG_REOPEN = 0;
        public WeakReference<OnlinePlayerLimitStrategy> strategyRef;

        public LimitReopenHandler(OnlinePlayerLimitStrategy instance) {
            super(Looper.getMainLooper());

            this.strategyRef = new WeakReference<OnlinePlayerLimitStrategy>(instance);
        }

        public void scheduleReopen(long delay) {
            MLog.info(LOG_TAG, "[updateReopenTime] reopen delay is set to: " + delay);

            // 注意：只接受一个未处理的delayMessage
            this.removeMessages(MSG_REOPEN);

            // The delay also rides along in msg.obj; handleMessage only checks msg.what.
            Message msg = this.obtainMessage(MSG_REOPEN);
            msg.obj = delay;
            this.sendMessageDelayed(msg, delay);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != MSG_REOPEN) {
                return;
            }

            // A collected strategy just drops the message.
            OnlinePlayerLimitStrategy instance = this.strategyRef.get();
            if (instance == null) {
                MLog.i(LOG_TAG, "[handleMessage] strategy is null.");
                return;
            }

            // Still buffering means no new seek table has arrived since pauseLimit, so the level
            // is raised again; otherwise the limit is reopened.
            if (OnlinePlayerLimitStrategy.isBuffering(instance)) {
                MLog.info(LOG_TAG, "[LimitReopenHandler.handleMessage] still buffering. increase limit");
                OnlinePlayerLimitStrategy.increaseLevelOnBuffering(instance);
            } else {
                MLog.info(LOG_TAG, "[LimitReopenHandler.handleMessage] open limit");
                OnlinePlayerLimitStrategy.openLimitOnTimeout(instance);
            }
        }
    }

    /**
     * Reports false, so the free-flow override in needLimitAccordingToCondition is not taken.
     */
    public static class FreeFlowProxy {
        public static boolean isFreeFlow() {
            return false;
        }
    }
}
