/*
 * Reports media-stream volume changes to a listener on the main thread. register hooks a
 * VolumeReceiver to the volume-changed broadcast. For stream type 3, the receiver posts message
 * 2333 to the observer's main-looper Handler. handleMessage then reads the current stream volume
 * from AudioManager and passes it on. release unregisters, drops pending messages and clears the
 * handler and listener.
 */
package com.tencent.ai.tvs.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class VolumeObserver implements Handler.Callback {
    private AudioManager audioManager;
    public VolumeListener listener;
    public VolumeReceiver receiver;
    public boolean registered;
    public Handler handler;
    public Context context;

    public VolumeObserver(Context context) {
        this.registered = false;
        this.context = context;
        this.audioManager = (AudioManager)context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        this.handler = new Handler(Looper.getMainLooper(), this);
    }

    private int getVolume() {
        // Stream 3 is AudioManager.STREAM_MUSIC; -1 means there is no AudioManager.
        return this.audioManager != null?this.audioManager.getStreamVolume(3):-1;
    }

    public final void release() {
        this.unregister();
        if(this.handler != null) {
            this.handler.removeCallbacksAndMessages((Object)null);
            this.handler = null;
        }
        this.listener = null;
    }

    public final void setListener(VolumeListener listener) {
        this.listener = listener;
    }

    public final void register() {
        // The receiver captures the handler as it is now. Registering after release gives a
        // receiver with a null handler that ignores every broadcast.
        this.receiver=new VolumeReceiver(handler);

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        context.registerReceiver(receiver, filter);
        this.registered = true;
    }

    public final void unregister() {
        if(this.registered) {
            try {
                this.context.unregisterReceiver(this.receiver);
                // registered clears only on success, so a failed unregister leaves it true and a
                // later call tries again.
                this.registered = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if(msg.what == 2333 && this.listener != null) {
            int volume = this.audioManager != null?this.audioManager.getStreamVolume(3):-1;
            // A negative reading, meaning no AudioManager, is not forwarded to the listener.
            if(volume >= 0) {
                this.listener.onVolumeChanged(volume);
            }
        }

        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    public interface VolumeListener {
        void onVolumeChanged(int volume);
    }

    public static final class VolumeReceiver extends BroadcastReceiver {
        private Handler handler;

        public VolumeReceiver(Handler handler) {
            this.handler = handler;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
                int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
                if(streamType == 3 && this.handler != null) {
                    // Removing before sending collapses a burst of broadcasts into one pending
                    // message. The listener then gets the volume once, when the main thread
                    // handles it.
                    this.handler.removeMessages(2333);
                    this.handler.sendEmptyMessage(2333);
                }
            }

        }
    }
}
