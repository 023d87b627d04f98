/*
 * Reacts to phone calls for the player. The constructor subscribes a PhoneStateListener to
 * call-state changes. Ringing or off-hook sets the shared inCall flag, records whether playback
 * should resume and ducks the player; a return to idle resumes playback if that was recorded.
 * Events are ignored while the player service is closed. resumeAfterCall is guarded by lock, which
 * the callback and setResumeAfterCallLocked share; inCall and listening are static and so shared
 * across instances.
 */
package com.tencent.qqmusicsdk.player.listener;

import android.content.Context;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;
import com.tencent.qqmusicsdk.protocol.PlayStateHelper;
import com.tencent.qqmusicsdk.sdklog.SDKLog;

public class CallStateListener {
    public static final String TAG = "CallStateListener";

    /**
     * Guards resumeAfterCall so that the telephony callback and setResumeAfterCallLocked see one
     * consistent value.
     */
    public final Object lock = new Object();
    @VisibleForTesting
    public static boolean listening = false;
    public boolean resumeAfterCall = false;
    public static boolean inCall = false;
    public final Context context;

    public PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            SDKLog.info(TAG, "CallStateTest onCallStateChanged() state:" + state + " incomingNumber:" + incomingNumber);
            synchronized (lock) {
                // With the player service closed, the event is dropped entirely, so inCall is not
                // updated either.
                if (!QQMusicServiceHelper.isPlayerServiceOpen()) {
                    return;
                }
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        boolean isPlaying = PlayStateHelper.isPlayingForUI();
                        SDKLog.debug(TAG, " mResumeAfterCall:" + resumeAfterCall + " isplaying :" + isPlaying);
                        inCall = true;
                        // Once true, the flag is kept. Ringing while playing sets it, and a later
                        // off-hook where playback no longer reports playing leaves it true, so the
                        // idle event still resumes.
                        if (!resumeAfterCall) {
                            resumeAfterCall = isPlaying;
                        }
                        // Ducking is skipped when the MIUI recorder setting reads 1, though the
                        // resume flag is still recorded.
                        if (isPlaying && !readMiuiRecorderSetting(context)) {
                            QQMusicServiceHelper.playerService.setDucking(false, 0);
                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        SDKLog.debug(TAG, " mResumeAfterCall 2: " + resumeAfterCall);
                        inCall = false;
                        // The flag is cleared before resuming so that a second idle event does not
                        // resume again; an idle event without a recorded resume is only logged.
                        if (resumeAfterCall) {
                            resumeAfterCall = false;
                            QQMusicServiceHelper.playerService.resume(false, 0);
                        } else {
                            SDKLog.error(TAG, "CALL_STATE_IDLE but not mResumeAfterCall");
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Subscribes at construction; a failure is logged and leaves listening false.
     */
    public CallStateListener(Context context) {
        this.context = context;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                telephonyManager.listen(this.phoneStateListener,
                        PhoneStateListener.LISTEN_CALL_STATE
                                | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
                );
                listening = true;
            }

            SDKLog.debug(TAG, "CallStateTest CallStateListener() finish");
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/CallStateListener", "<init>");
            SDKLog.error(TAG, e.getMessage());
        }
    }

    public void setResumeAfterCallLocked(boolean resumeAfterCall) {
        synchronized (lock) {
            this.resumeAfterCall = resumeAfterCall;
        }
    }

    /**
     * Static, so it reports the last state seen by any instance.
     */
    public static boolean getInCall() {
        return inCall;
    }

    public void disableListening() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // LISTEN_NONE removes every event subscription held by this listener object.
                telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
                listening = false;
            }
            SDKLog.info(TAG, "disableCallStateListen");
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/CallStateListener",
                    "disableCallStateListen");
            SDKLog.error(TAG, e.getMessage());
        }
    }

    /**
     * Reads the MIUI global setting "optimize_for_MiuiAudioplaybackRecorder".
     *
     * @param context
     * @return true if the setting is 1
     */
    public final boolean readMiuiRecorderSetting(@NonNull Context context) {
        // A missing setting defaults to 0, so devices without it read false.
        return Settings.Global.getInt(context.getContentResolver(),
                "optimize_for_MiuiAudioplaybackRecorder", 0) == 1;
    }
}
