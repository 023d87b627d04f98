/*
 * Overridable base whose handleResponse receives a request and possibly null raw response bytes,
 * doing nothing by default.
 */
package com.lordaren.cyclone.builder.adapter.mer

import com.tencent.qqmusicplayerprocess.network.base.Request

open class MerAdapterBase {

    /**
     * 处理 response
     */
    open fun handleResponse(req: Request, response: ByteArray?) {
    }
}
