/*
 * Caches SDK responses as JSON strings in the key-value store and reads them back into a given
 * class through GsonHelper.
 */
package com.tencent.qqmusicwatch.repo.repository

import com.tencent.qqmusic.openapisdk.model.response.BaseResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper

class NetWorkCacheMsgRepository(val kvRepository: KVRepository) {

    fun <T> getObject(key: String, clazz: Class<T>): T? {
        val string = kvRepository.getString(key)
        return if (string == null) {
            null
        } else {
            GsonHelper.safeFromJson(string, clazz)
        }
    }

    fun <T : BaseResponse> putObject(key: String, response: T) {
        // The !! throws if serialisation yields null.
        kvRepository.putString(key, GsonHelper.safeToJson(response)!!)
    }
}
