/*
 * Wraps an open-API call result as two status codes, a message, a typed payload and paging fields.
 * Success means both ret and subRet equal 0, and every other combination counts as failure,
 * including the -1 defaults. The companion factories build responses from explicit codes, from
 * successful data, from a message alone, or from a throwable, so callers check isSuccess before
 * reading data.
 */
package com.tencent.qqmusic.openapisdk.core.openapi

open class OpenApiResponse<dataType> {

    /**
     * Both codes start at -1, so a response whose codes are never assigned reports failure; for
     * example, createWithMessage yields ret=-1, subRet=-1.
     */
    var ret = -1
    var subRet = -1
    var errorMsg: String? = null
    var data: dataType? = null
    var errorDetail: String? = null
    var totalCount: Int? = null
    var page: Int? = null
    var hasMore = false

    /**
     * Renamed for the JVM because the property getter would otherwise have the same signature,
     * isSuccess(), as the function below.
     */
    @get:JvmName("getIsSuccess")
    val isSuccess: Boolean get() = isSuccess()

    fun isSuccess(): Boolean {
        return ret == 0 && subRet == 0
    }

    override fun toString(): String {
        // errorDetail is left out of this string.
        return "OpenApiResponse(ret=$ret, subRet=$subRet, errorMsg=$errorMsg, data=$data, page=$page, totalCount=$totalCount, hasMore=$hasMore)"
    }

    companion object {
        const val CODE_29 = 29
        const val CODE_30 = 30
        const val CODE_18 = -18
        const val CODE_13 = -13

        const val CODE_140002 = 140002
        const val CODE_11108 = 11108
        const val CODE_10701 = 10701
        const val CODE_10200 = 10200

        @JvmStatic
        fun <dataType> create(ret: Int, subRet: Int, errorMsg: String?): OpenApiResponse<dataType> {
            val response = OpenApiResponse<dataType>()
            response.ret = ret
            response.subRet = subRet
            response.errorMsg = errorMsg
            return response
        }

        /**
         * Unlike the overload above, this also sets data, but success still needs both codes to be
         * 0; for example, create(0, 1, msg, data) is a failure.
         */
        @JvmStatic
        fun <dataType> create(ret: Int, subRet: Int, errorMsg: String?, data: dataType): OpenApiResponse<dataType> {
            val response = OpenApiResponse<dataType>()
            response.ret = ret
            response.subRet = subRet
            response.errorMsg = errorMsg
            response.data = data
            return response
        }

        @JvmStatic
        fun <dataType> createSuccess(data: dataType): OpenApiResponse<dataType> {
            val response = OpenApiResponse<dataType>()
            response.ret = 0
            response.subRet = 0
            response.data = data
            return response
        }

        @JvmStatic
        fun <dataType> createWithMessage(errorMsg: String?): OpenApiResponse<dataType> {
            val response = OpenApiResponse<dataType>()
            response.errorMsg = errorMsg
            return response
        }

        /**
         * A failed request: both codes stay at -1; an empty message falls back to the error text.
         */
        @JvmStatic
        fun <dataType> createNetworkError(errorMsg: String, throwable: Throwable): OpenApiResponse<dataType> {
            val response = OpenApiResponse<dataType>()
            response.errorMsg = errorMsg.ifEmpty { "请求失败: $throwable" }
            response.errorDetail = throwable.toString()
            return response
        }

        /**
         * Leaves errorDetail null, unlike createNetworkError, and keeps both codes at -1.
         */
        @JvmStatic
        fun <dataType> createFromThrowable(throwable: Throwable): OpenApiResponse<dataType> {
            val response = OpenApiResponse<dataType>()
            response.errorMsg = "请求失败: $throwable"
            return response
        }
    }
}
