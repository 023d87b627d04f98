/*
 * Sends several named module calls in one CGI request body and keeps merged per-module results
 * across retries. getRequestBody stores the module args, adds a cgiKey to the URL and encodes the
 * body; parseResponse merges each reply into moduleResp and hands that on in place of the raw
 * bytes. On a retry, recordRetry logs the modules still unanswered, and requeue re-encodes and
 * re-signs a body holding only those modules. moduleRequestArgs, moduleResp, retryInfos and
 * debugInfos are state shared by these calls, which read and update it in that order.
 */
package com.tencent.qqmusicplayerprocess.network.business;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.url.UrlUtil;
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestArgs;
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestItem;
import com.tencent.qqmusiccommon.cgi.response.ModuleResp;
import com.tencent.qqmusiccommon.cgi.response.ModuleRespParser;
import com.tencent.qqmusicplayerprocess.network.CommonResponse;
import com.tencent.qqmusicplayerprocess.network.RequestArgs;
import com.tencent.qqmusicplayerprocess.network.base.NetworkResponse;
import com.tencent.qqmusicplayerprocess.network.param.CommonParamPacker;
import com.tencent.qqmusicplayerprocess.network.util.NetworkInfoWriter;
import com.lordaren.cyclone.Cyclone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ModuleCgiRequest extends CgiRequest {

    public static final String TAG = "ModuleRequest#ModuleCgiRequest";

    /**
     * Set only by getRequestBody when the request args carry module args; while it is null, retry
     * records, the cgiKey and response merging are all skipped.
     */
    @Nullable
    public ModuleRequestArgs moduleRequestArgs;

    /**
     * Accumulates replies across attempts: the first parsed reply is kept as is, and later replies
     * are merged into its item map.
     */
    @Nullable
    public ModuleResp moduleResp;

    /**
     * Per module key, one report string for each attempt in which that module still had no reply.
     */
    @NonNull
    public Map<String, List<String>> retryInfos = new HashMap<>();

    /**
     * Uses the same keys as retryInfos but is filled only while logging is enabled;
     * attachRetryInfo hands it to the response as headers.
     */
    @NonNull
    public final Map<String, List<String>> debugInfos = new HashMap<>();

    public ModuleCgiRequest(RequestArgs requestArgs) {
        super(requestArgs);
    }

    @NonNull
    @Override
    public CommonResponse parseResponse(NetworkResponse networkResponse) {
        CommonResponse commonResponse = super.parseResponse(networkResponse);

        mergeModuleResp(commonResponse);

        // The raw bytes are dropped once merged, so callers read module results from moduleResp,
        // not from getData().
        commonResponse.setData(new byte[0]);
        commonResponse.moduleResp = moduleResp;

        return commonResponse;
    }

    @Override
    public void reportResponse(CommonResponse commonResponse) {
        Cyclone.controller.reportController.reportModuleResult(this, commonResponse);
    }

    @Override
    public void recordRetry(CommonResponse commonResponse) {
        if (moduleRequestArgs == null) {
            logError(TAG, "[addRetryInfo] mModuleReq is null");
            return;
        }
        // only modules without a response so far get a retry record
        for (Map.Entry<String, ModuleRequestItem> entry : moduleRequestArgs.getItems().entrySet()) {
            String key = entry.getKey();
            ModuleResp.ModuleItemResp itemResp = moduleResp == null ? null : moduleResp.getItems().get(key);
            if (itemResp != null) {
                continue;
            }
            List<String> infos = retryInfos.get(key);
            if (infos == null) {
                infos = new ArrayList<>();
                retryInfos.put(key, infos);
            }
            // itemResp is always null at this point, because modules that already have a reply
            // were skipped above.
            infos.add(Cyclone.controller.reportController.buildModuleReport(this,
                    entry.getValue(), itemResp, commonResponse));
            if (Cyclone.config.logEnabled) {
                List<String> dbgInfos = debugInfos.get(key);
                if (dbgInfos == null) {
                    dbgInfos = new ArrayList<>();
                    debugInfos.put(key, dbgInfos);
                }
                dbgInfos.add(CgiRequest.buildRequestInfo(this, commonResponse));
            }
        }
    }

    @Override
    public void requeue() {
        // The body comes from getRetryRequestArgs, so a retry carries only unanswered modules; it
        // is signed before being set, and the cgiKey is appended to the URL again before
        // requeueing.
        byte[] body = encodeArgs(getRetryRequestArgs());
        SignRequestHelper.signRequest(this, body);

        setBody(body);
        appendCgiKey();

        super.requeue();
    }

    @Override
    public void attachRetryInfo(CommonResponse response) {
        response.setMultiHeaders(debugInfos);
    }

    @Override
    @NonNull
    public byte[] getRequestBody(final RequestArgs requestArgs) {
        if (requestArgs.moduleArgs != null) {
            moduleRequestArgs = requestArgs.moduleArgs;
            appendCgiKey();
            return encodeArgs(moduleRequestArgs);
        }
        return super.getRequestBody(requestArgs);
    }

    /**
     * Joins each module's method name with underscores in the item map's iteration order, so
     * methods getA and getB give cgiKey=getA_getB once the trailing underscore is removed; nothing
     * is appended when the flag is off, no module args exist or a backup is in use.
     */
    public final void appendCgiKey() {
        // append module cgiKey
        if (isCgiKeyEnabled() && moduleRequestArgs != null && !isUseBackup()) {
            StringBuilder cgiKey = new StringBuilder();
            for (ModuleRequestItem item : moduleRequestArgs.getItems().values()) {
                cgiKey.append(item.method).append("_");
            }
            if (cgiKey.length() > 0) {
                cgiKey.deleteCharAt(cgiKey.length() - 1);
            }
            url = UrlUtil.appendParam(url, "cgiKey", cgiKey.toString());
        }
    }

    public static boolean isCgiKeyEnabled() {
        return Cyclone.config.isCgiKeyEnabled();
    }

    /**
     * Returns a new empty args object if nothing was sent, and the original args unchanged if no
     * reply arrived. Otherwise it returns only the modules missing from moduleResp: for example,
     * if A, B and C were sent and only A replied, it returns B and C.
     */
    public final ModuleRequestArgs getRetryRequestArgs() {
        ModuleRequestArgs retryArgs = ModuleRequestArgs.newInstance();

        if (moduleRequestArgs == null) {
            logInfo(TAG, "[getRetryRequestArgs] moduleRequestArgs is null");
            return retryArgs;
        }

        if (moduleResp == null) {
            logInfo(TAG, "[getRetryRequestArgs] mModuleResp is null");
            return moduleRequestArgs;
        }

        // retry only the modules that got no response
        Map<String, ModuleResp.ModuleItemResp> respMap = moduleResp.getItems();
        for (Map.Entry<String, ModuleRequestItem> entry : moduleRequestArgs.getItems().entrySet()) {
            String module = entry.getKey();
            if (!respMap.containsKey(module)) {
                retryArgs.addItem(entry.getValue());
                logInfo(TAG, "[getRetryRequestArgs] add key:" + module + " empty ModuleItemResp");
            }
        }
        return retryArgs;
    }

    public final byte[] encodeArgs(ModuleRequestArgs moduleRequestArgs) {
        // Common parameters are merged with this request's extra params and passed to the args'
        // own converter, which packs the module body.
        Map<String, String> params = CommonParamPacker.getInstance().mergeParams(args.extraParams);
        return moduleRequestArgs.getConverter().reqConverter.packRequest(moduleRequestArgs, params);
    }

    public final void mergeModuleResp(CommonResponse commonResponse) {
        if (moduleRequestArgs == null) {
            return;
        }
        // A null parse result leaves moduleResp untouched and skips the network info record.
        ModuleResp tmpModuleResp = ModuleRespParser.parseBytes(commonResponse.getData(), moduleRequestArgs);
        if (tmpModuleResp == null) {
            return;
        }

        if (isJceRequest(this)) {
            NetworkInfoWriter.getInstance().onModuleResult(this, null, tmpModuleResp);
        }

        // Each parsed item is tagged with the type name of its request item's listener; items
        // without a matching request item or listener stay untagged.
        Set<String> keys = new HashSet<>(tmpModuleResp.getItems().keySet());
        for (String module : keys) {
            ModuleResp.ModuleItemResp itemResp = tmpModuleResp.getItems().get(module);
            ModuleRequestItem requestItem = moduleRequestArgs.getItems().get(module);
            if (itemResp == null || requestItem == null) {
                continue;
            }
            if (requestItem.listener != null) {
                itemResp.setTag(requestItem.listener.getTypeName());
            }
        }

        // putAll lets a later attempt overwrite items under the same key, while the top-level
        // fields of the first kept reply, such as its code, stay as they were.
        if (moduleResp == null) {
            moduleResp = tmpModuleResp;
        } else {
            moduleResp.getItems().putAll(tmpModuleResp.getItems());
        }
    }
}
