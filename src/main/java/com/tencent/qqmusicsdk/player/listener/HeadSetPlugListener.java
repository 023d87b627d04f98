/*
 * Keeps a headphone-jack flag for the player. register subscribes the anonymous receiver to
 * ACTION_HEADSET_PLUG. Each broadcast's "state" extra sets headSetPlugged to false for 0 or true
 * for 1, and getHeadSetPlugged reads the flag. The receiver also holds helpers that lazily pick a
 * BaseMediaListener and register or unregister it.
 */
package com.tencent.qqmusicsdk.player.listener;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicsdk.sdklog.SDKLog;
import com.tencent.qqmusicsdk.utils.BroadcastUtils;

public class HeadSetPlugListener {
    public static final String TAG = "HeadSetPlugListener";
    public boolean headSetPlugged = false;
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        // Created lazily by initMediaButtonHelper and reused afterwards.
        public BaseMediaListener mediaListener;

        public final void initMediaButtonHelper() {
            SDKLog.debug(TAG, "initMediaButtonHelper");
            // Chooses once: MediaButtonListenerForTv when the super sound effect is enabled at
            // that moment, otherwise MediaButtonListener, and a later config change does not swap
            // it. context here is the enclosing listener's field, read when the method runs.
            if (mediaListener == null) {
                if (QQMusicConfigNew.isSuperSoundEffectEnabled()) {
                    mediaListener = MediaButtonListenerForTv.getInstance(context);
                } else {
                    mediaListener = MediaButtonListener.getInstance(context);
                }
            }
        }

        public final void registerMediaButton() {
            SDKLog.debug(TAG, "registerMediaButton");
            // Both helpers do nothing until initMediaButtonHelper has set a listener.
            if (mediaListener != null) {
                mediaListener.register();
            }
        }

        public final void unregisterMediaButton() {
            SDKLog.debug(TAG, "unregisterMediaButton");
            if (mediaListener != null) {
                mediaListener.unregister();
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            SDKLog.error(TAG, "onReceive: " + intent);
            try {
                // Broadcasts without a "state" extra leave the flag unchanged; any value other
                // than 0 or 1 is only logged and also leaves it unchanged.
                if (intent.hasExtra("state")) {
                    if (intent.getIntExtra("state", 2) == 0) {
                        SDKLog.debug(TAG, "HeadSet plugin out......!");
                        headSetPlugged = false;
                    } else if (intent.getIntExtra("state", 2) == 1) {
                        headSetPlugged = true;
                        SDKLog.debug(TAG, "HeadSet plugin in......!");
                    } else {
                        SDKLog.error(TAG, "other state...  " + intent.getIntExtra("state", -1));
                    }
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/HeadSetPlugListener$1",
                        "onReceive");
                SDKLog.error(TAG, e.getMessage());
                SDKLog.error(TAG, "onReceive: error!!!");
            }
        }
    };
    public final Context context;

    public HeadSetPlugListener(Context context) {
        this.context = context;
    }

    public boolean getHeadSetPlugged() {
        return headSetPlugged;
    }

    @SuppressLint("WrongConstant")
    public void register() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        BroadcastUtils.INSTANCE.registerGlobalReceiver(context, receiver, intentFilter, 4);
    }

    public void unregister() {
        try {
            // Throws when the receiver was never registered or was already removed; the exception
            // is logged and swallowed, so repeated calls do no harm.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/HeadSetPlugListener", "unRegister");
            SDKLog.logThrowable(TAG, e);
        }
    }
}
