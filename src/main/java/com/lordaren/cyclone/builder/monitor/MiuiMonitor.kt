package com.lordaren.cyclone.builder.monitor

/** Told when the system keeps denying the network permission. */
interface MiuiMonitor {
    fun onPermissionDenied()
}
