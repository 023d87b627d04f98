/*
 * Tracks charging and low-battery state for the P2P layer and notifies registered listeners when
 * the system reports a change. getInstance lazily creates one shared instance, whose constructor
 * registers it for the power connected, power disconnected, battery low and battery okay
 * broadcasts. onReceive updates powerState or batteryState and passes the change on to listeners.
 * isCharging reads the cached powerState and, while that is still unknown, queries the sticky
 * battery-changed broadcast and caches the answer. isLowBattery queries the current level on every
 * call instead of using the cached state.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicsdk.utils.BroadcastUtils;

import java.util.ArrayList;

public class BatteryManager extends BroadcastReceiver {
    /**
     * batteryState takes these values; 0 means no low or okay broadcast has arrived yet.
     */
    public static final int BATTERY_LOW = 2;
    public static final int BATTERY_OKAY = 1;
    public static final int LOW_BATTERY_LEVEL = 60;
    /**
     * powerState takes these values; 0 means unknown, which makes isCharging query the system.
     */
    public static final int POWER_CONNECTED = 1;
    public static final int POWER_DISCONNECTED = 2;
    public static final String TAG = "BatteryManager";
    public static volatile BatteryManager instance;
    /**
     * A plain ArrayList with no locking. The notify methods iterate over a copy, so a listener may
     * add or remove listeners during a callback.
     */
    public ArrayList<IBatteryChargeChangeListener> listeners = new ArrayList<>();
    public int powerState = 0;
    public int batteryState = 0;

    public interface IBatteryChargeChangeListener {
        void onBatteryLowChanged(boolean lowBattery);

        void onChargingChanged(boolean charging, boolean lowBattery);
    }

    public BatteryManager() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
        intentFilter.addAction(Intent.ACTION_BATTERY_OKAY);
        // A failed registration is logged and swallowed. The instance then receives no broadcasts
        // but can still query the battery on demand.
        try {
            BroadcastUtils.INSTANCE.registerReceiver(QQPlayerServiceNew.getServiceContext(), this, intentFilter, 2);
        } catch (Throwable throwable) {
            MethodCallLogger.logException(throwable, "com/tencent/qqmusicsdk/player/playermanager/p2p/BatteryManager", "<init>");
            MLog.error(TAG, "[init] registerReceiver exception = " + throwable.getMessage());
        }
    }

    /**
     * Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky broadcast
     * without subscribing, and the result can be null. API 33 and later use the overload that
     * takes a flags argument.
     */
    public static Intent getBatteryStatusIntent() {
        if (Build.VERSION.SDK_INT >= 33) {
            return QQPlayerServiceNew.getServiceContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), 2);
        }
        return QQPlayerServiceNew.getServiceContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Double-checked locking on the volatile field, so concurrent first calls create one instance
     * and register one receiver.
     */
    public static BatteryManager getInstance() {
        if (instance == null) {
            synchronized (BatteryManager.class) {
                if (instance == null) {
                    instance = new BatteryManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the raw level extra, or -1 when the extra is absent, the intent is null or the query
     * throws.
     */
    public int getCurrentBatteryLevel() {
        Intent intent = null;
        try {
            intent = getBatteryStatusIntent();
        } catch (Throwable throwable) {
            MethodCallLogger.logException(throwable, "com/tencent/qqmusicsdk/player/playermanager/p2p/BatteryManager", "getCurrentBatteryLevel");
            MLog.errorWithThrowable(TAG, "[getCurrentBatteryLevel] catch exception", throwable);
        }
        if (intent != null) {
            return intent.getIntExtra("level", -1);
        }
        return -1;
    }

    public boolean isLowBattery() {
        // Reads the level fresh on each call and ignores batteryState. A missing level extra or a
        // failed query reads as -1 and so counts as low.
        int level = getCurrentBatteryLevel();
        MLog.info(TAG, "currLevel = " + level);
        return level <= 60;
    }

    /**
     * Example: after ACTION_POWER_CONNECTED, powerState is 1 and this returns true at once with no
     * query. With state 0 it asks the system: a status of 2 or 5 caches 1 and returns true, and
     * any other status caches 2. If the query throws, including on a null intent, it returns false
     * and leaves the state at 0, so the next call asks again.
     */
    public boolean isCharging() {
        int state = this.powerState;
        boolean charging = true;
        if (1 != state) {
            charging = false;
            if (2 != state) {
                try {
                    Intent batteryStatusIntent = getBatteryStatusIntent();
                    // 2 = charging, 5 = full
                    int status = batteryStatusIntent.getIntExtra("status", -1);
                    if (status == 2 || status == 5) {
                        charging = true;
                    }
                    batteryStatusIntent.getIntExtra("plugged", -1);
                    if (charging) {
                        this.powerState = 1;
                    } else {
                        this.powerState = 2;
                    }
                } catch (Throwable throwable) {
                    MethodCallLogger.logException(throwable, "com/tencent/qqmusicsdk/player/playermanager/p2p/BatteryManager", "isCharging");
                    MLog.error(TAG, "[isCharging] e = " + throwable.getMessage());
                }
            }
        }
        return charging;
    }

    public void addListener(IBatteryChargeChangeListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(IBatteryChargeChangeListener listener) {
        this.listeners.remove(listener);
    }

    private void notifyChargingChanged(boolean charging) {
        // The battery level is read once per broadcast and passed to every listener, so all
        // listeners see the same value.
        boolean lowBattery = isLowBattery();
        for (IBatteryChargeChangeListener listener : new ArrayList<>(this.listeners)) {
            listener.onChargingChanged(charging, lowBattery);
        }
    }

    private void notifyBatteryLowChanged(boolean lowBattery) {
        for (IBatteryChargeChangeListener listener : new ArrayList<>(this.listeners)) {
            listener.onBatteryLowChanged(lowBattery);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            this.powerState = 1;
            MLog.info(TAG, "onReceive ACTION_POWER_CONNECTED");
            notifyChargingChanged(true);
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            this.powerState = 2;
            MLog.info(TAG, "onReceive ACTION_POWER_DISCONNECTED");
            notifyChargingChanged(false);
        } else if (Intent.ACTION_BATTERY_OKAY.equals(action)) {
            this.batteryState = 1;
            MLog.info(TAG, "onReceive ACTION_BATTERY_OKAY");
            notifyBatteryLowChanged(false);
        } else if (Intent.ACTION_BATTERY_LOW.equals(action)) {
            this.batteryState = 2;
            MLog.info(TAG, "onReceive ACTION_BATTERY_LOW");
            notifyBatteryLowChanged(true);
        }
        // Logged for every action, including those that changed only batteryState.
        MLog.info(TAG, "onReceive charging = " + this.powerState);
    }
}
