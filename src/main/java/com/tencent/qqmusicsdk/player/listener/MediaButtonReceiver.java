/*
 * Turns media button, headset and in-app key broadcasts into player commands. onReceive filters
 * each broadcast and routes key intents to processCommonAction, which starts the player process
 * when the service is closed and queues intents that arrive while it is opening.
 * openQQMusicAndProcess replays those intents once the start succeeds. processKeyCode maps key
 * presses to messages on the static main-looper ClickHander, and counts quick releases of other
 * keys into single, double and triple clicks. ClickHander's handleMessage then calls the player
 * service, so every playback action runs on the main thread; the click counters, open state and
 * handled flags are static and shared by all receiver instances.
 */
package com.tencent.qqmusicsdk.player.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import com.tencent.config.ProcessUtil;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicsdk.protocol.PlayStateHelper;
import com.tencent.qqmusicsdk.sdklog.SDKLog;
import com.tencent.qqmusicsdk.threadcache.PlayerScope;
import com.tencent.qqmusicsdk.utils.BroadcastUtils;
import com.tencent.qqmusicsdk.utils.UtilConfig;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

public class MediaButtonReceiver extends BroadcastReceiver {

    public static final String TAG = "MediaButtonReceiver";

    /**
     * Only read for play/pause releases in processKeyCode: when true, each release posts a single
     * click at once instead of going through the click counter.
     */
    public boolean isMiUi = false;

    /**
     * Repeat count of the latest KeyEvent seen by processCommonAction, shared by all instances;
     * ClickHander uses it to grow the seek step while a seek key is held.
     */
    public static int repeatCount = 0;

    /**
     * Same values as the platform's KeyEvent.KEYCODE_MEDIA_PLAY and KEYCODE_MEDIA_PAUSE.
     */
    public static final int KEYCODE_MEDIA_PLAY = 126;

    public static final int KEYCODE_MEDIA_PAUSE = 127;

    /**
     * ClickHander message codes; together with MSG_ONCE_CLICKED through MSG_PAUSE below, each
     * selects one player call in handleMessage.
     */
    public static final int MSG_PLAY_CLICKED = 6;

    public static final int MSG_FORWARD_SEEK = 7;

    public static final int MSG_REWIND_SEEK = 8;

    public static final int MSG_TRIPLE_CLICKED = 9;

    /**
     * Quick releases counted beyond the first in the current click sequence: 0 means a single
     * click so far, 1 a double, 2 or more a triple. ClickHander resets it to 0 when a once, double
     * or triple message arrives.
     */
    public static AtomicInteger clickCount = new AtomicInteger(0);

    /**
     * Intent extras carrying the key code and action of a MEDIA_BUTTON_INNER_ONKEY broadcast; both
     * read as 0 when absent.
     */
    public static final String EXTRA_KEY_CODE = "KEY_CODE";

    public static final String EXTRA_KEY_ACTION = "KEY_ACTION";

    /**
     * Milliseconds the first MEDIA_BUTTON_INNER_ONKEY key waits before it is processed, giving a
     * system media button broadcast time to arrive first.
     */
    public static int clickInterval = 500;

    /**
     * Values of openState: IDLE when no process start is in progress, OPENING while
     * openQQMusicAndProcess waits for the start result, OPENED after a successful start until
     * processCommonAction finds the service closed again and resets it to IDLE.
     */
    public static final int STATE_IDLE = 0;

    public static final int STATE_OPENING = 1;

    public static final int STATE_OPENED = 2;

    /**
     * Set once a system MEDIA_BUTTON broadcast has been received; from then on both inner
     * broadcast actions are dropped in onReceive.
     */
    public static boolean isMediaButtonHandled = false;

    /**
     * True until the first MEDIA_BUTTON_INNER_ONKEY arrives; that key schedules the delayed check,
     * and keys arriving before the check runs are dropped while isOnKeyProcessing is still false.
     */
    public static boolean isFirstOnKeyPending = true;

    public static boolean isOnKeyProcessing = false;

    /**
     * Set by the first MEDIA_BUTTON_INNER_MUSICMEDIA broadcast; it then makes
     * MEDIA_BUTTON_INNER_ONKEY broadcasts drop.
     */
    public static boolean isQQMusicMediaHandled = false;

    /**
     * Read and written under the pendingIntents lock when an intent is queued and when the start
     * result arrives, and without it elsewhere in processCommonAction.
     */
    public static int openState = STATE_IDLE;

    /**
     * Intents received while openState is OPENING, replayed in arrival order after a successful
     * start and discarded after a failed one; the list also serves as the lock for openState.
     */
    public static ArrayList<Intent> pendingIntents = new ArrayList<Intent>();

    /**
     * Wall-clock time of the previous counted key release; starting at 0 makes the first release
     * look far apart, so it counts as a single click.
     */
    public static long lastClickTime;

    public static final int MSG_ONCE_CLICKED = 0;

    public static final int MSG_DOUBLE_CLICKED = 1;

    public static final int MSG_NEXT = 2;

    public static final int MSG_PREV = 3;

    public static final int MSG_STOP = 4;

    public static final int MSG_PAUSE = 5;

    /**
     * One receiver reused for keys that arrive while the player service is closed; each new key
     * overwrites the code and action it will process.
     */
    public DoWhenAppStartedReceiver pendingReceiver = null;

    /**
     * Bound to the main looper, so handleMessage and the posted click runnables always run on the
     * main thread whichever thread called processKeyCode.
     */
    public static final Handler clickHandler = new ClickHander(Looper.getMainLooper());


    public static boolean isMediaButtonHandled() {
        return isMediaButtonHandled;
    }

    public static boolean isQQMusicMediaHandled() {
        return isQQMusicMediaHandled;
    }

    /**
     * Returns the value just stored.
     */
    public static boolean setOnKeyProcessing(boolean processing) {
        isOnKeyProcessing = processing;
        return isOnKeyProcessing;
    }

    public static Handler getClickHandler() {
        return clickHandler;
    }

    public static AtomicInteger getClickCount() {
        return clickCount;
    }

    public static int getRepeatCount() {
        return repeatCount;
    }

    /**
     * Has no locking of its own; openQQMusicAndProcess calls it while holding the pendingIntents
     * lock.
     */
    public static int setOpenState(int state) {
        openState = state;
        return openState;
    }

    /**
     * Returns the shared list itself, raw-typed, so callers cast its elements to Intent.
     */
    public static ArrayList getPendingIntents() {
        return pendingIntents;
    }

    /**
     * Hook that can veto a broadcast: onReceive drops the intent as soon as any registered hook
     * returns true.
     */
    public interface IIgnoreMediaButton {
        boolean shouldIgnore(Context context, Intent intent);
    }

    /**
     * A copy-on-write set, so onReceive can iterate while hooks are added or removed from other
     * threads, and adding the same hook twice keeps one entry.
     */
    public static Set<IIgnoreMediaButton> ignoreButtons = new CopyOnWriteArraySet<>();

    /**
     * Null hooks are skipped.
     */
    public static void addIgnoreButton(IIgnoreMediaButton button) {
        if (button == null) {
            return;
        }
        ignoreButtons.add(button);
    }

    public static void removeAllIgnoreButtons() {
        SDKLog.debug(TAG, "removeAll");
        ignoreButtons.clear();
    }

    /**
     * Removing a null or unregistered hook does nothing.
     */
    public static void removeIgnoreButton(IIgnoreMediaButton button) {
        if (button == null) {
            return;
        }
        if (ignoreButtons.contains(button)) {
            ignoreButtons.remove(button);
        }
    }

    /**
     * Runs the player action for each click or key message; every call goes through
     * QQMusicServiceHelper.playerService.
     */
    public static class ClickHander extends Handler {

        public ClickHander(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                SDKLog.info(TAG, "ClickHander handleMessage");

                // Clearing the counter here, before any early return, ends the click sequence,
                // so the next click starts counting from zero.
                if (msg.what == MSG_ONCE_CLICKED || msg.what == MSG_DOUBLE_CLICKED
                        || msg.what == MSG_TRIPLE_CLICKED) {
                    getClickCount().set(0);
                }

                // Messages that arrive after the player service has closed are dropped without any
                // playback action.
                if (!QQMusicServiceHelper.isPlayerServiceOpen()) {
                    return;
                }

                SDKLog.info(TAG, "msg " + msg.what);
                // MediaButtonMessageManager can consume any message here, after the click counter
                // is cleared but before the playlist check.
                if (MediaButtonMessageManager.INSTANCE.interceptMediaButtonMessage(msg)) {
                    SDKLog.info(TAG, "handleMessage intercept");
                    return;
                }
                if (QQMusicServiceHelper.playerService.getPlayListSize() == 0) {
                    // SongList is not initialized, can not process play action
                    SDKLog.info(TAG, "onReceive() handleMessage ignore list not init");
                    return;
                }

                int actionType;
                long currentTime;
                long totle;
                long seekPosition;
                // Forward seek step is 10000 for a first press, otherwise 2000 per repeat.
                // Example: position 170000, duration 180000, repeat 0 gives 180000, which is not
                // below the duration, so it skips to the next track instead of seeking.
                if (msg.what == MSG_FORWARD_SEEK) {
                    currentTime = QQMusicServiceHelper.playerService.getSystemTime();
                    totle = QQMusicServiceHelper.playerService.getDuration();
                    int step = 0;
                    if (getRepeatCount() == 0) {
                        step = 10000;
                    } else {
                        step = getRepeatCount() * 2000;
                    }
                    seekPosition = currentTime + step;
                    SDKLog.debug(TAG, "currentTime : " + currentTime + " totle : " + totle
                            + " seekPosition : " + seekPosition);
                    if (seekPosition < totle) {
                        SDKLog.debug(TAG, "FORWARD SEEK");
                        actionType = 5;
                        QQMusicServiceHelper.playerService.seekWithFlags(seekPosition, false, actionType);
                    } else {
                        // next
                        SDKLog.debug(TAG, "FORWARD NEXT");
                        actionType = 5;
                        QQMusicServiceHelper.playerService.next(actionType);
                    }

                } else if (msg.what == MSG_REWIND_SEEK) {
                    // Rewind step is 5000 for a first press, otherwise 1000 per repeat. Example:
                    // position 3000, repeat 0 gives -2000; any target of 0 or below goes to the
                    // previous track instead of seeking.
                    currentTime = QQMusicServiceHelper.playerService.getSystemTime();
                    totle = QQMusicServiceHelper.playerService.getDuration();
                    int step = 0;
                    if (getRepeatCount() == 0) {
                        step = 5000;
                    } else {
                        step = getRepeatCount() * 1000;
                    }
                    seekPosition = currentTime - step;
                    SDKLog.debug(TAG, "currentTime1 : " + currentTime + " totle1 : " + totle
                            + " seekPosition1 : " + seekPosition);
                    if (seekPosition > 0) {
                        SDKLog.debug(TAG, "REWIND SEEK");
                        actionType = 5;
                        QQMusicServiceHelper.playerService.seekWithFlags(seekPosition, false, actionType);
                    } else {
                        // prev
                        SDKLog.debug(TAG, "REWIND NEXT");
                        actionType = 5;
                        QQMusicServiceHelper.playerService.prev(actionType);
                    }

                } else if (msg.what == MSG_ONCE_CLICKED) {
                    SDKLog.info(TAG, "onReceive() Clicked... handleMessage ONCE_CLICKED " + "continuousClick:" + getClickCount().intValue());
                    // A single click is handed to PlayStateHelper.touch rather than to a direct
                    // play or pause call on the service.
                    PlayStateHelper.touch(5);
                } else if (msg.what == MSG_DOUBLE_CLICKED) {
                    // A double click plays the next track and a triple click the previous one.
                    SDKLog.info(TAG, "onReceive() Clicked... handleMessage DOUBLE_CLICKED " + "continuousClick:" + getClickCount().intValue());
                    actionType = 5;
                    QQMusicServiceHelper.playerService.next(actionType);
                } else if (msg.what == MSG_TRIPLE_CLICKED) {
                    SDKLog.info(TAG, "onReceive() Clicked... handleMessage TRIPLE_CLICKED " + "continuousClick:" + getClickCount().intValue());
                    actionType = 5;
                    QQMusicServiceHelper.playerService.prev(actionType);
                } else if (msg.what == MSG_NEXT) {
                    actionType = 5;
                    QQMusicServiceHelper.playerService.next(actionType);
                } else if (msg.what == MSG_PREV) {
                    actionType = 5;
                    QQMusicServiceHelper.playerService.prev(actionType);
                } else if (msg.what == MSG_STOP) {
                    // MSG_STOP is served by setAutoRepeat(false) and MSG_PAUSE by
                    // setDucking(false, 5), not by stop or pause calls on the service.
                    QQMusicServiceHelper.playerService.setAutoRepeat(false);
                } else if (msg.what == MSG_PAUSE) {
                    actionType = 5;
                    QQMusicServiceHelper.playerService.setDucking(false, actionType);
                } else if (msg.what == MSG_PLAY_CLICKED) {
                    // Resumes when paused, starts playback when neither paused nor playing, and
                    // does nothing while already playing.
                    if (PlayStateHelper.isPausedForUI()) {
                        actionType = 5;
                        QQMusicServiceHelper.playerService.resume(false, actionType);
                    } else if (!PlayStateHelper.isPlayingForUI()) {
                        actionType = 5;
                        QQMusicServiceHelper.playerService.play(actionType);
                    } else {
                        SDKLog.info(TAG, "onReceive() MSG_MEDIA_BUTTON_PLAY_CLICKED isPlaying ");
                    }

                }
            } catch (Exception e) {
                // Any exception from the service calls is logged and swallowed, so one failing
                // message does not stop later messages from being handled.
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusicsdk/player/listener/MediaButtonReceiver$ClickHander", "handleMessage");
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusicsdk/player/listener/MediaButtonReceiver$ClickHander", "handleMessage");
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusicsdk/player/listener/MediaButtonReceiver$ClickHander", "handleMessage");
                SDKLog.printException(TAG, e);
            }
        }
    }

    /**
     * Inner class so it can call the enclosing receiver's processKeyCode and reach its
     * pendingReceiver field.
     */
    public class DoWhenAppStartedReceiver extends BroadcastReceiver {

        public int keyCode;

        public int keyAction;

        public DoWhenAppStartedReceiver(int code, int action) {
            keyCode = code;
            keyAction = action;
        }

        /**
         * Returns this receiver so the caller can reuse the same instance with a new key.
         */
        public DoWhenAppStartedReceiver update(int code, int action) {
            keyCode = code;
            keyAction = action;
            return this;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            SDKLog.debug(TAG, "onReceive ACTION_LOAD_LAST_PLAY_LIST_END "
                    + "processKey " + keyCode + ", " + keyAction);
            // Processes the stored key first, then unregisters; pendingReceiver is this instance
            // when registered by processCommonAction, and a failed unregister is only logged.
            processKeyCode(keyCode, keyAction);
            try {
                UtilContext.getContext().unregisterReceiver(pendingReceiver);
            } catch (Exception e) {
                MethodCallLogger.logException(e,
                        "com/tencent/qqmusicsdk/player/listener/MediaButtonReceiver$DoWhenAppStartedReceiver",
                        "onReceive");
            }
        }
    }

    /**
     * Called on a background thread from processCommonAction with openState already OPENING; the
     * callback settles the state on both success and failure.
     */
    public final void openQQMusicAndProcess(final Context context, final int keyCode, final int action) {
        SDKLog.info(TAG, "openQQMusic start");
        ProcessUtil.startProcessAsync(context, new ProcessUtil.StartProcCallback() {
            @Override
            public void onResult(final Boolean result) {
                SDKLog.info(TAG, "onStartProc " + result);

                if (result) {
                    // Holding the lock while setting OPENED and draining the queue means a
                    // concurrent processCommonAction either queued before this point or sees
                    // OPENED and does not queue.
                    synchronized (pendingIntents) {
                        setOpenState(STATE_OPENED);

                        // The key that triggered the start is processed before the queued intents,
                        // which are then replayed in arrival order.
                        processKeyCode(keyCode, action);

                        if (!getPendingIntents().isEmpty()) {
                            // Process after start QQMusic
                            int intentCount = getPendingIntents().size();
                            for (int i = 0; i < intentCount; i++) {
                                // openState is now OPENED, so these calls do not queue again; the
                                // lock is reentrant, so their own synchronized block does not
                                // block this thread.
                                processCommonAction(context,
                                        (Intent) (getPendingIntents().get(i)), false);
                            }
                            getPendingIntents().clear();
                        }
                    }

                } else {
                    synchronized (pendingIntents) {
                        // A failed start returns to IDLE and discards queued keys, so the next key
                        // press tries to start the process again.
                        setOpenState(STATE_IDLE);
                        getPendingIntents().clear();
                    }
                }

            }
        });

    }


    /**
     * Handles the key event carried by a media button intent.
     */
    public final void processCommonAction(final Context context, Intent intent, Boolean isMediaButtonAct) {

        if (context == null || intent == null) {
            SDKLog.error(TAG, "context = " + context + ", intent = " + intent);
            return;
        }

        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null) {
            SDKLog.error(TAG, "event = " + event);
            return;
        }

        final int keyCode = event.getKeyCode();
        final int action = event.getAction();
        final long eventTime = event.getEventTime();
        // Stored before the queue check, so even a queued intent updates the shared repeat count
        // used for seek steps.
        repeatCount = event.getRepeatCount();
        SDKLog.info(TAG, "keyAction = " + action + " keycode = " + keyCode + " repeatCount : " + repeatCount);

        // While a process start is pending, the intent is queued whole and handled later by
        // openQQMusicAndProcess.
        synchronized (pendingIntents) {
            if (openState == STATE_OPENING) {
                SDKLog.info(TAG, "isOpeningApp == STATE_OPENING, enqueue");
                pendingIntents.add(intent);
                return;
            }
        }

        try {
            if (!QQMusicServiceHelper.isPlayerServiceOpen()) {
                if (openState == STATE_OPENED) {
                    openState = STATE_IDLE;
                }

                boolean isAlive = false;
                try {
                    // isAlive stays false when the main process interface is missing or the call
                    // throws.
                    if (QQPlayerServiceNew.getMainProcessInterfaceOrDefault() != null) {
                        isAlive = QQPlayerServiceNew.getMainProcessInterfaceOrDefault().isAlive();
                    }
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonReceiver",
                            "processCommonAction");
                    SDKLog.error(TAG, "getMainProcessInterface error:" + e.getMessage());
                }

                if (openState == STATE_OPENED && isAlive) {
                    // Player service is not open, cannot interact immediately.
                    return;
                } else {
                    // Pause, fast forward, rewind and stop do not start the process; play,
                    // play/pause, next, previous and other keys do.
                    if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE
                            || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
                            || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND
                            || keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
                        // Ignore this keycode, can't start play
                        SDKLog.info(TAG, "Keycode can not start play, return");
                        return;
                    }

                    // A second start is not launched while one is in progress.
                    if (openState == STATE_OPENING) {
                        return;
                    }

                    // Marked OPENING before the background start, so keys arriving meanwhile are
                    // queued by the block above.
                    openState = STATE_OPENING;
                    PlayerScope.doOnBackground(() -> openQQMusicAndProcess(context, keyCode, action));

                    return;
                }
            }
        } catch (Exception e) {
            // Errors are logged and the method falls through to the checks below.
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonReceiver",
                    "processCommonAction");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonReceiver",
                    "processCommonAction");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonReceiver",
                    "processCommonAction");
            SDKLog.error(TAG, "processCommonAction error:" + e.getMessage());
        }

        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            processKeyCode(keyCode, action);
        } else {
            // Each closed-service path in the try block returns, so the service is still closed
            // here only when that block threw or the state changed in between; the key is kept in
            // the reused receiver and processed when the ACTION_LOAD_LAST_PLAY_LIST_END broadcast
            // arrives.
            if (pendingReceiver != null) {
                pendingReceiver.update(keyCode, action);
            } else {
                pendingReceiver = new DoWhenAppStartedReceiver(keyCode, action);
            }
            // Registered as exported through BroadcastUtils on the application context, the same
            // context it is later unregistered from.
            BroadcastUtils.INSTANCE.registerGlobalReceiver(
                    UtilContext.getContext(),
                    pendingReceiver,
                    new IntentFilter("com.tencent.qqmusiccar.ACTION_LOAD_LAST_PLAY_LIST_END"),
                    Context.RECEIVER_EXPORTED);
        }

    }


    @Override
    public void onReceive(final Context context, Intent intent) {

        SDKLog.info(TAG, "onReceive: " + intent);

        if (intent == null) {
            return;
        }

        /*
         * 获取播放器Service中开启的MediaSession
         */
        final MediaSessionCompat session = QQPlayerServiceNew.getMediaSession();
        // Audio focus and MediaSession activity are gathered only to be passed to the special-need
        // handler below.
        AudioFocusListener audioFocusListener = AudioFocusListener.getInstance(context);
        boolean isGetAudioFoucs = false;
        if (null != audioFocusListener) {
            isGetAudioFoucs = audioFocusListener.isFocusGranted();
        }

        // 获取mediaSession的焦点
        boolean doMezzxMethod = false;
        if (session != null && session.isActive()) {
            doMezzxMethod = true;
        }


        /** 判断是否允许在外面注册 */
        boolean enableRegisterFromOut = MediaButtonListenerForTv.isMediaButtonEnabled();
        // True when MediaButtonListenerForTv reports media buttons disabled; in that case only the
        // special-need handler sees the broadcast.
        boolean isRegisteredFromOut = !enableRegisterFromOut;

        try {
            // 特殊需求的处理，返回true代表已经处理了mediaButton的事件。否则继续下面的处理流程
            if (QQPlayerServiceNew.getSpecialNeedInterfaceOrDefault().handleMediaIntent(intent, isGetAudioFoucs, doMezzxMethod, isRegisteredFromOut)) {
                SDKLog.info(TAG, "[onReceive] specialNeedIntf handled mediaButton event.");
                return;
            }
        } catch (Exception e) {
            // A failing special-need handler is logged and processing continues as if it had not
            // handled the intent.
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonReceiver", "onReceive");
            SDKLog.info(TAG, "onReceive: " + e);
        }

        if (isRegisteredFromOut) {
            MLog.info(TAG, "onReceive: isRegisteredFromOut = true");
            return;
        }

        final String deliverAction = intent.getAction();
        if (deliverAction == null) {
            return;
        }
        // Checked for every action, so a hook can also suppress headset and noisy broadcasts.
        for (IIgnoreMediaButton ignoreButton : ignoreButtons) {
            if (ignoreButton.shouldIgnore(context, intent)) {
                SDKLog.error(TAG, "IIgnoreMediaButton!!!!!!!!!!!!");
                return;
            }
        }
        switch (deliverAction) {
            case Intent.ACTION_HEADSET_PLUG:
                SDKLog.info(TAG, "ACTION_HEADSET_PLUG");
                /*
                 * 耳机插入只处理拔出事件
                 */
                try {
                    // Only an explicit state of 0 acts; the default of 2 cannot be returned after
                    // the hasExtra check.
                    if (intent.hasExtra("state")) {
                        if (intent.getIntExtra("state", 2) == 0) {
                            SDKLog.debug(TAG, "HeadSet plugin out......!");
                            QQPlayerServiceNew.getPlayerServiceInterface().setDucking(false, 6);
                        }
                    }
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonReceiver",
                            "onReceive");
                    SDKLog.errorWithException(TAG, "onReceive: error!!!", e);
                }
                break;
            case "com.tencent.qqmusiccar.action.MEDIA_BUTTON_INNER_MUSICMEDIA":
                // Ignored once a system MEDIA_BUTTON broadcast has been seen; otherwise marks the
                // in-app media path as used, which silences later ONKEY broadcasts.
                if (isMediaButtonHandled) {
                    return;
                }
                SDKLog.info(TAG, "com.tencent.qqmusiccar.action.MEDIA_BUTTON_INNER_MUSICMEDIA");
                isQQMusicMediaHandled = true;
                processCommonAction(context, intent, true);
                break;
            case AudioManager.ACTION_AUDIO_BECOMING_NOISY:
                /* 耳机拔出, Android原生广播 */
                SDKLog.info(TAG, "android.media.AUDIO_BECOMING_NOISY");
                try {
                    // Acts only when the sound effect setting is on and the player service is
                    // open.
                    if (QQMusicConfigNew.isSoundEffectEnabled()) {
                        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                            QQMusicServiceHelper.playerService.setDucking(false, 5);
                        }
                    }
                } catch (Exception e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonReceiver",
                            "onReceive");
                    SDKLog.error(TAG, e.getMessage());
                }
                break;
            case Intent.ACTION_MEDIA_BUTTON:
                SDKLog.info(TAG, "android.intent.action.MEDIA_BUTTON");
                // Set before processing, so from here on both inner broadcast actions return
                // early.
                isMediaButtonHandled = true;
                processCommonAction(context, intent, true);
                break;
            case "com.tencent.qqmusiccar.action.MEDIA_BUTTON_INNER_ONKEY":
                // Dropped once either a system media button or an inner media broadcast has been
                // handled.
                if (isMediaButtonHandled || isQQMusicMediaHandled) {
                    return;
                }

                final int keyCode = intent.getIntExtra(EXTRA_KEY_CODE, 0);
                final int keyAction = intent.getIntExtra(EXTRA_KEY_ACTION, 0);

                SDKLog.info(TAG, "com.tencent.qqmusiccar.action.MEDIA_BUTTON_INNER_ONKEY action = " + keyAction + " keycode = " + keyCode);

                // Example with clickInterval 500: the first ONKEY key is held for 500 ms and
                // processed then only if no system or inner media broadcast came in meanwhile;
                // ONKEY keys during those 500 ms are dropped, and later ones are processed at
                // once.
                if (isFirstOnKeyPending) {
                    clickHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SDKLog.info(TAG, "ChangeToOnKeyDown run isMediaButtonHasProcess: " + isMediaButtonHandled() + " isQQMusicMediaHasProcess:" + isQQMusicMediaHandled());
                            if (!isMediaButtonHandled()
                                    && !isQQMusicMediaHandled()) {
                                processKeyCode(keyCode, keyAction);
                            }
                            // Enabled even when the first key was skipped, so later ONKEY keys are
                            // processed directly.
                            MediaButtonReceiver.setOnKeyProcessing(true);
                        }
                    }, clickInterval);
                    isFirstOnKeyPending = false;
                } else if (isOnKeyProcessing) {
                    processKeyCode(keyCode, keyAction);
                } else {
                    SDKLog.error(TAG, "in the waiting interval and ignore!");
                }
                break;
            default:
                break;
        }

        // Stops ordered delivery so lower-priority receivers do not get the broadcast; the early
        // returns above skip this, so dropped intents still reach other receivers.
        if (isOrderedBroadcast()) {
            abortBroadcast();
        }
    }

    /**
     * Maps a key press to a ClickHander message and feeds releases of unlisted keys into the click
     * counter; it behaves the same whether called directly or from a queued or deferred path.
     */
    public final void processKeyCode(int keyCode, int action) {

        SDKLog.info(TAG, "processKeyCode keycode = " + keyCode + ", action = " + action);

        // Click window in milliseconds from UtilConfig, with 500 passed in.
        int delay = UtilConfig.getOnceClickMinDuration(500);
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // Play or pause
                if (action == KeyEvent.ACTION_DOWN) {
                    // A play/pause press sends MSG_PLAY_CLICKED only when
                    // MediaButtonMessageManager has interceptors; otherwise the key acts only on
                    // release, through the click counter.
                    if (MediaButtonMessageManager.INSTANCE.hasInterceptors()) {
                        clickHandler.sendEmptyMessage(MSG_PLAY_CLICKED);
                    }
                }
                break;
            case KEYCODE_MEDIA_PLAY:
                // Play
                if (action == KeyEvent.ACTION_DOWN) {
                    clickHandler.sendEmptyMessage(MSG_PLAY_CLICKED);
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                // Pause
                if (action == KeyEvent.ACTION_DOWN) {
                    clickHandler.sendEmptyMessage(MSG_PAUSE);
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                // Play next
                if (action == KeyEvent.ACTION_DOWN) {
                    clickHandler.sendEmptyMessage(MSG_NEXT);
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                // Play prev
                if (action == KeyEvent.ACTION_DOWN) {
                    clickHandler.sendEmptyMessage(MSG_PREV);
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                // Stop
                if (action == KeyEvent.ACTION_DOWN) {
                    clickHandler.sendEmptyMessage(MSG_STOP);
                }
                break;

            // Each press of a held seek key sends a new message, and the step grows with the
            // repeat count last stored by processCommonAction.
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                if (action == KeyEvent.ACTION_DOWN) {
                    clickHandler.sendEmptyMessage(MSG_FORWARD_SEEK);
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                if (action == KeyEvent.ACTION_DOWN) {
                    clickHandler.sendEmptyMessage(MSG_REWIND_SEEK);
                }
                break;
            default:
                break;
        }

        if (action == KeyEvent.ACTION_UP) {
            // With isMiUi set, play/pause releases skip counting and post a single click
            // immediately.
            if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && isMiUi) {

                SDKLog.info(TAG, "onReceiver() Clicked isMiUi");
                clickHandler.post(onceClickRunnable);
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_PLAY ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_STOP ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_REWIND ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_RECORD) {
                // Releases of these keys were already acted on at press time and are not counted.
                return;
            } else {

                // Example with a 500 ms window: a first release at 0 leaves the count at 0 and
                // schedules a single click for 500 ms later; a release at 300 raises it to 1,
                // cancels that and schedules a double click; a release at 600 raises it to 2,
                // cancels the double and posts a triple at once.
                long clickTime = System.currentTimeMillis();
                long clickDuration = clickTime - lastClickTime;
                SDKLog.info(TAG, "onReceive() Clicked... " + "clickDuration:" + clickDuration
                        + " continuousClick:" + getClickCount().intValue());

                // Only a release within the window of the previous one adds to the count; a slower
                // release leaves it unchanged, so a new sequence depends on ClickHander having
                // reset it to 0.
                if (clickDuration < delay) {
                    getClickCount().addAndGet(1);
                }

                if (1 > getClickCount().intValue()) {
                    SDKLog.info(TAG, "onReceive() Clicked... ONCE_CLICKED");
                    clickHandler.postDelayed(onceClickRunnable, delay);
                } else if (1 == getClickCount().intValue()) {
                    SDKLog.info(TAG, "onReceive() Clicked... DOUBLE_CLICKED");
                    getClickHandler().removeCallbacks(onceClickRunnable);
                    clickHandler.postDelayed(doubleClickRunnable, delay);
                } else if (1 < getClickCount().intValue()) {
                    SDKLog.info(TAG, "onReceive() Clicked... TRIPLE_CLICKED ignore");
                    getClickHandler().removeCallbacks(doubleClickRunnable);
                    getClickHandler().post(tripleClickRunnable);
                } else {
                    SDKLog.info(TAG, "onReceive() Clicked... "
                            + "CLICKED too much continuousClick:" + getClickCount().intValue());
                    getClickCount().set(0);
                }

                // Updated on every counted release, so the window is measured from the most recent
                // release, not the first.
                lastClickTime = clickTime;

            }
        }
    }

    /**
     * Held in static fields so removeCallbacks can cancel a scheduled click by identity; each only
     * sends its message, so the click is acted on inside ClickHander.
     */
    public static final Runnable onceClickRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                MediaButtonReceiver.getClickHandler().sendEmptyMessage(MSG_ONCE_CLICKED);
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonReceiver$3", "run");
                SDKLog.printException(TAG, e);
            }
        }
    };

    public static final Runnable doubleClickRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                MediaButtonReceiver.getClickHandler().sendEmptyMessage(MSG_DOUBLE_CLICKED);
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonReceiver$4", "run");
                SDKLog.printException(TAG, e);
            }
        }
    };

    /**
     * Posted without delay, since no sequence longer than a triple click is recognised.
     */
    public static final Runnable tripleClickRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                MediaButtonReceiver.getClickHandler().sendEmptyMessage(MSG_TRIPLE_CLICKED);
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/MediaButtonReceiver$5", "run");
                SDKLog.printException(TAG, e);
            }
        }
    };

}
