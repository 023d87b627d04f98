/*
 * Gson fills the shared status, error, timestamp and trace fields; isSuccess requires ret and
 * subRet to both be 0.
 */
package com.tencent.qqmusic.openapisdk.model.response

import com.google.gson.annotations.SerializedName

/**
 * Open for subclassing; ret starts at -1, so JSON without ret reads as failure, while a missing
 * subRet stays 0 and passes.
 */
open class BaseResponse {

    //ret为0 表示成功
    @SerializedName("ret")
    var ret: Int = -1

    //subRet==0 时候 才表示成功
    @SerializedName(value = "subRet", alternate = ["sub_ret"])
    var subRet: Int = 0

    //错误信息
    @SerializedName(value = "errorMsg", alternate = ["msg", "errMsg"])
    var errorMsg: String = ""

    //接口返回时间 时间戳
    @SerializedName("ts")
    var timestamp: Long? = -1

    //接口返回的唯一Id
    @SerializedName("traceId")
    var traceId: String = ""

    /**
     * 请求是否成功，判断依据：ret == 0 且 subRet == 0
     */
    val isSuccess:Boolean
        get() = ret == 0 && subRet == 0
}
