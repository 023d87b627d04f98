/*
 * Decides whether a sound effect may be used: a positive vipFlag needs a logged-in user and,
 * unless the effect is already downloaded, the VIP level the flag asks for; 0 allows, any other
 * value is a refusal code.
 */
package com.tencent.qqmusic.qplayer.core.supersound

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.player.IPermissionCheckApi
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.model.SoundEffectItem

/**
 * 默认的音效权限检查实现
 */
class DefaultPermissionCheckApiImpl : IPermissionCheckApi {

    @Throws(NoImplFoundException::class)
    override fun checkSoundEffectPermission(type: SoundEffectItem): Int {
        // A flag of 0 or below skips every check; a flag above 2 also reaches 0, since neither
        // level test matches it.
        if (type.vipFlag > 0) {
            val userInfo = Global.getLoginModuleApi().vipInfo
            if (userInfo == null) {
                // 用户没登陆
                return 210
            }
            if (Global.getSoundEffectApi().isDownloaded(type)) {
                // 正在试用该音效，允许使用
                MLog.info("DefaultPermissionCheckApiImpl","checkSoundEffectPermission is trying ${type.name}")
                return 0
            }
            if (type.vipFlag == 2 && !userInfo.isSuperVip()) {
                // 需要超级VIP
                return 208
            }
            if (type.vipFlag == 1 && !userInfo.isVip()) {
                // 需要VIP
                return 200
            }
        }
        return 0
    }
}
