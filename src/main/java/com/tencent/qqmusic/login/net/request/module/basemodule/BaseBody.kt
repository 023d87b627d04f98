package com.tencent.qqmusic.login.net.request.module.basemodule

import com.tencent.qqmusic.login.net.request.common.CommonParamJsonBody

/** Base of the musicu.fcg JSON bodies: the common parameters go under "comm". */
open class BaseBody {
    val comm = CommonParamJsonBody()
}
