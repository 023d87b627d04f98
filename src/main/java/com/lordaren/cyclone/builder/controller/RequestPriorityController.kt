/*
 * Priority hooks where applyPriority does nothing and a request counts as high priority only when
 * its priority equals 4.
 */
package com.lordaren.cyclone.builder.controller

import com.tencent.qqmusicplayerprocess.network.RequestArgs

interface RequestPriorityController {

    /**
     * 请求优先级处理
     */
    fun applyPriority(reqArgs: RequestArgs) {
        // no-op
    }

    /**
     * 请求优先级校验
     */
    fun isHighPriority(reqArgs: RequestArgs): Boolean {
        return reqArgs.priority == 4
    }
}
