/*
 * Serializes a batch of module requests into one JSON body. pack builds a root object, adds a
 * "comm" object of shared string parameters, then adds one member per request key holding that
 * request's module, method and param, and returns the JSON text as bytes. The two add methods are
 * public and change the root they are given, so they can also fill an existing object.
 */
package com.tencent.qqmusiccommon.cgi.request.packer;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.tencent.qqmusiccommon.cgi.request.JsonRequest;
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestArgs;
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestItem;
import com.tencent.qqmusiccommon.cgi.request.param.IModuleRequestParams;
import com.tencent.qqmusiccommon.util.parser.GsonHelper;
import com.lordaren.cyclone.Cyclone;

import java.util.Map;

public class JsonRequestPacker {
    @NonNull
    public static byte[] pack(@NonNull ModuleRequestArgs args, @NonNull Map<String, String> comm) {
        JsonObject root = new JsonObject();
        // The common object goes in before any module entry, so a request key equal to "comm"
        // would replace it. Example result:
        // {"comm":{"a":"1"},"k1":{"module":"m","method":"f","param":{...}}}.
        addCommonParams(root, comm);
        addModuleParams(root, args);
        String s = GsonHelper.elementToJsonString(root);
        // String.getBytes() with no argument encodes with the platform default charset.
        return s.getBytes();
    }

    public static void addCommonParams(@NonNull JsonObject root, @NonNull Map<String, String> comm) {
        JsonObject common = new JsonObject();
        for (Map.Entry<String, String> set : comm.entrySet()) {
            common.addProperty(set.getKey(), set.getValue());
        }
        root.add(IModuleRequestParams.COMM, common);
    }

    public static void addModuleParams(@NonNull JsonObject root, @NonNull ModuleRequestArgs requestArgs) {
        for (Map.Entry<String, ModuleRequestItem> entry : requestArgs.getItems().entrySet()) {
            JsonObject item = new JsonObject();
            ModuleRequestItem value = entry.getValue();
            String module = value.module;
            item.addProperty(IModuleRequestParams.MODULE, module);
            item.addProperty(IModuleRequestParams.METHOD, value.method);
            // Every item's param must be a JsonRequest; any other type throws ClassCastException
            // here.
            JsonObject json = ((JsonRequest) value.param).getBody();
            // The object returned by maskSensitiveParams, not the raw body, is what is added as
            // the param.
            JsonObject obfuscate = Cyclone.controller.sensitiveParamsController.maskSensitiveParams(json, value);
            item.add(IModuleRequestParams.PARAM, obfuscate);
            root.add(entry.getKey(), item);
        }
    }
}
