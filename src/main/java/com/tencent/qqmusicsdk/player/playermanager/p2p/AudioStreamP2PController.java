/*
 * Holds the P2P streaming settings parsed from two server JSON configs in static volatile fields
 * and derives from them the switches and limits the player reads. updateP2PConfigFromServer parses
 * both configs and then calls refresh, which recomputes the public static flags. setP2PEnabled and
 * closeP2PFromPlay also call refresh, so those flags follow each change of the switch or of the
 * closed state. Getters that read the application config directly fall back to fixed defaults or
 * to an empty TP2PConfig while no config is held. Settings tied to time of day are picked by
 * inPeriod against the current hour, so the same call can return different values at different
 * hours.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;
import com.tencent.qqmusicsdk.sdklog.SDKLog;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Switches and settings of P2P streaming, from the application and upload configs the server
 * sends ({@link #updateP2PConfigFromServer}). Without an application config P2P is not used.
 * Static members serve Kotlin callers; Java callers may also go through {@link #INSTANCE}.
 */
public final class AudioStreamP2PController {
    private static final String TAG = "AudioStreamP2PController";
    public static final AudioStreamP2PController INSTANCE = new AudioStreamP2PController();

    /**
     * Assigned only inside the synchronized updateP2PConfigFromServer. Readers copy it into a
     * local first, so one call sees a single config even if it is replaced meanwhile.
     */
    private static volatile P2PApplicationConfigJson applicationConfig;
    private static volatile P2PUploadConfigJson uploadConfig;
    private static volatile boolean p2pEnabled = true;
    /**
     * Non-null once closeP2PFromPlay has run. No method here clears it, so canUseP2P stays false
     * for the rest of the process.
     */
    private static volatile CloseP2PType closedByPlayType;
    /**
     * Running total since process start; no method here resets it, so onP2PPlayDecodeError
     * compares the threshold with all errors so far.
     */
    private static volatile int decodeErrorCount;
    /**
     * Each second buffering adds the period's secondBufferAddSecond to the buffer time in
     * getPlayBufferTimeForPlayArgs.
     */
    private static volatile int secondBufferCount;
    private static volatile boolean maxSizeSetByApp;
    /**
     * -1 means nothing stored: getEffectiveMaxSizeMB ignores values of 0 or below, and
     * getMaxStorageSizeMBFromSP reports them as 0.
     */
    private static volatile long storageSizeMB = -1;
    /**
     * Stays 0 until refreshUploadForbidden runs; isUploadForbidden treats 0 as never refreshed and
     * allows upload.
     */
    private static volatile long lastUploadRefreshMs;
    private static volatile QMP2PDownloaderType forceDownloadProxyType;

    // Values read as properties by Kotlin callers, refreshed with each config.
    public static boolean isP2PDownloadOn;
    public static boolean isP2PUploadEnabled;
    public static boolean isUploadNetworkAllowed;
    /**
     * These initial values equal what refresh sets when there is no upload config, so they read
     * the same before the first config and after a null one.
     */
    public static boolean isUploadEnabledForWifi = true;
    public static boolean isUploadLogEnabled = true;
    public static boolean isP2PRetryEnabled;
    public static long uploadDelayTime = 10_000L;
    public static int uploadLimitCount = 20;
    public static int p2PPreloadLimit;
    public static int p2PParallelism;
    public static int p2PTimeoutMs;
    public static long p2PRetryIntervalMs;

    /**
     * INSTANCE carries no state of its own, since every field is static.
     */
    private AudioStreamP2PController() {
    }

    /** Takes the two JSON configs; a config that does not parse is dropped. */
    public static synchronized void updateP2PConfigFromServer(String config4Application, String config4Upload) {
        // Each config is parsed in its own try, so a malformed application config does not discard
        // a valid upload config, and the reverse.
        Gson gson = new Gson();
        try {
            // An empty or null string clears the config instead of keeping the previous one.
            applicationConfig = TextUtils.isEmpty(config4Application) ? null : gson.fromJson(config4Application, P2PApplicationConfigJson.class);
        } catch (RuntimeException e) {
            SDKLog.error(TAG, "application config", e);
            applicationConfig = null;
        }
        try {
            uploadConfig = TextUtils.isEmpty(config4Upload) ? null : gson.fromJson(config4Upload, P2PUploadConfigJson.class);
        } catch (RuntimeException e) {
            SDKLog.error(TAG, "upload config", e);
            uploadConfig = null;
        }
        // Runs after both fields are set, so the derived flags come from the new pair of configs,
        // still under the class lock.
        refresh();
    }

    /**
     * Reads each config into a local once and then rewrites every derived public field. Without an
     * upload config the upload values return to their defaults; without an application config the
     * P2P numbers fall to 0.
     */
    private static void refresh() {
        P2PApplicationConfigJson app = applicationConfig;
        P2PUploadConfigJson upload = uploadConfig;
        TP2PConfig tp = app == null ? null : app.getTp2pConfig();
        // tp is null when the application config or its tp2p part is missing. Download also needs
        // canUseP2P: a config, the switch on, not closed, and a selected user.
        isP2PDownloadOn = canUseP2P() && tp != null && tp.getEnableP2P();
        // Upload needs download on and an upload config; the user is picked by the upload tail
        // numbers or the tp2p upload percent. tp cannot be null here, because isP2PDownloadOn is
        // true only when tp != null.
        isP2PUploadEnabled = isP2PDownloadOn && upload != null
                && (AudioStreamP2PControllerKt.isUidInList(upload.getTailNumbers(), com.tencent.qqmusicsdk.player.playermanager.DataUtil.getUin())
                || AudioStreamP2PControllerKt.isUidMatchPercent(tp.getVodUploadEnablePercent(), com.tencent.qqmusicsdk.player.playermanager.DataUtil.getUin()));
        isUploadNetworkAllowed = upload != null && upload.getNeedCharging();
        isUploadEnabledForWifi = upload == null || upload.getNeedBlackScreen();
        isUploadLogEnabled = upload == null || upload.getNeedPlaySong();
        // Seconds become ms: a configured 15 gives 15000, and without an upload config 10 s gives
        // 10000.
        uploadDelayTime = (upload == null ? 10 : upload.getStateChangeResponseDelaySecond()) * 1000L;
        uploadLimitCount = upload == null ? 20 : upload.getBatteryPowerThr();
        // Uses the same threshold that onP2PPlayDecodeError counts against; 0 or less turns retry
        // off.
        isP2PRetryEnabled = app != null && app.getP2pPlayErrorThr() > 0;
        p2PPreloadLimit = app == null ? 0 : app.getOfflineDownloadLimitSpeedBase();
        p2PParallelism = app == null ? 0 : app.getOfflineDownloadSpeedAdjustInterval();
        p2PTimeoutMs = tp == null ? 0 : tp.getDownloadP2PTimeOutMs();
        p2PRetryIntervalMs = tp == null ? 0 : tp.getDownloadTaskTimeoutMs();
    }

    public static P2PApplicationConfigJson getApplicationConfig() {
        return applicationConfig;
    }

    /**
     * Returns a default TP2PConfig while no application config is held, so the getters below need
     * no null check.
     */
    private static TP2PConfig tp2p() {
        P2PApplicationConfigJson app = applicationConfig;
        return app == null ? new TP2PConfig() : app.getTp2pConfig();
    }

    /** P2P is on for this user (by uin tail or percent), not switched off and not closed by a failure. */
    public static boolean canUseP2P() {
        P2PApplicationConfigJson app = applicationConfig;
        // The switch and the closed state are checked before any uin test, so they win whatever
        // the user selection.
        if (app == null || !p2pEnabled || closedByPlayType != null) return false;
        String uin = com.tencent.qqmusicsdk.player.playermanager.DataUtil.getUin();
        return AudioStreamP2PControllerKt.isUidInList(app.getTailNumbers(), uin)
                || AudioStreamP2PControllerKt.isUidMatchPercent(app.getPercent(), uin);
    }

    public static boolean isP2PEnabled() { return p2pEnabled; }

    public static void setP2PEnabled(boolean enabled) {
        p2pEnabled = enabled;
        refresh();
    }

    /** Offline downloads may use P2P. */
    public static boolean isP2PConfigEnabled() {
        P2PApplicationConfigJson app = applicationConfig;
        return app != null && app.getEnableP2POfflineSongDownload();
    }

    /** A P2P failure during play (a {@link CloseP2PType}) turns P2P off until the process restarts. */
    public static void closeP2PFromPlay(CloseP2PType type) {
        SDKLog.warn(TAG, "closeP2PFromPlay type = " + type);
        closedByPlayType = type;
        refresh();
    }

    /** Each decode error of a P2P play counts; reaching the configured threshold closes P2P. */
    public static void onP2PPlayDecodeError(int quality) {
        P2PApplicationConfigJson app = applicationConfig;
        // With a threshold of 3, the third error closes P2P, and each later error calls
        // closeP2PFromPlay again with the same type. A threshold of 0 or less never closes.
        int count = ++decodeErrorCount;
        SDKLog.warn(TAG, "onP2PPlayDecodeError quality = " + quality + ", count = " + count);
        if (app != null && app.getP2pPlayErrorThr() > 0 && count >= app.getP2pPlayErrorThr()) {
            closeP2PFromPlay(CloseP2PType.TYPE_PLAY_ERROR);
        }
    }

    public static boolean isBitrateBannedForP2P(int quality) {
        P2PApplicationConfigJson app = applicationConfig;
        return app != null && app.getBitrateP2PBanList().contains(quality);
    }

    /** A first piece that took longer than the threshold is logged as slow. */
    public static void reportFirstPieceWaitTime(long timeMs) {
        P2PApplicationConfigJson app = applicationConfig;
        // The comparison is strict, so a wait equal to the threshold is not logged. Nothing is
        // logged without an application config.
        if (app != null && timeMs > app.getFirstPieceWaitThreshold()) {
            SDKLog.warn(TAG, "reportFirstPieceWaitTime slow first piece: " + timeMs + " ms");
        }
    }

    public static void encounterSecondBuffer() {
        secondBufferCount++;
    }

    public static QMP2PDownloaderType getP2PDownloadProxyType() {
        QMP2PDownloaderType forced = forceDownloadProxyType;
        return forced != null ? forced : QMP2PDownloaderType.TP2P;
    }

    public static void setForceP2pDownloadProxyType(QMP2PDownloaderType type) {
        forceDownloadProxyType = type;
    }

    /**
     * The Wi-Fi list is used whenever it has entries, otherwise the non-Wi-Fi list. The first
     * entry covering the current hour wins; with none, a default PreloadTimeSetting.
     */
    private static PreloadTimeSetting preloadSetting() {
        P2PApplicationConfigJson app = applicationConfig;
        if (app == null) return new PreloadTimeSetting();
        List<PreloadTimeSetting> list = app.getPreloadTimeSettingsWifi().isEmpty()
                ? app.getPreloadTimeSettingsNotWifi() : app.getPreloadTimeSettingsWifi();
        for (PreloadTimeSetting setting : list) {
            if (inPeriod(setting.getPeriod())) return setting;
        }
        return new PreloadTimeSetting();
    }

    /** A period "H-H" (hours of the day, end excluded); an empty or unreadable one always matches. */
    static boolean inPeriod(String period) {
        if (TextUtils.isEmpty(period)) return true;
        // Only the hour before any ':' counts, so "22:30-06:00" reads as 22 to 6.
        String[] parts = period.split("-");
        try {
            int start = Integer.parseInt(parts[0].trim().split(":")[0]);
            int end = Integer.parseInt(parts[1].trim().split(":")[0]);
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // start <= end is a same-day range: 9-18 matches hours 9 to 17. Otherwise the range
            // wraps midnight: 22-6 matches 22, 23 and 0 to 5. Equal bounds such as 8-8 match no
            // hour.
            return start <= end ? hour >= start && hour < end : hour >= start || hour < end;
        } catch (RuntimeException e) {
            return true;
        }
    }

    public static int getPreloadHttpDownloadSecond() { return preloadSetting().getHttpDownloadTimeSecond(); }

    public static int getPreloadP2PDownloadSecond() { return preloadSetting().getP2pDownloadTimeSecond(); }

    /** Seconds of play buffered before a P2P play limits its download, by time of day and bit rate. */
    public int getPlayBufferTimeForPlayArgs(PlayArgs playArgs) {
        // Bundle.getInt gives 0 when bitrate is absent, so the lookup then uses the key "0".
        int bitrate = playArgs.extras.getInt("bitrate");
        // Only the first entry whose period covers the current hour is used; 0 results when none
        // matches.
        for (P2PPlayBufferTime time : tp2p().getP2pPlayBufferTimes()) {
            if (!inPeriod(time.getPeriod())) continue;
            int seconds = time.getBufferTimeSecond();
            Map<String, SongRateSetting> rates = time.getSongRateSettingMap();
            SongRateSetting rate = rates == null ? null : rates.get(String.valueOf(bitrate));
            if (rate != null) seconds = rate.getBufferTimeSecond();
            // A 10 s base overridden to 8 s by the song rate, with two second bufferings at 3 s
            // each, gives 8 + 2*3 = 14.
            return seconds + secondBufferCount * time.getSecondBufferAddSecond();
        }
        return 0;
    }

    /** Download speed in KB/s for this bit rate: the song-rate setting, else the average. */
    public static int getDownloadSpeedLimit(int bitRate, DownloadSpeedLimitType type) {
        TP2PConfig tp = tp2p();
        // The average is kept when there is no speed config or no period covers the current hour.
        int speed = tp.getDownloadAvgSpeedKB();
        DownloadSpeedConfig config = tp.getDownloadSpeedConfig();
        if (config != null) {
            int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            boolean weekEnd = dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY;
            for (DownloadSpeedPeriodConfig period : weekEnd ? config.getWeekEndDownloadSpeedConfig() : config.getMidWeekDownloadSpeedConfig()) {
                if (!inPeriod(period.getPeriod())) continue;
                Map<String, SongRateSetting> rates = period.getSongRateSettingMap();
                SongRateSetting rate = rates == null ? null : rates.get(String.valueOf(bitRate));
                // In the first matching period the bit-rate entry wins; otherwise the period
                // default replaces the average, even when it is lower.
                speed = rate != null ? rate.getDownloadAvgSpeedKB() : period.getDefaultDownloadAvgSpeedKB();
                break;
            }
        }
        // NO_LIMIT returns before any halving, whatever speed was configured.
        if (type == DownloadSpeedLimitType.NO_LIMIT) return Integer.MAX_VALUE;
        if (type == DownloadSpeedLimitType.HALF) speed /= 2;
        // 301 KB/s halved by integer division gives 150; a result of 0 or below becomes 1.
        return Math.max(1, speed);
    }

    /** Songs this long (ms) or shorter get the P2P buffer limit; 0: no bound. */
    public static long getMinFileSize() {
        P2PApplicationConfigJson app = applicationConfig;
        return app == null ? 0 : app.getP2pLittleFileDurationThrMs();
    }

    public static int getP2PBufferCount() { return tp2p().getFileVodEmergencyTimeMax(); }

    public static int getP2PRangeSize() { return tp2p().getFileVodSafePlayTimeMax(); }

    public static boolean isP2PLoadAllowed() { return tp2p().getEnableBufferSizeLimit(); }

    public static boolean isP2PAutoBufferEnabled() { return tp2p().getEnableUpdatePlayOffset(); }

    public static int getTaskTimeout() { return tp2p().getPlayTaskTimeoutMs(); }

    public static int getMaxConcurrentP2P() { return tp2p().getDownloadTaskTimeoutMs(); }

    public static int getPreloadDefaultMs() { return tp2p().getLocalServerReadTimeOutMs(); }

    public static int getP2PWindowSize() { return tp2p().getPcdnPercent(); }

    public static int getPreloadTimeoutMs(PreloadType type) { return tp2p().getPrepareP2PTimeoutMin() * 1000; }

    /** Seconds of a complete P2P cache played before the rest is needed. */
    public static int getMaxTaskCount() {
        P2PApplicationConfigJson app = applicationConfig;
        return app == null ? 5 : app.getCompP2PCacheStartPlaySecond();
    }

    /** Seconds waited on a second buffering before playing on. */
    public static int getDownloadPriority() {
        P2PApplicationConfigJson app = applicationConfig;
        return app == null ? 5 : app.getSecondBufferWaitSecond();
    }

    public static int getBlockHttpThreshold() {
        P2PApplicationConfigJson app = applicationConfig;
        return app == null ? 6 : app.getLogLevel();
    }

    public static int getP2PPreloadLimit() { return p2PPreloadLimit; }

    public static int getP2PParallelism() { return p2PParallelism; }

    public static void setMaxSizeSetByApp(boolean setByApp) { maxSizeSetByApp = setByApp; }

    public static boolean isMaxSizeSetByApp() { return maxSizeSetByApp; }

    public static void setStorageSizeMB(long sizeMB) { storageSizeMB = sizeMB; }

    /** Cache size in MB: what the app set, else the configured maximum. */
    public static long getEffectiveMaxSizeMB() {
        // An app-set size counts only while a positive size is stored: maxSizeSetByApp with
        // storageSizeMB -1 falls through to the config, or to 1024 MB without one.
        if (maxSizeSetByApp && storageSizeMB > 0) return storageSizeMB;
        P2PApplicationConfigJson app = applicationConfig;
        return app == null ? 1024 : app.getMaxStorageSizeMB();
    }

    /** The stored cache size set with {@link #setStorageSizeMB}; 0 while none is stored. */
    public static long getMaxStorageSizeMBFromSP() {
        return Math.max(0, storageSizeMB);
    }

    /** Uploading waits the configured number of days after the last refresh. */
    public static boolean isUploadForbidden() {
        P2PUploadConfigJson upload = uploadConfig;
        // Upload is allowed without an upload config, with an interval of 0 or less, or before any
        // refresh.
        if (upload == null || upload.getUploadIntervalDays() <= 0 || lastUploadRefreshMs == 0) return false;
        // An interval of 2 days forbids upload for 172,800,000 ms after refreshUploadForbidden;
        // the L suffix makes the product a long.
        return System.currentTimeMillis() - lastUploadRefreshMs < upload.getUploadIntervalDays() * 86_400_000L;
    }

    public static void refreshUploadForbidden() {
        // Restarts the wait that isUploadForbidden measures.
        lastUploadRefreshMs = System.currentTimeMillis();
    }

    public static String toJsonString() {
        // Serializes the tp2p section, or a default TP2PConfig while no application config is
        // held.
        return new Gson().toJson(tp2p());
    }
}
