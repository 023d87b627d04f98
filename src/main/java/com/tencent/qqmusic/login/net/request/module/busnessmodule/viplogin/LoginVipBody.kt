/*
 * Request body built on BaseBody that carries a single ModuleRequestItem in its VipLogin property.
 */
package com.tencent.qqmusic.login.net.request.module.busnessmodule.viplogin

import com.tencent.qqmusic.login.net.request.module.basemodule.BaseBody
import com.tencent.qqmusic.login.net.request.module.basemodule.ModuleRequestItem

class LoginVipBody(val VipLogin: ModuleRequestItem) : BaseBody()
