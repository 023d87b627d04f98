package com.tencent.ai.tvs.tvsinterface;

import com.tencent.ai.tvs.semantic.message.MsgResponseHeader;

/**
 * 监听来自服务器的请求所带来的返回
 */
public interface ResponseCallback {
    /**
     * This method is called when a response received from service
     *
     * @param msgType
     * @param operType
     * @param requestId
     * @param responseText  the response text
     * @param header
     * @param jsonBlobInfo  json content
     */
    void onResponse(int msgType, int operType, String requestId, String responseText,
                    MsgResponseHeader header, String jsonBlobInfo);

}
