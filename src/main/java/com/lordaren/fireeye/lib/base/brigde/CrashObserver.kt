package com.lordaren.fireeye.lib.base.brigde

/**
 * Told by CrashPublisher when a crash is detected, uploaded and handled.
 */
interface CrashObserver {
    fun onCrashDetected(crashDesc: CrashDesc)

    fun onCrashUploaded(crashDesc: CrashDesc)

    fun onCrashHandled(crashDesc: CrashDesc)
}
