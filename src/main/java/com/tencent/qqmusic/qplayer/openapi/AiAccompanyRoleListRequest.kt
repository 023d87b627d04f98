/*
 * Fetches the AI accompany role list by passing roleID to GetAiAccompanyRole and then sends an
 * OpenApiResponse to the callback. A failed response is converted with createFromServerResp. A
 * successful one has each role's raw voice prompt JSON parsed into typed lists before the roles
 * are returned as a success.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AIAccompanyRole
import com.tencent.qqmusic.openapisdk.model.aiaccompany.VoicePrompts
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.aiaccompany.AiAccompanyRoleResp
import com.tencent.qqmusic.qplayer.openapi.network.aiaccompany.GetAiAccompanyRole

internal suspend fun requestAiAccompanyRoleList(
    roleID: Long?,
    callback: (OpenApiResponse<List<AIAccompanyRole>>) -> Unit
) {
    val resp = NetworkClient.fetchResponse<AiAccompanyRoleResp>(
        GetAiAccompanyRole(roleID),
        from = "getAiAccompanyRoleList"
    )

    val result = if (!resp.isSuccess) {
        NetworkClient.createFromServerResp(resp)
    } else {
        val newList = resp.roleList.map { role ->
            // Parse each raw voice prompt entry into a typed list, keyed as in the raw object
            val voicePromptsMap = hashMapOf<String, List<VoicePrompts>?>()
            // If voicePromptsRow is null the loop does not run, so that role gets an empty map; a
            // key whose element safeFromJsonElement returns null for is stored with a null value.
            role.voicePromptsRow?.keySet()?.forEach { key ->
                voicePromptsMap[key] = GsonHelper.safeFromJsonElement(
                    role.voicePromptsRow?.get(key),
                    Array<VoicePrompts>::class.java
                )?.toList()

            }
            role.voicePrompts = voicePromptsMap as Map<String, List<VoicePrompts>>
            // The response's own role objects are updated in place and returned, so newList holds
            // the same instances as resp.roleList.
            role
        }
        OpenApiResponse.createSuccess(newList)
    }
    // Both the success and failure paths reach the callback only through this single onReturn
    // call.
    NetworkClient.onReturn(callback, result)
}
