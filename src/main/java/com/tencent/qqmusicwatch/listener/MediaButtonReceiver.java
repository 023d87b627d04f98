/*
 * Turns system media button, audio-becoming-noisy and Bluetooth adapter broadcasts, plus two
 * app-internal key broadcasts, into playback commands. onReceive first asks the registered
 * IgnoreChecker interceptors, then routes by action: it either pauses at once or passes the key on
 * to handleKey. handleKey posts a message for each dedicated key, or counts key-ups into single
 * and double clicks within a 500 ms window. MediaHandler runs the resulting commands on the main
 * looper through PlayManager, MusicListManager or the TVS device control manager. Static flags
 * shared by all receiver instances decide which source wins: once a system media button is seen,
 * the internal broadcasts are skipped.
 */
package com.tencent.qqmusicwatch.listener;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.tencent.ai.tvs.api.MediaPlayerManager;
import com.tencent.ai.tvs.api.TVSApi;
import com.tencent.qqmusic.innovation.common.util.CommonUtil;
import com.tencent.qqmusicwatch.common.Logger;
import com.tencent.qqmusicwatch.player.MusicListManager;
import com.tencent.qqmusicwatch.player.PlayManager;
import com.tencent.qqmusicwatch.voice.VoiceManager;
import com.tencent.tvsdefaultimpl.player.PlayState;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

public class MediaButtonReceiver extends BroadcastReceiver {

    public static final String KEY_ACTION = "KEY_ACTION";
    public static final String KEY_CODE = "KEY_CODE";
    public static final int KEYCODE_MEDIA_PLAY = 126;
    public static final int KEYCODE_MEDIA_PAUSE = 127;
    private static final String TAG = "MediaButtonReceiver";
    /**
     * Repeat count of the last system key event, read only for logging.
     */
    private static int repeatCount;
    private static final int MSG_DOUBLE_CLICKED = 1;
    private static final int MSG_NEXT = 2;
    private static final int MSG_PREVIOUS = 3;
    private static final int MSG_STOP = 4;
    private static final int MSG_PAUSE = 5;
    private static final int MSG_PLAY = 6;
    private static final int MSG_FAST_FORWARD = 7;
    private static final int MSG_REWIND = 8;
    /**
     * Key-ups counted within the window in the current run; only the once-click and double-click
     * messages in MediaHandler reset it to 0.
     */
    private static AtomicInteger continuousClickCount = new AtomicInteger(0);
    /**
     * Milliseconds within which a key-up belongs to the same click run, and also the delay before
     * a single click fires.
     */
    private static int clickThreshold = 500;
    /**
     * True until the first internal ONKEY broadcast, which is delayed by keyDelay instead of being
     * handled at once.
     */
    private static boolean firstKeyEvent;
    private static int keyDelay;
    private static final Handler clickHandler;
    private static Set<IgnoreChecker> interceptors;
    private static final Runnable singleClickTask;
    private static final Runnable doubleClickTask;
    /**
     * Time of the previous counted key-up; its starting value of 0 makes the first click's gap far
     * larger than the threshold.
     */
    private static long lastClickTime;
    private static final int MSG_ONCE_CLICKED = 0;
    /**
     * Set once a double click is posted; later key-ups inside the window are then swallowed until
     * a gap of at least the threshold clears it.
     */
    private static boolean clickPending;
    /**
     * Set by the first system MEDIA_BUTTON broadcast; after that, internal MUSICMEDIA and ONKEY
     * broadcasts return early.
     */
    private static boolean mediaButtonProcessing;
    /**
     * Becomes true when the delayed first ONKEY task runs; before then, further ONKEY broadcasts
     * are dropped.
     */
    private static boolean intervalOver;
    /**
     * Set by an internal MUSICMEDIA broadcast, and from then on it blocks ONKEY broadcasts.
     */
    private static boolean qqMusicProcessing;
    private boolean isMiui;
    /**
     * Last key code and action read by handleIntent or from ONKEY extras; both are -1 until the
     * first key arrives.
     */
    private int keyCode;
    private int keyAction;

    public MediaButtonReceiver() {
        this.isMiui = CommonUtil.isMiui();
        this.keyCode = -1;
        this.keyAction = -1;
    }

    /**
     * On key-down (action 0), codes 126, 127, 90, 89, 86, 87 and 88 send MSG_PLAY, MSG_PAUSE,
     * MSG_FAST_FORWARD, MSG_REWIND, MSG_STOP, MSG_NEXT and MSG_PREVIOUS, in that order; 79 and 85
     * send nothing on key-down.
     */
    private void handleKey(int keyCode, int keyAction) {
        switch (keyCode) {
            case 79:
            case 85:
                break;
            case 126: {
                if (keyAction != 0) {
                    break;
                }
                clickHandler.sendEmptyMessage(6);
                break;
            }
            case 127: {
                if (keyAction != 0) {
                    break;
                }
                clickHandler.sendEmptyMessage(5);
                break;
            }
            case 90: {
                if (keyAction != 0) {
                    break;
                }
                clickHandler.sendEmptyMessage(7);
                break;
            }
            case 89: {
                if (keyAction != 0) {
                    break;
                }
                clickHandler.sendEmptyMessage(8);
                break;
            }
            case 86: {
                if (keyAction != 0) {
                    break;
                }
                clickHandler.sendEmptyMessage(4);
                break;
            }
            case 87: {
                if (keyAction != 0) {
                    break;
                }
                clickHandler.sendEmptyMessage(2);
                break;
            }
            case 88: {
                if (keyAction != 0) {
                    break;
                }
                clickHandler.sendEmptyMessage(3);
                break;
            }
        }
        // On key-up under MIUI, code 85 fires a single click at once with no counting. The
        // dedicated keys and 130 stop here, and every other code, such as 79 or non-MIUI 85, goes
        // through click counting.
        if (keyAction == 1) {
            if (keyCode == 85 && this.isMiui) {
                Logger.d("MediaButtonReceiver", "onReceiver() Clicked isMiUi");
                clickHandler.post(singleClickTask);
            } else {
                if (keyCode == 87 || keyCode == 88 || keyCode == 126 || keyCode == 127 || keyCode == 86) {
                    return;
                }
                if (keyCode == 90 || keyCode == 89) {
                    return;
                }
                if (keyCode == 130) {
                    return;
                }
                // count clicks that follow each other within the threshold
                final long now = System.currentTimeMillis();
                final long clickDuration = now - lastClickTime;
                Logger.d("MediaButtonReceiver", "onReceive() Clicked... clickDuration:" + clickDuration + " continuousClick:" + continuousClickCount.intValue());
                // Example with the 500 ms window: a key-up at t=0 clears clickPending, leaves the
                // count at 0 and schedules a single click for t=500. A second key-up at t=300
                // raises the count to 1, cancels that single click and posts a double click with
                // clickPending set. A third at t=450 only moves lastClickTime.
                if (clickDuration < MediaButtonReceiver.clickThreshold) {
                    if (clickPending) {
                        Logger.d("MediaButtonReceiver", "onReceive() Clicked... TRIPLE_CLICKED ignore");
                        lastClickTime = now;
                        return;
                    }
                    continuousClickCount.addAndGet(1);
                } else {
                    // A gap of at least the window ends the run, but the count itself is reset
                    // only when a click message is handled.
                    clickPending = false;
                }
                if (1 > continuousClickCount.intValue()) {
                    Logger.d("MediaButtonReceiver", "onReceive() Clicked... ONCE_CLICKED");
                    clickHandler.postDelayed(singleClickTask, clickThreshold);
                } else if (1 == continuousClickCount.intValue()) {
                    Logger.d("MediaButtonReceiver", "onReceive() Clicked... DOUBLE_CLICKED");
                    clickHandler.removeCallbacks(singleClickTask);
                    clickHandler.post(doubleClickTask);
                    clickPending = true;
                } else {
                    Logger.d("MediaButtonReceiver", (continuousClickCount.intValue() > 1) ? "onReceive() Clicked... TRIPLE_CLICKED ignore" : ("onReceive() Clicked... CLICKED too much continuousClick:" + continuousClickCount.intValue()));
                }
                lastClickTime = now;
            }
        }
    }

    private void handleIntent(final Context context, final Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        // Without a KeyEvent extra nothing is handled, though onReceive still aborts an ordered
        // broadcast afterwards.
        final KeyEvent event = (KeyEvent) intent.getParcelableExtra("android.intent.extra.KEY_EVENT");
        if (event == null) {
            return;
        }
        // ignore media buttons while a call is ringing or active
        if (context.getSystemService("phone") != null) {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
            final int callState = tm.getCallState();
            if (callState == 1 || callState == 2) {
                return;
            }
        }
        this.keyCode = event.getKeyCode();
        this.keyAction = event.getAction();
        event.getEventTime();
        MediaButtonReceiver.repeatCount = event.getRepeatCount();
        Logger.d("MediaButtonReceiver", "action = " + this.keyAction + " keycode = " + this.keyCode + " repeatCount : " + MediaButtonReceiver.repeatCount);
        // The values stored in the instance fields are passed explicitly, so handleKey can also be
        // fed from ONKEY extras.
        this.handleKey(this.keyCode, this.keyAction);
    }

    /**
     * Nulls are skipped, and a checker already present is kept only once because the set holds no
     * duplicates.
     */
    private static void addInterceptor(final IgnoreChecker checker) {
        if (checker == null) {
            return;
        }
        MediaButtonReceiver.interceptors.add(checker);
    }

    /**
     * Finds the launcher activity of this app's own package and starts it with extras mb=false and
     * pull_from=-1. It returns true once startActivity is called, and false if the lookup or the
     * start throws, including when no activity matches and next() throws on the empty list.
     */
    private static boolean openQQMusic(final Context context) {
        try {
            final PackageInfo packageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            final Intent intentlaunch = new Intent("android.intent.action.MAIN", (Uri) null);
            intentlaunch.addCategory("android.intent.category.LAUNCHER");
            intentlaunch.setPackage(packageinfo.packageName);
            final ResolveInfo resolveinfo = context.getPackageManager().queryIntentActivities(intentlaunch, 0).iterator().next();
            if (resolveinfo != null) {
                final String packageName = resolveinfo.activityInfo.packageName;
                final String className = resolveinfo.activityInfo.name;
                final Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
                intent.setFlags(268435456);
                intent.putExtra("mb", false);
                intent.putExtra("pull_from", Long.parseLong("-1"));
                final ComponentName cn = new ComponentName(packageName, className);
                Logger.i("MediaButtonReceiver", "openQQMusic:className:" + className);
                intent.setComponent(cn);
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            Logger.e("MediaButtonReceiver", e.getStackTrace().toString());
        }
        return false;
    }

    /**
     * Null checkers and checkers not in the set are ignored.
     */
    private static void removeInterceptor(final IgnoreChecker checker) {
        if (checker == null) {
            return;
        }
        if (MediaButtonReceiver.interceptors.contains(checker)) {
            MediaButtonReceiver.interceptors.remove(checker);
        }
    }

    private static void clearInterceptors() {
        Logger.i("MediaButtonReceiver", "removeAll");
        MediaButtonReceiver.interceptors.clear();
    }

    public void onReceive(final Context context, final Intent intent) {
        Logger.d("MediaButtonReceiver", "onReceive: " + intent);
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (action == null) {
            return;
        }
        // One checker returning true drops the broadcast entirely, including the abort below; the
        // copy-on-write set lets checkers be added or removed while this loop iterates.
        for (final IgnoreChecker checker : MediaButtonReceiver.interceptors) {
            if (checker.shouldIgnore()) {
                Logger.e("MediaButtonReceiver", "IIgnoreMediaButton!!!!!!!!!!!!");
                return;
            }
        }
        byte byteEvent = -1;
        // An unlisted action keeps -1, matches no case below and still reaches the abort at the
        // end.
        switch (action) {
            case "android.bluetooth.adapter.action.STATE_CHANGED":
                byteEvent = 0;
                break;
            case "com.tencent.qqmusictv.action.MEDIA_BUTTON_INNER_MUSICMEDIA":
                byteEvent = 3;
                break;
            case "com.tencent.qqmusictv.action.MEDIA_BUTTON_INNER_ONKEY":
                byteEvent = 4;
                break;
            case "android.media.AUDIO_BECOMING_NOISY":
                byteEvent = 1;
                break;
            case "android.intent.action.MEDIA_BUTTON":
                byteEvent = 2;
                break;
        }
        switch (byteEvent) {
            case 0: {
                final int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1);
                // Only adapter state 10 pauses; other states just reach the abort.
                if (state == 10) {
                    Logger.d("MediaButtonReceiver", "Bluetooth device disconnect");
                    PlayManager.INSTANCE.pause();
                }
                break;
            }
            case 1: {
                Logger.d("MediaButtonReceiver", "android.media.AUDIO_BECOMING_NOISY");
                PlayManager.INSTANCE.pause();
                break;
            }
            case 2: {
                Logger.d("MediaButtonReceiver", "android.intent.action.MEDIA_BUTTON");
                // Set before the key is handled, so internal broadcasts for the same press are
                // skipped from now on.
                MediaButtonReceiver.mediaButtonProcessing = true;
                this.handleIntent(context, intent);
                break;
            }
            case 3: {
                // A MUSICMEDIA broadcast returns here, before the abort, once a system media
                // button has been seen.
                if (MediaButtonReceiver.mediaButtonProcessing) {
                    return;
                }
                Logger.d("MediaButtonReceiver", "com.tencent.qqmusiccar.action.MEDIA_BUTTON_INNER_MUSICMEDIA");
                MediaButtonReceiver.qqMusicProcessing = true;
                this.handleIntent(context, intent);
                break;
            }
            case 4: {
                if (MediaButtonReceiver.mediaButtonProcessing || MediaButtonReceiver.qqMusicProcessing) {
                    return;
                }
                // If an extra is missing, both the code and the action default to 0.
                this.keyCode = intent.getIntExtra("KEY_CODE", 0);
                this.keyAction = intent.getIntExtra("KEY_ACTION", 0);
                Logger.d("MediaButtonReceiver", "com.tencent.qqmusiccar.action.MEDIA_BUTTON_INNER_ONKEY action = " + this.keyAction + " keycode = " + this.keyCode);
                if (MediaButtonReceiver.firstKeyEvent) {
                    // the first key is delayed so that real media button broadcasts can take precedence
                    final int keyCode = this.keyCode;
                    final int keyAction = this.keyAction;
                    clickHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.d("MediaButtonReceiver", "ChangeToOnKeyDown run isMediaButtonHasProcess: " + MediaButtonReceiver.mediaButtonProcessing + " isQQMusicMediaHasProcess:" + MediaButtonReceiver.qqMusicProcessing);
                            if (!(MediaButtonReceiver.mediaButtonProcessing || MediaButtonReceiver.qqMusicProcessing)) {
                                handleKey(keyCode, keyAction);
                            }
                            // Set even when the key itself was skipped, so later ONKEY broadcasts
                            // are handled directly.
                            MediaButtonReceiver.intervalOver = true;
                        }
                    }, MediaButtonReceiver.keyDelay);
                    MediaButtonReceiver.firstKeyEvent = false;
                    break;
                }
                // Between the first ONKEY and its delayed task (keyDelay, 500 ms), further ONKEY
                // broadcasts reach the log below and are lost.
                if (MediaButtonReceiver.intervalOver) {
                    handleKey(this.keyCode, this.keyAction);
                    break;
                }
                Logger.e("MediaButtonReceiver", "in the waiting interval and ignore!");
                break;
            }
        }
        // Aborting an ordered broadcast keeps lower-priority receivers from getting it; the early
        // returns above skip this step.
        if (this.isOrderedBroadcast()) {
            this.abortBroadcast();
        }
    }

    static {
        clickPending = false;
        mediaButtonProcessing = false;
        MediaButtonReceiver.firstKeyEvent = true;
        keyDelay = 500;
        intervalOver = false;
        MediaButtonReceiver.qqMusicProcessing = false;
        // Every command message goes to this handler, so all playback calls run on the main
        // looper.
        clickHandler = new MediaHandler(Looper.getMainLooper());
        MediaButtonReceiver.interceptors = new CopyOnWriteArraySet<IgnoreChecker>();
        // The click tasks only send message 0 or 1, so posting, delaying and cancelling them
        // decides which click the handler sees.
        singleClickTask = new Runnable() {
            @Override
            public void run() {
                try {
                    MediaButtonReceiver.clickHandler.sendEmptyMessage(0);
                } catch (Exception ex) {
                    Logger.e("MediaButtonReceiver", ex.getStackTrace().toString());
                }
            }
        };
        doubleClickTask = new Runnable() {
            @Override
            public void run() {
                try {
                    MediaButtonReceiver.clickHandler.sendEmptyMessage(1);
                } catch (Exception ex) {
                    Logger.e("MediaButtonReceiver", ex.getStackTrace().toString());
                }
            }
        };
    }

    /**
     * If any registered checker returns true, onReceive drops the broadcast.
     */
    public interface IgnoreChecker {
        boolean shouldIgnore();
    }

    static final class MediaHandler extends Handler {
        MediaHandler(final Looper looper) {
            super(looper);
        }

        /**
         * Any exception thrown by a command is caught and logged, so it does not leave the
         * handler.
         */
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            try {
                Logger.d("MediaButtonReceiver", "msg " + msg.what);
                switch (msg.what) {
                    case MediaButtonReceiver.MSG_PLAY: {
                        // MSG_PLAY toggles instead of always playing: paused resumes, playing
                        // pauses, and any other state starts a song from the list.
                        if (PlayManager.getPlayState() == PlayState.PAUSED.getState()) {
                            PlayManager.INSTANCE.resume();
                            break;
                        }
                        if (PlayManager.getPlayState() == PlayState.PLAYING.getState()) {
                            PlayManager.INSTANCE.pause();
                            break;
                        }
                        MusicListManager.INSTANCE.playSong(false, null);
                        break;
                    }
                    case MediaButtonReceiver.MSG_STOP: {
                        PlayManager.INSTANCE.release();
                        break;
                    }
                    case MediaButtonReceiver.MSG_PAUSE: {
                        PlayManager.INSTANCE.pause();
                        break;
                    }
                    case MediaButtonReceiver.MSG_DOUBLE_CLICKED: {
                        Logger.d("MediaButtonReceiver", "onReceive() Clicked... handleMessage DOUBLE_CLICKED continuousClick:" + MediaButtonReceiver.continuousClickCount.intValue());
                        // The count is cleared so that the next key-up starts a new run; with no
                        // break, this case continues into MSG_NEXT.
                        MediaButtonReceiver.continuousClickCount.set(0);
                        // a double click skips to the next song
                    }
                    case MediaButtonReceiver.MSG_NEXT: {
                        // Playback is released first. Play source 1 steps through
                        // MusicListManager, 0 asks the TVS device control manager, and any other
                        // value leaves playback released.
                        PlayManager.INSTANCE.release();
                        if (MusicListManager.getPlayFrom() == 1) {
                            MusicListManager.INSTANCE.playNextSong(false);
                        } else if (MusicListManager.getPlayFrom() == 0) {
                            final MediaPlayerManager deviceControlManager = TVSApi.getInstance().getDeviceControlManager();
                            if (deviceControlManager != null) {
                                deviceControlManager.playNext();
                            }
                        }
                        break;
                    }
                    case MediaButtonReceiver.MSG_PREVIOUS: {
                        // Uses the same choice of play source as MSG_NEXT, but steps backwards.
                        PlayManager.INSTANCE.release();
                        if (MusicListManager.getPlayFrom() == 1) {
                            MusicListManager.INSTANCE.playPrevSong();
                        } else if (MusicListManager.getPlayFrom() == 0) {
                            final MediaPlayerManager deviceControlManager = TVSApi.getInstance().getDeviceControlManager();
                            if (deviceControlManager != null) {
                                deviceControlManager.playPrevious();
                            }
                        }
                        break;
                    }
                    case MediaButtonReceiver.MSG_ONCE_CLICKED: {
                        Logger.d("MediaButtonReceiver", "onReceive() Clicked... handleMessage ONCE_CLICKED continuousClick:" + MediaButtonReceiver.continuousClickCount.intValue());
                        MediaButtonReceiver.continuousClickCount.set(0);
                        // Without a connected service, the click is dropped after the count has
                        // been reset.
                        if (!PlayManager.isServiceConnect()) {
                            return;
                        }
                        if (PlayManager.getPlayState() == PlayState.PLAYING.getState()) {
                            PlayManager.INSTANCE.pause();
                            // A pause from a single click also tells VoiceManager which song
                            // stopped, passing its id as a string.
                            VoiceManager.INSTANCE.onStopped(Long.toString(MusicListManager.INSTANCE.getCurrentSong().getSongId()));
                        } else if (PlayManager.getPlayState() == PlayState.PAUSED.getState()) {
                            PlayManager.INSTANCE.resume();
                        } else {
                            MusicListManager.INSTANCE.playSong(false, null);
                            // Starting from idle marks the play source as 1, so later next and
                            // previous commands go through MusicListManager.
                            MusicListManager.setPlayFrom(1);
                        }
                        break;
                    }
                }
            } catch (Exception ex) {
                Logger.e("MediaButtonReceiver", ex.getStackTrace().toString());
            }
        }
    }
}
