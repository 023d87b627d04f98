/*
 * Holds one session's identity and connection settings and lets it travel as a Parcelable. The
 * package-private constructor takes the user id from the cached preferences and the device id from
 * SessionHelper, and sets priority and max retries to -1. The device id and session key are filled
 * lazily by their getters when empty. writeToParcel, the parcel constructor and readFromParcel all
 * share one field order. timestamp, retryLimit, timeoutSeconds and enabled are not part of the
 * parcel.
 */
package com.tencent.qqmusicwatch.network.session;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**

 * 会话信息封装
 *
 */
public final class SessionInfo implements Parcelable {
    public static final String SESSION_NAME = "MusicSession";

    private String deviceId;

    public int serverType;

    public int channel;

    public String serverUrl;

    public long timestamp;

    @NonNull
    public String userId;

    String sessionKey;


    public int maxRetries;

    public String extra;

    @Deprecated
    public int retryLimit;

    @Deprecated
    public int timeoutSeconds;

    /**
     * Final, so readFromParcel clears and refills the same list instead of replacing it.
     */
    final List<String> flags;

    public int priority;

    boolean enabled;

    /**
     * SessionCache.init must have run first, because this constructor reads SessionCache.prefs
     * directly. The "UID" key matches the one SessionCache writes.
     */
    SessionInfo() {
        this.timestamp = 0;
        userId = SessionCache.prefs.getString("UID", SessionDefaults
                .DEFAULT_USER_ID);
        maxRetries = -1;
        priority = -1;
        serverType = 0;
        channel = 0;
        flags = new ArrayList<>();
        deviceId = SessionHelper.getDeviceIdOrDefault();
        sessionKey = SessionDefaults.EMPTY_VALUE;
    }

    /**
     * Field order must match writeToParcel exactly; adding a field means changing writeToParcel,
     * this constructor and readFromParcel together.
     */
    private SessionInfo(Parcel in) {
        deviceId = in.readString();
        serverType = in.readInt();
        sessionKey = in.readString();
        userId = in.readString();
        serverUrl = in.readString();
        channel = in.readInt();
        priority = in.readInt();
        maxRetries = in.readInt();
        flags = new ArrayList<>();
        in.readStringList(flags);
        extra = in.readString();
    }

    private void readFromParcel(Parcel in) {
        deviceId = in.readString();
        serverType = in.readInt();
        sessionKey = in.readString();
        userId = in.readString();
        serverUrl = in.readString();
        channel = in.readInt();
        priority = in.readInt();
        maxRetries = in.readInt();
        flags.clear();
        in.readStringList(flags);
        extra = in.readString();
    }

    private static SessionInfo createSession(Parcel source) {
        return new SessionInfo(source);
    }

    private static SessionInfo[] createArray(int size) {
        return new SessionInfo[size];
    }


    @NonNull
    public String getUserId() {
        return userId;
    }

    void setUserId(@NonNull String userId) {
        this.userId = userId;
    }

    /**
     * 获取设备唯一id
     *
     * @return UDID
     */
    public String getDeviceId() {
        // Fills the id on first use when it is empty, for example after a null id came through a
        // parcel, and keeps it for later calls.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = SessionHelper.getDeviceIdOrDefault();
        }
        return deviceId;
    }

    void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    /**
     * 获取服务会话ID
     *
     * @return 会话唯一ID
     */
    public String getSessionKey() {
        // Built once from the current time and userId when unset, so the key stays the same
        // afterwards until setSessionKey changes it.
        if (TextUtils.isEmpty(sessionKey)) {
            sessionKey = SessionHelper.buildSessionId(userId);
        }
        return sessionKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeInt(serverType);
        dest.writeString(sessionKey);
        dest.writeString(userId);
        dest.writeString(serverUrl);
        dest.writeInt(channel);
        dest.writeInt(priority);
        dest.writeInt(maxRetries);
        dest.writeStringList(this.flags);
        dest.writeString(extra);
    }

    public static final Creator<SessionInfo> CREATOR = new Creator<SessionInfo>() {
        public final SessionInfo createFromParcel(Parcel in) {
            return createSession(in);
        }

        public final SessionInfo[] newArray(int size) {
            return createArray(size);
        }
    };
}
