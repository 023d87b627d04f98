/*
 * Request for fcg_together_listen_ai_role.fcg that carries an optional role ID, which Gson writes
 * under the key role_id.
 */
package com.tencent.qqmusic.qplayer.openapi.network.aiaccompany

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

data class GetAiAccompanyRole(
    @SerializedName("role_id")
    val roleId: Long?,
) : BaseOpiRequest("fcg_together_listen_ai_role.fcg")
