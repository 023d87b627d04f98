/*
 * Turns channel events into StateListener calls: foreground becomes onStart, background becomes
 * onPause and forced exit becomes onStop. Events that arrive while no listener is set are dropped.
 * The listener is read, replaced and invoked under one lock, so setCallback waits while a listener
 * call is still running. ChannelManager swaps the listener through setCallback and reads it back
 * with getCallback.
 */
package com.tencent.ai.tvs.core.channel;

import com.tencent.ai.tvs.tvsinterface.StateListener;
import com.tencent.ai.tvs.util.Logger;

public final class ProxyChannelObserver implements com.tencent.ai.tvs.core.channel.ChannelObserver {
    private StateListener callback;
    /**
     * Guards callback; every read, write and listener call in this class happens while holding it.
     */
    private Object lock = new Object();

    public final void setCallback(StateListener cb) {
        Logger.info("ProxyChannelObserver",  "setChannelCallback : " + cb + ", " + this.callback);
        synchronized (this.lock) {
            this.callback = cb;
        }
    }
    @Override
    public final void onForeground(String lastChannel) {
        Logger.info("ProxyChannelObserver",  "onForeground : " + lastChannel + ", " + this.callback);
        synchronized (this.lock) {
            if (this.callback != null) {
                this.callback.onStart();
            }

        }
    }

    /**
     * Focus changes are ignored, as are resets further down.
     */
    @Override
    public final void onFocusChanged(String curChannel, boolean hasFocus) {
    }

    @Override
    public final void onBackground(String curChannel) {
        Logger.info("ProxyChannelObserver",  "onBackground : " + curChannel + ", " + this.callback);
        synchronized (this.lock) {
            if (this.callback != null) {
                this.callback.onPause();
            }

        }
    }

    /**
     * Always reports that the holder may be interrupted.
     */
    @Override
    public final boolean canInterrupt() {
        return true;
    }

    public final StateListener getCallback() {
        synchronized (this.lock) {
            return this.callback;
        }
    }

    @Override
    public final void onForceExited(String curChannel) {
        Logger.info("ProxyChannelObserver",  "onForceExited : " + curChannel + ", " + this.callback);
        synchronized (this.lock) {
            if (this.callback != null) {
                callback.onStop();
            }

        }
    }

    /**
     * Never asks to keep the channel, whatever nextChannel is.
     */
    @Override
    public final boolean shouldRetain(String nextChannel) {
        return false;
    }

    @Override
    public final void onReset() {
    }

}
