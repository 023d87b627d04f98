package com.tencent.wns.service;

import android.os.SystemClock;

import com.tencent.base.Global;
import com.tencent.wns.data.Client;
import com.tencent.wns.data.Const;

/**
 * State of the WNS service process: the client it serves, since when it runs, and whether the
 * app is in the foreground, the background or power saving. The service counts as idle once the
 * app has been out of the foreground for IDLE_TIMESPAN_MS (12 hours).
 */
public final class WnsGlobal {
	public enum RuntimeState { Foreground, Background, PowerSaving }

	private static final long START_TIME = SystemClock.elapsedRealtime();
	private static volatile Client client = new Client();
	private static volatile RuntimeState runtimeState = RuntimeState.Foreground;
	private static volatile long leftForegroundAt = SystemClock.elapsedRealtime();

	private WnsGlobal() {
	}

	public static Client getClient() {
		return client;
	}

	public static void setClient(Client info) {
		if (info != null) {
			client = info;
		}
	}

	/** The app the service runs for. */
	public static String getHostName() {
		return Global.getPackageName();
	}

	public static long getRunningTime() {
		return SystemClock.elapsedRealtime() - START_TIME;
	}

	public static RuntimeState getRuntimeState() {
		return runtimeState;
	}

	public static void setRuntimeState(RuntimeState state) {
		if (state == null || state == runtimeState) {
			return;
		}
		if (runtimeState == RuntimeState.Foreground) {
			leftForegroundAt = SystemClock.elapsedRealtime();
		}
		runtimeState = state;
	}

	public static boolean isForeground() {
		return runtimeState == RuntimeState.Foreground;
	}

	public static boolean isIdle() {
		return !isForeground() && SystemClock.elapsedRealtime() - leftForegroundAt >= Const.ConfigKeys.IDLE_TIMESPAN_MS;
	}
}
