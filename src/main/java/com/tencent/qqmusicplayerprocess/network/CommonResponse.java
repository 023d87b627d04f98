/*
 * Holds the outcome of one network request: status, transport error code and message, extras,
 * headers, body bytes, timing and length statistics, and an optional module response. The final
 * fields are set through a chain of constructors that all end in the six-argument one. The body,
 * headers, codes and timings are filled in afterwards through setters and applyTimeInfo.
 * resolveNetworkCode classifies the result through NetworkCodeHelper and stores it in networkCode.
 * toString prints a compact one-line summary for logs.
 */
package com.tencent.qqmusicplayerprocess.network;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.module.common.flow.ConditionUtils;
import com.tencent.qqmusiccommon.cgi.response.ModuleResp;
import com.tencent.qqmusiccommon.util.NetworkConnectTest;
import com.tencent.qqmusicplayerprocess.network.util.NetworkCodeHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class CommonResponse {
    public final int id;
    public final int status;
    public final int errorCode;
    public final String errorMessage;
    public final Bundle extras;
    public Map<String, String> headers;
    @Nullable
    public byte[] data;
    public int responseCode;

    public @Nullable Map<String, List<String>> multiHeaders = null;

    public boolean successFlag = true;

    // 网络耗时相关
    public long requestTime = -1;
    public long waitTime = -1; // 队列等待
    public long totalTime = -1;// 总耗时
    public long serverTime = -1;// 服务端耗时
    public long tcpTime = -1;
    public long tlsTime = -1;// tls耗时

    /**
     * Starts as the shared RequestTimeInfo instance, so it is never null before applyTimeInfo
     * replaces it.
     */
    @NonNull
    public RequestTimeInfo timeInfo = RequestTimeInfo.shared;

    public boolean validFlag = true;

    public int retryCount = 0;

    /**
     * Stays 0 until resolveNetworkCode stores its result.
     */
    public int networkCode = 0;

    // 上行包长度
    public int requestLength = -1;
    // 返回包长度
    public int responseLength = -1;

    public String defaultMessage = "";

    @Nullable
    public ModuleResp moduleResp;

    public CommonResponse(final int id, final int status, final Bundle extras) {
        this(id, status, extras, null);
    }

    public CommonResponse(final int id, final int status, final Bundle extras,
                          final Map<String, String> headers) {
        // The shorter constructors default errorCode to 0 and the message to empty, and leave
        // headers null when none are given.
        this(id, status, 0, "", extras, headers);
    }

    public CommonResponse(final int id, final int status, final int errorCode,
                          final String errorMessage, final Bundle extras) {
        this(id, status, errorCode, errorMessage, extras, null);
    }

    public CommonResponse(final int id, final int status, final int errorCode,
                          final String errorMessage, final Bundle extras, final Map<String, String> headers) {
        this.id = id;
        this.status = status;
        this.errorCode = errorCode;
        // Null and empty messages both become "", so errorMessage is never null.
        if (!TextUtils.isEmpty(errorMessage)) {
            this.errorMessage = errorMessage;
        } else {
            this.errorMessage = "";
        }
        this.extras = extras;
        this.headers = headers;
    }

    public Bundle getExtras() {
        return extras;
    }

    /**
     * Returns null both when no header map was set and when the name is not a key in the map.
     */
    public String getHeader(String name) {
        return headers == null ? null : headers.get(name);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getData() {
        return data;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public @Nullable
    Map<String, List<String>> getMultiHeaders() {
        return multiHeaders;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setMultiHeaders(@Nullable Map<String, List<String>> multiHeaders) {
        this.multiHeaders = multiHeaders;
    }

    /**
     * The connectivity check is a side effect for codes 2 and 3 only. Every code, including those
     * two, is stored in networkCode and returned.
     */
    public int resolveNetworkCode() {
        int code = NetworkCodeHelper.resolveErrorType(this);
        if (ConditionUtils.isOneOf(code, 2, 3)) {
            // 失败时触发网络连通性检测
            NetworkConnectTest.checkDefault();
        }
        this.networkCode = code;
        return code;
    }

    /**
     * Copies the timings into the flat fields that toString prints: requestTime takes the connect
     * time, tcpTime the network time and tlsTime the parse time.
     */
    public void applyTimeInfo(@NonNull RequestTimeInfo timeInfo) {
        this.timeInfo = timeInfo;
        this.totalTime = timeInfo.getTotalTime();
        this.waitTime = timeInfo.getQueueWaitTime();
        this.requestTime = timeInfo.getConnectTime();
        this.tcpTime = timeInfo.getNetworkTime();
        this.tlsTime = timeInfo.getParseTime();

        // serverTime is set only when a module response exists, as its response timestamp minus
        // its request timestamp (for example, 1250 minus 1000 gives 250). Otherwise it keeps its
        // previous value, -1 by default.
        if (moduleResp != null) {
            this.serverTime = moduleResp.responseTime - moduleResp.requestTime;
        }
    }

    @Override
    public String toString() {
        // Headers may be null, so only their count is printed, with 0 when absent. For example, id
        // 5 and status 200 on a fresh object give CommonResponse{id=5 code=[r:0,s:200,e:0]
        // length=[req:-1,resp:-1] time:[total:-1,wait:-1,req:-1,tcp:-1,tls:-1] header=0}.
        int headerCount = headers != null ? headers.size() : 0;

        StringBuilder builder = new StringBuilder();
        builder.append("CommonResponse{");
        builder.append("id=").append(id);
        builder.append(" code=[r:").append(responseCode).append(",s:").append(status)
                .append(",e:").append(errorCode).append("]");
        if (!TextUtils.isEmpty(errorMessage)) {
            builder.append(" eMsg=").append(errorMessage);
        }

        builder.append(" length=[req:").append(requestLength).append(",resp:").append(responseLength)
                .append("]");

        builder.append(" time:[total:").append(totalTime)
                .append(",wait:").append(waitTime)
                .append(",req:").append(requestTime)
                .append(",tcp:").append(tcpTime)
                .append(",tls:").append(tlsTime);
        // The svr time and the module timestamps appear only when moduleResp is set.
        if (moduleResp != null) {
            builder.append(",svr:").append(serverTime);
        }
        builder.append("]");

        if (moduleResp != null) {
            builder.append(" module:[sts=").append(moduleResp.requestTime)
                    .append(" ets=").append(moduleResp.responseTime).append("]");
        }

        builder.append(" header=").append(headerCount);

        builder.append("}");
        return builder.toString();
    }
}
