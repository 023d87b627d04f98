/*
 * Watches wired headset plug, Bluetooth adapter state and Bluetooth link-loss broadcasts. A
 * headset plug-in re-registers a media button helper after a delay, and an unplug unregisters it.
 * Bluetooth turning off or a device disconnecting pauses playback through PlayManager. getInstance
 * returns one shared instance, and registerHeadsetReceiver must be called on it before any of
 * these broadcasts are delivered. The headsetPlugged flag is written by the receiver and read by
 * the delayed re-register task, both on the main thread, so an unplug during the delay cancels the
 * re-register.
 */
package com.tencent.qqmusicwatch.listener;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qqmusicwatch.common.Logger;
import com.tencent.qqmusicwatch.player.PlayManager;

/**
 * Listens for headset plug events and re-registers the media button helper.
 */
public final class HeadSetPlugListener {

    private static final String TAG = "HeadSetPlugListener";
    /**
     * Created lazily by getInstance and then returned to every later caller.
     */
    private static HeadSetPlugListener instance;
    final Context context;
    /**
     * True from a plug-in broadcast with state 1 until one with state 0; the delayed re-register
     * task checks it when it runs, not when it is posted.
     */
    boolean headsetPlugged = false;
    /**
     * This is registered without a Handler, so it runs on the main thread.
     */
    private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {

        // Fetched on the first plug-in and kept after that; until then the register and unregister
        // helpers do nothing.
        private MediaSessionHelper mediaButtonHelper;

        @Override
        public void onReceive(final Context context, final Intent intent) {
            byte byteEvent = -1;
            Logger.e(HeadSetPlugListener.TAG, "onReceive: " + intent);
            final String action = intent.getAction();
            // Each action is first mapped to a small code so the second switch can branch on it;
            // any other action keeps -1 and matches no case.
            switch (action) {
                case "android.bluetooth.adapter.action.STATE_CHANGED":
                    byteEvent = 1;
                    break;
                case "android.intent.action.HEADSET_PLUG":
                    byteEvent = 2;
                    break;
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    byteEvent = 0;
                    break;
            }
            switch (byteEvent) {
                case 2: {
                    try {
                        // A broadcast with no state extra is ignored, so the default of 2 on the
                        // next line is never returned.
                        if (intent.hasExtra("state")) {
                            final int headsetState = intent.getIntExtra("state", 2);
                            if (headsetState == 0) {
                                Logger.i(HeadSetPlugListener.TAG, "HeadSet plugin out......!");
                                // Clearing the flag before unregistering also stops a re-register
                                // still waiting from an earlier plug-in.
                                headsetPlugged = false;
                                unregisterMediaButton();
                            } else if (headsetState == 1) {
                                // Set before the task is posted so that the delayed check sees the
                                // plug-in.
                                headsetPlugged = true;
                                Logger.i(HeadSetPlugListener.TAG, "HeadSet plugin in......!");
                                // The helper is unregistered, then re-registered 1.5 s later on
                                // the main handler (unless unplugged meanwhile), so that
                                // registration happens again after the headset arrives.
                                initMediaButtonHelper();
                                unregisterMediaButton();
                                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                    if (headsetPlugged) registerMediaButton();
                                }, 1500);
                            } else {
                                Logger.e(HeadSetPlugListener.TAG, "other state...  " + intent.getIntExtra("state", -1));
                            }
                        }
                    } catch (Exception e2) {
                        Logger.e(HeadSetPlugListener.TAG, e2.getMessage());
                        Logger.e(HeadSetPlugListener.TAG, "onReceive: error!!!");
                    }
                    return;
                }
                case 1: {
                    final int btState = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1);
                    // Only state 10, which the log reports as Bluetooth off, pauses; other adapter
                    // states are ignored.
                    if (btState == 10) {
                        Logger.d(HeadSetPlugListener.TAG, "Bluetooth off");
                        PlayManager.INSTANCE.pause();
                    }
                    return;
                }
                case 0: {
                    // Any ACL disconnect pauses, whichever remote device it came from.
                    Logger.d(HeadSetPlugListener.TAG, "Bluetooth device disconnect");
                    PlayManager.INSTANCE.pause();
                }
            }
        }

        private void unregisterMediaButton() {
            Logger.i(HeadSetPlugListener.TAG, "unregisterMediaButton");
            if (mediaButtonHelper != null) {
                mediaButtonHelper.unregister();
            }
        }

        private void initMediaButtonHelper() {
            Logger.i(HeadSetPlugListener.TAG, "initMediaButtonHelper");
            if (mediaButtonHelper == null) {
                mediaButtonHelper = MediaSessionHelper.getInstance(HeadSetPlugListener.this.context);
            }
        }

        private void registerMediaButton() {
            Logger.i(HeadSetPlugListener.TAG, "registerMediaButton");
            if (mediaButtonHelper != null) {
                this.mediaButtonHelper.register();
            }
        }
    };

    public HeadSetPlugListener(final Context context) {
        this.context = context;
    }

    /**
     * The first call builds the instance with its context; later calls return that instance and
     * ignore their argument.
     */
    public static HeadSetPlugListener getInstance(final Context context) {
        if (instance == null) {
            instance = new HeadSetPlugListener(context);
        }
        return instance;
    }

    private void unregisterHeadsetReceiver() {
        try {
            // Unregistering a receiver that is not registered throws; the exception is logged
            // instead of propagating.
            this.context.unregisterReceiver(this.headsetReceiver);
        } catch (Exception e) {
            Logger.error(HeadSetPlugListener.TAG, e);
        }
    }

    private boolean getHeadsetPlugged() {
        return headsetPlugged;
    }

    /**
     * The filter holds HEADSET_PLUG and the two Bluetooth actions the receiver branches on.
     */
    public void registerHeadsetReceiver() {
        final IntentFilter filter = new IntentFilter("android.intent.action.HEADSET_PLUG");
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        this.context.registerReceiver(this.headsetReceiver, filter);
    }
}
