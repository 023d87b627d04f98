package com.tencent.ai.tvs.core;

import com.tencent.ai.tvs.core.data.Event;
import com.tencent.ai.tvs.core.data.SinkRequestBody;
import com.tencent.ai.tvs.core.listener.ResponseListener;
import com.tencent.ai.tvs.network.callback.ResponseCallback;
import com.tencent.ai.tvs.semantic.message.SemanticRequestBody;
import com.tencent.ai.tvs.semantic.message.UniAccessRequestBody;

/**
 * 向TVS发送请求
 */

public interface RequestSender {

    /**
     * 向TVS发送普通请求
     */
    void sendEvent(Event requestBody);

    /**
     * 向TVS发送Stream事件
     */
    void sendStreamEvent(Event event, String streamId, SinkRequestBody sinkRequestBody, ResponseListener listener);

    /**
     * 向TVS发送dialog事件
     */
    void sendDialogEvent(Event event, String dialogId, String sessionID, ResponseListener listener);

    /**
     * 向TVS发送语义请求
     */
    int sendSemantic(int what, SemanticRequestBody body,
                     String sessionID, String dialogId, ResponseCallback callback);

    /**
     * 向TVS发送UniAccess请求
     */
    int sendUniAccess(int what, UniAccessRequestBody body,
                      String sessionID, String dialogId, String skillId, ResponseCallback callback);

    /**
     * 向TVS发送事件(普通)
     */
    void sendEventAsync(Event event, ResponseListener listener);

    /**
     * 发送事件并等待回复
     */
    void sendEventAndWait(Event event, ResponseListener listener);
}
