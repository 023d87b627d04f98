/*
 * Builds the JSON text of a combined module request. The output holds a "comm" object of packed
 * common parameters, followed by one object per module request under its key from the request map.
 * RequestJsonFacade calls buildJson. The two private helpers do the same two steps on a root
 * object passed in. All member names come from ParamKeys.
 */
package com.tencent.qqmusicwatch.network.request.module.request.json;

import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.tencent.blackkey.common.utils.GsonHelper;
import com.tencent.qqmusicwatch.network.request.params.CommonParamPacker;
import com.tencent.qqmusicwatch.network.request.module.request.ModuleRequestArgs;
import com.tencent.qqmusicwatch.network.request.module.request.ModuleRequestItem2;
import com.tencent.qqmusicwatch.network.request.module.request.keys.ParamKeys;

import java.util.Map;

public final class RequestJsonBuilder {

    RequestJsonBuilder() {
    }

    /**
     * 处理请求的json
     * {
     * "comm":{...},
     * "<key>":{"module":"xxxx","method":"xxxx","param":{...}}
     * }
     */
    public static String buildJson(@NonNull ModuleRequestArgs moduleRequestArgs,
                                   @NonNull Map<String, String> commParams) {

        JsonObject root = new JsonObject();

        // 添加comm
        final Map<String, String> map = CommonParamPacker.getInstance().packParams(commParams);
        // Each packed value goes in as a JSON string. The keys written are those in the packer's
        // output map, not those of commParams.
        JsonObject comm = new JsonObject();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            comm.addProperty(entry.getKey(), entry.getValue());
        }
        // comm is added before the modules, so it comes first in the output. A request key equal
        // to "comm" would replace it, because JsonObject.add overwrites an existing member.
        root.add(ParamKeys.KEY_COMM, comm);

        // 添加参数
        Map<String, ModuleRequestItem2> requestMap = moduleRequestArgs.map();
        for (Map.Entry<String, ModuleRequestItem2> entry : requestMap.entrySet()) {
            JsonObject moduleItem = new JsonObject();
            ModuleRequestItem2 requestItem = entry.getValue();
            moduleItem.addProperty(ParamKeys.KEY_MODULE, requestItem.moduleName);
            moduleItem.addProperty(ParamKeys.KEY_METHOD, requestItem.methodName);
            // param is added as a JSON element rather than a string, so it nests as an object,
            // e.g. "req":{"module":"m","method":"f","param":{"id":1}}.
            moduleItem.add(ParamKeys.KEY_PARAM, requestItem.param.params);
            root.add(entry.getKey(), moduleItem);
        }

        return GsonHelper.toJsonString(root);
    }

    /**
     * Same loop as the second half of buildJson, but it writes into the given root.
     */
    private static void addModules(@NonNull JsonObject root, @NonNull ModuleRequestArgs moduleRequestArgs) {
        // 添加参数
        Map<String, ModuleRequestItem2> requestMap = moduleRequestArgs.map();
        for (Map.Entry<String, ModuleRequestItem2> entry : requestMap.entrySet()) {
            JsonObject moduleItem = new JsonObject();
            ModuleRequestItem2 requestItem = entry.getValue();
            moduleItem.addProperty(ParamKeys.KEY_MODULE, requestItem.moduleName);
            moduleItem.addProperty(ParamKeys.KEY_METHOD, requestItem.methodName);
            moduleItem.add(ParamKeys.KEY_PARAM, requestItem.param.params);
            root.add(entry.getKey(), moduleItem);
        }
    }

    /**
     * Same steps as the first half of buildJson. If it were called after addModules, it would
     * overwrite a request keyed "comm".
     */
    private static void addComm(@NonNull JsonObject root, @NonNull Map<String, String> commParams) {
        // 添加comm
        final Map<String, String> map = CommonParamPacker.getInstance().packParams(commParams);
        JsonObject comm = new JsonObject();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            comm.addProperty(entry.getKey(), entry.getValue());
        }
        root.add(ParamKeys.KEY_COMM, comm);
    }
}
