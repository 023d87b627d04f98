package com.tencent.qqmusic.login.net.request.module.basemodule

/** One module/method call of a musicu.fcg JSON body, with its optional parameters. */
class ModuleRequestItem {
    var module: String? = null
    var method: String? = null
    var param: Any? = null
}
