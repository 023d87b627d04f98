/*
 * Works out, for a failed CGI request, whether the network itself is reachable, and rewrites the
 * request's error code to match. formatError probes the request's own connectivity-test URL, or
 * the configured image URL when there is none. If that probe fails, it probes the image URL, and
 * for some request types it then tries the third-party URLs, mapping the combined outcome onto
 * error.error. getNetTestUrl builds the probe URL from the domain switch table and the current
 * host type, and testThird runs the third-party probes in order.
 */
package com.tencent.qqmusicplayerprocess.network.business;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.network.NetworkStatusManager;
import com.tencent.qqmusic.module.common.network.schedule.DomainInfo;
import com.tencent.qqmusic.module.common.url.UrlUtil;
import com.tencent.qqmusiccommon.appconfig.CgiUtil;
import com.tencent.qqmusiccommon.util.NetworkConnectTest;
import com.tencent.qqmusicplayerprocess.network.NPDManager;
import com.tencent.qqmusicplayerprocess.network.Network;
import com.tencent.qqmusicplayerprocess.network.base.NetworkError;
import com.tencent.qqmusicplayerprocess.network.base.Request;
import com.tencent.qqmusicplayerprocess.network.dns.CgiDnsManager;
import com.tencent.qqmusicplayerprocess.network.util.NetworkCodeHelper;
import com.lordaren.cyclone.Cyclone;
import com.lordaren.cyclone.domain.DomainConfig;
import com.lordaren.cyclone.domain.DomainManager;
import com.lordaren.cyclone.domain.DomainSwitchItem;

public class CgiNetTestStrategy {
    public static final String TAG = "CgiNetTestStrategy";

    public static boolean formatError(Request request, NetworkError error) {
        boolean isNoHttpResponse = error.response == null ||
                error.response.statusCode == -1;
        boolean isNetworkError = NetworkCodeHelper.isNetworkErrorCode(error.error);
        // Any network state other than 1000 counts as connected.
        boolean isNetworkConnected = NetworkStatusManager.getObserver().checkNetworkState() != 1000;
        NetworkConnectTest.ConnectTestResult result;
        boolean isTestUrlEmpty;
        // Probes run only when four things hold: the code is not already a network error code per
        // isNetworkErrorCode, no HTTP status was received, the device reports a connection, and
        // the code is a timeout or retryable one. Otherwise DEFAULT_RESULT is used and nothing is
        // probed.
        if (!isNetworkError && isNoHttpResponse
                && isNetworkConnected && isNetworkError(error.error)) {
            String url = getNetTestUrl(request);
            isTestUrlEmpty = TextUtils.isEmpty(url);
            if (isTestUrlEmpty) {
                // With no per-domain test URL the image URL is probed instead, which lets the
                // image step below reuse this result.
                url = Cyclone.config.oneImageUrl;
            }
            result = NetworkConnectTest.checkByUrl(url);
            request.logInfo(TAG, "[formatError] end test host by " + url + ", code:" + result.errorCode + " status:" + result.statusCode);
        } else {
            result = NetworkConnectTest.DEFAULT_RESULT;
            isTestUrlEmpty = false;
        }
        boolean hostTestSuccess = result.isSuccess();

        NetworkConnectTest.ConnectTestResult imgResult;
        if (isTestUrlEmpty) {
            // the host test already ran against the image url
            imgResult = result;
        } else if (!hostTestSuccess) {
            // The image probe runs only when the host probe failed; when the host probe succeeded,
            // DEFAULT_RESULT is used.
            imgResult = NetworkConnectTest.checkByUrl(Cyclone.config.oneImageUrl);
            request.logInfo(TAG, "[formatError] end test img, code:" + imgResult.errorCode + " status:" + imgResult.statusCode);
        } else {
            imgResult = NetworkConnectTest.DEFAULT_RESULT;
        }
        boolean imgTestSuccess = imgResult.isSuccess();

        boolean isOtherTestSuccess = imgTestSuccess;
        if (!imgTestSuccess) {
            // Third-party URLs are tried only for request types 400 and 300; for other types the
            // image result alone decides isOtherTestSuccess.
            if (request.args.requestType == 400 || request.args.requestType == 300) {
                isOtherTestSuccess = testThird(request);
                request.logInfo(TAG, "[formatError] end test third:" + isOtherTestSuccess);
            }
        }

        // The branches are ordered: a permission-denied probe exception wins over a lost
        // connection, which wins over a failed host probe. When none apply, error.error keeps its
        // original value.
        if (Network.isPermissionDenied(result.exception)) {
            error.error = 1100010;
            NPDManager.getInstance().recordPermissionDenied();
        } else if (!isNetworkConnected) {
            error.error = 1100008;
            request.logError(TAG, "[formatError] connection is broken.");
        } else if (!hostTestSuccess) {
            // If the host probe and every other probe failed, the code becomes 1100017. If some
            // other probe succeeded, backup requests get their code shifted by wnsBase and all
            // others get 1100016.
            if (!isOtherTestSuccess) {
                error.error = 1100017;
            } else if (request.isUseBackup()) {
                error.error = error.error + Cyclone.adapter.wnsAdapter.wnsBase;
            } else {
                error.error = 1100016;
            }
            request.logError(TAG, "[formatError] test broken, imgTest:" + imgTestSuccess);
        }
        // Returns the host probe outcome, not whether error.error was changed.
        return hostTestSuccess;
    }

    @Nullable
    public static String getNetTestUrl(Request request) {
        // Returns null when the request's host has no switch entry or the entry has an empty
        // conTest URL.
        String host = UrlUtil.getHost(request.args.cgi.getUrl());
        DomainSwitchItem item = DomainConfig.domainSwitchMap.get(host);
        if (item == null) {
            return null;
        }
        String url = item.conTest;
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        int type = CgiUtil.getHostType();
        if (type == 0) {
            return url;
        }
        String domain = CgiUtil.getDomainUrl(type, item);
        if (TextUtils.isEmpty(domain)) {
            return url;
        }
        String head = UrlUtil.getHost(url);
        String bestUrl = url.replace(head, domain);
        request.logInfo(TAG, "[getNetTestUrl] format [" + url + "] to [" + bestUrl + "]");

        // If the domain manager has an entry for the rewritten URL, that entry's domain is put
        // into the URL through replaceHostWithIp, and the result is returned instead.
        DomainInfo domainInfo = DomainManager.getDomainInfo(bestUrl);
        if (domainInfo != null && !TextUtils.isEmpty(domainInfo.domain)) {
            String ipUrl = CgiDnsManager.replaceHostWithIp(bestUrl, domainInfo.domain);
            request.logInfo(TAG, "[getNetTestUrl] " + bestUrl + " -> DomainManager bestByUrl +" + ipUrl);
            return ipUrl;
        }
        return bestUrl;
    }

    public static boolean isNetworkError(int error) {
        return NetworkCodeHelper.isTimeoutCode(error) || NetworkCodeHelper.isRetryableCode(error);
    }

    public static boolean testThird(Request request) {
        // Stops at the first failing URL and returns false; an empty list returns true.
        for (String url : Cyclone.config.thirdPartyTestUrls) {
            request.logInfo(TAG, "[testThird] start:" + url);
            NetworkConnectTest.ConnectTestResult result = NetworkConnectTest.checkByUrl(url);
            request.logInfo(TAG, "[testThird] end, code:" + result.errorCode);
            if (!result.isSuccess()) {
                return false;
            }
        }
        return true;
    }

}
