/*
 * Builds, sends and retries one CGI (server endpoint) network request, then decodes its response
 * or error. The constructor prepares the body, optionally encrypted, and sets up a HostSwitcher.
 * From that point the network layer calls the overrides. parseNetworkResponse checks for a
 * five-zero-byte prefix, decrypts the payload and takes the result code from ResponseParser.
 * parseNetworkError rewrites error codes, sometimes after a live connectivity probe.
 * shouldIntercept then uses those codes to decide on a retry: it marks the failed host in the
 * switcher, points the request at the next unused host and appends a line to retryInfos.
 */
package com.tencent.qqmusicwatch.network.request.cgi;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.blackkey.apn.NetworkObserver;
import com.tencent.blackkey.backend.frameworks.network.connectivity.NetworkConnectTester;
import com.tencent.blackkey.backend.frameworks.network.request.CommonResponse;
import com.tencent.blackkey.backend.frameworks.network.request.base.NetworkError;
import com.tencent.blackkey.backend.frameworks.network.request.base.NetworkResponse;
import com.tencent.blackkey.common.utils.ClosableUtils;
import com.tencent.qqmusicwatch.network.errorcodes.QQMusicCgi;
import com.tencent.qqmusicwatch.network.request.NetworkRequests;
import com.tencent.qqmusicwatch.network.request.RequestArgs;
import com.tencent.qqmusicwatch.network.request.params.RequestParamPacker;
import com.tencent.qqmusicwatch.network.request.base.Request;
import com.tencent.qqmusicwatch.network.request.info.NetworkInfoWriter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CgiRequest extends Request{

    /**
     * Number of leading zero bytes a modified response must start with; decryption skips this many
     * bytes.
     */
    public static final int HEADER_ZERO_SIZE = 5;
    public static final int MAX_BODY_SIZE = 2000000;
    public static final int DEFAULT_BUFFER_SIZE = 100000;
    public static final int DEFAULT_RETRY_COUNT = 5;
    public static final int CONNECT_TIMEOUT = 7;
    public static final int READ_TIMEOUT = 14;
    public static final int WRITE_TIMEOUT = 15;
    private static final String LOG_TAG = "CgiRequest";
    private String wnsUrl;
    private String httpUrl;
    private long cid;

    /**
     * One switcher per request, so used-host marks and the try count carry across every retry of
     * this request but not across requests.
     */
    protected final HostSwitcher hostSwitcher;

    /**
     * 保存每次重试时的请求信息
     */
    private final ArrayList<String> retryInfos = new ArrayList<>();

    public CgiRequest(RequestArgs config, boolean fromCache) {
        // A cached request starts at config.host and a direct one at config.url; both are kept,
        // and every retry URL is derived from httpUrl, not from the current URL.
        super(config.requestId, config.method, !fromCache ? config.url : config.host);
        wnsUrl = config.host;
        httpUrl = config.url;

        body = encodeBody(config);
        // Cacheable requests carry an encrypted body; applyConfig repeats this same
        // encode-then-encrypt sequence.
        if (config.cacheable) {
            body = CgiEncryption.encryptData(body);
        }

        // createHostSwitcher reads httpUrl, so it must run after httpUrl is assigned. Run earlier,
        // httpUrl is null and upload URLs would get the default host list.
        hostSwitcher = createHostSwitcher();

        setFromCache(fromCache);
        setExtras(config.extras);

        // 填充属性
        setPriority(config.priority);
        cid = config.deadline;
        // The timeout is fixed now from the caller's value and the network type at construction
        // time, not at send time.
        setTimeout(getTimeout(config.timeout));

        setShouldCache(!config.skipCache);

        // A cid from config.deadline is used only when positive. Otherwise it is parsed from
        // bodyText. The result is -1 when bodyText is null or parsing fails.
        if (cid <= 0) {
            cid = parseCid(config.bodyText);
        }

        logDebug(LOG_TAG, "[CgiRequest] cid=%d", cid);
        addHeaders(config.headers);
    }

    /**
     * Builds one comma-separated summary of a failed attempt, including host IP, Area header,
     * result code, duration and request and response sizes. With a null response, code, area and
     * resp stay 0 or empty.
     */
    private static String buildRetryInfo(CgiRequest request, CommonResponse response) {
        boolean                 isFromCache = false;
        long                    requestTime = 0;
        int                     requestLength = 0;
        int                     responseLength = 0;
        String                  requestIp = "";
        String                  area = "";
        int                     retCode = 0;

        isFromCache = request.getFromCache();
        requestTime = request.getDuration();
        byte[]                  body = request.getBody();
        requestLength = body.length;
        // This resolves the current URL's host through DNS, so the call can block while the lookup
        // runs.
        requestIp = getRequestIp(request);

        if (response != null) {
            if (response.headers != null) {
                area = response.getHeader("Area");
                if (area == null) {
                    area = "";
                }
            }

            if (response.body != null) {
                responseLength = response.body.length;
            }

            // Codes are chosen in this order: a transport error code wins; otherwise a non-success
            // HTTP status is used; otherwise the server's result code. For example, errorCode 0,
            // status not a success code such as 404, gives code=404.
            if (response.statusCode != -1 && response.errorCode == 0) {
                if (NetworkRequests.isSuccessCode(response.statusCode)) {
                    retCode = response.retCode;
                } else {
                    retCode = response.statusCode;
                }
            } else {
                retCode = response.errorCode;
            }
        }

        // Example without IP or area: "wns=0,code=-1,time2=120,req=64,resp=0"; the vip and area
        // fields are left out when empty.
        String retryInfo = "wns=" + (isFromCache ? 1 : 0) + ","
                + (!TextUtils.isEmpty(requestIp) ? "vip=" + requestIp + ","
                : "")
                + (!TextUtils.isEmpty(area) ? "area=" + area + ","
                : "") + "code=" + retCode + ",time2=" + requestTime
                + ",req=" + requestLength + ",resp=" + responseLength;

        request.logWarning(LOG_TAG, "[generateRetryInfo] %s", retryInfo);
        return retryInfo;
    }

    private static String getRequestIp(@NonNull Request request) {
        return resolveHostAddress(request.getUrl());
    }

    protected static boolean isNegativeCode(int retCode) {
        return retCode < 0;
    }

    /**
     * A caller timeout above 1000 is used unchanged, so 5000 stays 5000. Otherwise the network
     * type picks 20000, 30000 or 40000, with 40000 for any type not listed.
     */
    private int getTimeout(int timeout) {
        int type = NetworkObserver.getNetworkType();

        int ret;
        if (timeout > 1000) {
            ret = timeout;
        } else if (type == 1030 || type == 1023) {
            ret = 20 * 1000;
        } else if (type == 1022) {
            ret = 30 * 1000;
        } else {
            ret = 40 * 1000;
        }

        logDebug(LOG_TAG,
                 "[getTimeout] ret=%d,timeout=%d,2G=%d,3G=%d,4G=%d,wifi=%d",
                 ret, timeout, 40 * 1000, 30 * 1000, 20 * 1000, 20*1000);
        return ret;
    }

    /**
     * Example: "<cid>123</cid>" gives a start index of 0+5=5 and an end index of 8, so the
     * substring "123" becomes 123. Missing or reversed tags, or non-numeric text, leave -1.
     */
    private long parseCid(String body) {
        long ret = -1;
        if (body != null && !TextUtils.isEmpty(body.trim())) {
            int startIndex = body.indexOf("<cid>");
            int endIndex = body.indexOf("</cid>");
            if (endIndex > startIndex && startIndex >= 0) {
                try {
                    startIndex = startIndex + "<cid>".length();
                    String cidStr = body.substring(startIndex, endIndex);
                    ret = Long.parseLong(cidStr);
                } catch (NumberFormatException e) {
                    logWarning(LOG_TAG, "[parseCid] Catch exception: " + e);
                }
            }
        }
        if (ret < 0) {
            logDebug(LOG_TAG, "[parseCid] parse cid fail: %d", ret);
        }
        return ret;
    }

    /**
     * Any failure, whether a malformed URL or an unknown host, is swallowed and gives "", which
     * buildRetryInfo then leaves out of the summary.
     */
    private static String resolveHostAddress(String url) {
        String ip = "";
        if (!TextUtils.isEmpty(url)) {
            try {
                URL tempUrl = new URL(url);
                String host = tempUrl.getHost();
                InetAddress address = InetAddress.getByName(host);
                ip = address.getHostAddress();
            } catch (Exception ignored) {
                // 获取域名失败
            }
        }
        return ip;
    }

    private void applyConfig(RequestArgs config) {
        body = encodeBody(config);
        if (config.cacheable) {
            body = CgiEncryption.encryptData(body);
        }
    }

    /**
     * 判断错误码是否属于连接类错误.
     */
    private static boolean isConnectionError(int errorCode) {
        // parseNetworkError runs a connectivity probe only for codes in this set; any other code
        // skips the probe.
        switch (errorCode) {
            case 1000003:
            case 1100001:
            case 1100014:
            case 1100011:
            case 1100012:
            case 1100013:
            case 2000005:
            case 2000007:
            case 2000015:
            case 2000014:
                return true;
        }
        return false;
    }

    private static void doNothing() {
    }

    private long getCid() {
        return cid;
    }

    private int getRetryCount() {
        return retryInfos.size();
    }

    protected int getZeroPrefixSize() {
        return HEADER_ZERO_SIZE;
    }

    private ArrayList<String> getRetryInfos() {
        return retryInfos;
    }

    private boolean pingServer() {
        // Starts true and becomes false only when the ping process finishes with a non-zero exit
        // status; an exception leaves it true.
        boolean ret = true;
        BufferedReader reader = null;
        Process process = null;
        try {
            logDebug(LOG_TAG, "[ping] Start ping test");
            process = Runtime.getRuntime().exec("ping -c 2 -w 3 " + "mainsvc.example");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                logDebug(LOG_TAG, "[ping] %s", line);
            }

            // The output is read to the end before waitFor, so the process cannot stall on a full
            // output pipe.
            int status = process.waitFor();
            logDebug(LOG_TAG, "[ping] status=%d", status);
            ret = status == 0;
        } catch (Exception e) {
            logWarning(LOG_TAG, "[ping] Catch exception: %s", e.toString());
        } finally {
            ClosableUtils.safeClose(reader);
            if (process != null) {
                process.destroy();
            }
        }
        return ret;
    }

    /** {@inheritDoc} */
    @Override
    public final CommonResponse parseNetworkError(com.tencent.blackkey.backend.frameworks.network.request.base.NetworkError error) {
        logWarning(LOG_TAG, "[parseNetworkError] NetworkError=%s", error.toString());
        // Every error is recorded before it is rewritten, so the writer sees the original code.
        NetworkInfoWriter.getInstance().enqueue(this, error, null);

        // HTML bodies are turned into code 1000012, which the else branch and shouldIntercept both
        // treat as final, so no probe and no retry follow.
        if (error.error != 1000012 && NetworkRequests.isHtmlError(error)) {
            logWarning(LOG_TAG, "[parseNetworkError] Illegal HTML content.");
            error = new NetworkError(1000012, error.message, null);
        } else {
            boolean isConnectionTested = error.error == 1100008 || error.error == 1000012;
            boolean hasResponse = error.response != null && error.response.statusCode != -1;

            int ret = -1;
            // The probe runs only when the error is not already classified, no HTTP status arrived
            // and the network type is known. If the probe throws, ret stays -1, which is later
            // treated as a broken connection.
            if (!isConnectionTested && !hasResponse && NetworkObserver.isKnownType()) {
                if (isConnectionError(error.error)) {
                    logDebug(LOG_TAG, "[parseNetworkError] start testConnection");
                    try {
                        ret = NetworkConnectTester.testConnection("http://probe.imgcdn.example/zljk/one.png");
                    } catch (Exception e) {
                        logError(LOG_TAG, e, "[parseNetworkError] %s", e.toString());
                    }
                    logDebug(LOG_TAG, "[parseNetworkError] end testConnection ret=%d", ret);
                } else {
                    ret = 200;
                }
            } else {
                ret = 200;
            }

            if (ret == 1100010) {
                error.error = 1100010;
            } else if (ret != 200 || !NetworkObserver.isKnownType()) {
                if (getFromCache()) {
                    // 在缓存上加一个偏移量
                    error.error += 100000;
                } else {
                    error.error = 1100008;
                }
                logWarning(LOG_TAG, "[parseNetworkError] Connection is broken.");
            }
        }
        return super.parseNetworkError(error);
    }

    /** {@inheritDoc} */
    @Override
    public CommonResponse parseNetworkResponse(NetworkResponse response) {
        logDebug(LOG_TAG, "[parseNetworkResponse] NetworkResponse=%s", response.toString());
        NetworkInfoWriter.getInstance().enqueue(this, null, response);

        byte[] data = response.data;
        // A 304 response skips the prefix check and decryption, and its raw data goes straight to
        // result-code parsing.
        if (isModified(response)) {
            if (!hasZeroPrefix(data)) {
                // A missing prefix is reported as 1000012 for HTML and 1000004 for anything else.
                // Both go through parseNetworkError, so they also get that method's code
                // rewriting.
                if (!NetworkRequests.isHtmlResponse(response)) {
                    NetworkError error = new NetworkError(1000004,
                                                          "Response data not start with five zero byte.",
                                                          response);
                    if (data != null) {
                        logWarning(LOG_TAG,
                                   "[parseNetworkResponse] Response data not start with five zero byte: %s",
                                   new String(data));
                    }
                    return parseNetworkError(error);
                } else {
                    NetworkError error = new NetworkError(1000012, "Illegal HTML content.", response);
                    return parseNetworkError(error);
                }
            }

            // getZeroPrefixSize returns 5, the same count as the zero prefix checked above.
            data = CgiEncryption.INSTANCE.decryptData(data, getZeroPrefixSize());
            if (data == null) {
                NetworkError error = new NetworkError(1000005, "Decrypt response data failed.", response);
                return parseNetworkError(error);
            }
            // A non-null but empty result after decryption is reported as 1000013, apart from the
            // 1000005 code used for a null result.
            if (data.length <= 0) {
                NetworkError error = new NetworkError(1000013, "Data with illegal length after decrypt.", response);
                return parseNetworkError(error);
            }
        }

        CommonResponse parsedResponse = new CommonResponse(getRequestId(), response.statusCode, getExtras(), response.headers);
        parsedResponse.body = data;
        // ResponseParser.parseResultCode never throws; unparsable or null data gives 1000008 as
        // retCode.
        int resultCode = ResponseParser.parseResultCode(data);
        parsedResponse.retCode = resultCode;

        return parsedResponse;
    }

    @Override
    public void deliver(CommonResponse response) {
        super.deliver(response);
    }

    protected boolean hasZeroPrefix(byte[] data) {
        // This needs more than five bytes, so a body of exactly five zero bytes fails the check
        // and has nothing left to decrypt.
        if (data != null && data.length > HEADER_ZERO_SIZE) {
            for (int i = 0; i < HEADER_ZERO_SIZE; i++) {
                if (data[i] != 0) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @NonNull
    protected byte[] encodeBody(RequestArgs config) {
        // bodyText takes precedence and is packed with params; with neither set the body is an
        // empty array, never null.
        byte[] body = new byte[0];
        if (!TextUtils.isEmpty(config.bodyText)) {
            body = RequestParamPacker.packRequest(config.bodyText, config.params).getBytes();
        } else if (config.bodyBytes != null) {
            body = config.bodyBytes;
        }
        return body;
    }

    protected boolean isModified(NetworkResponse response) {
        // Every status other than 304 counts as modified and goes through prefix checking and
        // decryption.
        return response.statusCode != HttpURLConnection.HTTP_NOT_MODIFIED;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean shouldIntercept(CommonResponse response) {
        int errorCode              = 0;
        boolean needRetry          = false;
        String retryUrl            = null;

        // Requests to the reporting host are never retried.
        boolean statToWns = getUrl() != null && getUrl().contains("report.media.example/");

        boolean isSuccess = response != null && NetworkRequests.isSuccessCode(response.statusCode);
        boolean isFailure = !isSuccess;
        // A null response counts as a negative result code, so it qualifies for retry.
        boolean isRetCode = hasNegativeRetCode(response);
        boolean isDebugServer = QQMusicCgi.INSTANCE.getHostType() == 2
                || QQMusicCgi.INSTANCE.getHostType() == 1;

        if (response != null) {
            errorCode = response.errorCode;
        }
        // Error codes 1000008 and 1100005 alone do not trigger a retry, although a failure status
        // or negative retCode still can.
        boolean isErrorCode = errorCode != 0
                && errorCode != 1000008
                && errorCode != 1100005;
        // These codes are treated as final and suppress retries, including cached-request codes
        // shifted above 2100000 by parseNetworkError.
        boolean isNoRetryError = errorCode == 1100008
                || errorCode == 1000012
                || errorCode == 1100010
                // 所有返回码大于2100000的错误都是从缓存来的请求带来的错误
                || (getFromCache() && errorCode > 2100000);

        // 检测到Debug服务器和统计请求则不重试
        String area = null;
        if (response != null) {
            area = response.getHeader("Area");
        }
        // 判断是否需要重试
        if (!TextUtils.isEmpty(getUrl()) && !isNoRetryError && !isDebugServer
                && !statToWns && (isFailure || isRetCode || isErrorCode)) {
            // A cached attempt does not mark its host, because that host came from config.host
            // rather than the switcher's list.
            if (!getFromCache()) {
                hostSwitcher.markFailure(getUrl(), area);
            }
            // An empty result means the switcher has run out of tries or unused hosts, so the
            // response is passed on with no retry.
            retryUrl = hostSwitcher.replaceHost(httpUrl);

            if (!TextUtils.isEmpty(retryUrl)) {
                addRetryInfo(response);
                // Every retry goes over the direct path at the new host, even if the first attempt
                // was a cached one.
                setFromCache(false);
                changeUrl(retryUrl);
                needRetry = true;
            }
        }
        logDebug(LOG_TAG,
                 "[needRetry] debug=%b,stat=%b,sc=%b,rc=%b,ec=%d,area=%s,need=%b,retryUrl=%s",
                 isDebugServer, statToWns, isFailure, isRetCode, errorCode,
                 area, needRetry, retryUrl);
        return needRetry;
    }

    protected boolean hasNegativeRetCode(CommonResponse response) {
        // A null response counts as negative, so shouldIntercept treats it as a failed result.
        return response == null || isNegativeCode(response.retCode);
    }

    protected void addRetryInfo(CommonResponse response) {
        // Must run before changeUrl, because buildRetryInfo resolves and reports the URL that just
        // failed.
        final String retryInfo = buildRetryInfo(this, response);
        retryInfos.add(retryInfo);
    }

    /** {@inheritDoc} */
    @Override
    public final String getLogTag() {
        // Example: a direct request finished after two retries gives "type=http][retry-2".
        return "type=" + (getFromCache() ? "wns" : "http") +
                (getFinished() ? "][retry-" + retryInfos.size() : "");
    }

    /**
     * Upload URLs get the two upload hosts with the UGC area map, and all others get the two main
     * hosts. Shuffling varies which host the first retry uses.
     */
    protected HostSwitcher createHostSwitcher() {
        List<String> hosts = new ArrayList<>();
        Map<String, String> hostType;
        if (httpUrl!= null && httpUrl.contains("upload.media.example/")) { // UGC 相关接口
            hostType = HostSwitcher.UGC_HOSTS;
            hosts.add("south.upload.media.example");
            hosts.add("east.upload.media.example");
        } else {
            hostType = HostSwitcher.DEFAULT_HOSTS;
            hosts.add("south.mainsvc.example");
            hosts.add("east.mainsvc.example");
        }

        Collections.shuffle(hosts);
        return new HostSwitcher(hosts, hostType);
    }
}
