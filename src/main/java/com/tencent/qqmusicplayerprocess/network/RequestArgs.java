/*
 * Holds a mutable description of one request, built by chaining setters that each return this. The
 * constructor takes a fresh request id and trace id from RequestIdManager, stores the trace id as
 * the "traceid" extra param, copies the path and url from the Cgi, and resolves resultCode.
 * sendRequest, sendModuleRequest and getMusicRequestId hand the object to MusicRequest. Network
 * later reads fields such as requestId, priority, requestType, url and extras when it routes and
 * checks the request.
 */
package com.tencent.qqmusicplayerprocess.network;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusiccommon.appconfig.Cgi;
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestArgs;
import com.tencent.qqmusiccommon.cgi.request.MusicRequest;
import com.tencent.qqmusiccommon.cgi.response.listener.ModuleRespItemListener;
import com.tencent.qqmusiccommon.util.parser.XmlRequest;
import com.tencent.qqmusicplayerprocess.network.base.RequestChecker;
import com.tencent.qqmusicplayerprocess.network.base.RespCodeProcessor;
import com.tencent.qqmusicplayerprocess.network.util.NetworkLog;
import com.lordaren.cyclone.Cyclone;
import com.lordaren.cyclone.manager.RequestIdManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

public class RequestArgs {
    public static final String TAG = "RequestArgs";

    // --------- setting fields ---------
    public long sessionId = -1;
    /**
     * The default is 1; Network.syncRequest logs it with %d.
     */
    public int method = 1;
    public String url;
    @Nullable
    public String customUrl = null;
    @Nullable
    public byte[] body = null;
    @Nullable
    public ModuleRequestArgs moduleArgs = null;
    @Nullable
    public RequestContentProvider contentProvider = null;
    /**
     * The default of 2 maps to HIGH in Network.getPriority. Once set to 4, the value can no longer
     * be changed through setPriority.
     */
    public int priority = 2;
    @Nullable
    public String localPath = null;// file
    public String path;
    public int moduleFlag = 0;
    /**
     * Both timeouts stay at -1 until setTimeouts or setTimeout is called.
     */
    public int connectTimeout = -1;
    public int readTimeout = -1;
    /**
     * Set to 200 by the single-argument constructor. The value 400 makes Network.syncRequest
     * reject the request during the frozen window and lets resolveFormatCode skip the format code.
     */
    public final int requestType;
    public long delay = -1;
    public boolean useCache = false;
    public boolean skipCache = false;
    public boolean secure = false;
    public boolean compress = false;
    public boolean noRetry = false;
    public boolean retryEnabled = true;
    public boolean longPoll = false;
    public boolean skipProxy = false;
    public boolean checkResultCode = true;
    public boolean forceHttp = false;

    /**
     * Never null, so the header helpers use the map without null checks.
     */
    @NonNull
    public HashMap<String, String> headers = new HashMap<>();
    @Nullable
    public Bundle extras;
    @Nullable
    public Map<String, String> extraParams = null;

    @Nullable
    public List<RequestChecker> checkers = null;
    @Nullable
    public SparseArray<List<RespCodeProcessor>> codeProcessors = null;


    // -------- fields which are read-only -------
    public final int requestId;
    public final int resultCode;
    public final Cgi cgi;
    public final String traceId;


    /**
     * Returns -1 only for requestType 400 when formatCodeEnabled is off; for example, type 400
     * with code 5 gives -1, while type 200 with code 5 gives 5.
     */
    public static int resolveFormatCode(int requestType, int resultCode, int requestId) {
        if (requestType == 400 && !Cyclone.config.formatCodeEnabled) {
            NetworkLog.logWarn(requestId, TAG, "[formatSkip] to common by debug, origin:" + resultCode);
            return -1;
        }
        return resultCode;
    }

    public RequestArgs(Cgi cgi) {
        this(200, cgi);
    }

    /**
     * The id and trace id are taken first so that putExtraParam can record the trace id and
     * resolveFormatCode can log with the id. The cgi argument is dereferenced here, so it must not
     * be null.
     */
    public RequestArgs(int requestType, Cgi cgi) {
        Pair<Integer, String> requestInfo = RequestIdManager.INSTANCE.createNextRequest();
        this.requestId = requestInfo.getFirst();
        this.traceId = requestInfo.getSecond();
        putExtraParam("traceid", traceId);

        this.requestType = requestType;
        this.cgi = cgi;
        this.path = cgi.getPath();
        this.url = cgi.getUrl();
        this.resultCode = resolveFormatCode(requestType, cgi.getResultCode(), requestId);
    }

    public RequestArgs setUseCache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }

    public RequestArgs setMethod(int method) {
        this.method = method;
        return this;
    }

    /**
     * Throws on a module request with no items. updateModuleFlag then recomputes moduleFlag, which
     * overrides any earlier setModuleFlag.
     */
    public RequestArgs setModuleArgs(@NonNull ModuleRequestArgs moduleArgs) {
        if (moduleArgs.getItems().isEmpty()) {
            throw new RuntimeException("[setModuleContent] empty module request, check your logic");
        }
        this.moduleArgs = moduleArgs;
        updateModuleFlag();
        return this;
    }

    public RequestArgs setModuleFlag(int moduleFlag) {
        this.moduleFlag = moduleFlag;
        return this;
    }

    public RequestArgs setSecure(boolean secure) {
        this.secure = secure;
        return this;
    }

    public RequestArgs setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
        return this;
    }

    /**
     * Ignores the new value once priority is 4; for example, setLocalPath("x").setPriority(1)
     * leaves priority at 4.
     */
    public RequestArgs setPriority(int priority) {
        if (this.priority == 4) {
            return this;
        }
        this.priority = priority;
        return this;
    }

    /**
     * Creates the map on first use. A repeated key replaces its earlier value, so putting
     * "traceid" again overwrites the value set by the constructor.
     */
    public RequestArgs putExtraParam(@NonNull String key, @Nullable String value) {
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        extraParams.put(key, value);
        return this;
    }

    /**
     * @param timeout connect and read timeout
     * @return instance of requestArgs
     */
    @Deprecated
    public RequestArgs setTimeout(int timeout) {
        return this.setTimeouts(timeout, timeout);
    }

    /**
     * The values are stored without any range check.
     */
    public RequestArgs setTimeouts(int connectTimeoutMs, int readTimeoutMs) {
        this.connectTimeout = connectTimeoutMs;
        this.readTimeout = readTimeoutMs;
        return this;
    }

    /**
     * Forces priority 4 before storing the path, and setPriority then refuses to change it.
     */
    public RequestArgs setLocalPath(String localPath) {
        this.priority = 4; //force set priority.
        this.localPath = localPath;
        return this;
    }

    @Nullable
    public String getLocalPath() {
        return localPath;
    }

    public int getModuleFlag() {
        return moduleFlag;
    }

    /**
     * Writes the same field as setRetryEnabled.
     */
    public RequestArgs setRetry(boolean retry) {
        retryEnabled = retry;
        return this;
    }

    public RequestArgs setLongPoll(boolean longPoll) {
        this.longPoll = longPoll;
        return this;
    }

    public RequestArgs setCompress() {
        compress = true;
        return this;
    }

    public RequestArgs putHeader(String headerKey, String headerValue) {
        headers.put(headerKey, headerValue);
        return this;
    }

    public int getMusicRequestId() {
        return MusicRequest.sendRegistered(this);
    }

    public RequestArgs addChecker(@NonNull RequestChecker checker) {
        if (checkers == null) {
            checkers = new ArrayList<>();
        }
        checkers.add(checker);
        return this;
    }

    /**
     * Groups processors by processor.getCode(), keeping processors for the same code in the order
     * they were added.
     */
    public RequestArgs addCodeProcessor(@NonNull RespCodeProcessor processor) {
        if (codeProcessors == null) {
            codeProcessors = new SparseArray<>();
        }
        int code = processor.getCode();
        List<RespCodeProcessor> processors = codeProcessors.get(code);
        if (processors == null) {
            processors = new ArrayList<>();
            codeProcessors.put(code, processors);
        }
        processors.add(processor);
        return this;
    }

    public RequestArgs setSkipCache() {
        this.skipCache = true;
        return this;
    }

    public RequestArgs clearPath() {
        this.path = "";
        return this;
    }

    public RequestArgs setNoRetry() {
        this.noRetry = true;
        return this;
    }

    /**
     * Only acts when urlFromIdEnabled is on and cmd is non-null; it then replaces url with the
     * id-based one and empties path. In any other case url and path are left unchanged.
     */
    public RequestArgs setUrlFromId(@Nullable Integer cmd) {
        if (Cyclone.config.urlFromIdEnabled && cmd != null) {
            this.url = cgi.getUrlById(cmd);
            clearPath();
        }
        return this;
    }

    public boolean removeHeader(String header) {
        headers.remove(header);
        return true;
    }

    public RequestArgs setHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /**
     * A key already mapped to null still counts as present, so it is not overwritten.
     */
    public RequestArgs putHeaderIfAbsent(String name, String value) {
        if (!headers.containsKey(name)) {
            headers.put(name, value);
        }
        return this;
    }

    public int sendModuleRequest(@NonNull ModuleRespItemListener itemListener) {
        return MusicRequest.sendWithItemListener(this, itemListener);
    }

    public int sendRequest(@NonNull OnResultListener onResultListener) {
        return MusicRequest.send(this, onResultListener);
    }

    /**
     * With no moduleArgs the flag becomes 0; otherwise it becomes 1 when moduleParseEnabled is on
     * and 0 when it is off. The method is final, so subclasses cannot change this rule.
     */
    public final void updateModuleFlag() {
        if (moduleArgs == null) {
            this.moduleFlag = 0;
            return;
        }

        if (Cyclone.config.moduleParseEnabled) {
            this.moduleFlag = 1;
        } else {
            this.moduleFlag = 0;
        }
    }

    public RequestArgs setSessionId(long sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    /**
     * Puts the XML text in customUrl and the client id in sessionId, replacing any earlier values.
     */
    public RequestArgs setXmlRequest(XmlRequest xmlRequest) {
        this.customUrl = xmlRequest.getXml();
        this.sessionId = xmlRequest.getClientId();
        return this;
    }

    public RequestArgs setContentProvider(RequestContentProvider contentProvider) {
        this.contentProvider = contentProvider;
        return this;
    }

    public RequestArgs setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
        return this;
    }

    public RequestArgs setBody(byte[] body) {
        this.body = body;
        return this;
    }

    public RequestArgs setExtras(Bundle extras) {
        this.extras = extras;
        return this;
    }

    public RequestArgs setDelay(long delay) {
        this.delay = delay;
        return this;
    }
}
