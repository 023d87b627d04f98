/*
 * Fans one module response out to each registered item listener in the order added: success passes
 * the same ModuleResp to every listener, and an error code reaches each through onError.
 */
package com.tencent.qqmusiccommon.cgi.response.listener

import com.tencent.qqmusiccommon.cgi.response.ModuleResp

class ModuleRegisterListener : ModuleRespListener() {
    val listeners = ArrayList<ModuleRespItemListener<Any>>()

    override fun onErrorCode(errorCode: Int) {
        listeners.forEach {
            it.onError(errorCode)
        }
    }

    override fun onSuccess(resp: ModuleResp) {
        listeners.forEach {
            it.handleResponse(resp)
        }
    }

    fun addListener(listener: ModuleRespItemListener<Any>) {
        listeners.add(listener)
    }


}
