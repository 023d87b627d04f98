/*
 * Tracks Bluetooth audio connections for the player and reacts when an A2DP link drops while music
 * plays. initWithContext must set the shared static context before register runs. register obtains
 * A2DP and headset profile proxies from the default adapter, registers one broadcast receiver for
 * adapter and A2DP state changes, starts an A2dpListener and seeds mLastA2DPConnectState. The
 * proxies arrive asynchronously through ServiceListener callbacks, so a2dpProfile and
 * headsetProfile stay null until then. Connection queries read the adapter's profile connection
 * state and return false when API 31 or later lacks the BLUETOOTH_CONNECT grant. register calls
 * unregister first, so a second register does not leave two receivers registered.
 */
package com.tencent.qqmusicsdk.player.listener;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;
import com.tencent.qqmusicsdk.protocol.PlayStateHelper;
import com.tencent.qqmusicsdk.sdklog.SDKLog;
import com.tencent.qqmusicsdk.utils.BroadcastUtils;

import java.util.List;

public class BluetoothListener {
    public static final String TAG = "BluetoothListener";
    public static BluetoothListener instance;
    /**
     * Static and shared by every instance; register, the permission checks and unregister all read
     * it, and initWithContext replaces it.
     */
    public static Context context;
    public BluetoothAdapter adapter;
    public BluetoothA2dp a2dpProfile;
    public BluetoothHeadset headsetProfile;
    public A2dpListener a2dpListener;
    /**
     * Holds the previous A2DP state taken from each state-change broadcast; right after register
     * it holds the state read at that moment.
     */
    public boolean mLastA2DPConnectState = false;

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            SDKLog.debug(TAG, "onReceive " + action);
            if (action == null) {
                return;
            }

            if (action.equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)) {
                // Counts as connected only when EXTRA_STATE equals STATE_CONNECTED; a missing
                // extra counts as disconnected.
                boolean state = intent
                        .getIntExtra(BluetoothProfile.EXTRA_STATE,
                                BluetoothProfile.STATE_DISCONNECTED)
                        == BluetoothProfile.STATE_CONNECTED;
                mLastA2DPConnectState = intent.getIntExtra(BluetoothA2dp.EXTRA_PREVIOUS_STATE,
                        BluetoothProfile.STATE_DISCONNECTED) == BluetoothProfile.STATE_CONNECTED;
                SDKLog.warn(TAG, "a2dpConnected is " + state + ", mLastA2DPConnectState is " + mLastA2DPConnectState);
                // Acts only on a connected-to-disconnected transition during playback. Previous
                // CONNECTED and new DISCONNECTED while playing calls setDucking(false, 6); a
                // connect event, or a drop while not playing, does nothing. A failure from the
                // player service is logged and swallowed, so the receiver keeps running.
                if (!state && mLastA2DPConnectState && PlayStateHelper.isPlayingForUI()) {
                    try {
                        QQMusicServiceHelper.playerService.setDucking(false, 6);
                    } catch (Exception e) {
                        MethodCallLogger.logException(e,
                                "com/tencent/qqmusicsdk/player/listener/BluetoothListener$3", "onReceive");
                        e.printStackTrace();
                    }
                }
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            }
        }

    };

    @SuppressLint({"NewApi", "WrongConstant"})
    public BluetoothListener() {
        SDKLog.info(TAG, "BluetoothListener init");
    }

    /**
     * Synchronized so that concurrent first calls build one instance; the constructor only logs,
     * and all working state comes from register.
     */
    public static synchronized BluetoothListener getInstance() {
        if (null == instance) {
            instance = new BluetoothListener();
        }

        return instance;
    }

    public static void initWithContext(Context ctx) {
        // Dropping the instance makes the next getInstance build a fresh listener; the old
        // instance is not unregistered here.
        instance = null;
        context = ctx;
    }

    public boolean isA2dpConnected() {
        // On API 31 and above, a missing BLUETOOTH_CONNECT grant returns false before the adapter
        // is touched; with a null context the check is skipped.
        if (Build.VERSION.SDK_INT >= 31 && context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            SDKLog.warn(TAG, "a2dp checkSelfPermission fail");
            //check permission error
            return false;
        }
        // adapter is null until register runs, so this reports false before registration.
        if (adapter != null && adapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED) {
            SDKLog.debug(TAG, "a2dp connect");
            return true;
        }
        return false;
    }

    @SuppressLint("NewApi")
    public boolean isHeadsetConnected() {
        if (Build.VERSION.SDK_INT >= 31 && context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            SDKLog.warn(TAG, "headset checkSelfPermission fail");
            return false;
        }
        if (adapter != null
                && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED) {
            SDKLog.debug(TAG, "headset connect");
            return true;
        }
        return false;
    }

    @SuppressLint("NewApi")
    public BluetoothDevice getConnectedA2dpDevice() {
        // Needs the asynchronously delivered A2DP proxy. Before onServiceConnected fires, or with
        // no connected devices, this returns null; with several devices only the first in the list
        // is returned.
        if (a2dpProfile != null) {
            List<BluetoothDevice> devicelist = a2dpProfile.getConnectedDevices();
            if (devicelist != null && devicelist.size() > 0) {
                SDKLog.debug(TAG, " devicelist 0 : " + devicelist.get(0));
                return devicelist.get(0);
            }
        }
        return null;
    }

    public void register() {
        SDKLog.info(TAG, "register");

        // Tears down any earlier registration first so that receivers and proxies are not
        // duplicated.
        unregister();
        // getDefaultAdapter returns null on devices without Bluetooth; the proxies are then
        // skipped, but broadcast registration below still happens.
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            try {
                // The proxy is handed over later in onServiceConnected, and the profile check
                // guards the cast.
                adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
                    @Override
                    public void onServiceConnected(int profile, BluetoothProfile proxy) {
                        if (profile == BluetoothProfile.A2DP) {
                            a2dpProfile = (BluetoothA2dp) proxy;
                        }
                        SDKLog.debug(TAG, "onServiceConnected A2DP profile " + profile);
                    }

                    @Override
                    public void onServiceDisconnected(int profile) {

                    }
                }, BluetoothProfile.A2DP);
                adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
                    @Override
                    public void onServiceConnected(int profile, BluetoothProfile proxy) {
                        if (profile == BluetoothProfile.HEADSET) {
                            headsetProfile = (BluetoothHeadset) proxy;
                        }
                        SDKLog.debug(TAG, "onServiceConnected HEADSET profile " + profile);
                    }

                    @Override
                    public void onServiceDisconnected(int profile) {

                    }
                }, BluetoothProfile.HEADSET);
            } catch (Throwable t) {
                // Catching Throwable keeps a proxy failure from stopping the receiver registration
                // that follows.
                MethodCallLogger.logException(t, "com/tencent/qqmusicsdk/player/listener/BluetoothListener", "register");
                SDKLog.warn(TAG, "get profile proxy failed: " + t.getMessage());
            }
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.music.settingchanged");
        filter.addAction("com.android.music.settingrequest");

        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        BroadcastUtils.INSTANCE.registerGlobalReceiver(context, receiver, filter, 4);
        a2dpListener = new A2dpListener(context);
        a2dpListener.registerReceiver();
        // Seeds the field with the current link state; the receiver then overwrites it from each
        // broadcast's previous-state extra.
        mLastA2DPConnectState = isA2dpConnected();
    }

    public void unregister() {
        // The global receiver is unregistered inside this block because register registers it just
        // before creating a2dpListener, so a non-null a2dpListener marks an active registration.
        if (a2dpListener != null) {
            SDKLog.info(TAG, "unRegister");
            a2dpListener.unregisterReceiver();
            context.unregisterReceiver(receiver);
            a2dpListener = null;
        }
        // Each proxy is closed only if its callback delivered one, then cleared so that a later
        // unregister skips it.
        if (adapter != null && a2dpProfile != null) {
            adapter.closeProfileProxy(BluetoothProfile.A2DP, a2dpProfile);
            a2dpProfile = null;
        }
        if (adapter != null && headsetProfile != null) {
            adapter.closeProfileProxy(BluetoothProfile.HEADSET, headsetProfile);
            headsetProfile = null;
        }
    }
}
