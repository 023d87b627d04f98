/*
 * Base reply type for cloud requests: Gson fills resultCode, subCode and message from the code,
 * subcode and msg keys, and one shared static Gson also backs the conversion helpers. resultCode
 * starts at -1, and Gson runs the no-arg constructor, so a reply without a code key keeps -1.
 */
package com.tencent.qqmusicwatch.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.tencent.qqmusicwatch.network.request.JsonParser2;
import com.tencent.qqmusicwatch.network.session.BaseSessionParser;

public class CloudResponse extends BaseSessionParser {

    public static Gson gson = new Gson();

    /**
     * 应答返回码。
     */
    @SerializedName("code")
    public int resultCode = -1;
    /**
     * 更加详细的错误码。
     */
    @SerializedName("subcode")
    public int subCode;
    /**
     * description of errcode。
     */
    @SerializedName("msg")
    public String message;

    public CloudResponse() {
        super(new JsonParser2());
    }

    public static <T> T fromJsonElement(JsonElement jsonEle, Class<T> type) {
        return gson.fromJson(jsonEle, type);
    }

    private static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    private static <T> T fromBytes(byte[] bytes, Class<T> type) {
        // new String(bytes) decodes with the platform default charset, so non-ASCII text depends
        // on that charset.
        return gson.fromJson(new String(bytes), type);
    }

    private static <T> String toJson(T obj) {
        return gson.toJson(obj);
    }

    @Override
    public String toString() {
        return "[code=" + resultCode + " subCode=" + subCode + " msg=" + message + "]";
    }
}
