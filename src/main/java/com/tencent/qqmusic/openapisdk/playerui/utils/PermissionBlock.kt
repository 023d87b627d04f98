/*
 * Decides whether a player style is locked behind membership, based on the logged-in user's VIP
 * info.
 */
package com.tencent.qqmusic.openapisdk.playerui.utils

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.model.PlayerStyleData

object PermissionBlock {

    /**
     * 是否被 vip 锁定
     *
     * @return [Boolean]
     */
    @Throws(NoImplFoundException::class)
    fun isVipLocked(playerStyleData: PlayerStyleData): Boolean {
        val userInfo = Global.getLoginModuleApi().getVipInfo()
        // Level 2 needs super VIP and level 1 needs VIP. With no VIP info, or any other level,
        // nothing is locked.
        if (playerStyleData.vipLevel == 2 && userInfo != null && !userInfo.isSuperVip()) return true
        return playerStyleData.vipLevel == 1 && userInfo != null && !userInfo.isVip()
    }
}
