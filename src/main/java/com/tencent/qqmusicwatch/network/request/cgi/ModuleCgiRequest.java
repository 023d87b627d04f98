/*
 * Sends several module items as one JSON POST body and tracks which of them still need retrying.
 * encodeBody keeps the module args, adds gzip=1 to the extra params, appends a cgiKey built from
 * the item URLs and builds the body, while parseNetworkResponse merges each parsed ResponseBundle
 * into moduleResp across attempts. hasNegativeRetCode and addRetryInfo inspect moduleResp per item
 * key. notifyFinished narrows the body and cgiKey to the items that are missing or failed before
 * the superclass continues. deliver hands moduleResp to listeners as the attachment, with an empty
 * body.
 */
package com.tencent.qqmusicwatch.network.request.cgi;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.blackkey.backend.frameworks.network.request.CommonResponse;
import com.tencent.blackkey.backend.frameworks.network.request.base.NetworkResponse;
import com.tencent.blackkey.backend.frameworks.network.request.module.response.ResponseBundle;
import com.tencent.blackkey.common.utils.GsonHelper;
import com.tencent.blackkey.common.utils.UrlParamAppender;
import com.tencent.qqmusicwatch.network.request.NetworkRequests;
import com.tencent.qqmusicwatch.network.request.RequestArgs;
import com.tencent.qqmusicwatch.network.request.base.Request;
import com.tencent.qqmusicwatch.network.request.module.request.ModuleRequestArgs;
import com.tencent.qqmusicwatch.network.request.module.request.ModuleRequestItem2;
import com.tencent.qqmusicwatch.network.request.module.request.json.RequestJsonBuilder;
import com.tencent.qqmusicwatch.network.request.module.response.ModuleResponseParser;

import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ModuleCgiRequest extends CgiRequest {
    private static final String TAG = "ModuleRequest#ModuleCgiRequest";
    private static final boolean SUPPORTS_RETRY = true;
    /**
     * Copy of the request params plus gzip=1, set by encodeBody and reused by buildBody when
     * notifyFinished rebuilds the body.
     */
    private Map<String, String> extraParams;
    @Nullable
    public ModuleRequestArgs moduleReq;
    @Nullable
    public ResponseBundle moduleResp;
    @NonNull
    public Map<String, List<String>> itemRetryInfos;

    /**
     * itemRetryInfos is never null: it starts empty and gets one list per failing item key.
     */
    public ModuleCgiRequest(RequestArgs requestArgs, boolean fromCache) {
        super(requestArgs, fromCache);
        this.itemRetryInfos = new HashMap();
    }

    /**
     * Measures the payload as the length of its JSON string; a missing entry or payload counts as
     * 0.
     */
    private static int payloadLength(@Nullable ResponseBundle.Entry itemResp) {
        if (itemResp == null || itemResp.payload == null) {
            return 0;
        }
        return GsonHelper.toJsonString(itemResp.payload).length();
    }

    /**
     * Builds a comma-separated key=value record, e.g. wns=0,code=500,time2=120,req=34,resp=0 when
     * the resolved IP and Area header are empty and therefore left out. resolveHostAddress may do
     * a DNS lookup here, so this call can block.
     */
    private static String buildRetryInfo(ModuleCgiRequest request, ModuleRequestItem2 item, @Nullable ResponseBundle.Entry itemResp, CommonResponse response) {
        int fromCache = request.getFromCache() ? 1 : 0;
        long duration = request.getDuration();
        int reqLength = ModuleCgiRequest.getReqLength(item);
        StringBuilder sb = new StringBuilder();
        String ip = ModuleCgiRequest.resolveHostAddress(request.getUrl());
        String area;
        int respLength;
        int code;
        if (response != null) {
            if (response.headers == null) {
                area = "";
            } else {
                area = response.getHeader("Area");
                if (area == null) {
                    area = "";
                }
            }
            // resp is measured from this item's payload, not from the whole body; a null body
            // still forces 0.
            if (response.body == null) {
                respLength = 0;
            } else {
                respLength = payloadLength(itemResp);
            }
            int statusCode = response.statusCode;
            // Code choice: with statusCode -1 or no entry for the item, the response's errorCode;
            // with a success status, the item's own errorCode; otherwise the HTTP status, e.g.
            // 502.
            if (statusCode == -1 || itemResp == null) {
                code = response.errorCode;
            } else {
                if (NetworkRequests.isSuccessCode(statusCode)) {
                    code = itemResp.errorCode;
                } else {
                    code = statusCode;
                }
            }
        } else {
            // With no response at all, code and resp are 0 and area is empty.
            area = "";
            code = 0;
            respLength = 0;
        }
        sb.append("wns=").append(fromCache).append(',');
        if (!TextUtils.isEmpty(ip)) {
            sb.append("vip=").append(ip).append(",");
        }
        if (!TextUtils.isEmpty(area)) {
            sb.append("area=").append(area).append(",");
        }
        sb.append("code=").append(code).append(',');
        sb.append("time2=").append(duration).append(',');
        sb.append("req=").append(reqLength).append(',');
        sb.append("resp=").append(respLength);
        String retryInfo = sb.toString();
        request.logWarning(ModuleCgiRequest.TAG, "[generateRetryInfo] %s", retryInfo);
        return retryInfo;
    }

    /**
     * Request size is the JSON length of the item's params only.
     */
    private static int getReqLength(ModuleRequestItem2 moduleRequestItem2) {
        return GsonHelper.toJsonString(moduleRequestItem2.param.params).length();
    }

    private static String getRequestIp(@NonNull Request request) {
        return resolveHostAddress(request.getUrl());
    }

    /**
     * Serializes the args together with extraParams into JSON and encodes it with the platform
     * default charset.
     */
    private byte[] buildBody(ModuleRequestArgs moduleRequestArgs) {
        return RequestJsonBuilder.buildJson(moduleRequestArgs, this.extraParams).getBytes();
    }

    // Resolves the host of the given URL to its IP address, or "" on failure.
    private static String resolveHostAddress(String url) {
        // A null or empty URL skips the lookup; otherwise the parsed host is resolved through
        // InetAddress, which may query DNS.
        if (!TextUtils.isEmpty(url)) {
            try {
                return InetAddress.getByName(new URL(url).getHost()).getHostAddress();
            } catch (Exception e) {
                return "";
            }
        } else {
            return "";
        }
    }

    private void mergeResp(CommonResponse response) {
        ResponseBundle parsed = ModuleResponseParser.INSTANCE.parse(response.body);
        if (parsed == null) {
            return;
        }
        if (this.moduleResp == null) {
            this.moduleResp = parsed;
        } else {
            this.moduleResp.entries.putAll(parsed.entries);
        }
    }

    private void appendCgiKey(ModuleRequestArgs args) {
        // The empty check also keeps deleteCharAt below from running on an empty builder, which
        // would throw.
        if (this.moduleReq == null || args.map().isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Appends cgiKey as the URL of each item in args joined by "_".
        Iterator<ModuleRequestItem2> moduleRequestItem2s = args.map().values().iterator();
        while (moduleRequestItem2s.hasNext()) {
            ModuleRequestItem2 next = moduleRequestItem2s.next();
            sb.append(next.buildUrl());
            sb.append("_");
        }
        // Drops the trailing separator, so item URLs A and B give cgiKey=A_B, in the iteration
        // order of args.map().
        sb.deleteCharAt(sb.length() - 1);
        changeUrl(UrlParamAppender.appendParam(getUrl(), "cgiKey", sb.toString()));
    }

    private ModuleRequestArgs getRetryRequestArgs() {
        ModuleRequestArgs defaultModuleArgs = ModuleRequestArgs.get();
        if (this.moduleReq == null) {
            logDebug(TAG, "[getRetryRequestArgs] mModuleRequestArgs is null");
            return defaultModuleArgs;
        }
        ResponseBundle response = this.moduleResp;
        if (response == null) {
            logDebug(TAG, "[getRetryRequestArgs] mModuleResp is null");
            return this.moduleReq;
        } else {
            Map<String, ResponseBundle.Entry> moduleItemResponses = response.entries;
            for (Map.Entry<String, ModuleRequestItem2> moduleRequestItem2Entry : this.moduleReq.map().entrySet()) {
                String cgi = moduleRequestItem2Entry.getKey();
                if (!moduleItemResponses.containsKey(cgi)) {
                    defaultModuleArgs.put(moduleRequestItem2Entry.getValue());
                    logDebug(TAG, "[getRetryRequestArgs] add key:" + cgi + " empty ModuleItemResp");
                } else {
                    int errorCode = moduleItemResponses.get(cgi).errorCode;
                    if (isNegativeCode(errorCode)) {
                        logDebug(TAG, "[getRetryRequestArgs] add key:" + cgi + " code:" + errorCode);
                        defaultModuleArgs.put(moduleRequestItem2Entry.getValue());
                    }
                }
            }
            return defaultModuleArgs;
        }
    }

    @Override
    public final CommonResponse parseNetworkResponse(NetworkResponse networkResponse) {
        // Entries are merged into moduleResp rather than replacing it, so items answered on an
        // earlier attempt keep their entries when a retry sends only the rest.
        CommonResponse parseResponse = super.parseNetworkResponse(networkResponse);
        ResponseBundle parsed = ModuleResponseParser.INSTANCE.parse(parseResponse.body);
        if (parsed != null) {
            if (this.moduleResp == null) {
                this.moduleResp = parsed;
            } else {
                this.moduleResp.entries.putAll(parsed.entries);
            }
        }
        return parseResponse;
    }

    @Override
    public final void deliver(CommonResponse response) {
        // Listeners get the parsed bundle, possibly null, as the attachment; the raw body is
        // replaced with an empty array.
        response.body = new byte[0];
        response.attachment = this.moduleResp;
        super.deliver(response);
    }

    @Override
    protected final boolean hasZeroPrefix(byte[] data) {
        return true;
    }

    @Override
    @NonNull
    protected final byte[] encodeBody(RequestArgs requestArgs) {
        // moduleReq must be set before appendCgiKey, which returns early while it is null; gzip=1
        // overrides any gzip value taken from the params.
        ModuleRequestArgs module = requestArgs.module;
        if (module != null) {
            this.moduleReq = module;
            this.extraParams = new HashMap();
            this.extraParams.putAll(requestArgs.params);
            this.extraParams.put("gzip", "1");
            appendCgiKey(this.moduleReq);
            return buildBody(this.moduleReq);
        }
        return super.encodeBody(requestArgs);
    }

    @Override
    protected final boolean isModified(NetworkResponse response) {
        return true;
    }

    @Override
    protected final boolean hasNegativeRetCode(CommonResponse response) {
        // Without a parsed bundle nothing counts as negative. Otherwise, a bundle status or any
        // entry errorCode that passes isNegativeCode gives true. Items with no entry in the bundle
        // are not counted here, unlike in addRetryInfo.
        if (this.moduleResp == null) {
            return false;
        }
        if (isNegativeCode(this.moduleResp.status)) {
            return true;
        }
        Iterator<ResponseBundle.Entry> it = this.moduleResp.entries.values().iterator();
        while (it.hasNext()) {
            if (isNegativeCode(it.next().errorCode)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected final void addRetryInfo(CommonResponse response) {
        String cgi;
        if (this.moduleReq == null) {
            logWarning(TAG, "[addRetryInfo] mModuleReq is null");
            return;
        }
        // Only items with no entry or a negative errorCode get a record; each key's list is
        // created on first use.
        for (Map.Entry<String, ModuleRequestItem2> entry : this.moduleReq.map().entrySet()) {
            cgi = entry.getKey();
            ResponseBundle.Entry itemResp = this.moduleResp == null ? null : this.moduleResp.entries.get(cgi);
            if (itemResp == null || isNegativeCode(itemResp.errorCode)) {
                List<String> infoList = this.itemRetryInfos.get(cgi);
                if (infoList == null) {
                    infoList = new ArrayList();
                    this.itemRetryInfos.put(cgi, infoList);
                }
                ModuleRequestItem2 moduleRequestItem = entry.getValue();
                String retryInfo = ModuleCgiRequest.buildRetryInfo(this, moduleRequestItem, itemResp, response);
                infoList.add(retryInfo);
            }
        }
    }

    @Override
    public final void notifyFinished() {
        // Rebuilds the body for the next attempt. With no response yet, the whole original request
        // is kept; otherwise only items lacking an entry or with a negative code go into the args
        // from ModuleRequestArgs.get(). For example, with items a, b and c, where a succeeded, b
        // is negative and c is missing, b and c remain.
        ModuleRequestArgs defaultModuleArgs = ModuleRequestArgs.get();
        if (this.moduleReq == null) {
            logDebug(TAG, "[getRetryRequestArgs] mModuleRequestArgs is null");
        } else {
            ResponseBundle response = this.moduleResp;
            if (response == null) {
                logDebug(TAG, "[getRetryRequestArgs] mModuleResp is null");
                defaultModuleArgs = this.moduleReq;
            } else {
                Map<String, ResponseBundle.Entry> moduleItemResponses = response.entries;
                for (Map.Entry<String, ModuleRequestItem2> moduleRequestItem2Entry : this.moduleReq.map().entrySet()) {
                    String cgi = moduleRequestItem2Entry.getKey();
                    if (!moduleItemResponses.containsKey(cgi)) {
                        defaultModuleArgs.put(moduleRequestItem2Entry.getValue());
                        logDebug(TAG, "[getRetryRequestArgs] add key:" + cgi + " empty ModuleItemResp");
                    } else {
                        int errorCode = moduleItemResponses.get(cgi).errorCode;
                        if (isNegativeCode(errorCode)) {
                            logDebug(TAG, "[getRetryRequestArgs] add key:" + cgi + " code:" + errorCode);
                            defaultModuleArgs.put(moduleRequestItem2Entry.getValue());
                        }
                    }
                }
            }
        }
        // Body and URL are updated before the superclass runs.
        this.body = buildBody(defaultModuleArgs);
        appendCgiKey(defaultModuleArgs);
        super.notifyFinished();
    }

    @Override
    protected final HostSwitcher createHostSwitcher() {
        List<String> hosts = new ArrayList();
        hosts.add("sz.api.example");
        hosts.add("sh.api.example");
        Collections.shuffle(hosts);
        return new HostSwitcher(hosts, HostSwitcher.BACKUP_HOSTS);
    }

    @Override
    protected final int getZeroPrefixSize() {
        // Paired with hasZeroPrefix always returning true.
        return 0;
    }
}
