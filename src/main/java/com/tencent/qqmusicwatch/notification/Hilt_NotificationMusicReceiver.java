/*
 * Adds dependency injection to a broadcast receiver: onReceive calls inject with the incoming
 * context, which resolves the component through BroadcastReceiverComponentManager and fills
 * NotificationMusicReceiver's fields. A volatile flag and a lock limit injection to one run even
 * when broadcasts arrive on several threads.
 */
package com.tencent.qqmusicwatch.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.OnReceiveBytecodeInjectionMarker;
import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

@OnReceiveBytecodeInjectionMarker
public abstract class Hilt_NotificationMusicReceiver extends BroadcastReceiver {
    /**
     * Volatile so that the unlocked fast-path read sees a true written under the lock by another
     * thread.
     */
    public volatile boolean injected = false;
    public final Object componentLock = new Object();

    public void inject(Context context) {
        if (this.injected) {
            return;
        }
        Object object = this.componentLock;
        synchronized (object) {
            // Checked again inside the lock because another thread may have finished injecting
            // while this one waited.
            if (!this.injected) {
                ((NotificationMusicReceiver_GeneratedInjector)BroadcastReceiverComponentManager.generatedComponent(context)).injectNotificationMusicReceiver((NotificationMusicReceiver)UnsafeCasts.unsafeCast(this));
                // Set only after the injector returns, so if it throws, the next onReceive tries
                // again.
                this.injected = true;
            }
        }
    }

    @Override
    @CallSuper
    public void onReceive(Context context, Intent intent) {
        // Subclasses overriding onReceive must call super.onReceive, as CallSuper marks, before
        // using injected fields.
        this.inject(context);
    }

}
