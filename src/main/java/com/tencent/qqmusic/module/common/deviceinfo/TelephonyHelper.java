/*
 * Wraps TelephonyManager lookups behind two guards. tryGetTelephonyParam supplies the manager from
 * the global context and turns a missing context, a missing service or any Throwable into a
 * default chosen by the caller. getParamIfPermitted adds a permission check and an SDK ceiling on
 * top of that. Device and subscriber IDs are kept in volatile static fields after the first
 * permitted read, and the MCC/MNC helpers slice the subscriber ID. getUniqueDeviceId and
 * getStableDeviceId fold the device ID, SIM serial and Android ID into a UUID string of 32 hex
 * digits.
 */
package com.tencent.qqmusic.module.common.deviceinfo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.CMLog;
import com.tencent.qqmusic.module.common.Global;
import com.tencent.qqmusic.module.common.functions.Func1;
import com.tencent.qqmusic.module.common.permission.PermissionUtil;

import java.util.Random;
import java.util.UUID;

/**
 * 获取与Telephony Manager相关的参数
 */
public class TelephonyHelper {
    public static final String TAG = "TelephonyUtil";

    public static final int NO_MAX_SDK         = Integer.MAX_VALUE;
    /**
     * Ceiling passed by every permission-gated lookup here. On SDK levels above P, those lookups
     * return the default without touching TelephonyManager; passing NO_MAX_SDK instead lifts the
     * ceiling.
     */
    public static final int MAX_SDK_VERSION    = Build.VERSION_CODES.P;

    /**
     * Null means not yet read. "" records that the manager returned null, so that result is kept
     * as well.
     */
    public static volatile String cachedDeviceId = null;
    public static volatile String cachedSubscriberId = null;

    public static String getCachedDeviceId() {
        return cachedDeviceId;
    }

    public static String setCachedDeviceId(String deviceId) {
        TelephonyHelper.cachedDeviceId = deviceId;
        return deviceId;
    }

    public static String getCachedSubscriberId() {
        return cachedSubscriberId;
    }

    public static String setCachedSubscriberId(String subscriberId) {
        TelephonyHelper.cachedSubscriberId = subscriberId;
        return subscriberId;
    }

    public static String getMccFromImsi()
    {
        String imsi = getSubscriberId();
        // Only an ID of exactly 15 characters is sliced; for example, "123456789012345" yields MCC
        // "123". Anything shorter, longer or null gives "".
        if(imsi != null && imsi.length() == 15)
        {
            return imsi.substring(0, 3);
        } else
        {
            return "";
        }
    }

    public static String getSimMccMnc() {
        return tryGetTelephonyParam("null", new Func1<TelephonyManager, String>() {
            @Override
            public String call(TelephonyManager tm) {
                // Returns the literal "null", the same value used as the outer default, when the
                // SIM is not ready, so callers see one sentinel for both cases.
                if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
                    CMLog.logger.info(TAG, "[getDeviceMCCMNC] sim error " + tm.getSimState());
                    return "null";
                }
                return tm.getSimOperator();
            }
        });
    }

    public static String getMncFromImsi() {
        String imsi = getSubscriberId();
        // Same length rule as getMccFromImsi; the example ID gives MNC "45", taken from characters
        // 3 and 4.
        if(imsi != null && imsi.length() == 15) {
            return imsi.substring(3, 5);
        } else {
            return "";
        }
    }

    public static String getDeviceId() {
        return getDeviceIdOrDefault("");
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceIdOrDefault(String defaultValue) {
        return getParamIfPermitted(defaultValue, new Func1<TelephonyManager, String>() {
            @Override
            public String call(TelephonyManager tm) {
                // The cache is consulted only after getParamIfPermitted has passed its checks;
                // without permission, or above the SDK ceiling, the default is returned instead. A
                // Throwable from getDeviceId leaves the cache null, so the next call tries again.
                if (getCachedDeviceId() == null) {
                    setCachedDeviceId(tm.getDeviceId());
                    if (getCachedDeviceId() == null) {
                        setCachedDeviceId("");
                    }
                }
                return getCachedDeviceId();
            }
        }, MAX_SDK_VERSION, Manifest.permission.READ_PHONE_STATE);
    }

    public static String getSubscriberId() {
        return getSubscriberIdOrDefault("");
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSubscriberIdOrDefault(String defaultValue) {
        return getParamIfPermitted(defaultValue, new Func1<TelephonyManager, String>() {
            @Override
            public String call(TelephonyManager tm) {
                if (getCachedSubscriberId() == null) {
                    setCachedSubscriberId(tm.getSubscriberId());
                    if (getCachedSubscriberId() == null) {
                        setCachedSubscriberId("");
                    }
                }
                return getCachedSubscriberId();
            }
        }, MAX_SDK_VERSION, Manifest.permission.READ_PHONE_STATE);
    }

    public static String getNetworkOperator(String defaultValue) {
        return tryGetTelephonyParam(defaultValue, new Func1<TelephonyManager, String>() {
            @Override
            public String call(TelephonyManager tm) {
                return tm.getNetworkOperator();
            }
        });
    }

    public static long randomLong() {
        // Seeded from the current time, so two calls made in the same millisecond produce the same
        // value.
        return new Random(System.currentTimeMillis()).nextLong();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSimOperator(String defaultValue) {
        return tryGetTelephonyParam(defaultValue, new Func1<TelephonyManager, String>() {
            @Override
            public String call(TelephonyManager tm) {
                return tm.getSimOperator();
            }
        });
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSimSerialNumber(String defaultValue) {
        return getParamIfPermitted(defaultValue, new Func1<TelephonyManager, String>() {
            @Override
            public String call(TelephonyManager tm) {
                return tm.getSimSerialNumber();
            }
        }, MAX_SDK_VERSION, Manifest.permission.READ_PHONE_STATE);
    }

    public static String getUniqueDeviceId() {
        // String concatenation turns a null device ID into the text "null", so the hash below
        // always has a non-null input.
        String deviceId = "" + RealPhoneInfoUtil.getDeviceId();
        String simId = "" + getSimSerialNumber("null");
        String androidId = PhonePropertiesUtil.getDeviceId();
        // An empty Android ID, or one equal to the constant compared here, gets time and random
        // digits appended, so the result differs between calls; getStableDeviceId skips this step.
        if (TextUtils.isEmpty(androidId) || androidId.equals("0000000000000000")) {
            androidId = androidId + System.currentTimeMillis() + randomLong();
            CMLog.logger.infoFormatted(TAG, "RandomId", androidId);
        }
        // The most significant 64 bits are the Android ID hash, sign-extended from int. The least
        // significant bits hold the device ID hash in the upper half and the SIM hash in the lower
        // half. The 0xffffffffL mask stops a negative SIM hash from sign-extending over the device
        // half; for example, hash -1 contributes 0x00000000ffffffff rather than all ones.
        String deviceUuid =
                new UUID(androidId.hashCode(), ((long) deviceId.hashCode() << 32) | (simId.hashCode() & 0xffffffffL)).toString()
                        .replace("-", "");
        CMLog.logger.infoFormatted(TAG, "D=%s,S=%s,A=%s,U=%s", deviceId, simId, androidId, deviceUuid);
        return deviceUuid;
    }

    /**
     * Like getUniqueDeviceId, but without the random fallback for a missing Android ID.
     */
    public static String getStableDeviceId() {
        String deviceId = "" + RealPhoneInfoUtil.getDeviceId();
        String simId = "" + getSimSerialNumber("null");
        String androidId = PhonePropertiesUtil.getDeviceId();
        // Same packing as getUniqueDeviceId, so identical inputs always give the identical
        // 32-digit string.
        String deviceUuid =
                new UUID(androidId.hashCode(), ((long) deviceId.hashCode() << 32) | (simId.hashCode() & 0xffffffffL)).toString()
                        .replace("-", "");
        CMLog.logger.infoFormatted(TAG, "D=%s,S=%s,A=%s,U=%s", deviceId, simId, androidId, deviceUuid);
        return deviceUuid;
    }

    @SuppressLint("MissingPermission")
    @Nullable
    public static <T> T tryGetTelephonyParam(T defaultValue, Func1<TelephonyManager, T> callable) {
        Context context = Global.getContext();
        if (context != null) {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                try {
                    // The callable may itself return null, and that null is passed through;
                    // getParamIfPermitted is the step that maps null to the default.
                    return callable.call(tm);
                } catch (Throwable throwable) {
                    CMLog.logger.errorWithCause(TAG, "[tryGetParam] fail:", throwable);
                    return defaultValue;
                }
            }
        }
        return defaultValue;
    }

    public static <T> T getParamIfPermitted(T defaultValue, Func1<TelephonyManager, T> callable, int maxSDK, String... permissions) {
        // Every listed permission must be held, and the running SDK must not exceed maxSDK, before
        // the manager is queried.
        if (PermissionUtil.hasPermissions(permissions)
                && Build.VERSION.SDK_INT <= maxSDK) {
            T value = tryGetTelephonyParam(defaultValue, callable);
            return value != null ? value : defaultValue;
        }
        return defaultValue;
    }
}
