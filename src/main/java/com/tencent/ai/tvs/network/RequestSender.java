/*
 * Declares the asynchronous operations used to reach the service: token requests, event and audio
 * uploads, the directives downchannel, heartbeat, semantic calls and cancellation by tag.
 */
package com.tencent.ai.tvs.network;

import com.tencent.ai.tvs.core.data.AuthRefreshRequest;
import com.tencent.ai.tvs.core.data.AuthRequest;
import com.tencent.ai.tvs.core.data.TVSRequest;
import com.tencent.ai.tvs.core.data.SinkRequestBody;
import com.tencent.ai.tvs.network.callback.ResponseCallback;
import com.tencent.ai.tvs.semantic.message.SemanticRequestBody;
import com.tencent.ai.tvs.semantic.message.UniAccessRequestBody;

/**
 * In RequestSenderImpl the int results mean: 0 once the call is handed to the HTTP layer, -3 when
 * no access token is set, and -1 when building a semantic or uniAccess request throws. The
 * response itself always arrives through the callback.
 */
public interface RequestSender {

    int refreshAuthorization(AuthRefreshRequest request, ResponseCallback callback);

    int requestAuthorization(AuthRequest request, ResponseCallback callback);

    int postEvent(TVSRequest request, ResponseCallback callback);

    int postEventString(TVSRequest request, String dialogId, String key, ResponseCallback callback);

    int getDirectives(ResponseCallback callback);

    void cancel(Object tag);

    int postEventMultipart(String dialogId, TVSRequest request, SinkRequestBody sinkBody, ResponseCallback callback);

    int ping(ResponseCallback callback);

    int sendSemantic(int reqId, SemanticRequestBody body, String access_id, String accessKey, ResponseCallback callback);

    int sendUniAccess(int reqId, UniAccessRequestBody body, String access_id, String accessKey, String requestId, ResponseCallback callback);
}
