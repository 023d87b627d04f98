/*
 * Caches account identifiers in static fields, reading each first from a config provider and then
 * from the main-process interface. resolveUin prefers the current-uid provider and falls back to
 * getUin. getUin reads the current-uin provider and falls back to the main-process interface.
 * getAccountKey fills its cache once from the main-process interface. Passing refresh=true
 * bypasses a cached uin.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicplayerprocess.service.IMainProcessInterface;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DataUtil {

    @NotNull
    public static final String TAG = "DataUtil";

    @Nullable
    public static String cachedAccountKey;

    /**
     * 缓存的Uin
     */
    @Nullable
    public static String cachedUin;

    @Nullable
    public static String cachedConfigUin;

    /**
     * 获取登录字符串Uin, config中优先使用配置中的当前登录Uin
     * @param refresh 是否强制刷新Uin
     */
    @NotNull
    public static String resolveUin(boolean refresh) {
        // The cached value wins unless refresh is set. With refresh, the sources are asked again
        // and the cache is overwritten only when a value is found.
        if (cachedConfigUin != null && !refresh) {
            return cachedConfigUin;
        }
        String uin = QQMusicConfigNew.getCurrentUidProvider().invoke();
        // An empty provider result is treated as missing.
        if (uin.length() == 0) {
            uin = null;
        }
        if (uin == null) {
            // refresh is passed through, so a forced refresh also bypasses getUin's cache. An
            // empty fallback counts as missing.
            String fallbackUin = getUin(refresh);
            uin = fallbackUin.length() != 0 ? fallbackUin : null;
        }
        if (uin != null) {
            cachedConfigUin = uin;
            return uin;
        }
        // Nothing is cached when both sources give nothing, so the next call tries again.
        return "";
    }

    @NotNull
    public static String resolveUin() {
        return resolveUin(false);
    }

    /**
     * 获取当前账号Uin
     * @param refresh 是否强制刷新Uin
     */
    @NotNull
    public static String getUin(boolean refresh) {
        if (cachedUin != null && !refresh) {
            return cachedUin;
        }
        String uin = QQMusicConfigNew.getCurrentUinProvider().invoke();
        if (uin.length() == 0) {
            uin = null;
        }
        if (uin == null) {
            try {
                IMainProcessInterface mainProcessInterface = QQPlayerServiceNew.getMainProcessInterfaceOrDefault();
                if (mainProcessInterface != null) {
                    // The fallback value is getDownloadPath from the main-process interface. A
                    // non-null result is cached even if it is empty. Exceptions are logged, and if
                    // nothing was found "" is returned.
                    uin = mainProcessInterface.getDownloadPath();
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/DataUtil", "getUin");
                MLog.r(TAG, "getCurrentUin: " + e);
            }
        }
        if (uin != null) {
            cachedUin = uin;
            return uin;
        }
        return "";
    }

    @NotNull
    public static String getUin() {
        return getUin(false);
    }

    @NotNull
    public static String getAccountKey() {
        try {
            // The cache is filled from getDeviceId. A null result leaves it unset, so later calls
            // retry.
            if (cachedAccountKey == null) {
                IMainProcessInterface mainProcessInterface = QQPlayerServiceNew.getMainProcessInterfaceOrDefault();
                cachedAccountKey = mainProcessInterface != null ? mainProcessInterface.getDeviceId() : null;
            }
            return cachedAccountKey == null ? "" : cachedAccountKey;
        } catch (Throwable thrown) {
            // Any Throwable is rethrown unchanged. The throw keyword only satisfies Java's return
            // rules, since sneakyThrow never returns.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows any exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
