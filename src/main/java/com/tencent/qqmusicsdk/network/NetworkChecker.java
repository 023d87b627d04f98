/*
 * Answers two network questions for the SDK: what kind of connection there is, and whether the
 * network is usable. When QQMusicConfigNew reports high quality disabled, both questions go
 * straight to ApnManager. When it is enabled, the isReady answer from the player service's
 * special-need interface decides. ApnManager is the fallback whenever that interface is null,
 * gives no answer, or throws. Failures on the special-need path are logged through
 * MethodCallLogger and MLog, then answered by ApnManager.
 */
package com.tencent.qqmusicsdk.network;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.util.ApnManager;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicplayerprocess.service.ISpecialNeedInterface;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class NetworkChecker {

    @NotNull
    public static final String TAG = "NetworkChecker";

    @NotNull
    public static final NetworkChecker INSTANCE = new NetworkChecker();

    @JvmStatic
    public static final int getNetWorkType() {
        if (!QQMusicConfigNew.isHighQualityEnabled()) {
            return ApnManager.getNetWorkType();
        } else {
            try {
                ISpecialNeedInterface specialNeedInterface = QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault();
                if (specialNeedInterface != null) {
                    Boolean isReady = specialNeedInterface.isReady();
                    // A non-null readiness overrides ApnManager: true yields 1020 and false yields
                    // 1000, and only a null readiness falls back to ApnManager.
                    return isReady != null ? isReady ? 1020 : 1000 : ApnManager.getNetWorkType();
                } else {
                    return ApnManager.getNetWorkType();
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/network/NetworkChecker", "getNetWorkType");
                MLog.i(TAG, "getNetWorkType err: " + e.getMessage());
                return ApnManager.getNetWorkType();
            }
        }
    }

    @JvmStatic
    public static final boolean isNetworkAvailable() {
        if (!QQMusicConfigNew.isHighQualityEnabled()) {
            return ApnManager.isNetworkAvailable();
        } else {
            try {
                ISpecialNeedInterface specialNeedInterface = QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault();
                // isReady() returns a Boolean that is unboxed for the boolean result, so a null
                // readiness throws NullPointerException, lands in the catch below and also ends up
                // at ApnManager.
                return specialNeedInterface != null ? specialNeedInterface.isReady() : ApnManager.isNetworkAvailable();
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/network/NetworkChecker", "isNetworkAvailable");
                MLog.i(TAG, "isNetworkAvailable err: " + e.getMessage());
                return ApnManager.isNetworkAvailable();
            }
        }
    }
}
