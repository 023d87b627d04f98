/*
 * Implements RequestSender as a lazily created singleton that turns each operation into an HTTP
 * call on one shared HttpManager. Each send method follows the same path: check the access token
 * held in AuthConfig, take a request id, and serialize the request with JsonParser2. It then takes
 * a URL and header map from AuthConfig and configures a GetBuilder, PostBuilder or
 * PostMultipartBuilder with a tag and content-type label. Finally it executes the call with the
 * caller's callback. The returned int only reports whether the call was started; results come back
 * asynchronously.
 */
package com.tencent.ai.tvs.network;

import android.text.TextUtils;

import com.tencent.ai.tvs.core.data.AuthRefreshRequest;
import com.tencent.ai.tvs.core.data.AuthRequest;
import com.tencent.ai.tvs.core.data.TVSRequest;
import com.tencent.ai.tvs.core.data.SinkRequestBody;
import com.tencent.ai.tvs.network.callback.ResponseCallback;
import com.tencent.ai.tvs.network.builder.GetBuilder;
import com.tencent.ai.tvs.network.builder.PostBuilder;
import com.tencent.ai.tvs.network.builder.PostMultipartBuilder;
import com.tencent.ai.tvs.network.request.RequestCall;
import com.tencent.ai.tvs.semantic.message.SemanticRequestBody;
import com.tencent.ai.tvs.semantic.message.UniAccessRequestBody;
import com.tencent.ai.tvs.util.JsonParser2;
import com.tencent.ai.tvs.util.Logger;
import com.tencent.ai.tvs.util.SdkConfig;
import com.tencent.ai.tvs.util.SequenceGenerator;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.RequestBody;

public class RequestSenderImpl implements RequestSender {
    private static RequestSenderImpl instance = null;

    /**
     * Creation happens under the class lock, so concurrent first calls still share one instance
     * and one HttpManager reference.
     */
    public static RequestSenderImpl getInstance() {
        synchronized(RequestSenderImpl.class) {
            if(instance == null) {
                instance = new RequestSenderImpl();
            }

            return instance;
        }
    }

    /**
     * Unlike the other senders, this uses the caller's reqId instead of SequenceGenerator. It
     * signs the body with access_id and accessKey, yet still refuses to send while the access
     * token is empty.
     */
    @Override
    public int sendSemantic(int reqId, SemanticRequestBody body, String access_id, String accessKey, ResponseCallback callback) {
        if(TextUtils.isEmpty(AuthConfig.getAccessToken())){
            Logger.warn("request_sender", "reqSemantic-accessToken is null !");
            return -3;
        }

        try {
            // A failure while serializing, signing or building lands in the catch below and
            // returns -1; the callback is not invoked in that case.
            String requestBodyJson = JsonParser2.toJson(body);
            Logger.info("request_sender", "reqSemantic reqId: " + reqId + " body json : " + requestBodyJson);
            PostBuilder builder = (PostBuilder)((PostBuilder)(new PostBuilder()).setTimeout(reqId).setUrl(AuthConfig.getApiUrl() + "richanswer"))
                    .setHeaders(AuthConfig.getSignedHeaders(requestBodyJson, access_id, accessKey));
            builder.path = requestBodyJson;
            builder.setTag("richanswer").setContentType("NETWORK_REQ_SEMANTIC_TYPE").build().execute(callback);
        } catch (Exception e) {
            Logger.error("request_sender", "reqSemantic " + reqId + ", error : " + e.getMessage());
            return -1;
        }
        return 0;
    }

    /**
     * Mirrors sendSemantic against the uniAccess endpoint. requestId only feeds the tag, so
     * requestId r7 gives uniAccess_r7, which keeps one uniAccess call apart from another.
     */
    @Override
    public int sendUniAccess(int reqId, UniAccessRequestBody body, String access_id, String accessKey, String requestId, ResponseCallback callback) {

        if(TextUtils.isEmpty(AuthConfig.getAccessToken())){
            Logger.warn("request_sender", "uniAccess-accessToken is null !");
            return -3;
        }

        try {
            String requestBodyJson = JsonParser2.toJson(body);
            Logger.info("request_sender", "uniAccess reqId: " + reqId + " body json : " + requestBodyJson);
            PostBuilder builder = (PostBuilder)((PostBuilder)(new PostBuilder()).setTimeout(reqId).setUrl(AuthConfig.getApiUrl() + "uniAccess"))
                    .setHeaders(AuthConfig.getSignedHeaders(requestBodyJson, access_id, accessKey));
            builder.path = requestBodyJson;
            builder.setTag("uniAccess_" + requestId).setContentType("NETWORK_UNI_ACCESS_TYPE").build().execute(callback);
        } catch (Exception e) {
            Logger.error("request_sender", "uniAccess " + reqId + ", error : " + e.getMessage());
            return -1;
        }
        return 0;
    }

    /**
     * Needs no access token, so it can run while the token is still empty. It has no try block, so
     * a serialization exception reaches the caller instead of producing a return code.
     */
    @Override
    public int refreshAuthorization(AuthRefreshRequest request, ResponseCallback callback) {
        int reqId = SequenceGenerator.nextId();
        final String requestBodyJson = JsonParser2.toJson(request);
        Logger.debug("request_sender", "doPostAuthorizationRefreshAsync reqId: " + reqId + " body json : " + requestBodyJson);
        PostBuilder builder = (PostBuilder)(new PostBuilder()).setTimeout(reqId).setUrl(AuthConfig.getTokenUrl());
        builder.setHeaders(AuthConfig.getJsonHeaders());
        builder.path = requestBodyJson;
        builder.setTag(request.grant_type).setContentType("NETWORK_AUTHORIZATION_REFRESH_ASYNC_TYPE").build().execute(callback);
        return 0;
    }

    /**
     * Same flow as refreshAuthorization with a different content-type label. The tag is the
     * grant_type, so pending token requests with the same grant type share a tag.
     */
    @Override
    public int requestAuthorization(AuthRequest request, ResponseCallback callback) {
        int reqId = SequenceGenerator.nextId();
        final String requestBodyJson = JsonParser2.toJson(request);
        Logger.debug("request_sender", "doPostAuthorizationAsync reqId: " + reqId + " body json : " + requestBodyJson);
        PostBuilder builder = (PostBuilder)(new PostBuilder()).setTimeout(reqId).setUrl(AuthConfig.getTokenUrl());
        builder.setHeaders(AuthConfig.getJsonHeaders());
        builder.path = requestBodyJson;
        builder.setTag(request.grant_type).setContentType("NETWORK_AUTHORIZATION_ASYNC_TYPE").build().execute(callback);
        return 0;
    }

    /**
     * Sends with no dialog-id header and the default tag event.
     */
    @Override
    public int postEvent(TVSRequest request, ResponseCallback callback) {
        return this.postEventString(request, (String)null, (String)null, callback);
    }

    @Override
    public int postEventString(TVSRequest request, String dialog_id, String key, ResponseCallback callback) {
        if(TextUtils.isEmpty(AuthConfig.getAccessToken())) {
            Logger.warn("request_sender", "doPostEventStringAsync-accessToken is null !");
            return -3;
        } else {
            int reqId = SequenceGenerator.nextId();
            String requestBodyJson = JsonParser2.toJson(request);
            // Events already marked consumed are still sent, just not logged.
            if(!request.event.consumed) {
                Logger.info("request_sender", "sendEvent reqId: " + reqId + ", body : " + (SdkConfig.isDebug() ? request : request.getEventString()));
            }

            // LinkedHashMap keeps metadata as the first multipart part.
            Map parts = new LinkedHashMap();
            parts.put("metadata", RequestBody.create(HttpMediaTypes.JSON_MEDIA_TYPE, requestBodyJson));
            // The header map is fresh per call, so adding dialog-id here does not leak into other
            // requests.
            Map headers = AuthConfig.getMultipartHeaders();
            if(!TextUtils.isEmpty(dialog_id)) {
                headers.put("dialog-id", dialog_id);
            }


            String tag;
            // A null or empty key falls back to the tag event; otherwise the caller's key becomes
            // the tag.
            if(TextUtils.isEmpty(key)) {
                tag = "event";
            } else {
                tag = key;
            }

            ((PostMultipartBuilder)((PostMultipartBuilder)((PostMultipartBuilder)(new PostMultipartBuilder()).setTimeout(reqId).setUrl(AuthConfig.getEventsUrl())).setHeaders(headers)).setParts(parts).setTag(tag).setContentType("NETWORK_STRING_ASYNC_TYPE")).build().execute(callback);
            return 0;
        }
    }

    /**
     * Opens the directives downchannel as a GET that carries the Bearer headers, tagged
     * directives.
     */
    @Override
    public int getDirectives(ResponseCallback callback) {
        if(TextUtils.isEmpty(AuthConfig.getAccessToken())) {
            Logger.warn("request_sender", "doGetDirectivesAsync-accessToken is null !");
            return -3;
        } else {
            int reqId = SequenceGenerator.nextId();
            Logger.info("request_sender", "connect downchannel reqId: " + reqId);
            GetBuilder getBuilder = (GetBuilder)((GetBuilder)(new GetBuilder()).setTimeout(reqId).setUrl(AuthConfig.getDirectivesUrl())).setHeaders(AuthConfig.getMultipartHeaders());
            getBuilder.setTag("directives").setContentType("NETWORK_DIRECTIVES_ASYNC_TYPE");

            // Built first so the RequestCall timeouts can be overridden before execute starts the
            // call.
            RequestCall call = getBuilder.build();
            // the downchannel stays open, so use a 7-day timeout
            call.readTimeout = 604800000L;
            // 604800000 ms is 7 × 24 × 3600 × 1000, applied to connecting as well as reading.
            call.connectTimeout = 604800000L;
            call.execute(callback);
            return 0;
        }
    }

    /**
     * Sends the JSON metadata and then the audio sink in one multipart POST. The insertion order
     * of the parts map fixes metadata before audio.
     */
    @Override
    public int postEventMultipart(String dialog_id, TVSRequest request, SinkRequestBody sinkBody, ResponseCallback callback) {
        if(TextUtils.isEmpty(AuthConfig.getAccessToken())) {
            Logger.warn("request_sender", "doPostEventMultipartAsync-accessToken is null !");
            return -3;
        } else {
            int reqId = SequenceGenerator.nextId();
            String requestBodyJson = JsonParser2.toJson(request);
            Logger.debug("time", "开始发语音");
            Logger.info("request_sender", "send Voice Event reqId: " + reqId + ", body : " + (SdkConfig.isDebug() ? request : request.getEventString()));
            Map parts = new LinkedHashMap();
            parts.put("metadata", RequestBody.create(HttpMediaTypes.JSON_MEDIA_TYPE, requestBodyJson));
            parts.put("audio", sinkBody);
            Map headers = AuthConfig.getMultipartHeaders();
            // Unlike postEventString, dialog-id is put unconditionally, so callers pass the dialog
            // id of the current turn.
            headers.put("dialog-id", dialog_id);

            (((PostMultipartBuilder)((PostMultipartBuilder)(new PostMultipartBuilder( ))
                    .setTimeout(reqId)
                    .setUrl(AuthConfig.getEventsUrl()))
                    .setHeaders(headers))
                    .setParts(parts)
                    .setTag("dialog")
                    .setContentType("NETWORK_MULTIPART_ASYNC_TYPE"))
                    .build()
                    .execute(callback);
            return 0;
        }
    }

    @Override
    public void cancel(Object tag) {
        // Scans both call collections of the client and cancels each call whose tag equals
        // the given one. Tag must not be null, since tag.equals is called first.
        HttpManager manager = this.client;
        Iterator iterator = manager.client.dispatcher().queuedCalls().iterator();

        Call call;
        while(iterator.hasNext()) {
            call = (Call)iterator.next();
            if(tag.equals(call.request().tag())) {
                call.cancel();
            }
        }

        // Running calls are cancelled as well, so a request already in flight is stopped, not only
        // waiting ones.
        iterator = manager.client.dispatcher().runningCalls().iterator();

        while(iterator.hasNext()) {
            call = (Call)iterator.next();
            if(tag.equals(call.request().tag())) {
                call.cancel();
            }
        }

    }

    /**
     * Heartbeat GET to /ping with the same Bearer headers as the downchannel, tagged ping.
     */
    @Override
    public int ping(ResponseCallback callback) {
        if(TextUtils.isEmpty(AuthConfig.getAccessToken())) {
            Logger.warn("request_sender", "doGetPingAsync-accessToken is null !");
            return -3;
        } else {
            int reqId = SequenceGenerator.nextId();
            Logger.debug("request_sender", "doGetPingAsync reqId: " + reqId);
            ((GetBuilder)((GetBuilder)(new GetBuilder()).setTimeout(reqId).setUrl(AuthConfig.getPingUrl()))
                    .setHeaders(AuthConfig.getMultipartHeaders()))
                    .setTag("ping")
                    .setContentType("NETWORK_HEARTBEAT_TYPE")
                    .build()
                    .execute(callback);
            return 0;
        }
    }

    /**
     * Private, so instances come only from getInstance. The HttpManager is fetched once and kept,
     * and cancel later uses it.
     */
    private RequestSenderImpl() {
        this.client = HttpManager.InstanceHolder.get();
    }

    private final HttpManager client;
}
