/*
 * Builds the VIP login call to VipLogin.VipLoginInter's vip_login_base method. checkRequest fills
 * the body's comm section from the LocalUser and sets it as JSON post content. initParams targets
 * the unified URL. getDataObject parses the reply into a LoginVipResponseRoot.
 */
package com.tencent.qqmusic.login.net.request.module.busnessmodule.login

import com.tencent.qqmusic.innovation.network.model.BaseInfo
import com.tencent.qqmusic.innovation.network.request.ModuleCgiRequest
import com.tencent.qqmusic.login.business.LoginConfig
import com.tencent.qqmusic.login.business.RLog
import com.tencent.qqmusic.login.net.request.module.basemodule.ModuleRequestItem
import com.tencent.qqmusic.login.net.request.module.busnessmodule.viplogin.LoginVipBody
import com.tencent.qqmusic.login.net.response.loginvipresponse.LoginVipResponseRoot
import com.tencent.qqmusic.login.other.JsonUtil
import com.tencent.qqmusic.login.user.LocalUser

class LoginVipRequest(val user: LocalUser) : ModuleCgiRequest() {
    override fun checkRequest() {
        val item = ModuleRequestItem()
        item.module = "VipLogin.VipLoginInter"
        item.method = "vip_login_base"
        val body = LoginVipBody(item)
        // Only types 1 and 2 fill credentials; any other type leaves comm's fields unset.
        when (user.userType) {
            // QQ user
            1 -> {
                body.comm.qq = user.currQQ
                body.comm.authst = user.authToken
                body.comm.appid = LoginConfig.mAppid.toString()
                RLog.i("LoginVipRequest", "appid : "+LoginConfig.mAppid.toString() )
            }
            // WeChat user
            2 -> {
                // WeChat users send their music id in the same qq field that QQ users fill with
                // their number.
                body.comm.qq = user.wxMusicId
                body.comm.authst = user.authToken
                body.comm.wxopenid = user.wxOpenId
                body.comm.wxrefreshToken = user.wxRefreshToken
            }
        }
        val content =  JsonUtil.toJsonString(body)
        // If serialisation yields null, no post content is set.
        content?.apply {
            RLog.i("LoginVipRequest", "content : ")
            setPostContent(this)
        }
    }

    override fun getDataObject(data: ByteArray): BaseInfo {
        RLog.i("LoginVipRequest", "getDataObject : "+String(data))
        return JsonUtil.fromJsonBytes(LoginVipResponseRoot::class.java, data)
    }

    override fun initParams() {
        super.initParams()
        // Assigned after super.initParams(), so this URL replaces any the base sets.
        mUrl = LoginConfig.getUnifiedUrl()
    }
}
