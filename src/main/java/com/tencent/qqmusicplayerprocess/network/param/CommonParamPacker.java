/*
 * Holds the common request parameters in a singleton's ordered map behind a read-write lock and
 * builds per-request parameter maps from it. buildParams does its one-time setup under
 * double-checked locking: environment and device values, a network listener, wid and ROM info. It
 * then polls the Cyclone controller's device and network cache checks while they are still
 * pending, flushes the controller, and returns a snapshot merged with the controller's extra
 * params. mergeParams layers business params onto that snapshot. putParam treats a null or empty
 * value as a deletion, and putAndSync also forwards the pair to the controller.
 */
package com.tencent.qqmusicplayerprocess.network.param;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.deviceinfo.RomInfoManager;
import com.tencent.qqmusic.module.common.network.NetworkChangeFullInterface;
import com.tencent.qqmusic.module.common.network.NetworkStatusManager;
import com.tencent.qqmusic.module.common.transcode.Base64;
import com.tencent.qqmusic.module.common.xml.XmlUtil;
import com.tencent.qqmusicplayerprocess.network.util.DeviceInfoHelper;
import com.lordaren.cyclone.Cyclone;
import com.lordaren.cyclone.CycloneLog;
import com.lordaren.cyclone.protocol.DetectV4UserIp;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.jetbrains.annotations.NotNull;

/**
 * 管理 Xml 协议的共性可变参数
 */

public class CommonParamPacker implements CommonParams {

    public static final String TAG = "CommonParamPacker";
    /**
     * Insertion-ordered, so XML elements follow the order keys were first put; re-putting a key
     * keeps its place.
     */
    public final Map<String, String> params = new LinkedHashMap<>();
    public final ReentrantReadWriteLock paramsLock = new ReentrantReadWriteLock();
    /**
     * Read without the lock first and checked again inside the synchronized block, so the setup
     * runs once.
     */
    public volatile boolean coldParams = true;
    /**
     * Each pending flag stays true until its controller cache check returns true, and is never
     * checked again after that.
     */
    public volatile boolean deviceParamsPending = true;
    public volatile boolean networkParamsPending = true;

    private CommonParamPacker() {
    }

    public @NonNull
    static CommonParamPacker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @NonNull
    public Map<String, String> getAllParams() {
        paramsLock.readLock().lock();
        Map<String, String> res = new LinkedHashMap<>(params);
        paramsLock.readLock().unlock();

        // Extra params are added after the lock is released and override local keys with the same
        // name.
        Map<String, String> map = Cyclone.controller.commonParamsController.getExtraParams();
        if (map != null && map.size() > 0) {
            res.putAll(map);
        }
        return res;
    }

    @Nullable public String getParam(@NonNull String key) {
        try{
            paramsLock.readLock().lock();
            String v= params.get(key);
            paramsLock.readLock().unlock();
            return v;
        }catch (Throwable ex)
        {
            paramsLock.readLock().unlock();
        }
        return null;
    }

    public Map<String, String> getParams() {
        return params;
    }

    @NonNull
    public Map<String, String> mergeParams(@Nullable Map<String, String> bizParams) {
        Map<String, String> allParams = buildParams();
        if (bizParams != null && !bizParams.isEmpty()) {
            for (Map.Entry<String, String> entry : bizParams.entrySet()) {
                // Example: {"mcc": ""} removes mcc from the result, and {"page": "2"} adds page.
                if (TextUtils.isEmpty(entry.getValue())) {
                    allParams.remove(entry.getKey());
                } else {
                    allParams.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return allParams;
    }

    public final @NonNull Map<String, String> buildParams() {
        if (coldParams) {
            synchronized (this) {
                if (coldParams) {
                    coldParams = false;
                    putColdParams();
                    registerNetworkListener();
                    putWid();
                    putRomInfo();
                }
            }
        }

        if (deviceParamsPending) {
            boolean r = isDeviceCacheValid();
            // Example: a false check leaves the flag true, so the next buildParams call asks
            // again.
            deviceParamsPending = !r;
        }

        if (networkParamsPending) {
            boolean r = isNetworkCacheValid();
            networkParamsPending = !r;
        }
        // Flushing comes after the cache checks and before the snapshot is taken.
        flushParams();
        return getAllParams();
    }

    public final void putColdParams() {
        CycloneLog.defaultInstance.info(TAG, "[putColdParams]");
        DeviceInfoHelper deviceInfoHelper = DeviceInfoHelper.INSTANCE;
        String openUDID = deviceInfoHelper.getUuid();
        // The same UUID is stored under both OpenUDID and udid.
        putParam(OPEN_UDID, openUDID);
        putParam(UDID, openUDID);

        putParam(CT, Cyclone.getEnvironment().ct);

        putParam(CV, Cyclone.getEnvironment().appVersion);

        putParam(V, Cyclone.getEnvironment().appVersion);

        putParam(CHID, Cyclone.getEnvironment().channelId);

        putParam(OS_VER, Build.VERSION.RELEASE);

        putParam(AID, deviceInfoHelper.getAndroidId3());

        putParam(MCC, deviceInfoHelper.getDeviceMcc());

        putParam(MNC, deviceInfoHelper.getDeviceMnc());

        // The IMEI is stored Base64-encoded rather than raw.
        putParam(DID, Base64.encode(deviceInfoHelper.getImei()));

        // The model is XML-escaped because XmlParamPacker inserts values into the XML as given.
        putParam(PHONE_TYPE, XmlUtil.escape(deviceInfoHelper.getModel()));

        // The controller's cold params are put after the local ones above.
        Cyclone.controller.commonParamsController.putColdParams();
    }

    public final void flushParams() {
        Cyclone.controller.commonParamsController.flush();
    }

    public final void registerNetworkListener() {
        // Network params are filled once now, and again on each of the four network events below.
        refreshNetworkParams();
        NetworkStatusManager.getObserver().addListener(new NetworkChangeFullInterface() {
            @Override
            public void onNetworkAvailable() {
                refresh(CommonParamPacker.this);
            }

            @Override
            public void onNetworkLost() {
                refresh(CommonParamPacker.this);
            }

            @Override
            public void onNetworkChanged() {
                refresh(CommonParamPacker.this);
            }

            @Override
            public void onNetworkWillChange() {
                refresh(CommonParamPacker.this);
            }
        });
    }

    public final boolean putParam(@NonNull String key, int value) {
        return putParam(key, String.valueOf(value));
    }

    /**
     * Example: putParam("mcc", "") removes mcc and returns false, while a non-empty value stores
     * it and returns true.
     */
    public final boolean putParam(@NonNull String key, @Nullable String value) {
        if (TextUtils.isEmpty(value)) {
            removeParam(key);
            return false;
        } else {
            putNonNull(key, value);
            return true;
        }
    }

    public final void putNonNull(@NonNull String key, @NotNull String value) {
        paramsLock.writeLock().lock();
        // Map.put returns the previous value, so only new or changed pairs are logged.
        String old = params.put(key, value);
        paramsLock.writeLock().unlock();
        if (old == null) {
            CycloneLog.defaultInstance.info(TAG, "[putNonNull] put " + key + " " + value);
        } else if (!old.equals(value)) {
            CycloneLog.defaultInstance.info(TAG, "[putNonNull] update " + key + " " + value);
        }
    }

    public final void putRomInfo() {
        putAndSync(ROM, RomInfoManager.getRomInfoOrUpdate());

        // Each ROM update re-reads the info and syncs it to the controller as well.
        RomInfoManager.romInfoCallbacks.addCallback(new RomInfoManager.RomInfoCallback() {
            @Override
            public void onUpdate() {
                putAndSync(ROM, RomInfoManager.getRomInfoOrUpdate());
            }
        });
    }

    /**
     * The instance is created when this holder class is initialised, on the first getInstance
     * call.
     */
    public static class SingletonHolder {
        public static final CommonParamPacker INSTANCE = new CommonParamPacker();
    }

    public final boolean isDeviceCacheValid() {
        return Cyclone.controller.commonParamsController.isDeviceCacheValid();
    }

    public final boolean isNetworkCacheValid() {
        return Cyclone.controller.commonParamsController.isNetworkCacheValid();
    }

    public static String toStringOrNull(long value) {
        // Example: a wid of 0 gives null, so putWid removes WID; 12 gives "12".
        return value == 0L ? null : String.valueOf(value);
    }

    public final void putWid() {
        putParam(WID, toStringOrNull(Cyclone.adapter.wnsAdapter.getWid()));
    }

    public final void refreshNetworkParams() {
        CycloneLog.defaultInstance.debug(TAG, "[refreshNetworkParams]");

        // 获取网络类型
        putParam(NET_TYPE, NetworkStatusManager.getObserver().checkNetworkState());

        DetectV4UserIp detectV4UserIp = new DetectV4UserIp();
        // run is called directly, so detection happens on the calling thread.
        detectV4UserIp.run();
    }

    public static void refresh(CommonParamPacker commonParamPacker) {
        // 网络状态改变时刷新网络参数
        commonParamPacker.refreshNetworkParams();
    }

    public String removeParam(String key) {
        paramsLock.writeLock().lock();
        String res = null;
        // Logs and removes only when the key is present; returns the removed value, or null.
        if (params.containsKey(key)) {
            CycloneLog.defaultInstance.info(TAG, "[removeParam] remove " + key);
            res = params.remove(key);
        }
        paramsLock.writeLock().unlock();
        return res;
    }

    public void putAndSync(String key, String value) {
        putParamInternal(key, value, true);
    }

    /**
     * updateCv decides whether the pair is also forwarded to the Cyclone controller after the
     * local put.
     */
    public void putParamInternal(String key, String value, boolean updateCv) {
        putParam(key, value);
        if (updateCv) {
            Cyclone.controller.commonParamsController.putParam(key, value);
        }
    }
}
