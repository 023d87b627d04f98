/*
 * Builds one batched module request from a small builder DSL and turns the batched response back
 * into typed results. Callers create a RequestInfo, give it args, and register a deserializer with
 * parse. Only entries with a registered deserializer are sent. Repeated module and method pairs
 * get increasing indexes so each response entry can be matched to its parser. request wraps the
 * whole exchange in a Single that emits one Result per registered deserializer, in registration
 * order.
 */
package com.tencent.qqmusicwatch.network.request.module.request

import com.google.gson.JsonObject
import com.tencent.blackkey.backend.frameworks.network.request.module.response.ResponseBundle
import com.tencent.blackkey.common.utils.GsonHelper
import com.tencent.qqmusicwatch.network.errorcodes.QQMusicCgi
import com.tencent.qqmusicwatch.network.request.Json
import com.tencent.qqmusicwatch.network.request.module.response.ModuleRequestException
import com.tencent.qqmusicwatch.network.request.module.response.listener.ModuleRespBaseListener
import io.reactivex.Single

class ModuleRequestUtil {

    class RequestInfo(
        val module: String,
        val method: String
    ) {
        var args: JsonObject? = null
        /**
         * Position among entries sharing the same module and method. The first is 0 and the next
         * is 1; the builder overwrites this value.
         */
        var index: Int = 0
    }

    /**
     * Pairs a parse function with the RequestInfo it belongs to, so the response entry can be
     * looked up by module, method and index.
     */
    open class RespDeserializer<T> constructor(
        val requestInfo: RequestInfo, private val deserializer: (JsonObject) -> T
    ) : (JsonObject) -> T {
        override fun invoke(p1: JsonObject): T {
            return deserializer(p1)
        }
    }

    /**
     * Parses the payload into clazz using the shared Gson instance.
     */
    class GsonDeserializer<T>(requestInfo: RequestInfo, clazz: Class<T>): RespDeserializer<T>(requestInfo, { GsonHelper.getGson().fromJson(it, clazz) })

    class ModuleRequestBuilder {
        val moduleRequestArgs = ModuleRequestArgs.get()
        val deserializers = mutableListOf<RespDeserializer<*>>()
        fun RequestInfo.applyArgs(args: JsonObject): RequestInfo {
            this.args = args
            return this
        }

        // Registering a parser is what queues the request; a RequestInfo that is never parsed is
        // not sent.
        fun <T> RequestInfo.parse(clazz: Class<T>): RequestInfo {
            deserializers += GsonDeserializer(this, clazz)
            return this
        }

        fun <T> RequestInfo.parse(deserializer: (JsonObject) -> T): RequestInfo {
            deserializers += RespDeserializer(this, deserializer)
            return this
        }

        fun newRequestInfo(module: String, method: String): RequestInfo {
            return RequestInfo(module, method)
        }

        // Replaces any args set earlier with the object produced by the Json builder block.
        fun RequestInfo.setContent(content: Json.Companion.Builder.() -> Unit): RequestInfo {
            this.args = Json.Companion.Builder().obj(content)
            return this
        }

        private fun doNothing() {}

        fun build(): ModuleRequestArgs {
            /**
             * the same module and method cgi index + 1
             */
            val indexMap = hashMapOf<String, Int>()
            deserializers.forEach {
                val id = it.requestInfo.module + it.requestInfo.method
                // For example, two entries with the same module and method get 0, then 1. The id
                // is just the two strings joined together.
                it.requestInfo.index = (indexMap[id] ?: -1) + 1
                indexMap[id] = it.requestInfo.index
            }
            moduleRequestArgs.mDeserializerMap.addAll(deserializers)
            deserializers.forEach {
                val requestInfo = it.requestInfo
                val request = ModuleRequestItem2.create()
                    .setModuleName(requestInfo.module)
                    .setMethodName(requestInfo.method)
                    .setParam(ModuleParams.fromJson(requestInfo.args!!))
                // Here requests are keyed by index alone, unlike the key used in request below.
                moduleRequestArgs.put(requestInfo.index, request)
            }
            return moduleRequestArgs
        }
    }

    data class Result<T>(val data: T?, val errorCode: Int)

    companion object {
        fun request(block: ModuleRequestBuilder.() -> Unit): Single<List<Result<*>>> {
            val builder = ModuleRequestBuilder()
            block(builder)
            /**
             * the same module and method cgi index + 1
             */
            val indexMap = hashMapOf<String, Int>()
            builder.deserializers.forEach {
                val id = it.requestInfo.module + it.requestInfo.method
                it.requestInfo.index = (indexMap[id] ?: -1) + 1
                indexMap[id] = it.requestInfo.index
            }
            builder.moduleRequestArgs.mDeserializerMap.addAll(builder.deserializers)
            builder.deserializers.forEach {
                val requestInfo = it.requestInfo
                val request = ModuleRequestItem2.create()
                    .setModuleName(requestInfo.module)
                    .setMethodName(requestInfo.method)
                    .setParam(ModuleParams.fromJson(requestInfo.args!!))
                // Each item is passed through the default module setup before it is stored.
                builder.moduleRequestArgs.initDefaultModule(request)
                // Adding the index to the URL key keeps repeated calls to the same module and
                // method as separate requests.
                builder.moduleRequestArgs.put(request.buildUrl() + requestInfo.index, request)
            }
            val args = builder.moduleRequestArgs
            // The network call starts only when the Single is subscribed.
            return Single.create { emitter ->
                args.request(object : ModuleRespBaseListener.ModuleRespListener() {
                    override fun onError2(error: Int) {
                        // A transport error fails the whole Single, and no partial results are
                        // emitted.
                        emitter.onError(ModuleRequestException(null, error, args.reqArgs(QQMusicCgi.CGI_MODULE_REQUEST)))
                    }

                    override fun onResponse(resp: ResponseBundle) {
                        // a missing entry is reported with error code -1
                        emitter.onSuccess(args.mDeserializerMap.map {
                            // Each entry is looked up by the same module, method and index
                            // assigned earlier.
                            val target = resp.getEntryAt(it.requestInfo.module, it.requestInfo.method, it.requestInfo.index)
                            if (target == null) {
                                // No matching entry yields error code -1. An entry without a
                                // payload keeps its own code. A parsed payload reports 0.
                                Result(null, -1)
                            } else if (target.payload == null) {
                                Result(null, target.errorCode)
                            } else {
                                Result(it(target.payload!!), 0)
                            }
                        })
                    }
                })
            }
        }
    }
}
