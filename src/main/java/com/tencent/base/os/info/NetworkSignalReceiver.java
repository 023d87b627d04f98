/*
 * Abstract broadcast receiver that tracks connectivity changes and the cellular signal level
 * together. register() subscribes it to the connectivity broadcast through Global. The first
 * onReceive call attaches a SignalStrengthListener to the TelephonyManager, and that listener
 * writes each new reading into signalLevel through computeSignalLevel. Subclasses supply
 * onConnectivityChanged, which runs only for connectivity broadcasts. getSignalLevel stays at -1
 * until the first reading arrives, and it also returns -1 when the listener could not be attached.
 */
package com.tencent.base.os.info;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.tencent.base.Global;

/**
 * 监听信号强度的抽象类
 * 监听信号强度
 * 实际的 Receiver 要继承自 NetworkSignalReceiver 对象
 * 实现其他 Network 相关的操作事件
 */
abstract class NetworkSignalReceiver extends BroadcastReceiver {
    /**
     * 信号强度
     */
    volatile int signalLevel = -1;
    /**
     * Set at most once in onReceive; it is left null when no TelephonyManager is available, so a
     * later broadcast retries the attachment.
     */
    private PhoneStateListener listener;
    /**
     * 是否支持监听信号强度
     */
    @SuppressWarnings("deprecation")
    private final boolean signalSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1;

    /**
     * 网络连接变化时回调
     */
    public abstract void onConnectivityChanged();

    /**
     * compute signal level
     * @param signal
     * @return level
     */
    int computeSignalLevel(final SignalStrength signal) {
        // A null reading gives -1, the same value as "no reading yet".
        if (signal == null) {
            return -1;
        }
        int level;
        // Any non-GSM reading is rated by the CDMA and EVDO rules.
        int isCdma = signal.isGsm() == false ? 1 : 0;
        /**
         * 对于 cdma 设备 取 dbm / ecio 中较小的等级作为 cdma 信号等级
         * evdo 同理 最后两者中有一个为 0 则取另一个 否则取较小者
         */
        if (isCdma == 0) {
            level = gsmSignalLevel(signal);
        } else {
            // Worked example: CDMA level 2 with EVDO level 0 gives 2, while CDMA 3 with EVDO 2
            // gives the smaller value, 2.
            int cdmaLevel = cdmaSignalLevel(signal);
            int evdoLevel = evdoSignalLevel(signal);

            if (evdoLevel == 0) {
                level = cdmaLevel;
            } else if (cdmaLevel == 0) {
                level = evdoLevel;
            } else {
                level = cdmaLevel < evdoLevel ? cdmaLevel : evdoLevel;
            }
        }
        return level;
    }

    private static final int gsmSignalLevel(SignalStrength status) {
        int level;
        int ss = status.getGsmSignalStrength();
        // 99 is treated like a very weak reading and gives level 0. For example, ss=10 fails the
        // >=12 test, passes >=8 and gives level 3.
        if ((ss <= 2) || (ss == 99)) {
            level = 0;
        } else if (ss >= 12) {
            level = 4;
        } else if (ss >= 8) {
            level = 3;
        } else if (ss >= 5) {
            level = 2;
        } else {
            level = 1;
        }
        return level;
    }

    private static final int cdmaSignalLevel(SignalStrength status) {
        int level;
        // Each of dbm and ecio is mapped to a level from 0 to 4, and the weaker one wins. For
        // example, dbm -80 gives 3 and ecio -120 gives 2, so the result is 2.
        int dbm = status.getCdmaDbm();
        int ecio = status.getCdmaEcio();
        if (dbm >= -75) {
            level = 4;
        } else if (dbm >= -85) {
            level = 3;
        } else if (dbm >= -95) {
            level = 2;
        } else if (dbm >= -100) {
            level = 1;
        } else {
            level = 0;
        }
        /* Compute level based on ecio */
        int ecioLevel;
    	if (ecio >= -90) {
    		ecioLevel = 4;
    	} else if (ecio >= -110) {
    		ecioLevel = 3;
    	} else if (ecio >= -130) {
    		ecioLevel = 2;
    	} else if (ecio >= -150) {
    		ecioLevel = 1;
    	} else {
    		ecioLevel = 0;
    	}
        return (level < ecioLevel) ? level : ecioLevel;
    }

    private static final int evdoSignalLevel(SignalStrength status) {
        // Same min-of-two rule as the CDMA case. For example, evdoDbm -70 gives 3 and snr 4 gives
        // 2, so the result is 2. An snr of 0 or below forces level 0.
        int evdoDbm = status.getEvdoDbm();
        int evdoSnr = status.getEvdoSnr();
        int levelEvdoDbm;
        int levelEvdoSnr;
        if (evdoDbm >= -65) {
            levelEvdoDbm = 4;
        } else if (evdoDbm >= -75) {
            levelEvdoDbm = 3;
        } else if (evdoDbm >= -90) {
            levelEvdoDbm = 2;
        } else if (evdoDbm >= -105) {
            levelEvdoDbm = 1;
        } else {
            levelEvdoDbm = 0;
        }
        if (evdoSnr >= 7) {
            levelEvdoSnr = 4;
        } else if (evdoSnr >= 5) {
            levelEvdoSnr = 3;
        } else if (evdoSnr >= 3) {
            levelEvdoSnr = 2;
        } else if (evdoSnr > 0) {
            levelEvdoSnr = 1;
        } else {
            levelEvdoSnr = 0;
        }
        return levelEvdoDbm < levelEvdoSnr ? levelEvdoDbm : levelEvdoSnr;
    }

    /**
     * 获取信号强度等级
     * @return 信号强度等级
     */
    public final int getSignalLevel() {
        return signalLevel;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 首次收到广播时注册信号强度监听器
        if (signalSupported && listener == null) {
            // Double-checked under the receiver's lock so that concurrent broadcasts create and
            // attach at most one listener.
            synchronized (this) {
                if (listener == null && signalSupported) {
                    listener = new SignalStrengthListener(this);
                    TelephonyManager tm = (TelephonyManager) Global.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null) {
                        tm.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                    } else {
                        listener = null;
                    }
                }
            }
        }
        // The phone listener is set up for every broadcast, but subclasses are notified only for
        // connectivity changes.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            onConnectivityChanged();
        }
    }

    /**
     * 从系统注销监听器
     */
    private void unregister() {
        Global.unregisterReceiver(this);
    }

    /**
     * 向系统注册监听器
     */
    public final void register() {
        @SuppressWarnings("deprecation")
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            // Any failure to register is swallowed, so the caller gets no sign that the receiver
            // is not active.
            Global.registerReceiver(this, filter);
        } catch (Exception e) {
            /** ignore */
        }
    }

    /**
     * 注册信号强度监听器
     */
    @SuppressLint("InlinedApi")
    private void registerPhoneListener() {
        if (!signalSupported) {
            return;
        }
        // Unlike onReceive, this replaces any existing listener without a null check or a lock.
        listener = new SignalStrengthListener(this);
        TelephonyManager tm = (TelephonyManager) Global.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            tm.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        } else {
            listener = null;
        }
    }
}
