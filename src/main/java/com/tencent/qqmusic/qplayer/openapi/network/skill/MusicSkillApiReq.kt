/*
 * Builds the body of the "music_skill" request. setupCmdParams gathers the app id and package
 * name, the intent with its slots, the question and the ids into one parameter object, then
 * serializes it with GsonHelper into the cmdParams string, so these parameters travel as a single
 * JSON text inside the outer request. cmdParams stays null until setupCmdParams runs.
 */
package com.tencent.qqmusic.qplayer.openapi.network.skill

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.model.MusicSkillSlotItem
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.ntp.NTPTimeManager
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

class MusicSkillApiReq : BaseOpiRequest("music_skill") {

    @SerializedName("cmd_params")
    var cmdParams: String? = null

    /** The version of the skill protocol that the answer should follow; unset sends none. */
    @SerializedName("opi_protocol_version")
    var opiProtocolVersion: Int? = null

    fun setupCmdParams(
        searchId: String,
        intent: String,
        slots: List<MusicSkillSlotItem>,
        originQuestion: String,
        playItemCount: Long?,
        mode: Int,
        requestMode: Int = 0
    ) {
        val reqCmdParam = MusicSkillReqCmdParam(
            appInfo = MusicSkillAppInfo(Global.opiAppId, UtilContext.getContext().packageName),
            intent = MusicSkillIntent(
                name = intent,
                slots = slots
            ),
            originalQuestion = originQuestion,
            playItemLimit = mode,
            requestId = NTPTimeManager.INSTANCE.currentTimeMillis.toString(),
            searchId = searchId,
            mode = requestMode
        )
        cmdParams = GsonHelper.toJson(reqCmdParam)
    }
}
