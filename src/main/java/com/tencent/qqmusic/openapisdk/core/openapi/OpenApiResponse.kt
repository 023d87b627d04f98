package com.tencent.qqmusic.openapisdk.core.openapi

open class OpenApiResponse<dataType> {

    /**
     * ret and subRet start at -1, so a response that never sets both never counts as success.
     */
    private var ret = -1
    private var subRet = -1
    private var errorMsg: String? = null
    private var data: dataType? = null
    private var errorDetail: String? = null
    private var totalCount: Int? = null
    private var page: Int? = null
    private var hasMore = false

    fun getData(): dataType? {
        return data
    }

    fun getErrorMsg(): String? {
        return errorMsg
    }

    fun getHasMore(): Boolean {
        return hasMore
    }

    fun getPage(): Int? {
        return page
    }

    fun getErrorDetail(): String? {
        return errorDetail
    }

    fun getRet(): Int {
        return ret
    }

    fun getSubRet(): Int {
        return subRet
    }

    fun getTotalCount(): Int? {
        return totalCount
    }

    /**
     * Both codes must be zero; a nonzero subRet fails even when ret is 0.
     */
    fun isSuccess(): Boolean {
        return ret == 0 && subRet == 0
    }

    fun setErrorMsg(errorMsg: String?) {
        this.errorMsg = errorMsg
    }

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    fun setPage(page: Int?) {
        this.page = page
    }

    fun setErrorDetail(errorDetail: String?) {
        this.errorDetail = errorDetail
    }

    fun setRet(ret: Int) {
        this.ret = ret
    }

    /**
     * errorDetail is not included in this text.
     */
    override fun toString(): String {
        return "OpenApiResponse(ret=$ret, subRet=$subRet, errorMsg=$errorMsg, data=$data, page=$page, totalCount=$totalCount, hasMore=$hasMore)"
    }

    fun setSubRet(subRet: Int) {
        this.subRet = subRet
    }

    fun setTotalCount(totalCount: Int?) {
        this.totalCount = totalCount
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

        /**
         * Leaves data null; isSuccess still follows the given codes, so create(0, 0, msg) reports
         * success with no data.
         */
        @JvmStatic
        fun <dataType> create(ret: Int, subRet: Int, errorMsg: String?): OpenApiResponse<dataType> {
            val response = OpenApiResponse<dataType>()
            response.setRet(ret)
            response.setSubRet(subRet)
            response.setErrorMsg(errorMsg)
            return response
        }

        @JvmStatic
        fun <dataType> create(ret: Int, subRet: Int, errorMsg: String?, data: dataType): OpenApiResponse<dataType> {
            val response = OpenApiResponse<dataType>()
            response.setRet(ret)
            response.setSubRet(subRet)
            response.setErrorMsg(errorMsg)
            response.data = data
            return response
        }

        /**
         * Sets both codes to 0, so isSuccess is true even when data is null.
         */
        @JvmStatic
        fun <dataType> createSuccess(data: dataType): OpenApiResponse<dataType> {
            val response = OpenApiResponse<dataType>()
            response.setRet(0)
            response.setSubRet(0)
            response.data = data
            return response
        }

        /**
         * Both codes stay at -1, so the result always reports failure.
         */
        @JvmStatic
        fun <dataType> createWithMessage(errorMsg: String?): OpenApiResponse<dataType> {
            val response = OpenApiResponse<dataType>()
            response.setErrorMsg(errorMsg)
            return response
        }

        @JvmStatic
        fun <dataType> createFromThrowable(throwable: Throwable): OpenApiResponse<dataType> {
            val response = OpenApiResponse<dataType>()
            response.setErrorMsg("请求失败: $throwable")
            return response
        }
    }
}
