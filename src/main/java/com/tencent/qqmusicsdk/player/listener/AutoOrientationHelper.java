/*
 * Feeds the device's physical rotation to the audio driver so that a stereo speaker pair can
 * follow how the device is held. The constructor builds an OrientationEventListener only when the
 * vendor property reports a stereo speaker. Its callback snaps raw degrees to 0, 90, 180 or 270,
 * setOrientation stores a changed value, and sendOrientationParameters pushes it through
 * AudioManager.setParameters. enable and disable start and stop the sensor listener, gated by the
 * persisted PREF_AUTO_ORIENTATION flag, and postRefresh re-sends the last stored value.
 */
package com.tencent.qqmusicsdk.player.listener;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.OrientationEventListener;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.ConfigPreferences;
import com.tencent.qqmusiccommon.util.SystemUtilKt;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicsdk.threadcache.PlayerScope;

public class AutoOrientationHelper {
    public static final String TAG = "AutoOrientationHelper";

    public static AutoOrientationHelper instance;

    public OrientationEventListener orientationListener;
    /**
     * Re-sends whatever orientation is already stored and does not read the sensor, so before any
     * reading the -1 sentinel makes it a no-op.
     */
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            sendOrientationParameters();
        }
    };

    /**
     * -1 means no snapped reading yet; sendOrientationParameters skips sending until a first value
     * arrives.
     */
    public int orientation = -1;

    public boolean autoOrientationEnabled = ConfigPreferences.getInstance().getBoolean("PREF_AUTO_ORIENTATION", false);

    public AudioManager audioManager;

    public AutoOrientationHelper() {
        // Without a stereo speaker, orientationListener and audioManager stay null, which turns
        // enable, disable, postRefresh and sendOrientationParameters into no-ops.
        if (!hasStereoSpeaker()) {
            return;
        }

        final Context context = QQPlayerServiceNew.getServiceContext();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                MLog.r(TAG, "onOrientationChanged : " + orientation);

                if (orientation == ORIENTATION_UNKNOWN) {
                    MLog.i(TAG, "orientation == OrientationEventListener.ORIENTATION_UNKNOWN");
                    return;
                }

                // Readings count only while the system auto-rotate setting is 1; with rotation
                // locked, the last sent value stays in force.
                int rotation = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                if (rotation != 1) {
                    MLog.i(TAG, "OrientationChanged locked");
                    return;
                }

                // Readings within 10 degrees of 0 map to 0. Inside 10..350, only the 20-degree
                // windows around 90, 180 and 270 map, each to the opposite rotation: 95 gives 270
                // and 265 gives 90. A reading such as 45 matches no window and leaves the stored
                // orientation unchanged.
                if ((orientation <= 350 && orientation >= 10)) {
                    if (orientation > 80 && orientation < 100) {
                        onRotationChanged(270);
                    } else if (orientation > 170 && orientation < 190) {
                        onRotationChanged(180);
                    } else if (orientation > 260 && orientation < 280) {
                        onRotationChanged(90);
                    }
                } else {
                    onRotationChanged(0);
                }
            }

            private void onRotationChanged(int orientation) {
                setOrientation(orientation);
            }
        };
    }

    /**
     * Lazily creates the shared instance on first call; the constructor reads the service context,
     * so that context must be available by then.
     */
    public static AutoOrientationHelper getInstance() {
        if (instance == null) {
            instance = new AutoOrientationHelper();
        }

        return instance;
    }

    public boolean getAutoOrientationEnabled() {
        return autoOrientationEnabled;
    }

    synchronized
    public void disable() {
        if (orientationListener == null) {
            return;
        }

        try {
            MLog.r(TAG, "disable");
            orientationListener.disable();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/AutoOrientationHelper", "disable");
        }
    }

    synchronized
    public void enable(boolean force) {
        if (orientationListener == null) {
            return;
        }

        // force lets a caller start the sensor even while the persisted flag is off.
        if (!autoOrientationEnabled && !force) {
            return;
        }

        try {
            MLog.r(TAG, "enable");
            orientationListener.enable();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/AutoOrientationHelper", "enable");
        }
    }

    public final boolean hasStereoSpeaker() {
        String prop = SystemUtilKt.getSystemProperty("ro.vendor.audio.spk.stereo", "");
        return TextUtils.equals(prop, "true");
    }

    public final void refreshOrientation() {
        MLog.r(TAG, "refreshOrientation");
        refreshTask.run();
    }

    public void postRefresh() {
        if (orientationListener == null) {
            return;
        }

        if (!autoOrientationEnabled) {
            return;
        }

        // Hands the re-send to PlayerScope.doOnBackground rather than running it on the calling
        // thread, and only when the feature is on and a listener exists.
        PlayerScope.doOnBackground(this::refreshOrientation);
    }

    synchronized public final void sendOrientationParameters() {
        if (audioManager == null) {
            return;
        }

        if (orientation == -1) {
            return;
        }

        MLog.r(TAG, "setOrientation:" + orientation);
        // A stored orientation of 270 is sent as the key-value string "rotation=270".
        String params = String.format("rotation=%d", orientation);
        audioManager.setParameters(params);
    }

    public final void setOrientation(int orientation) {
        // Only a change triggers a send, so a stream of readings in the same window produces one
        // setParameters call.
        if (orientation != this.orientation) {
            this.orientation = orientation;
            sendOrientationParameters();
        }
    }


    public void switchAutoOrientation(boolean autoOrientation) {
        MLog.r(TAG, "switchAutoOrientation : " + autoOrientation);
        autoOrientationEnabled = autoOrientation;
        // Persists the choice so the field initializer restores it on the next construction, then
        // starts or stops the sensor to match.
        ConfigPreferences.getInstance().putBoolean("PREF_AUTO_ORIENTATION", autoOrientation, false);

        if (autoOrientation) {
            enable(true);
        } else {
            disable();
        }
    }
}
