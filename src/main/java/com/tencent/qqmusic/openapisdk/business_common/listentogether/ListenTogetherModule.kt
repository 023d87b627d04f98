/*
 * Joins two interfaces in one object: AIListenTogetherApi calls go by Kotlin delegation to api,
 * while destroy and isSongAvailable go to innerApi.
 */
package com.tencent.qqmusic.openapisdk.business_common.listentogether

import com.tencent.qqmusic.openapisdk.core.player.ai.AIListenTogetherApi

internal class ListenTogetherModule(
    val api: AIListenTogetherApi,
    val innerApi: AiListenTogetherInner
) : AiListenTogetherInner, AIListenTogetherApi by api {
    override fun destroy() {
        innerApi.destroy()
    }

    override fun isSongAvailable(id: Long): Boolean {
        return innerApi.isSongAvailable(id)
    }
}
