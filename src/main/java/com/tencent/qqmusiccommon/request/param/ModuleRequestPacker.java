/*
 * Collects ModuleRequests keyed by "module.method" and packs them into a single JSON object
 * string. The packed object also carries a freshly built set of common parameters under "comm".
 * Requests are added through addRequest or putRequest before packToJson is called. A second
 * request with the same key replaces the first.
 */
package com.tencent.qqmusiccommon.request.param;

import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.tencent.qqmusic.innovation.common.filelog.Logger;
import com.tencent.qqmusic.innovation.common.util.JsonUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ModuleRequestPacker
{
    private static final String commModule = "comm";
    private static final String logTag = "ModuleRequestPacker";
    private final Map<String, ModuleRequest> requests;
    
    private static ModuleRequestPacker create() {
        return new ModuleRequestPacker();
    }
    
    public ModuleRequestPacker() {
        // ConcurrentHashMap rejects null keys and values, so a null request throws. Its iteration
        // also gives no fixed order of modules in the packed JSON.
        this.requests = new ConcurrentHashMap<String, ModuleRequest>();
    }
    
    private ModuleRequestPacker addRequest(@NonNull final ModuleRequest moduleRequest) {
        final String key = moduleRequest.moduleName + "." + moduleRequest.methodName;
        this.requests.put(key, moduleRequest);
        return this;
    }
    
    public static String joinKey(final String moduleName, final String methodName) {
        return moduleName + "." + methodName;
    }
    
    /**
     * Unlike addRequest, the caller chooses the key, which need not match the request's module and
     * method.
     */
    private void putRequest(@NonNull final String s, @NonNull final ModuleRequest moduleRequest) {
        this.requests.put(s, moduleRequest);
    }
    
    @NonNull
    private Map<String, ModuleRequest> getRequests() {
        return this.requests;
    }
    
    /**
     * Each pack builds a new CommonParamHolder, so the common values reflect user and device state
     * at this moment. Each object is turned into a JSON string and parsed back into a JsonObject
     * before being added. If a conversion fails, the error is logged and the object built so far
     * is still returned, so later entries go missing instead of the call failing.
     */
    private String packToJson() {
        final CommonParamHolder commonParamHolder = new CommonParamHolder();
        final JsonObject packed = new JsonObject();
        try {
            packed.add("comm", JsonUtil.toJsonObject(JsonUtil.toJsonString(commonParamHolder.getParamBody())));
            for (final Map.Entry<String, ModuleRequest> entry : this.requests.entrySet()) {
                packed.add(entry.getKey(), JsonUtil.toJsonObject(JsonUtil.toJsonString(entry.getValue())));
            }
        }
        catch (Exception ex) {
            Logger.error(logTag, ex);
        }
        return packed.toString();
    }
}
