/*
 * Fans crash events out to registered CrashObserver instances: each notify method calls the
 * matching callback on every observer in registration order.
 */
package com.lordaren.fireeye.lib.base.brigde

import java.util.concurrent.CopyOnWriteArrayList

object CrashPublisher {
    /**
     * Copy-on-write lets observers be added or removed during a notification, which iterates over
     * a snapshot.
     */
    private val observers = CopyOnWriteArrayList<CrashObserver>()

    fun notifyCrashDetected(crashDesc: CrashDesc) {
        observers.forEach {
            it.onCrashDetected(crashDesc)
        }
    }

    fun notifyCrashUploaded(crashDesc: CrashDesc) {
        observers.forEach {
            it.onCrashUploaded(crashDesc)
        }
    }

    fun notifyCrashHandled(crashDesc: CrashDesc) {
        observers.forEach {
            it.onCrashHandled(crashDesc)
        }
    }

    fun addObserver(observer: CrashObserver) {
        observers.add(observer)
    }

    fun removeObserver(observer: CrashObserver) {
        observers.remove(observer)
    }
}
