/*
 * Builds the common parameters sent with every request: app and device values, the network type,
 * the session identity and the logged-in user's credentials. They live in one synchronized,
 * insertion-ordered map that buildParams fills lazily under three volatile flags. Static values
 * are set once, while session and user values are looked up again on each build until they are
 * found. packParams builds, copies and merges caller extras, and updateUser and network changes
 * edit the map in place.
 */
package com.tencent.qqmusicwatch.network.request.params;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.blackkey.apn.NetworkObserver;
import com.tencent.qqmusic.login.manager.UserManager;
import com.tencent.qqmusic.login.user.LocalUser;
import com.tencent.qqmusic.module.common.network.NetworkListener;
import com.tencent.qqmusicwatch.AppInfo;
import com.tencent.qqmusicwatch.MusicApplication;
import com.tencent.qqmusicwatch.network.session.SessionHelper;
import com.tencent.qqmusicwatch.network.session.SessionInfo;
import com.tencent.qqmusicwatch.network.session.SessionManager;
import com.tencent.qqmusicwatch.utils.CommonUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CommonParamPacker implements CommonParamKeys {

    private static final String TAG = "CommonParamPacker";

    /**
     * Insertion order decides the order of elements in the packed XML.
     */
    private final Map<String, String> params = Collections.synchronizedMap(new LinkedHashMap<>());

    /**
     * Each flag makes the next buildParams fill its group; buildParams clears the flag once that
     * group is filled.
     */
    public volatile boolean needsStaticParams = true;
    public volatile boolean needsSessionParams = true;
    public volatile boolean needsUserParams = true;

    private CommonParamPacker() {
    }

    @NonNull
    public static CommonParamPacker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 0 becomes null, which putParam treats as absent.
     */
    private static String longToString(long value) {
        if (value == 0) {
            return null;
        }

        return String.valueOf(value);
    }

    private String removeParam(final String key) {
        return params.remove(key);
    }

    private void putSessionParams(final String uin, final String sessionKey) {
        putParam(UID, uin);
        putParam(SID, sessionKey);
        putParam(OPEN_UDID2, SessionHelper.getCurrentUserId());
    }

    private boolean putIntParam(@NonNull final String name, final int value) {
        return putParam(name, String.valueOf(value));
    }

    /**
     * Returns whether a user was given; with none, all four credential keys are removed.
     */
    private boolean putUserParams(@Nullable final LocalUser user) {
        boolean ok = user != null;

        if (ok) {
            putParam(QQ, user.getCurrQQ());
            putParam(AUTH_ST, user.getAuthToken());
            putParam(WX_OPEN_ID, user.getWXOpenId());
            putParam(WX_REFRESH_TOKEN, user.getWXRefreshToken());
        } else {
            removeParam(QQ);
            removeParam(AUTH_ST);
            removeParam(WX_OPEN_ID);
            removeParam(WX_REFRESH_TOKEN);
        }

        return ok;
    }

    /**
     * A null or empty value removes the key instead of storing it; returns whether the value was
     * stored.
     */
    private boolean putParam(@NonNull final String name, @Nullable final String value) {
        if (TextUtils.isEmpty(value)) {
            removeParam(name);
            return false;
        }

        params.put(name, value);
        return true;
    }

    /**
     * 返回公共参数
     *
     * @return 公共参数
     */
    @NonNull
    private Map<String, String> copyParams() {
        // A synchronizedMap must be locked by hand while it is iterated, and the copy constructor
        // iterates it.
        synchronized (params) {
            return new LinkedHashMap<>(params);
        }
    }

    @NonNull
    private synchronized Map<String, String> buildParams() {
        synchronized (params) {
            if (needsStaticParams) {
                needsStaticParams = false;

                putStaticParams();
                initNetworkParams();
            }

            if (needsSessionParams) {
                final SessionInfo si = SessionManager.InstanceHolder.getInstance().sessionInfo;
                final boolean ok = si != null;
                if (ok) {
                    putSessionParams(si.userId, si.getSessionKey());
                } else {
                    removeParam(UID);
                }
                needsSessionParams = !ok;
            }

            if (needsUserParams) {
                final LocalUser user = currentUser();
                needsUserParams = !putUserParams(user);
            }
            return params;
        }

    }

    /**
     * Same session step as in buildParams, returning whether a session was found.
     */
    private boolean putSessionIfLoggedIn() {
        final SessionInfo si = SessionManager.InstanceHolder.getInstance().sessionInfo;
        boolean hasSession = si != null;
        if (hasSession) {
            putSessionParams(si.userId, si.getSessionKey());
        } else {
            removeParam(UID);
        }
        return hasSession;
    }

    private void putStaticParams() {
        putIntParam(CLIENT_TYPE, AppInfo.getNewCt());
        putIntParam(SUB_CLIENT_TYPE, AppInfo.getChannelType());
        putIntParam(CLIENT_VERSION, AppInfo.getVersionCode());
        putIntParam(VERSION, AppInfo.getVersionCode());
        putParam(OPEN_UDID, CommonUtils.getUuid());
        putParam(UDID, CommonUtils.getUuid());
        putParam(OS_VER, Build.VERSION.RELEASE);
        putParam(PHONE_TYPE, CommonUtils.encodeXml(Build.MODEL));
    }

    /**
     * Sets the type now and refreshes NET_TYPE on every mobile, Wi-Fi or disconnect event.
     */
    private void initNetworkParams() {
        putNetworkType();
        // Refresh the network type whenever the connection state changes.
        NetworkObserver.addListener(new NetworkListener() {
            @Override
            public void notifyMobile() {
                putNetworkType();
            }

            @Override
            public void notifyWifi() {
                putNetworkType();
            }

            @Override
            public void notifyDisconnected() {
                putNetworkType();
            }
        });
    }

    void putNetworkType() {
        putIntParam(NET_TYPE, NetworkObserver.getNetworkType());
    }

    @Nullable
    private static LocalUser currentUser() {
        final UserManager um = UserManager.Companion.getInstance(MusicApplication.get());
        return um.getUser();
    }

    /**
     * Extras override common keys, and an empty extra removes one: common {ct=a, v=b} with extras
     * {v=, page=2} gives {ct=a, page=2}, with new keys placed after the common ones. Each call
     * returns a fresh map.
     */
    @NonNull
    public Map<String, String> packParams(final Map<String, String> params) {
        buildParams();
        final Map<String, String> p = copyParams();
        // With no extra params a copy of the shared map is returned.
        if (params == null || params.isEmpty()) {
            return p;
        }

        final Map<String, String> result = new LinkedHashMap<>(p);
        for (final Map.Entry<String, String> entry : params.entrySet()) {
            if (TextUtils.isEmpty(entry.getValue())) {
                result.remove(entry.getKey());
            } else {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    /**
     * Applies the user under the params lock without changing needsUserParams.
     */
    public void updateUser(@Nullable final LocalUser user) {
        synchronized (params) {
            putUserParams(user);
        }
    }

    /**
     * Created on first access to this holder class.
     */
    public static final class InstanceHolder {
        public static final CommonParamPacker INSTANCE = new CommonParamPacker();

        private InstanceHolder() {
        }
    }
}
