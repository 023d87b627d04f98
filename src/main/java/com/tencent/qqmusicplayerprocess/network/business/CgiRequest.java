/*
 * Builds CGI requests and turns their responses into CommonResponse objects. The constructor runs
 * setupRequest to set headers, the gzip flag, common params, the body and its signature, then
 * fills the session id from the cid resolver or a <cid> tag in the custom URL. parseResponse
 * decides from Content-Encoding, the converter protocol and resultCode whether the payload must be
 * unpacked; it uses decryptData (gunzip, or skip-then-inflate) and turns each failure into an
 * error response. shouldRetry records area info, picks a backup domain through retryStrategy and
 * swaps url. recordRetry and attachRetryInfo collect retry logs, which deliverResponse attaches
 * for secure requests before reporting.
 */
package com.tencent.qqmusicplayerprocess.network.business;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.flow.ConditionUtils;
import com.tencent.qqmusic.module.common.network.schedule.DomainInfo;
import com.tencent.qqmusic.module.common.url.UrlUtil;
import com.tencent.qqmusiccommon.appconfig.CgiUtil;
import com.tencent.qqmusicplayerprocess.network.CommonResponse;
import com.tencent.qqmusicplayerprocess.network.Network;
import com.tencent.qqmusicplayerprocess.network.RequestArgs;
import com.tencent.qqmusicplayerprocess.network.base.NetworkError;
import com.tencent.qqmusicplayerprocess.network.base.NetworkResponse;
import com.tencent.qqmusicplayerprocess.network.base.Request;
import com.tencent.qqmusicplayerprocess.network.business.executor.OKHttpRequestExecutor;
import com.tencent.qqmusicplayerprocess.network.dns.CgiDnsManager;
import com.tencent.qqmusicplayerprocess.network.param.RequestParamPacker;
import com.tencent.qqmusicplayerprocess.network.util.HtmlUtil;
import com.tencent.qqmusicplayerprocess.network.util.NetworkCodeHelper;
import com.tencent.qqmusicplayerprocess.network.util.NetworkInfoWriter;
import com.lordaren.cyclone.Cyclone;
import com.lordaren.cyclone.CycloneLog;
import com.lordaren.cyclone.domain.DomainManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;

public class CgiRequest extends Request {
    public static final String TAG = "CgiRequest";
    public static final String CID_START_TAG = "<cid>";
    public static final String CID_END_TAG = "</cid>";

    public CgiRequest(RequestArgs args) {
        super(args);
        setupRequest(args);
        // cid
        if (args.moduleArgs == null && args.sessionId <= 0) {
            args.setSessionId(parseCid(args.customUrl, args.url));
        }
        logDebug(TAG, "[CgiRequest] cid=%d", args.sessionId);
    }

    /**
     * Inflates zlib data into a growing buffer. Returns null if inflation throws, and the bytes
     * produced so far if the inflater stops early.
     */
    public static byte[] inflate(final byte[] buf) {
        byte ret[] = null;
        byte[] buffer = new byte[1024];
        Inflater inflater = new Inflater();
        inflater.reset();
        inflater.setInput(buf);
        ByteArrayOutputStream baos = new ByteArrayOutputStream(buf.length);
        try {
            while (!inflater.finished()) {
                int size = inflater.inflate(buffer);
                // inflate returns 0 when it needs more input or a preset dictionary; breaking here
                // keeps truncated input from looping forever.
                if (size > 0) {
                    baos.write(buffer, 0, size);
                } else {
                    break;
                }
            }
            ret = baos.toByteArray();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // end() frees the native zlib state; the Inflater cannot be used after this.
        inflater.end();
        return ret;
    }

    /**
     * Returns null on any IOException, such as data without a gzip header, instead of throwing;
     * decryptData passes that null on.
     */
    public static byte[] gunzip(byte[] data) {
        byte[] b = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        GZIPInputStream gzin = null;
        try {
            gzin = new GZIPInputStream(bais);
            byte[] buf = new byte[1024];
            int num = -1;
            while ((num = gzin.read(buf)) >= 0) {
                baos.write(buf, 0, num);
            }
            b = baos.toByteArray();
        } catch (IOException e) {
        } finally {
            if (gzin != null) {
                try {
                    gzin.close();
                } catch (IOException e1) {
                }
            }
            try {
                bais.close();
                baos.close();
            } catch (IOException e1) {
            }
        }
        return b;
    }

    /**
     * mode comes from getDecryptMode, where 0 means the response has gzip encoding. A positive
     * skip count or mode 1 selects the inflate path. E.g. skip 5 with mode 1 drops five leading
     * bytes and inflates the rest, while skip 0 with mode 0 gunzips the whole array.
     */
    public static byte[] decryptData(byte[] data, final int iSkCount, final int mode) {
        byte[] buf = null;
        try {
            if (iSkCount <= 0 && mode != 1) {
                buf = gunzip(data);
            } else {
                byte[] tmpbuf = new byte[data.length - iSkCount];
                DataInputStream dIn = new DataInputStream(new ByteArrayInputStream(data));
                long skipActual = dIn.skip(iSkCount);
                // A short skip is only logged; whatever follows is still read and inflated.
                if (iSkCount != skipActual) {
                    CycloneLog.defaultInstance.info(TAG, "[decryptData] skip:" + iSkCount + " actualSkip:" + skipActual);
                }
                // One read is enough because a ByteArrayInputStream hands back all remaining bytes
                // at once; if none remain, buf stays null.
                int nLen = dIn.read(tmpbuf);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                if (nLen > 0) {
                    baos.write(tmpbuf, 0, nLen);
                    buf = inflate(baos.toByteArray());
                }
            }
        } catch (IOException e) {
            CycloneLog.defaultInstance.errorWithCause(TAG, "[decryptData] ", e);
        }
        return buf;
    }

    /**
     * Picks the reported code. With a valid status and no error code, network-style statuses use
     * the HTTP response code and other statuses are used as they are; otherwise errorCode is used.
     * A null response reports 0.
     */
    public static String buildRequestInfo(CgiRequest request, CommonResponse response) {
        int code = 0;
        if (response != null) {
            if (response.status != -1 && response.errorCode == 0) {
                if (Network.isNetworkCode(response.status)) {
                    code = response.getResponseCode();
                } else {
                    code = response.status;
                }
            } else {
                code = response.errorCode;
            }
        }
        return "code=" + code +
                ",url=" + request.getUrl() +
                ",time=" + request.getTotalTime() +
                ",wait=" + request.getWaitTime();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean shouldRetry(@NonNull CommonResponse response) {
        // A retry needs all three: the retry controller allows it, the host type is 0, and
        // NetworkCodeHelper judges the response retryable. The area bookkeeping below runs either
        // way.
        boolean bz = Cyclone.controller.retryController.shouldRetryCgi(this);
        boolean rl = ConditionUtils.isOneOf(CgiUtil.getHostType(), 0);
        boolean canRetry = NetworkCodeHelper.shouldRetry(this, response);

        // The area falls back from the response header to the stored area, then to an IP lookup
        // for host. The first "unknown" check is case-sensitive, the second is not.
        String tmpArea = getAreaHeader(response);
        if (tmpArea == null || "unknown".equals(tmpArea)) {
            tmpArea = area;
        }
        if (tmpArea == null || "unknown".equalsIgnoreCase(tmpArea)) {
            tmpArea = CgiDnsManager.INSTANCE.getAreaByIp(host);
        }
        // 保存对应的地区信息
        CgiDnsManager.INSTANCE.updateArea(domain, tmpArea);
        CgiDnsManager.INSTANCE.updateArea(host, tmpArea);

        String retryUrl = null, bestUrl = null;
        boolean bNeedRety = false;
        // The host index is moved only for direct, non-backup requests. nextDomain returns null
        // once its retry budget is spent, which ends retrying. On success the current url's host
        // is replaced, the attempt is recorded, and the next attempt goes out on the direct path.
        if (rl && bz && !TextUtils.isEmpty(url) && canRetry) {
            if (!useBackup) {
                DomainManager.updateDomainIndex(UrlUtil.getHost(this.args.url), UrlUtil.getHost(url), tmpArea);
            }

            DomainInfo domainInfo = retryStrategy.nextDomain(this.args.url);
            if (domainInfo != null && !TextUtils.isEmpty(domainInfo.domain)) {
                bestUrl = CgiDnsManager.replaceHostWithIp(url, domainInfo.domain);
                logDebug(TAG, url + "DomainManager getRetryUrlDomainInfo =" + bestUrl);
                area = OKHttpRequestExecutor.sanitizeAreaValue(domainInfo.area);
            }
            retryUrl = bestUrl;
            if (!TextUtils.isEmpty(retryUrl)) {
                recordRetry(response);
                useBackup = false;
                url = retryUrl;
                bNeedRety = true;
            }
        }
        logInfo(TAG,
                "[needRetry] return %b, rl=%b bz=%b ec=%d sc=%d rc=%d area=[%s] url=[%s]",
                bNeedRety,
                rl,
                bz,
                response.errorCode,
                response.status,
                response.getResponseCode(),
                tmpArea,
                bestUrl);
        // Only for request type 400, and only when no retry follows, is the response handed to the
        // frozen request manager.
        if (this.args.requestType == 400) {
            if (!bNeedRety) {//进行熔断
                Network.frozenRequestManager.handleResponse(response);
            }
        }

        return bNeedRety;
    }

    @Override
    @NonNull
    public CommonResponse buildErrorResponse(NetworkError networkError) {
        logError(TAG, "[parseNetworkError] NetworkError=%s", networkError.toString());
        // The network result is written before the base class builds the response, so parse
        // failures that end here are recorded as well.
        NetworkInfoWriter.getInstance().onNetworkResult(this, networkError, null/*response*/);
        return super.buildErrorResponse(networkError);
    }

    @Override
    @NonNull
    public CommonResponse parseResponse(NetworkResponse response) {
        logInfo(TAG, "[parseNetworkResponse] response=%s", response.toString());
        // JCE requests skip this write.
        if (!isJceRequest(this)) {
            NetworkInfoWriter.getInstance().onNetworkResult(this, null/*networkError*/, response);
        }
        // original data.
        byte[] orgData = response.data;

        // failCount is set to the length of the raw payload.
        failCount = lengthOf(orgData);
        byte[] data = null;
        // There are three outcomes. A payload that needs unpacking and has the expected prefix is
        // decrypted. One that needs unpacking but lacks the prefix is rejected as HTML (1000012)
        // or as a bad prefix (1000004). Anything else is passed through unchanged.
        if (needsDecrypt(response)) {
            if (startsWithZeroBytes(orgData)) {
                data = decryptData(orgData, args.resultCode, getDecryptMode(response));
                if (data == null) {
                    //解压失败
                    NetworkError networkError = new NetworkError(1000005,
                            "Decrypt response data failed.", response);
                    // The log dumps the request headers, the response headers and the raw body,
                    // decoded with the platform default charset.
                    if (response.data != null) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("[parseNetworkResponse] unzip error :")
                                .append(1000005)
                                .append("Request Header:")
                                .append('\n');
                        for (Map.Entry<String, String> entry : args.headers.entrySet()) {
                            sb.append(entry.getKey())
                                    .append(':')
                                    .append(entry.getValue())
                                    .append('\n');
                        }
                        if (response.headers != null) {
                            sb.append("Response Header:")
                                    .append('\n');
                            for (Map.Entry<String, String> entry : response.headers.entrySet()) {
                                sb.append(entry.getKey())
                                        .append(':')
                                        .append(entry.getValue())
                                        .append('\n');
                            }
                        }
                        if (response.data != null) {
                            sb.append("Response data").append('\n')
                                    .append(new String(response.data));
                        }
                        logError(TAG, sb.toString());
                    }
                    return buildErrorResponse(networkError);
                }
                // An empty result after unpacking gets its own error code, separate from the null
                // (decrypt failed) case.
                if (data.length <= 0) {
                    NetworkError networkError = new NetworkError(1000013,
                            "Data with illegal length after decrypt.", response);
                    return buildErrorResponse(networkError);
                }

            } else {
                if (HtmlUtil.isHtmlResponse(response)) {
                    NetworkError networkError = new NetworkError(1000012,
                            "Illegal HTML content.", response);
                    return buildErrorResponse(networkError);
                }
                NetworkError networkError = new NetworkError(1000004,
                        "Response data not start with five zero byte.", response);
                if (response.data != null) {
                    logError(TAG, "[parseNetworkResponse] Response data not start with five zero byte: %s",
                            new String(response.data));
                }
                return buildErrorResponse(networkError);
            }
        } else {
            data = orgData;
        }

        // The response keeps the original status, headers and text; only its data is replaced by
        // the unpacked bytes.
        final CommonResponse cgiResponse = new CommonResponse(requestId, response.statusCode, args.extras, response.headers);
        cgiResponse.setData(data);
        cgiResponse.defaultMessage = response.text;
        return cgiResponse;
    }

    @Override
    public void reportResponse(CommonResponse response) {
        Cyclone.controller.reportController.reportCgiResult(this, response);
    }

    @Override
    public void deliverResponse(CommonResponse response) {
        // Retry info is attached before the base delivery so the delivered response already
        // carries it; reporting comes last.
        if (this.args.secure) {
            attachRetryInfo(response);
        }
        super.deliverResponse(response);
        reportResponse(response);
    }

    /**
     * Called from shouldRetry for each retry. Secure requests also keep a readable summary line,
     * which attachRetryInfo later sends.
     */
    public void recordRetry(CommonResponse response) {
        retryLogs.add(Cyclone.controller.reportController.buildCgiReport(this, response));
        if (this.args.secure) {
            debugLogs.add(buildRequestInfo(this, response));
        }
    }

    public void attachRetryInfo(CommonResponse response) {
        // The multi-header map has one entry, keyed by the session id as text, whose value is the
        // debug log list.
        Map details = new HashMap<>();
        details.put("" + args.sessionId, debugLogs);
        response.setMultiHeaders(details);
    }

    @NonNull
    public byte[] getRequestBody(RequestArgs args) {
        byte[] body;
        // custom url
        String customUrl = args.customUrl;
        // Without a custom URL the raw body is sent, and it is never null. With one, the custom
        // URL and extra params are packed and encoded with the platform default charset.
        if (TextUtils.isEmpty(customUrl)) {
            body = args.body;
            if (body == null || body.length <= 0) {
                body = new byte[0];
            }
        } else {
            String packed = RequestParamPacker.pack(customUrl, args.extraParams);
            body = packed.getBytes();
        }

        return body;
    }

    public final boolean startsWithZeroBytes(byte[] orgData) {
        boolean startsWithZero = false;
        // resultCode 5 requires more than five bytes with the first five all zero, so a five-byte
        // all-zero array fails. resultCode 0 always passes, and any other value fails, which
        // parseResponse turns into an error.
        switch (args.resultCode) {
            case 5:
                if (orgData != null && orgData.length > 5) {
                    startsWithZero = true;
                    for (int i = 0; i < 5; i++) {
                        if (orgData[i] != 0) {
                            startsWithZero = false;
                            break;
                        }
                    }
                }
                break;
            case 0:
                startsWithZero = true;
                break;
            default:
                break;
        }
        return startsWithZero;
    }

    @Override
    public String getLogTag() {
        // E.g. a direct request requeued twice gives "type=http][retry-2"; the first attempt gives
        // "type=http".
        return "type=" + (useBackup ? "wns" : "http") + (requeueCount > 0 ? "][retry-" + requeueCount : "");
    }

    /**
     * Returns 0 when either spelling of the Content-Encoding header contains gzip, and 1
     * otherwise, including when there are no headers at all.
     */
    public final int getDecryptMode(NetworkResponse response) {
        if (response.headers == null) {
            return 1;
        }
        String encode = response.headers.get("Content-Encoding");
        String encode2 = response.headers.get("content-encoding");
        boolean needs = false;
        boolean find = false;
        if (encode != null) {
            if (encode.contains("gzip")) {
                find = true;
                needs = true;
            }
        }
        // find skips the lowercase lookup once the capitalised header has already matched.
        if (!find && encode2 != null) {
            if (encode2.contains("gzip")) {
                needs = true;
            }
        }
        return needs ? 0 : 1;
    }

    public ArrayList<String> getRetryRecords() {
        return retryLogs;
    }

    /**
     * Order matters. The gzip extra param is set before the body is built, so a packed custom-URL
     * body includes it. The body is signed after the common params are applied and before it is
     * stored.
     */
    public final void setupRequest(RequestArgs args) {
        //设置accept-encoding
        setAcceptEncoding(args);
        //设置入参gzip
        setGzipParam(args);
        Cyclone.controller.commonParamsController.applyCgiParams(this);
        byte[] data = getRequestBody(args);
        SignRequestHelper.signRequest(this, data);
        this.setBody(data);
    }

    public final void setAcceptEncoding(RequestArgs args) {
        // Applies only for resultCode 0 and request type 400: JSON or module-less requests drop
        // Accept-Encoding, while other converters ask for gzip.
        if (args.resultCode == 0 && args.requestType == 400) {
            if (args.moduleArgs == null || args.moduleArgs.getConverterName().equals("json")) {
                args.removeHeader("Accept-Encoding");
            } else {
                args.putHeader("Accept-Encoding", "gzip");
            }
        }
    }

    public final void setGzipParam(RequestArgs args) {
        if (args.resultCode == 0 && args.requestType == 400) {
            args.putExtraParam("gzip", "1");
        }
    }

    public boolean isJceRequest(CgiRequest request) {
        return (request.args.moduleArgs != null &&
                request.args.moduleArgs.getConverter().protocolName.equals("jce"));
    }

    public final boolean needsDecrypt(NetworkResponse networkResponse) {
        try {
            // A gzip Content-Encoding in either spelling always means unpacking. Otherwise
            // JSON-converter requests unpack when resultCode is 0, and all others when it is 5,
            // never for a 304.
            String encode = networkResponse.headers.get("Content-Encoding");
            String encode2 = networkResponse.headers.get("content-encoding");
            if (encode != null) {
                if (encode.contains("gzip")) {
                    return true;
                }
            }
            if (encode2 != null) {
                if (encode2.contains("gzip")) {
                    return true;
                }
            }
            boolean needs = false;
            if (args.moduleArgs != null &&
                    args.moduleArgs.getConverter().protocolName.equals("json")) {
                needs = (args.resultCode == 0
                        && networkResponse.statusCode != 304);
            } else {
                needs = (args.resultCode == 5
                        && networkResponse.statusCode != 304);
            }
            return needs;
        } catch (Throwable throwable) {
            return ConditionUtils.isOneOf(args.resultCode, 5, 0) && networkResponse.statusCode != 304;
        }
    }


    public final long parseCid(@Nullable String customUrl, String url) {
        // The controller's cid wins. Only when it gives none or a negative value is the custom URL
        // searched, e.g. a custom URL containing <cid>42</cid> yields 42.
        Long cidL = Cyclone.controller.cidController.resolveCid(url);
        long cid = cidL == null ? -1 : cidL;

        if (cid < 0 && customUrl != null && !TextUtils.isEmpty(customUrl.trim())) {
            int st = customUrl.indexOf(CID_START_TAG);
            int end = customUrl.indexOf(CID_END_TAG);
            try {
                // The start tag must come before the end tag. Non-numeric content is logged and
                // leaves cid negative, which then triggers the warning below.
                if (end > st && st >= 0) {
                    cid = Long.parseLong(customUrl.substring(st + CID_START_TAG.length(), end));
                }
            } catch (NumberFormatException e) {
                logError(TAG, "[parseCid] Catch exception: " + e);
            }
        }
        if (cid < 0) {
            logWarn(TAG, "[parseCid] fail:" + cid + " url:" + url);
        }
        return cid;
    }
}
