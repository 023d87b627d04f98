package com.tencent.qqmusic.openapisdk.business_common.network

/** A network task that waits for the Cyclone layer to be initialised; the name is for logs. */
interface CycloneRunnable : Runnable {
    fun getTaskName(): String
}
