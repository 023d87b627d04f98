/*
 * Reacts to audio focus changes by pausing, resuming or ducking playback through the callback
 * registered with QQMusicMediaControlService. It also picks the media button listener that the
 * base class uses. The inherited flags mPausedForFocusLoss, mPausedByTransientLossOfFocus and
 * mDuckByTransientLossOfFocus are set on a loss and read and cleared on the next gain, so a gain
 * undoes only what a loss changed. Each branch fetches the callback inside a try and logs a
 * warning instead of passing on the exception.
 */
package com.tencent.qqmusiccar.mediacontrol;

import android.content.Context;
import android.media.AudioManager;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicsdk.player.listener.AudioFocusListener;
import com.tencent.qqmusicsdk.player.listener.BaseMediaListener;

import java.util.ServiceLoader;

public class QQMusicAudioFocusListener extends AudioFocusListener {
    public final static String TAG = "QQMusicAudioFocusListener";

    public QQMusicAudioFocusListener(Context context) {
        super(context);
    }

    /**
     * Uses the first non-null BaseMediaListener that ServiceLoader finds, and falls back to
     * QQMusicMediaButtonListener. The choice is stored in mMediaButtonListener, which the gain and
     * full-loss branches register and unregister.
     */
    @Override
    public void init(Context context) {
        BaseMediaListener potentialListener = null;
        // ServiceLoader finds implementations declared under META-INF/services on the classpath.
        // When several are declared, only the first one iterated is used.
        ServiceLoader<BaseMediaListener> serviceLoader = ServiceLoader.load(BaseMediaListener.class);
        for (BaseMediaListener service : serviceLoader) {
            if (service != null) {
                potentialListener = service;
                MLog.debug(TAG, "[init] There is a registered custom service, executed using the custom service");
                break;
            }
        }
        if (potentialListener != null) {
            mMediaButtonListener = potentialListener;
        } else {
            mMediaButtonListener = new QQMusicMediaButtonListener(context);
        }
    }

    /**
     * Handles the listed AudioManager focus constants. Any other value matches no case and changes
     * nothing.
     */
    @Override
    public void onFocusChanged(int focusChange) {
        // getPlayerProcessForMedia throws when no callback is registered, so the branch jumps to
        // its catch. In the gain branch this also skips register.
        switch (focusChange) {
            // All three kinds of gain are handled alike.
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                try {
                    MLog.info(TAG, "AudioManager.AUDIOFOCUS_GAIN");
                    MLog.info(TAG, " mPausedForFocusLoss: " + mPausedForFocusLoss.get() + " mPausedByTransientLossOfFocus: " + mPausedByTransientLossOfFocus + " mDuckByTransientLossOfFocus: " + mDuckByTransientLossOfFocus);
                    if (QQMusicMediaControlService.getPlayerProcessForMedia() != null) {
                        // Only one pause flag is acted on per gain, in this order, and a duck is
                        // always undone. Playback is restarted only if it is not already playing.
                        if (mPausedForFocusLoss.get()) {
                            // Resumes only when not already playing. If the user restarted
                            // playback in the meantime, the flag stays set until a later gain
                            // finds the player not playing.
                            if (!QQMusicMediaControlService.getPlayerProcessForMedia().isPrepared()) {
                                mPausedForFocusLoss.set(false);
                                QQMusicMediaControlService.getPlayerProcessForMedia().setLooping(false);
                            }
                        } else if (mPausedByTransientLossOfFocus) {
                            // Pause → Transient loss of audio focus → resume
                            // Have to pause when loss of audio focus, have to resume after gain audio focus
                            if (!QQMusicMediaControlService.getPlayerProcessForMedia().isPrepared()) {
                                mPausedByTransientLossOfFocus = false;
                                QQMusicMediaControlService.getPlayerProcessForMedia().setLooping(false);
                            }
                        }
                        if (mDuckByTransientLossOfFocus) {
                            mDuckByTransientLossOfFocus = false;
                            // Restores the normal volume that a duckable loss set to 0.3.
                            QQMusicMediaControlService.getPlayerProcessForMedia().setVolume(1.0f);
                        }
                    }

                    MLog.debug(TAG, "AudioManager.AUDIOFOCUS_GAIN Register");
                    // Runs after any resume or volume restore, so media buttons are reclaimed on
                    // every gain for which a callback is registered.
                    mMediaButtonListener.register();
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusiccar/mediacontrol/QQMusicAudioFocusListener", "onFocusChange");
                    MLog.warn(TAG, e.getMessage());
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                try {
                    MLog.info(TAG, "AudioManager.AUDIOFOCUS_LOSS");

                    if (QQMusicMediaControlService.getPlayerProcessForMedia() != null) {
                        // Pauses and records the flag only if playing, so the next gain does not
                        // start something the user had already stopped.
                        if (QQMusicMediaControlService.getPlayerProcessForMedia().isPrepared()) {
                            mPausedForFocusLoss.set(true);
                            // Sends the same pause call as the transient case. Only the flag set
                            // here differs, and that flag decides which branch a later gain takes.
                            QQMusicMediaControlService.getPlayerProcessForMedia().setDucking(false, 4);
                        }
                    }

                    MLog.debug(TAG, "AudioManager.AUDIOFOCUS_LOSS unRegister");
                    // A full loss releases media buttons, while both transient losses leave them
                    // registered.
                    mMediaButtonListener.unregister();

                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusiccar/mediacontrol/QQMusicAudioFocusListener", "onFocusChange");
                    MLog.warn(TAG, e.getMessage());
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                MLog.info(TAG, "AudioManager.AUDIOFOCUS_LOSS_TRANSIENT");
                try {
                    if (QQMusicMediaControlService.getPlayerProcessForMedia() != null) {
                        // The flag is set only when playing, so a transient loss of a paused
                        // player leads to no resume on gain.
                        if (QQMusicMediaControlService.getPlayerProcessForMedia().isPrepared()) {
                            mPausedByTransientLossOfFocus = true;
                            QQMusicMediaControlService.getPlayerProcessForMedia().setDucking(false, 4);
                        }
                    }
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusiccar/mediacontrol/QQMusicAudioFocusListener", "onFocusChange");
                    MLog.warn(TAG, e.getMessage());
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                try {
                    MLog.info(TAG, "AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    if (QQMusicMediaControlService.getPlayerProcessForMedia() != null) {
                        if (QQMusicMediaControlService.getPlayerProcessForMedia().isPrepared()) {
                            // Kept separate from the pause flags, so a gain that follows both a
                            // transient pause and a duck both resumes playback and restores the
                            // volume.
                            mDuckByTransientLossOfFocus = true;
                            // Ducking lowers the volume to 0.3. The gain branch sets it back to 1.0.
                            QQMusicMediaControlService.getPlayerProcessForMedia().setVolume(0.3f);
                        }
                    }
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusiccar/mediacontrol/QQMusicAudioFocusListener", "onFocusChange");
                    MLog.warn(TAG, e.getMessage());
                }
                break;
        }
    }

}
