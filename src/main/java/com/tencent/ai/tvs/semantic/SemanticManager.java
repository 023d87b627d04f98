/*
 * Sends semantic and uniAccess requests through a RequestSender and reports their outcomes on the
 * Android main thread. Each send takes a new sequence id, returns it at once and first checks for
 * an access token; with none it reports -3, and a nonzero return from the sender is reported as
 * that value. Every request carries a header with the bearer token, location and profile. The two
 * nested callbacks turn the HTTP reply into a result code, 0 on success, -2 on a failed or
 * unparsed reply and the exception's result code on error, and pass it to the notify methods,
 * which post to mainHandler.
 */
package com.tencent.ai.tvs.semantic;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.ai.tvs.capability.location.LocationCapability;
import com.tencent.ai.tvs.capability.profile.ProfileCapability;
import com.tencent.ai.tvs.core.RequestSender;
import com.tencent.ai.tvs.core.processor.ResponseParser;
import com.tencent.ai.tvs.network.AuthConfig;
import com.tencent.ai.tvs.network.callback.ResponseCallback;
import com.tencent.ai.tvs.network.exceptions.TVSNetworkException;
import com.tencent.ai.tvs.semantic.message.MsgResponseHeader;
import com.tencent.ai.tvs.semantic.message.RecommendWord;
import com.tencent.ai.tvs.semantic.message.SemanticHeader;
import com.tencent.ai.tvs.semantic.message.SemanticRequestBody;
import com.tencent.ai.tvs.semantic.message.SemanticResponseBody;
import com.tencent.ai.tvs.semantic.message.UniAccessRequestBody;
import com.tencent.ai.tvs.semantic.message.UniAccessResponseBody;
import com.tencent.ai.tvs.tvsinterface.ResetCallback;
import com.tencent.ai.tvs.util.JsonParser2;
import com.tencent.ai.tvs.util.Logger;
import com.tencent.ai.tvs.util.SdkConfig;
import com.tencent.ai.tvs.util.SequenceGenerator;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public final class SemanticManager extends ResponseParser
{
    public RequestSender engine;
    private ProfileCapability profileProvider;
    private Handler mainHandler;
    private LocationCapability locationProvider;

    public SemanticManager(RequestSender engine, LocationCapability locationCapability, ProfileCapability profileCapability)
    {
        this.engine = engine;
        locationProvider = locationCapability;
        profileProvider = profileCapability;

        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns the text after the 10-character prefix "uniAccess_", and an empty string for null,
     * empty or any other value; for example "uniAccess_reqRecommendWord" gives "reqRecommendWord".
     */
    private static String stripUniAccessPrefix(String value)
    {
        if (TextUtils.isEmpty(value))
        {
            return "";
        }
        else if (value.startsWith("uniAccess_"))
        {
            value = value.substring(10);
        }
        else
        {
            value = "";
        }

        return value;
    }

    public final int sendSemanticRequest(SemanticRequestBody.SemanticMessageBody payload, String productId,
                                         String dialogId, ResetCallback resetCallback)
    {
        // The id is taken before the token check, so an immediate failure is reported under the
        // same id that is returned.
        int reqId = SequenceGenerator.nextId();

        // -3 marks a missing access token, and nothing is sent.
        if (TextUtils.isEmpty(AuthConfig.getAccessToken()))
        {
            notifySemanticResult(reqId, -3, "", null, resetCallback);
            return reqId;
        }

        // With a null engine nothing is sent or reported, yet the id is still returned.
        if (engine != null)
        {
            SemanticRequestBody body = new SemanticRequestBody();
            body.header = buildHeader();
            body.payload = payload;

            int ret = engine.sendSemantic(reqId, body, productId, dialogId, new SemanticCallback(resetCallback));
            // A nonzero return is reported as the result code; zero leaves reporting to
            // SemanticCallback.
            if (ret != 0)
            {
                notifySemanticResult(reqId, ret, "", null, resetCallback);
            }
        }

        return reqId;
    }

    public final int sendUniAccessRequest(String domain, String intent, String jsonBlobInfo, String productId,
                                          String productKey, String suffix, com.tencent.ai.tvs.tvsinterface.ResponseCallback responseCallback)
    {
        int reqId = SequenceGenerator.nextId();
        if (TextUtils.isEmpty(AuthConfig.getAccessToken()))
        {
            // suffix is reported as the tag on this immediate failure, and the same happens for a
            // nonzero sender return below.
            notifyUniAccessResult(reqId, -3, "", suffix, null, null, responseCallback);
            return reqId;
        }

        if (engine != null)
        {
            UniAccessRequestBody body = new UniAccessRequestBody();
            body.header = buildHeader();

            UniAccessRequestBody.UniAccessMessageBody messageBody = new UniAccessRequestBody.UniAccessMessageBody();
            messageBody.domain = domain;
            messageBody.intent = intent;
            messageBody.jsonBlobInfo = jsonBlobInfo;

            body.payload = messageBody;

            // suffix goes to the sender and is also the tag used when this method reports a
            // failure itself.
            int ret = engine.sendUniAccess(reqId, body, productId, productKey, suffix, new UniAccessCallback(responseCallback));
            if (ret != 0)
            {
                notifyUniAccessResult(reqId, ret, "", suffix, null, null, responseCallback);
            }
        }

        return reqId;
    }

    /**
     * Reads the token, the location provider's coordinates and the profile state at call time, so
     * each request carries the current values; both providers must be non-null.
     */
    public SemanticHeader buildHeader()
    {
        SemanticHeader header = new SemanticHeader();

        SemanticHeader.User user = new SemanticHeader.User();
        user.authorization = (new StringBuilder()).append("Bearer ").append(AuthConfig.getAccessToken()).toString();
        header.user = user;

        SemanticHeader.LBS lbs = new SemanticHeader.LBS();
        lbs.longitude = locationProvider.longitude;
        lbs.latitude = locationProvider.latitude;

        header.lbs = lbs;
        header.profile = profileProvider.getProfileState();
        return header;
    }

    public void notifySemanticResult(int requestId, int code, String message, SemanticResponseBody response,
                                     ResetCallback callback)
    {
        mainHandler.post(new Runnable()
        {
            @Override
            public final void run()
            {
                // semantic results are not forwarded to the callback
            }
        });
    }

    /**
     * Posts to the main looper, so the callback runs on the main thread after this method returns;
     * a null callback is skipped there.
     */
    public final void notifyUniAccessResult(final int requestId, final int code, final String message,
                                            final String tag, final MsgResponseHeader header, final String jsonBlobInfo,
                                            final com.tencent.ai.tvs.tvsinterface.ResponseCallback callback)
    {
        mainHandler.post(new Runnable()
        {
            @Override
            public final void run()
            {
                if (callback != null)
                {
                    callback.onResponse(requestId, code, message, tag, header, jsonBlobInfo);
                }
            }
        });
    }


    /**
     * Wraps domain and intent into a RecommendWord JSON blob and sends it as a uniAccess request
     * to a fixed domain and intent with the configured product id and key; "reqRecommendWord" is
     * the suffix that immediate failures report as the tag.
     */
    public final void requestRecommendWords(String domain, String intent, com.tencent.ai.tvs.tvsinterface.ResponseCallback callback)
    {
        Logger.info(SemanticManager.class.getSimpleName(), (new StringBuilder("reqRecommendWord ")).append(domain).append("-").append(intent).toString());
        RecommendWord word = new RecommendWord();
        word.domain = domain;
        word.intent = intent;

        // The returned instance is discarded; only the static gson field is used below.
        JsonParser2.getInstance();
        sendUniAccessRequest("smarthintserver_gethint", "get", JsonParser2.gson.toJson(word), SdkConfig.getProductId(),
                SdkConfig.getProductKey(), "reqRecommendWord", callback);
    }

    /**
     * Adapts network results of a uniAccess request to the caller's tvsinterface callback;
     * reporting happens in parseResponse or onError, while onResponse only logs.
     */
    public final class UniAccessCallback extends ResponseCallback
    {
        com.tencent.ai.tvs.tvsinterface.ResponseCallback callback;

        public UniAccessCallback(com.tencent.ai.tvs.tvsinterface.ResponseCallback callback)
        {
            this.callback = callback;
        }

        @Override
        public final Object parseResponse(Response pResponse, int requestId) throws IOException
        {
            int httpCode;
            boolean success = false;
            String jsonBlobInfo = null;
            MsgResponseHeader header = null;
            String tag;
            String rawResult;

            httpCode = pResponse.code();
            // The request's plain tag is read as a String; it decides below whether the body is
            // parsed and, once stripped, becomes the reported tag.
            tag = (String)pResponse.request().tag();

            Logger.debug(SemanticManager.class.getSimpleName(), "parseNetworkResponse: " + requestId + ", " + tag);

            if (httpCode == 200)
            {
                rawResult = pResponse.body().string();
                Logger.debug(SemanticManager.class.getSimpleName(), (new StringBuilder("UniAccessResCallback onResponse OK result : ")).append(rawResult).toString());

                // The body is parsed only for a non-empty result and a tag starting with
                // "uniAccess"; otherwise even a 200 reply is reported as a failure.
                if (!TextUtils.isEmpty(rawResult) && !TextUtils.isEmpty(tag) && tag.startsWith("uniAccess"))
                {
                    Object parsedResult = parseJson(rawResult.getBytes(), UniAccessResponseBody.class);

                    // parse json
                    if (parsedResult != null)
                    {
                        UniAccessResponseBody parsedResponseBody = (UniAccessResponseBody)parsedResult;
                        jsonBlobInfo = parsedResponseBody.payload.jsonBlobInfo;
                        header = parsedResponseBody.header;
                        // Success needs the server header's retCode to be 0; a parsed body with
                        // another retCode is reported as -2 but still carries its header and
                        // jsonBlobInfo.
                        success = header.retCode == 0;
                    }
                }
            }

            // The HTTP code is replaced by the result code, 0 on success and -2 otherwise; the
            // failure message keeps the HTTP code, so a 500 reply gives -2 with
            // "UniAccessResCallback server code : 500".
            if (success)
            {
                rawResult = "result ok";
                httpCode = 0;
            }
            else
            {
                rawResult = (new StringBuilder("UniAccessResCallback server code : ")).append(httpCode).toString();
                httpCode = -2;
            }

            notifyUniAccessResult(requestId, httpCode, rawResult, stripUniAccessPrefix(tag), header, jsonBlobInfo, callback);

            // The raw response is returned after the result has already been posted.
            return pResponse;
        }

        @Override
        public final void onResponse(Object pObject, int requestId)
        {
            Logger.debug(SemanticManager.class.getSimpleName(), (new StringBuilder("UniAccessResCallback onResponse, id : ")).append(requestId).toString());
        }

        @Override
        public final void onError(Call call, TVSNetworkException exception, int requestId)
        {
            String errMsg = "UniAccessResCallback onRecognizeError : " + exception.getMessage() + ", id : " + requestId;
            Logger.error(SemanticManager.class.getSimpleName(), errMsg);

            String tag = (String)call.request().tag();
            // The exception's result code is passed on, with no header or payload.
            notifyUniAccessResult(requestId, exception.getResultCode(), errMsg, stripUniAccessPrefix(tag), null, null, callback);
        }
    }

    /**
     * Follows the same flow as UniAccessCallback but parses into SemanticResponseBody, checks no
     * tag and reports through notifySemanticResult.
     */
    public final class SemanticCallback extends ResponseCallback
    {

        ResetCallback callback;

        public SemanticCallback(ResetCallback callback)
        {
            this.callback = callback;
        }

        @Override
        public final Object parseResponse(Response pResponse, int requestId) throws IOException
        {
            int httpCode;
            String rawResponse;
            Object responseObject;
            boolean success;
            success = false;
            httpCode = pResponse.code();
            Logger.debug(SemanticManager.class.getSimpleName(), (new StringBuilder("parseNetworkResponse : ")).append(requestId).toString());
            // A status other than 200, an empty body or a body that fails to parse all fall
            // through to the -2 report.
            if (httpCode == 200)
            {
                rawResponse = pResponse.body().string();

                Logger.debug(SemanticManager.class.getSimpleName(), (new StringBuilder("SemanticResCallback onResponse OK result : ")).append(rawResponse).toString());
                if (!TextUtils.isEmpty(rawResponse))
                {
                    responseObject = parseJson(rawResponse.getBytes(), SemanticResponseBody.class);

                    // Success is reported only when parsing returned a body; otherwise -2 is
                    // reported below, so one response produces one notification.
                    success = responseObject != null;
                    if (success)
                    {
                        notifySemanticResult(requestId, 0, "result ok", (SemanticResponseBody)responseObject, callback);
                    }
                }
            }
            if (success)
            {
                return pResponse;
            }
            String notifyRawResponse = (new StringBuilder("SemanticResCallback server code : ")).append(httpCode).toString();
            notifySemanticResult(requestId, -2, notifyRawResponse, null, callback);
            return pResponse;
        }

        @Override
        public final void onResponse(Object pObject, int requestId)
        {
            Logger.debug(SemanticManager.class.getSimpleName(), (new StringBuilder("SemanticResCallback onResponse, id : "))
                    .append(requestId).toString());
        }

        @Override
        public final void onError(Call call, TVSNetworkException exception, int requestId)
        {
            String rawInfo = "SemanticResCallback onRecognizeError : " + exception.getMessage() + ", id : " + requestId;
            Logger.error(SemanticManager.class.getSimpleName(), rawInfo);
            // The exception's result code is reported with a message holding its text and the id.
            notifySemanticResult(requestId, exception.getResultCode(), rawInfo, null, callback);
        }
    }
}
