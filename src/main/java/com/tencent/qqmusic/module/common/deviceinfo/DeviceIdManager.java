/*
 * Supplies device identifiers persisted through SimpleSp under SP_NAME: the Android ID, a system
 * device ID, a custom one and a chosen final one. getFinalImei blocks on a one-shot latch until a
 * persisted flag says the system ID was updated; updateSystemImei raises that flag and releases
 * the latch, and the constructor's background check releases it when the flag is already stored
 * from earlier. The final value prefers the system ID, then the custom ID, then the Android ID,
 * and flag access goes through one lock.
 */
package com.tencent.qqmusic.module.common.deviceinfo;

import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.tencent.qqmusic.module.common.CMLog;
import com.tencent.qqmusic.module.common.Global;
import com.tencent.qqmusic.module.common.cache.SPStringProxy;
import com.tencent.qqmusic.module.common.sp.SimpleSp;
import com.tencent.qqmusic.module.common.text.TextUtil;

import java.util.concurrent.CountDownLatch;

/**
 * 设备唯一标识管理器Imei(deviceId) AndroidId
 */
public class DeviceIdManager {
    public static final String TAG = "DeviceIdManager";

    public static final String SP_NAME = "DeviceIdManagerSP";

    public final SimpleSp sp = SimpleSp.getInstance(SP_NAME);

    public static final String SYSTEM_IMEI_KEY = "SP_KEY_SYSTEM_IMEI";

    public static final String SYSTEM_IMEI_UPDATED_KEY = "SP_KEY_IS_SYSTEM_IMEI_UPDATE";

    public static final String CUSTOM_IMEI_KEY = "SP_KEY_CUSTOM_IMEI";

    public static final String CUSTOM_IMEI_UPDATED_KEY = "SP_KEY_IS_CUSTOM_IMEI_UPDATE";

    public static final String FINAL_IMEI_KEY = "SP_KEY_FINAL_IMEI";

    public static final String FINAL_ANDROID_ID_KEY = "SP_KEY_FINAL_ANDROIDID";

    public static final SPStringProxy ANDROID_ID_PROXY = new SPStringProxy("", SP_NAME,
            FINAL_ANDROID_ID_KEY) {
        @Override
        public String generate() {
            // A null result becomes empty text, so this generator always yields a non-null string.
            String id = Settings.System.getString(Global.getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (id == null)
                id = "";
            return id;
        }
    };

    public static String getAndroidId() {
        return ANDROID_ID_PROXY.get();
    }

    private DeviceIdManager() {
        // Field initializers, including initLatch and sp, run before this body even though
        // initLatch is declared below, so the background task can use them.
        Global.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (isSystemImeiUpdated()) {
                    initLatch.countDown();
                }
            }
        });
    }

    /**
     * 初始化标识
     */
    public final CountDownLatch initLatch = new CountDownLatch(1);

    /**
     * 用来保护imei更新标识
     */
    public final Object lock = new Object();

    /**
     * 系统提供的deviceId
     */
    public final SPStringProxy systemImei = new SPStringProxy(null, SP_NAME, SYSTEM_IMEI_KEY) {
        @Override
        public String generate() {
            return TelephonyHelper.getDeviceIdOrDefault(null);
        }
    };

    /**
     * 自定义deviceId
     */
    public final SPStringProxy customImei = new SPStringProxy(null, SP_NAME, CUSTOM_IMEI_KEY) {
        @Override
        public String generate() {
            // Derives nothing; setCustomImei supplies the value through set.
            return null;
        }
    };

    public final SPStringProxy finalImei = new SPStringProxy(null, SP_NAME, FINAL_IMEI_KEY) {
        @Override
        public String generate() {
            // Before the system flag is set, no choice is made, so an early read yields null
            // rather than a fallback.
            if (!isSystemImeiUpdated()) {
                CMLog.INSTANCE.info(TAG, "[finalImei] not init yet, return null");
                return null;
            }

            String finalTmp;
            if (!TextUtils.isEmpty(finalTmp = systemImei.get())) {
                set(finalTmp);
                CMLog.INSTANCE.info(TAG, "[finalImei] by system:" + finalTmp);
                return finalTmp;
            }

            if (!TextUtils.isEmpty(finalTmp = customImei.get())) {
                set(finalTmp);
                CMLog.INSTANCE.info(TAG, "[finalImei] by custom:" + finalTmp);
                return finalTmp;
            }

            // 兜底
            finalTmp = getAndroidId();
            // The Android ID fallback is returned without calling set, unlike the two branches
            // above.
            CMLog.INSTANCE.info(TAG, "[finalImei] by androidId:" + finalTmp);
            return finalTmp;
        }
    };

    public static final class InstanceHolder {
        /**
         * Built when InstanceHolder is first initialized, on the first getInstance call, which the
         * JVM performs thread-safely.
         */
        public static final DeviceIdManager INSTANCE = new DeviceIdManager();
    }

    public static DeviceIdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @NonNull
    @WorkerThread
    public String getFinalImei() {
        try {
            CMLog.INSTANCE.info(TAG, "[fetch] start");
            // Waits until the latch is counted down; an interruption is logged and the value is
            // read anyway, which can be empty while the flag is unset.
            initLatch.await();
        } catch (Throwable t) {
            CMLog.INSTANCE.error(TAG, "[fetch] ", t);
        }
        return TextUtil.nullToEmpty(finalImei.get());
    }

    @NonNull
    public String getCustomImei() {
        return TextUtil.nullToEmpty(customImei.get());
    }

    @NonNull
    public String getSystemImei() {
        return TextUtil.nullToEmpty(systemImei.get());
    }

    /**
     * @return 系统deviceId是否更新
     */
    public final boolean isSystemImeiUpdated() {
        synchronized (lock) {
            return sp.getBoolean(SYSTEM_IMEI_UPDATED_KEY, false);
        }
    }

    /**
     * 更新自定义deviceId
     *
     * @param imei 自定义deviceId
     */
    public void setCustomImei(String imei) {
        CMLog.INSTANCE.info(TAG, "[setCustomImei] " + imei);
        customImei.set(imei);
        // The custom flag alone does not release waiters; countDownIfReady counts down only once
        // the system flag is set.
        synchronized (lock) {
            sp.putBoolean(CUSTOM_IMEI_UPDATED_KEY, true);
            countDownIfReady();
        }
    }

    public final void countDownIfReady() {
        if (isSystemImeiUpdated()) {
            CMLog.INSTANCE.info(TAG, "[triggerInit] ready to countDown");
            // The latch starts at 1, so count-downs after the first have no effect.
            initLatch.countDown();
        }
    }

    /**
     * 通知系统deviceId已更新
     */
    public void updateSystemImei() {
        CMLog.INSTANCE.info(TAG, "[updateSystemImei] trigger");
        // A null stored system ID is invalidated before the flag is raised.
        if (systemImei.get() == null) {
            systemImei.invalidate();
        }
        synchronized (lock) {
            sp.putBoolean(SYSTEM_IMEI_UPDATED_KEY, true);
            countDownIfReady();
        }
    }
}
