/*
 * Generic Gson envelope that maps a reply's "data" member into T and its "code" member into an
 * int.
 */
package com.tencent.qqmusicwatch.network.request.module.response.gson;

import com.google.gson.annotations.SerializedName;

public final class DataResponse<T> {
    @SerializedName("data")
    public T data;

    @SerializedName("code")
    public int code;
}
