package com.lordaren.cyclone.builder.monitor

import com.tencent.qqmusicplayerprocess.network.base.Request

/** Told when a request joins the queue and when it starts to run. */
interface ExecutorMonitor {
    fun onRequestAdd(request: Request)
    fun onRequestExecute(request: Request?)
}
