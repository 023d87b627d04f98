/*
 * Throttles how much of an online audio stream is downloaded while a configured peak-time window
 * is active. init reads remote JSON config over built-in defaults, decides once whether the peak
 * window and a non-high bitrate apply, and restores any suppression saved in SharedPreferences.
 * processDownloadLimit and tickDownloadLimit then cap the request at the byte size of the next
 * slice point ahead of playback, using the seek table or a bitrate estimate. Pause and error
 * events call pauseLimit, which suppresses limiting and raises a stored level. ReopenHandler on
 * the main looper later re-enables limiting, or raises the level again while still buffering.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.upstream;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.blackkey.apn.NetworkObserver;
import com.tencent.blackkey.backend.frameworks.downloadservice.DownloadService;
import com.tencent.blackkey.backend.frameworks.downloadservice.DownloadRequest;
import com.tencent.blackkey.backend.frameworks.network.freeflow.NetworkTypeRegistry;
import com.tencent.blackkey.common.frameworks.config.IConfigManager;
import com.tencent.blackkey.common.frameworks.config.NoParser;
import com.tencent.blackkey.common.frameworks.runtime.ContextUtilKt;
import com.tencent.blackkey.common.utils.GsonHelper;
import com.tencent.blackkey.component.logging.Logger;
import com.tencent.component.song.SongQualityUtil;
import com.tencent.qqmusic.mediaplayer.seektable.SeekTable;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The public fields are shared with the caller, which reads and writes them directly; init must
 * run first because the slice and ahead-time lists are only built there.
 */
public final class OnlinePlayerLimit {

    private static final String LOG_TAG = "OnlinePlayer.Limit";
    private static final boolean CHEAT_ENABLE_PEAK_LIMIT_ALWAYS = false;
    private static final boolean CHEAT_PEAK_LIMIT_USE_HARD_CODED_CONFIG = false;
    private static final boolean CHEAT_PEAK_DISABLE_SECOND_BUFFER_PROTECTION = false;
    private static final String PREF_KEY_LIMIT_LEVEL = "KEY_ONLINE_PLAYER_LIMIT_LEVEL";
    private static final String PREF_KEY_LEVEL_UPDATE_TIME = "KEY_ONLINE_PLAYER_LIMIT_LEVEL_UPDATE_TIME";
    /**
     * Declared but not read anywhere in this class.
     */
    private static final int INVALID_LEVEL = -1;
    /**
     * Lower bound, in bytes, for what a resumed request may fetch past its offset in
     * processDownloadLimit.
     */
    private static final int MIN_DOWNLOAD_SIZE = 10240;
    /**
     * Static and shared by every instance; its time zone is reset to the device default on each
     * init.
     */
    private static final SimpleDateFormat PEAK_TIME_FORMAT = new SimpleDateFormat("HHmm", Locale.CHINA);

    /**
     * Bits of limitCondition, one per network type code returned by NetworkObserver;
     * isNetworkAllowed tests the bit that matches the current code.
     */
    private static final int NET_FLAG_1030 = 1;
    private static final int NET_FLAG_1023 = 2;
    private static final int NET_FLAG_1022 = 4;
    private static final int NET_FLAG_1021 = 8;
    private static final int NET_FLAG_1020 = 16;
    private static final int NET_FLAG_1010 = 32;
    private static final int NET_FLAG_EXTRA = 64;

    @NonNull
    private final Context context;
    @NonNull
    private final SharedPreferences prefs;
    @NonNull
    private final DownloadService downloadController;
    /**
     * Cleared by init and resetToDefaults but never set to true in this class.
     */
    private boolean pendingReset;
    private double bitrateCalcRatio;
    private boolean isHighQuality;
    private int reopenDelayBase;
    private double reopenDelayFraction;
    private int reopenMaxLevel;
    private double speedRatio;
    private String peakStartTime;
    private String peakEndTime;
    public boolean isInPeakNow;
    /**
     * Bitmask of NET_FLAG_* values; the default 3 sets the bits for codes 1030 and 1023.
     */
    private int limitCondition;
    /**
     * Three look-ahead times in ms, indexed by network type in getNextSliceAheadTime.
     */
    private ArrayList<Integer> nextSliceAheadTimes;

    private ReopenHandler reopenHandler;

    private boolean limitDownloadEnabled;
    /**
     * limitDownloadEnabled and limitSuppressed are combined by isLimitEnabled; pauseLimit and a
     * still-suppressed initLimitState clear the first and set the second, and enableLimit reverses
     * both.
     */
    private boolean limitSuppressed;

    @Nullable
    public SeekTable seekTable;
    /**
     * Strictly ascending slice boundaries in ms of play time, as produced by parseSlicePoints.
     */
    public ArrayList<Integer> slicePoints;
    /**
     * Index where calcSliceLimit starts scanning, so the chosen slice only moves forward until
     * init resets it or processDownloadLimit overwrites it.
     */
    public int seekIndex;
    /**
     * Last byte cap handed out; -1 records that the cap was lifted.
     */
    public long lastDownloadLimit;
    private int baseDownloadSize;
    /**
     * Set by pauseLimit and cleared by enableLimit, setSeekTable and initLimitState; ReopenHandler
     * escalates instead of reopening while it is true.
     */
    public boolean isBuffering;
    public int bitRate;

    /**
     * The "LimitStrategy" preferences hold the limit level and its timestamp, so a suppression
     * outlives the process and is picked up again by initLimitState.
     */
    public OnlinePlayerLimit(@NonNull Context context, @NonNull DownloadService downloadController) {
        this.context = context;
        prefs = context.getSharedPreferences("LimitStrategy", Context.MODE_PRIVATE);
        this.downloadController = downloadController;
        reopenHandler = new ReopenHandler(this);
    }

    /**
     * Builds ascending millisecond slice points from a comma list, skipping blanks, non-numbers
     * and any value not above the last kept one; for example, "20, 10, 40" gives [20000, 40000].
     */
    private static ArrayList<Integer> parseSlicePoints(String s) {
        ArrayList<Integer> result = new ArrayList<>();
        if (s != null) {
            int last = 0;
            String[] arr = s.split(",");
            for (String p : arr) {
                if (p == null || p.length() <= 0) {
                    continue;
                }
                try {
                    int i = Integer.parseInt(p.trim());
                    if (i <= last) {
                        continue;
                    } else {
                        last = i;
                    }

                    if (Integer.MAX_VALUE == i) {
                        result.add(Integer.MAX_VALUE);
                    } else if (2147483 < i) {
                        result.add(i);
                    } else {
                        result.add(i * 1000);
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return result;
    }

    /**
     * Resets per-track state, applies defaults, overlays the remote config, then evaluates peak
     * time and quality and restores the saved limit state.
     */
    public final void init(int qualityType) {
        JsonObject rootConfig;
        try {
            IConfigManager configManager = ContextUtilKt.modularContext(context).getManager(IConfigManager.class);
            rootConfig = ((JsonElement) configManager.getOrRegister(JsonElement.class, "OnlinePlayerLimitStrategy", new NoParser<>())).getAsJsonObject();
        } catch (Throwable e) {
            Logger.debugWithThrowable(LOG_TAG, "[init] WTF!! failed to get config string from RemoteConfig!", e);
            rootConfig = null;
        }

        // set profile settings to fallback
        bitRate = SongQualityUtil.getBitrateFromQuality(qualityType);

        seekIndex = 0;
        lastDownloadLimit = 0;
        seekTable = null;
        pendingReset = false;

        peakStartTime = "2200";
        peakEndTime = "2300";

        isHighQuality = false;

        speedRatio = 1.2f;
        // A fresh mutable list of exactly three entries, because the config overlay below only
        // replaces existing indices with set().
        nextSliceAheadTimes = new ArrayList<>(Arrays.asList(
                19000,
                19000,
                19000
        ));
        slicePoints = parseSlicePoints("20,40,80,160,320");
        limitCondition = 3;

        reopenDelayBase = 20000;
        reopenDelayFraction = 1.618f;
        reopenMaxLevel = 4;

        bitrateCalcRatio = 1.3f;
        baseDownloadSize = 100 * 1024;

        PEAK_TIME_FORMAT.setTimeZone(Calendar.getInstance().getTimeZone());

        // begin parse json
        if (rootConfig == null) {
            Logger.debug(LOG_TAG, "[init] config is null. using default config.");
        } else {
            try {
                String ps = GsonHelper.getString(rootConfig, "busystartime61", "2200");
                String pe = GsonHelper.getString(rootConfig, "busyendtime61", "2300");
                String ss = GsonHelper.getString(rootConfig, "slice61", "20, 40, 80, 160, 320");
                String nst = GsonHelper.getString(rootConfig, "next_slice_ahead61", "19_19_19");
                int ln = GsonHelper.getInt(rootConfig, "netopen61", 3);
                double psd = GsonHelper.getDouble(rootConfig, "speed_ratio", 1.2);
                // The config gives seconds; unlike the other values this one is taken without a
                // range check.
                int rdb = GsonHelper.getInt(rootConfig, "reopendelaybase", 20) * 1000;
                double rdf = GsonHelper.getDouble(rootConfig, "reopendelayfraction", 1.618);
                int rm = GsonHelper.getInt(rootConfig, "reopenmaxlevel", 4);
                double bcr = GsonHelper.getDouble(rootConfig, "bitrate_calc_ratio", 1.3);
                @SuppressWarnings("UnnecessaryLocalVariable")
                ArrayList<Integer> newSlicePoints = parseSlicePoints(ss);
                // Limiting is switched on here only when a config object was present and parsing
                // reached this point; otherwise initLimitState decides.
                limitDownloadEnabled = true;
                if (ln >= 0) {
                    limitCondition = ln;
                }
                peakStartTime = ps;
                peakEndTime = pe;

                if (!TextUtils.isEmpty(nst)) {
                    String[] splitResult = nst.split("_");
                    // Extra segments beyond the three slots are ignored and missing ones keep
                    // their defaults, so "10_15" yields [10000, 15000, 19000]; zero or negative
                    // values are logged and skipped.
                    for (int index = 0; index < splitResult.length && index <= nextSliceAheadTimes.size() - 1; index++) {
                        try {
                            int aheadTime = Integer.parseInt(splitResult[index]) * 1000;
                            if (aheadTime > 0) {
                                nextSliceAheadTimes.set(index, aheadTime);
                            } else {
                                Logger.warnFormatted(LOG_TAG, "negative next slice ahead time: " + splitResult[index]);
                            }
                        } catch (Throwable e) {
                            Logger.warnFormatted(LOG_TAG, "failed to parse next slice ahead time: " + splitResult[index]);
                        }
                    }
                }

                // The parsed list replaces the defaults even if it came out empty, in which case
                // calcSliceLimit returns -1.
                slicePoints = newSlicePoints;
                if (psd > 0) {
                    speedRatio = psd;
                }
                reopenDelayBase = rdb;
                if (rdf > 0) {
                    reopenDelayFraction = rdf;
                }
                if (rm > 0) {
                    reopenMaxLevel = rm;
                }
                // A ratio of 1.0 or less is rejected, so the estimate in calcDownloadSize never
                // drops below the raw bitrate figure.
                if (bcr > 1.0) {
                    bitrateCalcRatio = bcr;
                }
            } catch (Throwable e) {
                Logger.debug(LOG_TAG, "[updateConfig] failed to parse json. using default config. json is : " + rootConfig, e);
            }
        }

        // begin set limit settings
        try {
            // Peak status is computed only here, so isInPeakNow reflects the clock at the last
            // init call.
            isInPeakNow = isInPeakTime(peakStartTime, peakEndTime);
            isHighQuality = isHighQualityBitrate(bitRate);
        } catch (Exception e) {
            Logger.warnFormatted(LOG_TAG, "[init] failed to set limit settings.");
            isInPeakNow = false;
            isHighQuality = false;
        }

        logLimitSettings();

        // begin check limit state
        initLimitState();
    }

    /**
     * Restores the same fallback values init starts from, without touching bitRate, the
     * enabled/suppressed flags or stored preferences.
     */
    private void resetToDefaults() {
        seekIndex = 0;
        lastDownloadLimit = 0;
        seekTable = null;
        pendingReset = false;

        peakStartTime = "2200";
        peakEndTime = "2300";

        isHighQuality = false;

        speedRatio = 1.2f;
        nextSliceAheadTimes = new ArrayList<>(Arrays.asList(
                19000,
                19000,
                19000
        ));
        slicePoints = parseSlicePoints("20,40,80,160,320");
        limitCondition = 3;

        reopenDelayBase = 20000;
        reopenDelayFraction = 1.618f;
        reopenMaxLevel = 4;

        bitrateCalcRatio = 1.3f;
        baseDownloadSize = 100 * 1024;
    }

    private void logLimitSettings() {
        try {
            String sb = "limit settings:" +
                    "\nCHEAT_ENABLE_PEAK_LIMIT_ALWAYS:" + CHEAT_ENABLE_PEAK_LIMIT_ALWAYS +
                    "\nCHEAT_PEAK_LIMIT_USE_HARD_CODED_CONFIG:" + CHEAT_PEAK_LIMIT_USE_HARD_CODED_CONFIG +
                    "\nCHEAT_PEAK_DISABLE_SECOND_BUFFER_PROTECTION:" + CHEAT_PEAK_DISABLE_SECOND_BUFFER_PROTECTION +
                    "\nmLimitDownloadLengthEnabled:" + limitDownloadEnabled +
                    "\nmLimitCondition:" + limitCondition +
                    "\nmPeakStartTime:" + peakStartTime +
                    "\nmPeakEndTime:" + peakEndTime +
                    "\nmIsInPeakNow:" + isInPeakNow +
                    "\nmIsHighQuality:" + isHighQuality +
                    "\nmSpeedRatio:" + speedRatio +
                    "\nmBitrateCalcRatio:" + bitrateCalcRatio +
                    "\nmNextSliceAheadTime:" + TextUtils.join("_", nextSliceAheadTimes) +
                    "\nmSlicePoints:" + TextUtils.join(",", slicePoints) +
                    "\nreopenDelayBaseMs:" + reopenDelayBase +
                    "\nreopenDelayFraction:" + reopenDelayFraction +
                    "\nreopenMaxLevel:" + reopenMaxLevel + "\n";
            Logger.debug(LOG_TAG, sb);
        } catch (Exception e) {
            Logger.debugWithThrowable(LOG_TAG, "[logLimitSettings] failed to log.", e);
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    private int getNextSliceAheadTime() {
        int waitTime;
        int netType = NetworkObserver.getNetworkType();
        switch (netType) {
            case 1023: {
                waitTime = nextSliceAheadTimes.get(1);
            }
            break;
            case 1030: {
                waitTime = nextSliceAheadTimes.get(0);
            }
            break;
            default: {
                waitTime = nextSliceAheadTimes.get(2);
            }
            break;
        }

        return waitTime;
    }

    /**
     * Peak time plus a permitted network type; processDownloadLimit only logs when this holds.
     */
    private boolean isLimitFromServer() {
        if (!isInPeakNow) {
            return false;
        }

        return isNetworkAllowed();
    }

    /**
     * The policy gate for both limiting and pausing: peak time and not high quality, regardless of
     * network.
     */
    private boolean isLimitAllowed() {
        if (!isInPeakNow) {
            return false;
        }

        return !isHighQuality;
    }

    /**
     * Clamps the persisted level into 0..reopenMaxLevel, so a stored value above a lowered max is
     * read as the max.
     */
    private int getStoredLevel() {
        int storedLevel = prefs.getInt(PREF_KEY_LIMIT_LEVEL, 0);
        if (storedLevel < 0) {
            storedLevel = 0;
        }
        if (storedLevel > reopenMaxLevel) {
            storedLevel = reopenMaxLevel;
        }
        return storedLevel;
    }

    /**
     * Falls back to the current time when nothing has been stored yet.
     */
    private long getLevelUpdateTime() {
        return prefs.getLong(PREF_KEY_LEVEL_UPDATE_TIME, System.currentTimeMillis());
    }

    /**
     * Raises the stored level by one, capped at reopenMaxLevel; at the cap it rewrites the same
     * level, which still refreshes the timestamp and re-arms the reopen timer.
     */
    private void increaseLimitLevel() {
        int storedLevel = getStoredLevel();
        storedLevel++;

        if (storedLevel > reopenMaxLevel) {
            Logger.debug(LOG_TAG, "[increaseCurrentLimitLevel] reaching max limit level: " + reopenMaxLevel);
            setCurrentLimitLevel(storedLevel - 1);
        } else {
            setCurrentLimitLevel(storedLevel);
        }
    }

    /**
     * Persists the level with the current time and schedules the reopen, so the timer and the
     * timestamp read by initLimitState always describe the same deadline.
     */
    private void setCurrentLimitLevel(int level) {
        if (level < 0) {
            Logger.warnFormatted(LOG_TAG, "[setCurrentLimitLevel] level can't be negative!");
            return;
        }

        Logger.debug(LOG_TAG, "[setCurrentLimitLevel] level is set to " + level);
        prefs.edit().putInt(PREF_KEY_LIMIT_LEVEL, level).putLong(PREF_KEY_LEVEL_UPDATE_TIME, System.currentTimeMillis()).apply();
        long reopenDelay = calcReopenDelay(level, reopenMaxLevel, reopenDelayBase);
        reopenHandler.scheduleReopen(reopenDelay);
        Logger.debug(LOG_TAG, "[setCurrentLimitLevel] limit will be re-enableed in " + reopenDelay + "ms");
    }

    /**
     * Delay grows geometrically with the clamped level: with base 20000 and fraction 1.618, level
     * 0 gives 20000 ms and level 2 gives about 20000 * 2.618 = 52358 ms.
     */
    private long calcReopenDelay(int level, int reopenMaxLevel, long reopenDelayBase) {
        int availableLevel = level;
        if (availableLevel < 0) {
            availableLevel = 0;
        }

        if (availableLevel > reopenMaxLevel) {
            availableLevel = reopenMaxLevel;
        }
        double realDelay = this.reopenDelayBase * Math.pow(reopenDelayFraction, availableLevel);

        if (realDelay < 0) {
            return reopenDelayBase;
        }

        return Math.round(realDelay);
    }

    /**
     * Resets only the stored level to 0, leaving the last timestamp, and clears suppression and
     * buffering so isLimitEnabled becomes true.
     */
    private void enableLimit() {
        Logger.debug(LOG_TAG, "[enableLimit] set local level to: 0");
        prefs.edit().putInt(PREF_KEY_LIMIT_LEVEL, 0).apply();
        Logger.debug(LOG_TAG, "[enableLimit] setting limit enabled to true");
        limitDownloadEnabled = true;
        limitSuppressed = false;
        isBuffering = false;
    }

    /**
     * Recovers suppression across restarts by comparing the stored level's deadline with the
     * clock.
     */
    private void initLimitState() {
        try {
            long levelUpdateTime = getLevelUpdateTime();
            int level = getStoredLevel();
            long reopenDelay = calcReopenDelay(level, reopenMaxLevel, reopenDelayBase);
            Logger.debug(LOG_TAG, String.format("[initLimitState] levelUpdateTime: %d, level: %d, reopenDelay: %d", levelUpdateTime, level, reopenDelay));

            if (level == 0) {
                Logger.debug(LOG_TAG, "[initLimitState] level is 0, enable limit.");
                limitDownloadEnabled = true;
                limitSuppressed = false;
                isBuffering = false;
                return;
            }

            long curTime = System.currentTimeMillis();
            // For example, level 1 stored at time T with base 20000 and fraction 1.618 keeps
            // limiting suppressed until T + 32360 ms, after which enableLimit runs.
            if (curTime < levelUpdateTime + reopenDelay) {
                Logger.debug(LOG_TAG, "[initLimitState] still in limit suppressing time. disable limit.");
                limitSuppressed = true;
                limitDownloadEnabled = false;
            } else {
                Logger.debug(LOG_TAG, "[initLimitState] re-enable limit now");
                enableLimit();
            }

        } catch (Exception e) {
            Logger.debugWithThrowable(LOG_TAG, "[initLimitState] failed.", e);
        }
    }

    /**
     * Checks the current HHmm time against a same-day window; times are left-padded to four
     * digits, so "900" becomes "0900" and string comparison orders them correctly.
     */
    private static boolean isInPeakTime(String pStart, String pEnd) {
        if (pStart == null || pStart.length() == 0 || pEnd == null || pEnd.length() == 0) {
            return false;
        }

        while (pStart.length() < 4) {
            pStart = "0" + pStart;
        }

        while (pEnd.length() < 4) {
            pEnd = "0" + pEnd;
        }

        boolean isPeekTimeLegal;
        try {
            // A start after the end, such as 2300 to 0100, is treated as illegal and yields false.
            isPeekTimeLegal = !PEAK_TIME_FORMAT.parse(pStart).after(PEAK_TIME_FORMAT.parse(pEnd));
        } catch (ParseException e) {
            isPeekTimeLegal = false;
        }

        if (!isPeekTimeLegal) {
            return false;
        }

        String timeToCheck = PEAK_TIME_FORMAT.format(new Date());
        // Both bounds are exclusive: with 2200-2300, "2200" and "2300" are outside and "2215" is
        // inside.
        boolean result = timeToCheck.compareTo(pStart) > 0 && timeToCheck.compareTo(pEnd) < 0;
        Logger.infoFormatted(LOG_TAG, String.format("%s in peak time [%s-%s] : %b", timeToCheck, pStart, pEnd, result));
        return result;
    }

    /**
     * High quality means strictly above the bitrate SongQualityUtil returns for quality type 5.
     */
    private static boolean isHighQualityBitrate(int br) {
        int hqBoundary = SongQualityUtil.getBitrateFromQuality(5);
        boolean result = br > hqBoundary;
        Logger.debug(LOG_TAG, "[isHighQuality] bitRate = " + br + ", isHighQuality = " + result);
        return result;
    }

    /**
     * Replacing the seek table also clears isBuffering, so a pending reopen will enable limiting
     * instead of escalating.
     */
    public final void setSeekTable(@Nullable SeekTable seekTable) {
        isBuffering = false;
        this.seekTable = seekTable;
    }

    /**
     * Maps the current network code to its bit in limitCondition; unknown codes are never limited.
     * For example, limitCondition 5 allows codes 1030 and 1022.
     */
    public boolean isNetworkAllowed() {
        int netType = NetworkObserver.getNetworkType();
        if (netType != 1030) {
            NetworkTypeRegistry registry = NetworkTypeRegistry.INSTANCE;
        }

        switch (netType) {
            case 1030:
                return (limitCondition & NET_FLAG_1030) != 0;
            case 1023:
                return (limitCondition & NET_FLAG_1023) != 0;
            case 1022:
                return (limitCondition & NET_FLAG_1022) != 0;
            case 1021:
                return (limitCondition & NET_FLAG_1021) != 0;
            case 1020:
                return (limitCondition & NET_FLAG_1020) != 0;
            case 1010:
                return (limitCondition & NET_FLAG_1010) != 0;
            default:
                return false;
        }
    }

    /**
     * Sets the byte cap on a new download request; seeked playback and a disabled or suppressed
     * limit leave the request untouched.
     */
    public final void processDownloadLimit(DownloadRequest param, long size, long playTimeMs, boolean isSeeked) {
        if (!isLimitEnabled()) {
            Logger.debug(LOG_TAG, "[processDownloadLimit] can't limit. skip.");
            return;
        }

        if (isSeeked) {
            Logger.debug(LOG_TAG, "[processDownloadLimit] seeked. skip.");
            return;
        }

        if (canLimitDownload()) {
            // Since isSeeked is false here, the result is -1 for an empty slice list,
            // Integer.MAX_VALUE when no slice lies ahead of playback, or a slice size.
            long downloadSize = this.calcSliceLimit(playTimeMs, bitRate, 2147483647L, isSeeked);
            if (downloadSize == -1L) {
                param.downloadSize = size;
            } else if (param.rangeStart > 0L && downloadSize != 2147483647L) {
                // For a resumed request, the size left after the offset is kept at 10240 or more.
                // It is then snapped up to the slice whose total size covers offset + newSize, and
                // param.downloadSize becomes that slice's full size.
                long newSize = Math.max(Math.max(size, downloadSize) - 1L - param.rangeStart, (long) MIN_DOWNLOAD_SIZE);
                int siPos = this.findSliceIndex(param.rangeStart + newSize, bitRate);
                int slicePoint = slicePoints.get(siPos);
                param.downloadSize = this.calcDownloadSize(slicePoint, bitRate);
                Logger.debug(LOG_TAG, "[processDownloadLimit] adjust download size: " + param.downloadSize + ", from slice : " + slicePoint);
            } else {
                // Never shrinks below the size the caller asked for.
                downloadSize = Math.max(size, downloadSize);
                param.downloadSize = downloadSize;
            }

            lastDownloadLimit = param.downloadSize;
            // Aligns the slice cursor with the slice whose size covers the cap, so later ticks
            // continue from there; keepPartial marks the request as limited.
            seekIndex = this.findSliceIndex(param.downloadSize, bitRate);
            param.keepPartial = true;
            Logger.debug(LOG_TAG, "[processDownloadLimit] need to limit downloadSize: " + param.downloadSize + " byte, bit rate: " + bitRate);
        } else {
            if (isLimitFromServer()) {
                Logger.debug(LOG_TAG, "[processDownloadLimit] limitFromServer formTag is deprecated");
            }
        }
    }

    /**
     * Every pause path goes through pauseLimit, which does nothing outside peak time or for high
     * quality.
     */
    private void onPlayError() {
        Logger.verbose(LOG_TAG, "[onPlayError] ");
        pauseLimit();
    }

    public final void onNetError() {
        Logger.verbose(LOG_TAG, "[onNetError] ");
        pauseLimit();
    }

    public final void onPause() {
        pauseLimit();
    }

    /**
     * Pushes the current cap to the download service for a live download: raises it only when a
     * bigger slice is due, lifts it with -1 when the slice list has emptied, and otherwise sets
     * Integer.MAX_VALUE.
     */
    private void onTick(int downloadId, long playTimeMs, int bitRate, boolean isSeeked, long currentDownloadSize, long threshold) {
        if (downloadId == -1) {
            return;
        }

        try {
            if (currentDownloadSize >= threshold && isLimitEnabled() && canLimitDownload()) {
                long limitSize = calcSliceLimit(playTimeMs, bitRate, 2147483647L, isSeeked);
                // Enters when a real limit exists, or when -1 was already recorded, so -1 is sent
                // only once on the transition.
                if (limitSize != -1L || lastDownloadLimit == limitSize) {
                    if (lastDownloadLimit < limitSize) {
                        lastDownloadLimit = limitSize;
                        Logger.debug(LOG_TAG, "[onTick] limit download size to " + limitSize);
                        downloadController.setFileSize(downloadId, limitSize);
                    }
                } else {
                    lastDownloadLimit = limitSize;
                    Logger.debug(LOG_TAG, "[onTick] disable size limit.");
                    downloadController.setFileSize(downloadId, -1L);
                }
            } else {
                downloadController.setFileSize(downloadId, 2147483647L);
            }
        } catch (Exception e) {
            Logger.debugWithThrowable(LOG_TAG, "[onTick] failed.", e);
        }
    }

    /**
     * Suppresses limiting and escalates the level, which also schedules the reopen through
     * ReopenHandler.
     */
    public void pauseLimit() {
        Logger.debug(LOG_TAG, "[pauseLimit] enter");
        try {
            if (!isLimitAllowed()) {
                Logger.debug(LOG_TAG, "[pauseLimit] limit is not enabled. do nothing.");
                return;
            }

            Logger.debug(LOG_TAG, "[pauseLimit] disable limit now. limit will be re-enabled later.");
            limitDownloadEnabled = false;
            limitSuppressed = true;
            isBuffering = true;
            increaseLimitLevel();
        } catch (Exception e) {
            Logger.debugWithThrowable(LOG_TAG, "[pauseLimit] failed.", e);
        }

    }

    /**
     * Policy check (peak, quality, network); isLimitEnabled is the runtime switch toggled by pause
     * and reopen.
     */
    public final boolean canLimitDownload() {
        return isLimitAllowed() && isNetworkAllowed();
    }

    public final boolean isLimitEnabled() {
        return limitDownloadEnabled && !limitSuppressed;
    }

    /**
     * Prefers the seek table's byte offset for the slice time; on a missing table, a non-positive
     * offset or a seek failure it estimates ms * bitRate * 1024 * ratio / 8000 plus the 100 KB
     * base. For example, 20000 ms at 128 gives about 425984 + 102400 bytes.
     */
    public long calcDownloadSize(int slicePoint, int bitRate) {
        try {
            if (seekTable != null) {
                long size = seekTable.seek(slicePoint);
                if (size > 0L) {
                    return size;
                }
            }
        } catch (Throwable e) {
            Logger.debugWithThrowable(LOG_TAG, "[calculateSize] failed to seek via seekTable!", e);
        }

        long result = (long) (slicePoint * bitRate * (1024.0 * this.bitrateCalcRatio / 8000.0));
        return result + this.baseDownloadSize;
    }

    /**
     * Finds the first slice point, starting at seekIndex, beyond playTimeMs plus the network
     * look-ahead. For example, with [20000, 40000, ...], playback at 15000 and 19000 ahead, 34000
     * passes 20000 and lands on 40000.
     */
    public long calcSliceLimit(long playTimeMs, int bitRate, long fallback, boolean isSeeked) {
        if (isSeeked) {
            return 2147483647L;
        }

        boolean fetched = false;
        int slicePoint = 0;
        ArrayList<Integer> sPoints = this.slicePoints;
        if (sPoints == null || sPoints.size() == 0) {
            return -1L;
        }

        if (bitRate == 0) {
            // A zero bitrate is replaced with 96 for the estimate.
            bitRate = 96;
        }

        final int nextSliceAheadTime = getNextSliceAheadTime();
        for (int i = seekIndex; i < slicePoints.size(); ++i) {
            slicePoint = slicePoints.get(i);
            if (playTimeMs + nextSliceAheadTime < slicePoint) {
                fetched = true;
                seekIndex = i;
                break;
            }
        }

        long limitSize = fetched ? calcDownloadSize(slicePoint, bitRate) : 2147483647L;
        return Math.min(limitSize, 2147483647L);
    }

    /**
     * Returns the first slice whose size is at least downloadSize, the last index if none is big
     * enough, and -1 for an empty list.
     */
    public int findSliceIndex(long downloadSize, int bitRate) {
        int sPos = 0;
        int index;

        index = sPos;
        while (sPos < this.slicePoints.size()) {
            Integer t = this.slicePoints.get(sPos);

            if (this.calcDownloadSize(t, bitRate) >= downloadSize) {
                index = sPos;
                break;
            }

            sPos++;
        }

        index = sPos == this.slicePoints.size() ? sPos - 1 : index;

        return index;
    }

    /**
     * Returning counterpart of onTick: a larger cap, -1 to lift the cap, or null when nothing
     * should change, including when limiting does not apply or a failure is caught.
     */
    @Nullable
    public final Long tickDownloadLimit(long bufferMs, int bitRate, boolean isSeekRequested, long currentDownloadSize, long threshold) {
        try {
            if (currentDownloadSize >= threshold && isLimitEnabled() && canLimitDownload()) {
                long limitSize = calcSliceLimit(bufferMs, bitRate, 2147483647L, isSeekRequested);
                if (limitSize != -1L || lastDownloadLimit == limitSize) {
                    if (lastDownloadLimit < limitSize) {
                        lastDownloadLimit = limitSize;
                        Logger.debug(LOG_TAG, "[onTick] limit download size to " + limitSize);
                        return limitSize;
                    }
                } else {
                    lastDownloadLimit = limitSize;
                    Logger.debug(LOG_TAG, "[onTick] disable size limit.");
                    return (long) -1;
                }
            }
        } catch (Exception e) {
            Logger.debugWithThrowable(LOG_TAG, "[onTick] failed.", e);
        }
        return null;
    }

    private static void placeholder() {
    }

    /**
     * Runs on the main looper and holds the strategy weakly, so a pending reopen does not keep it
     * alive.
     */
    static final class ReopenHandler extends Handler {

        private static final int MSG_REOPEN = 0;
        private WeakReference<OnlinePlayerLimit> strategyRef;

        public ReopenHandler(OnlinePlayerLimit strategy) {
            super(Looper.getMainLooper());
            strategyRef = new WeakReference<>(strategy);
        }

        /**
         * Removes any earlier reopen first, so at most one is pending; obj carries the delay but
         * handleMessage does not read it.
         */
        public final void scheduleReopen(long delay) {
            Logger.debug(LOG_TAG, "[updateReopenTime] reopen delay is set to: " + delay);
            removeMessages(MSG_REOPEN);
            Message msg = obtainMessage(MSG_REOPEN);
            msg.obj = delay;
            sendMessageDelayed(msg, delay);
        }

        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == MSG_REOPEN) {
                OnlinePlayerLimit strategy = strategyRef.get();
                if (strategy == null) {
                    Logger.warnFormatted(LOG_TAG, "[handleMessage] strategy is null.");
                    return;
                }

                // Still buffering means the pause has not recovered, so the level rises and a
                // longer delay is scheduled instead of reopening.
                if (strategy.isBuffering) {
                    Logger.debug(LOG_TAG, "[LimitReopenHandler.handleMessage] still buffering. increase limit");
                    strategy.increaseLimitLevel();
                } else {
                    Logger.debug(LOG_TAG, "[LimitReopenHandler.handleMessage] open limit");
                    strategy.enableLimit();
                }
            }
        }
    }
}
