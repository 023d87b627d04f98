/*
 * Finds the IPC player by taking the first registered IQPlayIPCService and asking it for an
 * IQPlayIPC.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.openapisdk.core.ipc.IQPlayIPC
import com.tencent.qqmusic.openapisdk.hologram.HologramManager
import com.tencent.qqmusic.openapisdk.hologram.service.IQPlayIPCService

internal object IpcPlayerLookup : () -> IQPlayIPC? {

    override fun invoke(): IQPlayIPC? {
        val list = HologramManager.getServices().filterIsInstance<IQPlayIPCService>()
        val service = list.firstOrNull()
        // Null when no such service is registered or the service returns none.
        return service?.getService(IQPlayIPC::class.java)
    }
}
