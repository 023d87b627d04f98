/*
 * Routes player effect log messages at four levels. Each static method hands the message to the
 * installed proxy if there is one. Otherwise, and only while enabled is true, it writes to
 * android.util.Log under the fixed tag PlayerEffectLog, with the caller's tag folded into the
 * text. The proxy and the flag are static and are set through the INSTANCE accessors.
 */
package com.tencent.qqmusic.openapisdk.playerui;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PlayerEffectLog {

    @NotNull
    public static final PlayerEffectLog INSTANCE = new PlayerEffectLog();

    @NotNull
    public static final String TAG = "PlayerEffectLog";

    @Nullable
    public static PlayerEffectLogProxy proxy = null;
    /**
     * Gates only the fallback to android.util.Log; an installed proxy receives every message
     * regardless of this flag.
     */
    public static boolean enabled = true;

    @JvmStatic
    public static final void debug(@Nullable String tag, @Nullable String message) {
        PlayerEffectLogProxy playerEffectLogProxy = proxy;
        // unit is non-null exactly when the proxy handled the message, which skips the fallback;
        // with tag "A" and message "b" the fallback writes "PlayerEffectLog: A b".
        Unit unit = null;
        if (playerEffectLogProxy != null) {
            playerEffectLogProxy.d(tag, message);
            unit = Unit.INSTANCE;
        }
        if (unit != null || !enabled) {
            return;
        }
        Log.d(TAG, "PlayerEffectLog: " + tag + ' ' + message);
    }

    @JvmStatic
    public static final void error(@Nullable String tag, @Nullable String message) {
        PlayerEffectLogProxy playerEffectLogProxy = proxy;
        Unit unit = null;
        if (playerEffectLogProxy != null) {
            playerEffectLogProxy.e(tag, message);
            unit = Unit.INSTANCE;
        }
        if (unit != null || !enabled) {
            return;
        }
        Log.e(TAG, "PlayerEffectLog: " + tag + ' ' + message);
    }

    @JvmStatic
    public static final void info(@Nullable String tag, @Nullable String message) {
        PlayerEffectLogProxy playerEffectLogProxy = proxy;
        Unit unit = null;
        if (playerEffectLogProxy != null) {
            playerEffectLogProxy.i(tag, message);
            unit = Unit.INSTANCE;
        }
        if (unit != null || !enabled) {
            return;
        }
        Log.i(TAG, "PlayerEffectLog: " + tag + ' ' + message);
    }

    @JvmStatic
    public static final void warn(@Nullable String tag, @Nullable String message) {
        PlayerEffectLogProxy playerEffectLogProxy = proxy;
        Unit unit = null;
        if (playerEffectLogProxy != null) {
            playerEffectLogProxy.w(tag, message);
            unit = Unit.INSTANCE;
        }
        if (unit != null || !enabled) {
            return;
        }
        Log.w(TAG, "PlayerEffectLog: " + tag + ' ' + message);
    }

    /**
     * These instance accessors read and write the same static fields that the static log methods
     * use.
     */
    @Nullable
    public final PlayerEffectLogProxy getProxy() {
        return proxy;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        PlayerEffectLog.enabled = enabled;
    }

    public final void setProxy(@Nullable PlayerEffectLogProxy playerEffectLogProxy) {
        proxy = playerEffectLogProxy;
    }

    /**
     * An installed proxy replaces the default output entirely; d, e, i and w receive the debug,
     * error, info and warn calls.
     */
    public interface PlayerEffectLogProxy {
        void d(@Nullable String tag, @Nullable String message);

        void e(@Nullable String tag, @Nullable String message);

        void i(@Nullable String tag, @Nullable String message);

        void w(@Nullable String tag, @Nullable String message);
    }
}
