package com.tencent.qqmusicwatch.network.request.base

import com.tencent.blackkey.backend.frameworks.network.request.CommonResponse
import com.tencent.blackkey.backend.frameworks.network.request.base.NetworkError
import com.tencent.blackkey.backend.frameworks.network.request.base.NetworkResponse

abstract class RequestExecutor {

    /**
     * 执行某个request. 发起请求以及解析response由实现类去处理。
     */
    abstract fun execute(request: Request)

    /**
     * Delivers an error to the request.
     */
    protected fun deliverError(request: Request, error: NetworkError) {
        // The end time is marked before parsing, so getDuration excludes parse time.
        request.markEndTime()
        request.logWarning(TAG, "[deliverError]")
        val response = request.parseNetworkError(error)
        deliver(request, response)
    }

    /**
     * Delivers a response to the request.
     */
    protected fun deliverResponse(request: Request, response: NetworkResponse) {
        request.markEndTime()
        request.logDebug(TAG, "[deliverResponse]")
        response.let {
            val parsedResponse = request.parseNetworkResponse(it)
            deliver(request, parsedResponse)
        }
    }

    /**
     * Keeps only the first value of each header. Keys with empty lists are dropped, and null input
     * yields an empty map.
     */
    protected fun convertHeaders(headers: Map<String, List<String>>?): Map<String, String> {
        val result = HashMap<String, String>()
        if (headers != null) {
            for ((key, value) in headers) {
                if (value.isNotEmpty()) {
                    result[key] = value[0]
                }
            }
        }
        return result
    }

    private fun deliver(request: Request, response: CommonResponse) {
        // Cancellation is checked first, so a canceled request never reaches its listener. An
        // intercepted response skips delivery: the request goes back to the queue to be retried.
        if (request.canceled) {
            request.finish("deliver-final-canceled")
        } else {
            if (request.shouldIntercept(response)) {
                request.notifyFinished()
            } else {
                request.deliver(response)
                request.finish("deliver-final")
            }
        }
    }

    companion object {
        private const val TAG = "RequestExecutor"
    }
}
