/*
 * Tracks whether the connected HDMI sink accepts Dolby Digital Plus. register subscribes an inner
 * receiver to ACTION_HDMI_AUDIO_PLUG. Each live plug event clears ddPlusSupported on unplug, or
 * sets it when the reported encodings include E-AC-3. getDdPlusSupported exposes the flag.
 */
package com.tencent.qqmusicsdk.player.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;

import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicsdk.sdklog.SDKLog;
import com.tencent.qqmusicsdk.utils.BroadcastUtils;

public class HdmiAudioPlugListener {
    public static final String TAG = "HdmiAudioPlugListener";

    /**
     * Starts false and stays false until a non-sticky plug-in event lists E-AC-3.
     */
    public boolean ddPlusSupported = false;
    public BroadcastReceiver receiver = new HdmiAudioPlugBroadcastReceiver();
    public final Context context;

    public HdmiAudioPlugListener(Context context) {
        this.context = context;
    }

    public boolean getDdPlusSupported() {
        return ddPlusSupported;
    }

    public void register() {
        String action = AudioManager.ACTION_HDMI_AUDIO_PLUG;
        IntentFilter intentFilter = new IntentFilter(action);
        if (this.context != null && this.receiver != null) {
            BroadcastUtils.INSTANCE.registerGlobalReceiver(context, receiver, intentFilter, 2);
        }
    }

    public void unregister() {
        try {
            if (this.context != null && this.receiver != null) {
                // unregisterReceiver throws when the receiver is not registered, so the call is
                // wrapped and the error only logged.
                this.context.unregisterReceiver(this.receiver);
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/HdmiAudioPlugListener",
                    "unRegister");
            SDKLog.logThrowable(TAG, e);
        }
    }

    public final class HdmiAudioPlugBroadcastReceiver extends BroadcastReceiver {

        private HdmiAudioPlugBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            SDKLog.debug(TAG, "onReceive: " + intent);
            // The sticky broadcast replayed at registration is ignored, so a sink already
            // connected when register runs is not detected until the next plug event.
            if (isInitialStickyBroadcast() || intent == null) {
                return;
            }

            try {
                int audioPlugState = intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0);
                // A missing plug-state extra defaults to 0 and is treated as an unplug.
                if (audioPlugState == 0) {
                    SDKLog.debug(TAG, "onReceive: EXTRA_AUDIO_PLUG_STATE = 0");
                    ddPlusSupported = false;
                } else {
                    SDKLog.debug(TAG, "onReceive: EXTRA_AUDIO_PLUG_STATE != 0");
                    int[] encodings = intent.getIntArrayExtra(AudioManager.EXTRA_ENCODINGS);
                    if (encodings != null) {
                        // The loop only ever sets the flag: a plug-in whose encodings lack E-AC-3,
                        // or that carries no encodings, leaves the previous value in place.
                        for (int encoding : encodings) {
                            SDKLog.debug(TAG, "onReceive: encoding = " + encoding);
                            if (encoding == AudioFormat.ENCODING_E_AC3) {
                                SDKLog.debug(TAG, "The connected HDMI device supports Dolby Digital Plus (DD+).");
                                ddPlusSupported = true;
                            }
                        }
                    }
                }

            } catch (Exception e) {
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusicsdk/player/listener/HdmiAudioPlugListener$HdmiAudioPlugBroadcastReceiver",
                        "onReceive");
                SDKLog.logThrowable(TAG, e);
            }
        }
    }
}
