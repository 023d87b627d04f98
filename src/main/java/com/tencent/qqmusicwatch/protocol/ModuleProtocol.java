/*
 * Specialises BaseProtocol for module requests: a set of ModuleRequestItem2 objects keyed by their
 * built URL, each paired with the CloudResponse class its answer decodes to. loadLeaf puts every
 * item into a fresh ModuleRequestArgs, gives each one the result of getModuleParams and sends them
 * all in one request to the inherited responseListener. parseResponse yields nothing, so leaves
 * come only from the attachment path through handleResponseBody, which decodes it into a
 * GsonResponseMap. getKey joins each request URL with a hash of the parameters.
 */
package com.tencent.qqmusicwatch.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Parcel;
import android.support.annotation.NonNull;

import com.tencent.blackkey.backend.frameworks.network.request.module.response.ResponseBundle;
import com.tencent.blackkey.backend.frameworks.network.request.module.util.ResponseUtils;
import com.tencent.qqmusicwatch.cloud.CloudResponse;
import com.tencent.qqmusicwatch.common.Logger;
import com.tencent.qqmusicwatch.network.errorcodes.QQMusicCgi;
import com.tencent.qqmusicwatch.network.request.NetworkRequests;
import com.tencent.qqmusicwatch.network.request.module.request.ModuleParams;
import com.tencent.qqmusicwatch.network.request.module.request.ModuleRequestArgs;
import com.tencent.qqmusicwatch.network.request.module.request.ModuleRequestItem2;
import com.tencent.qqmusicwatch.network.session.BaseSessionParser;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 通过module请求的
 *
 */
public abstract class ModuleProtocol extends BaseProtocol {
    public static final String MODULE_TAG = "BaseModuleProtocol";

    public ModuleProtocol(Context context, Handler handler) {
        super(context, handler, QQMusicCgi.CGI_MODULE_REQUEST);
        // These fields have no initialisers, so after the super call both are null and empty maps
        // are created here; the other constructors then replace them through setRequests.
        if (requests == null) {
            requests = new HashMap<String, ModuleRequestItem2>();
        }
        if (responseClasses == null) {
            responseClasses = new HashMap<String, Class<? extends CloudResponse>>();
        }
    }

    public ModuleProtocol(Context context, Handler handler, @NonNull String moduleName, @NonNull String methodName, @NonNull Class<? extends CloudResponse> responseClass) {
        this(context, handler);

        final ModuleRequestItem2 requestItem2 = new ModuleRequestItem2();
        requestItem2.moduleName = moduleName;
        requestItem2.methodName = methodName;

        // Both maps are keyed by the same buildUrl value, tying this request to its response
        // class.
        final HashMap<String, ModuleRequestItem2> requests_ = new HashMap<>();
        requests_.put(requestItem2.buildUrl(), requestItem2);

        final HashMap<String, Class<? extends CloudResponse>> responseClasses_ = new HashMap<>();
        responseClasses_.put(requestItem2.buildUrl(), responseClass);
        setRequests(requests_, responseClasses_);
    }

    public ModuleProtocol(Context context, Handler handler, HashMap<String, ModuleRequestItem2> requests, HashMap<String, Class<? extends CloudResponse>> responseClasses) {
        this(context, handler);

        setRequests(requests, responseClasses);
    }

    /**
     * requests and responseClasses stay null after this constructor.
     */
    public ModuleProtocol(Parcel source) {
        super(source);
    }

    protected HashMap<String, ModuleRequestItem2> requests;

    protected HashMap<String, Class<? extends CloudResponse>> responseClasses;

    /**
     * 返回module请求的参数
     */
    @NonNull
    public abstract ModuleParams getModuleParams();

    @Override
    protected final int loadLeaf(int nextIndex) {
        // Each call rebuilds the batch from requests. Any exception is logged and -1 is returned,
        // which loadNextLeaf reports as failure code 2.
        int localRequestIndex = -1;
        try {
            requestManager = ModuleRequestArgs.get();

            for (ModuleRequestItem2 requestItem2 : requests.values()) {
                final String requestUrl = requestItem2.buildUrl();
                requestManager.put(requestItem2);
            }

            // Every item held by the request manager gets its own getModuleParams call as its
            // parameters.
            for (ModuleRequestItem2 requestItem2 : (Collection<ModuleRequestItem2>) ((Map) requestManager.map()).values()) {
                final String requestUrl = requestItem2.buildUrl();
                requestItem2.buildUrl();

                requestItem2.param = getModuleParams();
            }

            // The returned id becomes requestIndex, which responseListener compares with the
            // response id.
            localRequestIndex = NetworkRequests.sendRequest(requestManager.reqArgs(QQMusicCgi.CGI_MODULE_REQUEST), responseListener);
        } catch (Throwable t) {
            Logger.error(MODULE_TAG, "[loadNextLeaf] ", t);
        }
        return localRequestIndex;
    }

    private ModuleRequestArgs requestManager;


    protected abstract void releaseModule();

    private void setRequests(@NonNull HashMap<String, ModuleRequestItem2> requests, @NonNull HashMap<String, Class<? extends CloudResponse>> responseClasses) {
        this.requests = requests;
        this.responseClasses = responseClasses;
    }

    protected final boolean handleResponseBody(ResponseBundle bundle) {
        // Status 0 counts as success. An entry is decoded only if it is non-null, passes
        // ResponseUtils.isValid and has a class registered under its key; other entries are
        // skipped. A leaf is added even when no entry decodes, and true tells the caller to finish
        // the request. Any other status returns false, and the caller then fails with code 2.
        if (bundle.status == 0) {
            GsonResponseMap responseMap = new GsonResponseMap();

            for (String resultKey : bundle.entries.keySet()) {
                ResponseBundle.Entry event = bundle.entries.get(resultKey);

                if (event != null && responseClasses != null && ResponseUtils.isValid(event)
                        && responseClasses.get(resultKey) != null) {
                    CloudResponse response = CloudResponse.fromJsonElement(event.payload, responseClasses.get(resultKey));
                    if (response != null) {
                        responseMap.responses.put(resultKey, response);
                    }
                }
            }
            addLeaf(responseMap);

            return true;
        } else {
            return false;
        }

    }

    @Override
    protected final BaseSessionParser parseResponse(byte[] response) {
        return null;
    }

    @Override
    public final String getKey() {
        // The key is OL_ followed, for each request, by the URL's hashCode and the parameter hash,
        // each ending in an underscore, such as OL_123_456_. The order follows HashMap iteration,
        // and the same requests with different parameters give different keys.
        StringBuilder sb = new StringBuilder("OL_");
        for (ModuleRequestItem2 requestItem2 : requests.values()) {
            final String requestUrl = requestItem2.buildUrl();
            sb.append(requestUrl.hashCode()).append("_").append(getRequestHash(requestItem2.buildUrl())).append("_");
        }
        return sb.toString();
    }

    /**
     * 获取request请求参数的hash code
     *
     * @param key
     * @return
     */
    private String getRequestHash(String key) {
        // An empty string comes back when there are no params or getModuleParams throws, so the
        // key then rests on the URL alone.
        String hashCodeStr = "";
        try {
            ModuleParams param = getModuleParams();
            if (param != null && param.params != null) {
                hashCodeStr = Integer.toString(param.params.hashCode());
            }
        } catch (Throwable ignored) {
        }
        return hashCodeStr;
    }


    private static boolean isModuleBased() {
        return true;
    }

}
