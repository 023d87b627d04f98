/*
 * Request body that Gson serialises with its single module item under the JSON key
 * BasicinfoServer.
 */
package com.tencent.qqmusic.login.net.request.module.busnessmodule.login

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.login.net.request.module.basemodule.BaseBody
import com.tencent.qqmusic.login.net.request.module.basemodule.ModuleRequestItem

class LoginBody(
        @SerializedName("BasicinfoServer")
        val track: ModuleRequestItem) : BaseBody()
