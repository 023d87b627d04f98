/*
 * Connects audio-focus callbacks to the player service. Focus is requested through an
 * AudioFocusInt obtained from PlayerProcessHelper, and the outcome is recorded in an
 * AudioFocusStateHelper. Each callback to onFocusChanged is first offered to registered
 * interceptors, and only then pauses, mutes, ducks or resumes playback through
 * QQMusicServiceHelper.playerService. Three flags carry state from a loss callback to the next
 * gain callback, which uses them to choose between restoring volume and resuming; registerFocus,
 * onPlayerPaused and a granted or forced requestFocusAndReset clear them. The constructor
 * publishes itself in sInstance, which getInstance then returns, and ISpecialNeedInterface decides
 * whether focus is requested at all and receives each non-intercepted focus code.
 */
package com.tencent.qqmusicsdk.player.listener;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusic.sdkmethodmonitor.util.MethodIDGenerator;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicplayerprocess.service.IQQPlayerServiceNew;
import com.tencent.qqmusicplayerprocess.service.ISpecialNeedInterface;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicplayerprocess.util.PlayerProcessHelper;
import com.tencent.qqmusicsdk.player.PlayerSpConfig;
import com.tencent.qqmusicsdk.player.playlist.PlayListManager;
import com.tencent.qqmusicsdk.protocol.PlayStateHelper;
import com.tencent.qqmusicsdk.protocol.SongInfomation;
import com.tencent.qqmusicsdk.sdklog.SDKLogEx;
import com.tencent.qqmusicsdk.threadcache.PlayerScope;

import java.util.LinkedHashSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 处理内部音频焦点请求
 */
public class AudioFocusListener {

    public static final String TAG = "AudioFocusListener";

    /**
     * Static and therefore shared by every instance; while true, a permanent loss pauses playing
     * or buffering audio and may abandon focus. When false, the loss case only reports through
     * reportMixingAudio.
     */
    public static boolean isPausedForFocusLoss = true;

    public static AudioFocusListener sInstance = null;

    /**
     * Static and false by default; on a transient loss, playback is paused or muted only when this
     * flag or enhanced sound is on.
     */
    public static boolean isPausedForFocusTransientLoss;

    /**
     * Upper bound on how long requestAudioFocusInternal waits for the worker-thread request on API
     * 24 and later; a timeout counts as not granted.
     */
    public static final int FOCUS_REQUEST_TIMEOUT_MS = 2000;
    /**
     * Stays null when PlayerProcessHelper throws during construction; requestAudioFocusInternal
     * then returns false and abandonAudioFocus skips the backend.
     */
    public AudioFocusInt mAudioFocusInt;
    public Context mContext;
    /**
     * Created lazily by ensureMediaButtonListener, and only when mContext is non-null.
     * sendCustomAction, getMediaSession, setMetadata, setSongInfo, handlePlaybackEvent and
     * onPlayerStateReset dereference it without a check, so callers need it to exist.
     */
    public BaseMediaListener mMediaButtonListener;

    /**
     * Set on a permanent loss that paused playback and consumed with getAndSet(false) on gain, so
     * only the first gain after that loss resumes.
     */
    public AtomicBoolean mPausedForFocusLoss = new AtomicBoolean(false);
    /**
     * Set when ducking on LOSS_TRANSIENT_CAN_DUCK; the next gain resets it and restores volume to
     * 1.0.
     */
    public boolean mDuckByTransientLossOfFocus;
    /**
     * Set on a transient loss in both the mute and the pause branch, so the next gain knows to
     * either unmute or resume.
     */
    public boolean mPausedByTransientLossOfFocus;

    /**
     * Receives the synthesized media-button intents from sendPlayEvent directly, not through a
     * system broadcast.
     */
    public MediaButtonReceiver mMediaButtonReceiver = new MediaButtonReceiver();
    /**
     * Built in init; while null, isFocusLost and isFocusGranted both return false and
     * setGranted/reset calls are skipped.
     */
    public AudioFocusStateHelper mAudioFocusStateHelper;

    /**
     * Insertion order is kept and duplicates collapse, so interceptors are consulted in the order
     * they were added.
     */
    public final LinkedHashSet<IQQMusicInternalAudioFocusInterceptor> mInterceptors =
            new LinkedHashSet<>();
    /**
     * One listener object held in a final field, so requestAudioFocus and abandonAudioFocus on the
     * backend receive the same instance.
     */
    public final AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = this::onFocusChanged;

    /**
     * sInstance is assigned before setup, so a failed setup still leaves this partially built
     * instance as the shared one; failures are logged, not rethrown.
     */
    public AudioFocusListener(Context context) {
        mContext = context;
        sInstance = this;
        SDKLogEx.getInstance().info(TAG, "init AudioFocusInt init normal");
        try {
            mAudioFocusInt = PlayerProcessHelper.getInstance().getAudioFocus(context);
            SDKLogEx.getInstance().info(TAG, "audioFocusImpl: " + mAudioFocusInt.getClass().getCanonicalName());
            // Reached only after the backend was obtained; if getAudioFocus throws, neither the
            // media listener nor the state helper is created here.
            init(context);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/AudioFocusListener", "<init>");
            SDKLogEx.getInstance().error(TAG, "AudioFocusListener init error " + e.getMessage());
        }
    }

    public static void setPausedForFocusLoss(boolean pausedForFocusLoss) {
        isPausedForFocusLoss = pausedForFocusLoss;
    }

    public static void setPausedForTransientFocusLoss(boolean pausedForFocusLoss) {
        isPausedForFocusTransientLoss = pausedForFocusLoss;
    }

    /**
     * The context is used only for the first construction; later calls return the existing
     * instance whatever context they pass.
     */
    public static AudioFocusListener getInstance(Context context) {
        if (sInstance == null) {
            // context 可能会存在泄露
            sInstance = new AudioFocusListener(context);
        }

        return sInstance;
    }

    /**
     * Builds the listener if it is missing (which needs a non-null mContext) and then registers
     * it.
     */
    public void activateMediaButtonListener() {
        ensureMediaButtonListener();
        if (mMediaButtonListener != null) {
            mMediaButtonListener.register();
        }
    }

    public void removeInterceptor(IQQMusicInternalAudioFocusInterceptor interceptor) {
        if (interceptor == null) {
            SDKLogEx.getInstance().error(TAG, "removeQQMusicInternalAudioFocusListener error is null");
            return;
        }
        SDKLogEx.getInstance().error(TAG, "removeQQMusicInternalAudioFocusListener qqmusicInternalAudioFocusInterceptor = " + interceptor);
        mInterceptors.remove(interceptor);
    }

    /**
     * On Android N and later the request runs through CompletableFuture.supplyAsync and the caller
     * blocks for at most FOCUS_REQUEST_TIMEOUT_MS; timeout, interruption or a thrown request all
     * leave granted false. Below N the request runs synchronously on the calling thread.
     */
    public final boolean requestAudioFocusInternal() {
        boolean granted = false;
        if (mAudioFocusInt != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                CompletableFuture<Boolean> future = CompletableFuture.supplyAsync(() -> requestFocusOnWorker());
                try {
                    granted = future.get(FOCUS_REQUEST_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/AudioFocusListener",
                            "requestAudioFocusInternal");
                    SDKLogEx.getInstance().error(TAG, "[requestFocus] exception " + e);
                }
            } else {
                granted = mAudioFocusInt.requestAudioFocus(mAudioFocusChangeListener);
            }
        }

        if (granted) {
            try {
                // A granted request is announced to the special-need interface as AUDIOFOCUS_GAIN
                // through onSeekRequested, the same hook onFocusChanged uses for every code; its
                // failures never change the returned result.
                ISpecialNeedInterface iSpecialNeedInterface = QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault();
                if (iSpecialNeedInterface != null) {
                    iSpecialNeedInterface.onSeekRequested(AudioManager.AUDIOFOCUS_GAIN);
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/AudioFocusListener",
                        "requestAudioFocusInternal");
            }
        }
        return granted;
    }

    /**
     * The state helper records whatever requestFocus returns, including the early true when no
     * request is needed. Example: shouldRequestAudioFocus returns false, so setGranted(true) marks
     * focus granted with state GAIN without any system request.
     */
    public boolean requestAudioFocus() {
        boolean result = requestFocus();
        if (mAudioFocusStateHelper != null) {
            mAudioFocusStateHelper.setGranted(result);
        }
        return result;
    }

    /**
     * Three outcomes: no request needed returns true; a granted request returns true; a denied
     * request falls back to the playWhenRequestFocusFailed mapping, which is true when no
     * special-need interface exists or it throws.
     */
    public final boolean requestFocus() {
        SDKLogEx.getInstance().info(TAG, "requestFocus ");
        boolean needRequestFocus = callSpecialNeedMethod("needRequestFocus", true);
        if (!needRequestFocus) {
            // 不需要请求，直接返回
            return true;
        }

        boolean granted = requestAudioFocusInternal();
        if (granted) {
            return true;
        }
        return callSpecialNeedMethod("playWhenRequestFocusFailed", true);
    }

    /**
     * A nonzero result from playerService.requestAudioFocus(false, 4) is logged as an error and
     * followed by play(4); any exception is only logged, so callers in onFocusChanged continue.
     */
    public final void resumeOrPlay() {
        try {
            if (QQMusicServiceHelper.playerService.requestAudioFocus(false, 4) != 0) {
                SDKLogEx.getInstance().error(TAG, "resumeOrPlay resume error and replay");
                QQMusicServiceHelper.playerService.play(4);
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/AudioFocusListener",
                    "resumeOrPlay");
            SDKLogEx.getInstance().error(TAG, "resumeOrPlay e = " + e.getMessage());
        }
    }

    public void sendCustomAction(String action, Bundle bundle) {
        mMediaButtonListener.sendCustomAction(action, bundle);
    }

    /**
     * Builds an ACTION_UP key event, PLAY when isPlaying and PAUSE otherwise, and hands it through
     * PlayerScope.doOnPlaySupport to sendPlayEvent. onFocusChanged passes the helper's grant flag,
     * so loss codes produce PAUSE and gain codes PLAY.
     */
    public void sendMediaButtonEvent(boolean isPlaying) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP,
                isPlaying ? KeyEvent.KEYCODE_MEDIA_PLAY : KeyEvent.KEYCODE_MEDIA_PAUSE);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
        PlayerScope.doOnPlaySupport(() -> sendPlayEvent(intent));
    }

    /**
     * Focus is abandoned first, then the media listener is unregistered and the interceptors
     * dropped; when no focus request is needed, abandoning returns early but the last two steps
     * still run.
     */
    public void unregister(Context context) {
        SDKLogEx.getInstance().error(TAG, "unRegister ");
        abandonAudioFocus(context);
        unregisterMediaListener();
        // 反注册的时候清理
        mInterceptors.clear();
    }

    public void unregisterMediaListener() {
        if (mMediaButtonListener != null) {
            mMediaButtonListener.unregister();
        }
    }

    /**
     * Skipped entirely when shouldRequestAudioFocus is false, matching requestFocus, so the state
     * helper is not reset in that case. Otherwise reset leaves focusGranted false and the state at
     * LOSS, making isFocusLost true.
     */
    public void abandonAudioFocus(Context context) {
        boolean needRequestFocus = callSpecialNeedMethod("needRequestFocus", true);
        if (!needRequestFocus) {
            // 不需要请求，直接返回
            return;
        }
        if (mAudioFocusInt != null) {
            mAudioFocusInt.abandonAudioFocus(mAudioFocusChangeListener);
            mAudioFocusInt.release(context);
        }

        if (mAudioFocusStateHelper != null) {
            mAudioFocusStateHelper.reset();
        }
    }

    /**
     * Null and already-present interceptors are ignored; the contains check only avoids logging a
     * duplicate add.
     */
    public void addInterceptor(IQQMusicInternalAudioFocusInterceptor interceptor) {
        if (interceptor == null) {
            SDKLogEx.getInstance().error(TAG, "addQQMusicInternalAudioFocusListener error is null");
            return;
        }
        if (mInterceptors.contains(interceptor)) {
            return;
        }
        SDKLogEx.getInstance().error(TAG, "addQQMusicInternalAudioFocusListener qqmusicInternalAudioFocusInterceptor = " + interceptor);
        mInterceptors.add(interceptor);
    }

    /**
     * No-op when a listener exists or mContext is null. Otherwise the created listener is wrapped
     * in ProxyMediaButtonListener even when createListener returned null, so mMediaButtonListener
     * is non-null afterwards.
     */
    public final void ensureMediaButtonListener() {
        if (mMediaButtonListener != null) {
            return;
        }
        SDKLogEx.getInstance().warn(TAG, "mMediaButtonListener == null, reInit; mContext == null ?" + (mContext == null));
        if (mContext == null) {
            return;
        }
        BaseMediaListener mediaButtonListener = MediaSessionGenerate.INSTANCE.createListener(mContext);
        mMediaButtonListener = new ProxyMediaButtonListener(mediaButtonListener);
        SDKLogEx.getInstance().info(TAG, "mMediaButtonListener proxy: " + (mediaButtonListener == null ? " null " : mediaButtonListener.getClass().getCanonicalName()));
    }

    public MediaSessionCompat getMediaSession() {
        return mMediaButtonListener.getMediaSession();
    }

    /**
     * The listener is ensured before a fresh state helper replaces any earlier one; a new helper
     * starts with focusGranted false and state GAIN.
     */
    public void init(Context context) {
        ensureMediaButtonListener();
        mAudioFocusStateHelper = new AudioFocusStateHelper();

        ISpecialNeedInterface iSpecialNeedInterface = QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault();
        if (iSpecialNeedInterface != null) {
            MLog.f(TAG, "init   ISpecialNeedInterface is " + iSpecialNeedInterface.getClass().getSimpleName()
                    + " content " + iSpecialNeedInterface);
        }
    }

    /**
     * The first interceptor returning true stops the loop, and later interceptors never see that
     * change; an empty set returns false.
     */
    public final boolean interceptFocusChange(int focusChange) {
        for (IQQMusicInternalAudioFocusInterceptor interceptor : mInterceptors) {
            if (interceptor.onFocusChange(focusChange)) {
                return true;
            }
        }

        return false;
    }

    public boolean isFocusLost() {
        return mAudioFocusStateHelper != null && mAudioFocusStateHelper.isFocusLost();
    }

    /**
     * MediaPlaybackService是否是AUDIOFOCUS_LOSS_TRANSIENT丢失音频焦点，导致的音频暂停
     *
     * @return true为是
     */
    public boolean isPausedByTransientFocusLoss() {
        return mPausedByTransientLossOfFocus;
    }

    public boolean isFocusGranted() {
        return mAudioFocusStateHelper != null && mAudioFocusStateHelper.isFocusGranted();
    }

    public boolean checkPausedForFocusLoss() {
        SDKLogEx.getInstance().debug(TAG, "mPausedForFocusLoss = " + mPausedForFocusLoss.get());
        return mPausedForFocusLoss.get();
    }

    public boolean checkPausedByTransientFocusLoss() {
        SDKLogEx.getInstance().debug(TAG, "mPausedByTransientLossOfFocus = " + mPausedByTransientLossOfFocus);
        return mPausedByTransientLossOfFocus;
    }

    /**
     * @param methodName   ISpecialNeedInterface中的方法名
     * @param defaultValue 出现异常的情况下使用默认值
     * @return 方法执行结果
     */
    public boolean callSpecialNeedMethod(String methodName, boolean defaultValue) {
        boolean result;
        try {
            ISpecialNeedInterface iSpecialNeedInterface = QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault();
            // With no exception the result starts at true rather than defaultValue, so an unknown
            // method name or a null interface yields true; defaultValue is used only in the catch
            // block. Example: callSpecialNeedMethod("x", false) returns true.
            result = true;
            if (iSpecialNeedInterface != null) {
                if ("needRequestFocus".equals(methodName)) {
                    result = iSpecialNeedInterface.shouldRequestAudioFocus();
                } else if ("playWhenRequestFocusFailed".equals(methodName)) {
                    // playWhenRequestFocusFailed is answered by isFadeInEnabled on the interface.
                    result = iSpecialNeedInterface.isFadeInEnabled();
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/AudioFocusListener",
                    "callISpecialNeedInterfaceMethod");
            SDKLogEx.getInstance().info(TAG, "callISpecialNeedInterfaceMethod e = " + e.getMessage());
            result = defaultValue;
        }
        SDKLogEx.getInstance().info(TAG, "callISpecialNeedInterfaceMethod methodName = " + methodName
                + ", result = " + result + ", defaultValue = " + defaultValue);
        return result;
    }

    /**
     * Runs on the supplyAsync worker thread; the null check on mAudioFocusInt is done by
     * requestAudioFocusInternal before scheduling it.
     */
    public final Boolean requestFocusOnWorker() {
        return mAudioFocusInt.requestAudioFocus(mAudioFocusChangeListener);
    }

    /**
     * With no context the event is dropped and only logged.
     */
    public final void sendPlayEvent(Intent intent) {
        if (mContext == null) {
            MLog.i(TAG, "sendPlayEvent error mContext is null");
            return;
        }
        mMediaButtonReceiver.onReceive(mContext, intent);
    }

    /**
     * Records a method-entry event named mixingAudio with the type as its only argument; both loss
     * branches call it when isPausing ends up true.
     */
    public void reportMixingAudio(String type) {
        long currentTimeMillis = System.currentTimeMillis();
        long methodId = MethodIDGenerator.nextId();
        MethodCallLogger.logMethodEntry(null, "com/tencent/qqmusicsdk/player/listener/AudioFocusListener",
                "mixingAudio", new Object[]{type}, -1L, currentTimeMillis, methodId, null,
                new String[]{"com.tencent.qqmusicsdk.instght.IMixingAudioLogic"});
    }

    public void setMetadata(MediaMetadataCompat metadata) {
        mMediaButtonListener.updateMetadata(metadata);
    }

    public void setSongInfo(SongInfomation songInfomation) {
        // The second argument of playSong is always null here.
        mMediaButtonListener.playSong(songInfomation, null);
    }

    public void handlePlaybackEvent() {
        mMediaButtonListener.play();
    }

    /**
     * The state helper is updated before sendMediaButtonEvent so the synthesized key reflects the
     * new grant. Both steps run even when an interceptor then consumes the change, which skips the
     * switch and the final forwarding.
     */
    public void onFocusChanged(int focusChange) {
        if (mAudioFocusStateHelper != null) {
            mAudioFocusStateHelper.updateFocusState(focusChange);
        }
        if (mAudioFocusStateHelper != null) {
            sendMediaButtonEvent(mAudioFocusStateHelper.isFocusGranted());
        }

        boolean intercept = interceptFocusChange(focusChange);
        if (intercept) {
            SDKLogEx.getInstance().info(TAG, "onFocusChange interceptQQMusicInternalAudioFocusChange");
            return;
        }
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                try {
                    // 当前播放状态为播放或loading时需要暂停
                    boolean currentPlayStateNeedPause = false;
                    // Playing and buffering both count, so a loss during loading also marks
                    // playback as paused for focus.
                    int curPlayState = PlayListManager.getInstance(mContext).getAudioPlayerManager().getPlayState();
                    if (PlayStateHelper.isPlayingForUI(curPlayState)
                            || PlayStateHelper.isBufferingForUI(curPlayState)) {
                        currentPlayStateNeedPause = true;
                    }
                    SDKLogEx.getInstance().info(TAG, "AudioManager.AUDIOFOCUS_LOSS, ismPausedForFocusLoss = " + isPausedForFocusLoss
                            + ", curPlayState = " + curPlayState
                            + ", isStateNeedPause = " + currentPlayStateNeedPause);
                    // isPausing starts as the play-state result, so a playing state with
                    // isPausedForFocusLoss false or the service closed still reports "pauseFail
                    // AUDIOFOCUS_LOSS".
                    boolean isPausing = currentPlayStateNeedPause;
                    if (isPausedForFocusLoss) {
                        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                            SDKLogEx.getInstance().info(TAG, "AudioManager.AUDIOFOCUS_LOSS, isStateNeedPause = " + currentPlayStateNeedPause);
                            if (currentPlayStateNeedPause) {
                                // The flag is set before the service calls, so a later gain
                                // resumes even if those calls throw.
                                mPausedForFocusLoss.set(true);
                                int bitrate = QQMusicServiceHelper.playerService.getBitrateForNetwork(false, 4);
                                // From here isPausing depends only on whether
                                // playerService.getBitrateForNetwork(false, 4) returns nonzero.
                                isPausing = bitrate != 0;
                                QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().releaseResources();
                            }
                        }
                        // With KEY_IS_PHONE_TYPE unset or false, the listener is unregistered and
                        // focus abandoned, which also resets the state helper to LOSS. A plain
                        // MediaButtonListener additionally unregisters its media button; when the
                        // key is true, registration and focus are kept.
                        boolean isPhoneType = PlayerSpConfig.getConfigBoolean("KEY_IS_PHONE_TYPE", false);
                        if (!isPhoneType) {
                            SDKLogEx.getInstance().debug(TAG, "AudioManager.AUDIOFOCUS_LOSS unRegister");
                            if (mMediaButtonListener != null) {
                                mMediaButtonListener.unregister();
                            }
                            abandonAudioFocus(mContext);
                            if (mMediaButtonListener != null) {
                                if (mMediaButtonListener instanceof MediaButtonListener) {
                                    MediaButtonListener buttonListener =
                                            (MediaButtonListener) mMediaButtonListener;
                                    buttonListener.unregisterMediaButton();
                                }
                            }
                        }
                    }
                    if (isPausing) {
                        reportMixingAudio("pauseFail AUDIOFOCUS_LOSS");
                    }
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/AudioFocusListener",
                            "onFocusChange");
                    SDKLogEx.getInstance().error(TAG, e.getMessage());
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                SDKLogEx.getInstance().info(TAG, "AudioManager.AUDIOFOCUS_LOSS_TRANSIENT");
                SDKLogEx.getInstance().info(TAG, "ismPausedForFocusTransientLoss : " + isPausedForFocusTransientLoss);

                try {
                    boolean isPausing = false;
                    // Pausing or muting needs an open service, a playing or buffering state, and
                    // either isPausedForFocusTransientLoss or enhanced sound.
                    if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                        boolean tempIsPlayingForUI = PlayStateHelper.isPlayingForUI();
                        if (tempIsPlayingForUI
                                || PlayStateHelper.isBufferingForUI()) {
                            if (isPausedForFocusTransientLoss
                                    || QQMusicConfigNew.isEnhancedSoundEnabled()) {
                                mPausedByTransientLossOfFocus = true;
                                // With enhanced sound on and no ad pause, volume goes to 0 instead
                                // of pausing and isPausing stays false; the matching gain or
                                // onPlayerPaused sets it back to 1.0.
                                if (QQMusicConfigNew.isEnhancedSoundEnabled() && !QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault()
                                        .isPausedForAd()) {
                                    QQMusicServiceHelper.playerService.setVolume(0.0f);
                                } else {
                                    // Repeats the outer play-state check, reading the buffering
                                    // state again.
                                    if (tempIsPlayingForUI
                                            || PlayStateHelper.isBufferingForUI()) {
                                        int bitrate = QQMusicServiceHelper.playerService.getBitrateForNetwork(false, 4);
                                        isPausing = bitrate != 0;
                                        QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().releaseResources();
                                    }
                                }
                            }
                        }
                    }
                    if (isPausing) {
                        reportMixingAudio("pauseFail AUDIOFOCUS_LOSS_TRANSIENT");
                    }
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/AudioFocusListener",
                            "onFocusChange");
                    SDKLogEx.getInstance().error(TAG, e.getMessage());
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                try {
                    SDKLogEx.getInstance().info(TAG, "AudioManager.AUDIOFOCUS_GAIN " + focusChange);
                    SDKLogEx.getInstance().info(TAG, " mPausedForFocusLoss: " + mPausedForFocusLoss.get()
                            + " mPausedByTransientLossOfFocus: " + mPausedByTransientLossOfFocus
                            + " mDuckByTransientLossOfFocus: " + mDuckByTransientLossOfFocus);

                    if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                        // A ducked volume is restored first and independently of the resume logic
                        // below.
                        if (mDuckByTransientLossOfFocus) {
                            mDuckByTransientLossOfFocus = false;
                            QQMusicServiceHelper.playerService.setVolume(1.0f);
                        }
                        // getAndSet clears the flag in the same step it is read, so a
                        // permanent-loss resume wins over a transient one.
                        // mPausedByTransientLossOfFocus is then left untouched by this gain.
                        if (mPausedForFocusLoss.getAndSet(false)) {
                            // Resuming is skipped when already playing or when innovation is
                            // enabled.
                            if (!PlayStateHelper.isPlayingForUI()
                                    && !QQPlayerServiceNew.isInnovationEnabled()) {
                                if (!QQMusicConfigNew.isNotificationEnabled()) {
                                    IQQPlayerServiceNew playerService = QQMusicServiceHelper.playerService;
                                    // Only when notifications are disabled, the service seeks to
                                    // getRemainingTime() before resumeOrPlay.
                                    playerService.seekWithFlags(playerService.getRemainingTime(), false, 4);
                                }
                                resumeOrPlay();
                            }
                        } else if (mPausedByTransientLossOfFocus) {
                            mPausedByTransientLossOfFocus = false;
                            // Undoes the mute applied by the transient-loss branch; otherwise
                            // playback resumes as for a permanent loss but without the innovation
                            // check.
                            if (QQMusicConfigNew.isEnhancedSoundEnabled() && !QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().isPausedForAd()) {
                                QQMusicServiceHelper.playerService.setVolume(1.0f);
                            } else {
                                if (!PlayStateHelper.isPlayingForUI()) {
                                    if (!QQMusicConfigNew.isNotificationEnabled()) {
                                        IQQPlayerServiceNew playerService = QQMusicServiceHelper.playerService;
                                        playerService.seekWithFlags(playerService.getRemainingTime(), false, 4);
                                    }
                                    resumeOrPlay();
                                }
                            }
                        }
                    }
                    SDKLogEx.getInstance().debug(TAG, "AudioManager.AUDIOFOCUS_GAIN Register");
                    // The media listener is registered on every gain code, even when the player
                    // service is closed.
                    if (mMediaButtonListener != null) {
                        mMediaButtonListener.register();
                    }
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/AudioFocusListener",
                            "onFocusChange");
                    SDKLogEx.getInstance().error(TAG, e.getMessage());
                }

                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                try {
                    SDKLogEx.getInstance().info(TAG, "AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    // Ducking applies only while playing; buffering alone, unlike in the loss
                    // cases, does not duck.
                    if (QQMusicServiceHelper.isPlayerServiceOpen() && PlayStateHelper
                            .isPlayingForUI()) {
                        mDuckByTransientLossOfFocus = true;
                        // Fallback volume used when no config value applies or reading the config
                        // throws.
                        float volume = 0.3f;
                        try {
                            float default_vol = PlayerSpConfig.getConfigFloat("KEY_VOL_NORMAL", 1.0f);
                            float transientVolume = PlayerSpConfig.getConfigFloat("KEY_VOL_LOSS_TRANSIENT", 0.3f);

                            // Example: normal 0.5 and transient 0.3 give 0.6; normal 1.0 gives
                            // 0.3; normal 0 uses 0.3 directly; a normal value above 1 keeps the
                            // 0.3 fallback.
                            if (default_vol == 0) {
                                //避免除0异常
                                volume = transientVolume;
                            } else if (default_vol <= 1) {
                                volume = transientVolume / default_vol;
                            }
                        } catch (Exception e) {
                            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/AudioFocusListener",
                                    "onFocusChange");
                            SDKLogEx.getInstance().error(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK " + e.getMessage());
                        }
                        QQMusicServiceHelper.playerService.setVolume(volume);
                    }
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/AudioFocusListener",
                            "onFocusChange");
                    SDKLogEx.getInstance().error(TAG, e.getMessage());
                }
                break;
            default:
                break;
        }
        // Runs for every non-intercepted code, including unknown ones that fall into default;
        // failures are only logged.
        try {
            // 向外传输焦点改变消息
            QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().onSeekRequested(focusChange);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/AudioFocusListener",
                    "onFocusChange");
        }
    }

    public void onPlayerPaused() {
        SDKLogEx.getInstance().info(TAG, "onPlayerPaused");

        if (mPausedByTransientLossOfFocus) {
            try {
                if (QQMusicConfigNew.isEnhancedSoundEnabled()
                        && !QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault()
                        .isPausedForAd()) {
                    SDKLogEx.getInstance().info(TAG, "resume volume");
                    QQMusicServiceHelper.playerService.setVolume(1.0f);
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/AudioFocusListener",
                        "onPlayerPaused");
                e.printStackTrace();
            }
        }

        // All three flags are cleared, so a focus gain after this pause does not resume playback
        // or restore a ducked volume. The volume is restored first only for a transient pause with
        // enhanced sound on and no ad pause.
        mPausedForFocusLoss.set(false);
        mPausedByTransientLossOfFocus = false;
        mDuckByTransientLossOfFocus = false;
    }

    public void onPlayerStateReset() {
        // Needs a non-null mMediaButtonListener.
        mMediaButtonListener.pause();
    }

    /**
     * Flags are cleared only when focus was granted or force is set, so a denied, unforced request
     * keeps them for a later gain to resume. The media listener is activated whatever the result.
     */
    public boolean requestFocusAndReset(boolean force) {
        boolean isFocusGot = requestAudioFocus();
        SDKLogEx.getInstance().info(TAG, "request focus result:" + isFocusGot);
        if (isFocusGot || force) {
            mPausedByTransientLossOfFocus = false;
            mDuckByTransientLossOfFocus = false;
            mPausedForFocusLoss.set(false);
        }
        activateMediaButtonListener();
        return isFocusGot;
    }

    /**
     * Flags are cleared unconditionally before the request; unlike requestFocusAndReset, the media
     * listener is not activated here.
     */
    public boolean registerFocus(Context context) {
        SDKLogEx.getInstance().debug(TAG, "AudioFocusListener registerFocus....");
        mPausedByTransientLossOfFocus = false;
        mDuckByTransientLossOfFocus = false;
        mPausedForFocusLoss.set(false);
        return requestAudioFocus();
    }
}
