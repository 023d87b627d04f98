/*
 * Base for startup tasks: forwards its arguments to Task, then sets priority to DEFAULT_PRIORITY
 * and exposes the SDK's InitConfig and context lazily.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task

import android.content.Context
import com.tencent.bootloader.Task
import com.tencent.qqmusic.openapisdk.core.InitConfig
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK

/**
 * 启动任务基类
 */
abstract class BaseBootTask @JvmOverloads constructor(
    name: String,
    enabled: Boolean = false,
    process: String = "ALL_PROCESS",
    priority: Int = 0,
) : Task(name, enabled, process, priority) {

    companion object {
        const val DEFAULT_PRIORITY = 2000
    }

    /**
     * Evaluated on first access, so OpenApiSDK.initConfig need only be set before a task first
     * reads it.
     */
    val initConfigLazy = lazy { OpenApiSDK.initConfig }
    val contextLazy = lazy { getInitConfig().context }

    open fun getContext(): Context = contextLazy.value

    fun getInitConfig(): InitConfig = initConfigLazy.value

    init {
        this.setPriority(DEFAULT_PRIORITY)
    }
}
