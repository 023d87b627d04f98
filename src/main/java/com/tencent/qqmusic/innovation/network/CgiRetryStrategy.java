/*
 * Rotates a request through a fixed list of fallback hosts, each with a used flag. updateRetryMap
 * marks the host a failed URL went to, or its area's host, and getRetryUrl swaps the source URL's
 * host for the first still-unmarked one. retryCount, bumped by getRetryUrl, caps the rotation at
 * domainCount attempts and gates the last fallback in updateRetryMap, so callers are expected to
 * alternate updateRetryMap and getRetryUrl.
 */
package com.tencent.qqmusic.innovation.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.qqmusic.innovation.common.filelog.Logger;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 域名重试策略.
 * 按地区域名或原域名标记已重试的域名，并依次取尚未重试的域名替换请求地址.
 */
public final class CgiRetryStrategy {
    private static final String TAG = "CgiRetryStrategy";

    // 从URL中提取域名
    private static final String DOMAIN_REGEX = "http[s]?://([A-z0-9]+(\\.[A-z0-9]+)+)";

    public static final Map<String, String> UGC_DOMAINS = new HashMap<>();
    public static final Map<String, String> CGI_DOMAINS = new HashMap<>();
    public static final Map<String, String> U_DOMAINS = new HashMap<>();

    static {
        UGC_DOMAINS.put("sz", "upload1.service.example");
        UGC_DOMAINS.put("sh", "upload2.service.example");
        CGI_DOMAINS.put("sz", "api1.service.example");
        CGI_DOMAINS.put("sh", "api2.service.example");
        U_DOMAINS.put("sz", "user1.service.example");
        U_DOMAINS.put("sh", "user2.service.example");
    }

    /**
     * Counts the entries of the constructor's list, so a duplicated host counts twice here while
     * sharing one retryMap entry.
     */
    public final int domainCount;

    /**
     * 当前重试次数.
     */
    public int retryCount = 0;

    /**
     * 地区域名. <地区, 域名>
     */
    @NonNull
    public final Map<String, String> areaDomains;

    /**
     * <域名,是否已经重试>.
     */
    @NonNull
    private final Map<String, Boolean> retryMap = new LinkedHashMap<>();

    public CgiRetryStrategy(List<String> domains, @NonNull Map<String, String> areaDomains) {
        // LinkedHashMap keeps list order, which is the order getRetryDomain hands out hosts; every
        // host starts unmarked.
        for (String domain : domains) {
            retryMap.put(domain, false);
        }

        this.areaDomains = areaDomains;
        this.domainCount = domains.size();
    }

    private static Pattern DOMAIN_PATTERN = null;

    @NonNull
    public static String extractDomain(@NonNull final String url) {

        if (DOMAIN_PATTERN == null) {
            DOMAIN_PATTERN = Pattern.compile(DOMAIN_REGEX);
        }

        String domain = "";

        Matcher matcher = DOMAIN_PATTERN.matcher(url.trim());
        if (matcher.find()) {
            domain = matcher.group(1);
        }

        Logger.debug(TAG, "getDomain : " + domain);
        return domain;
    }

    @NonNull
    private String getDomainByArea(@Nullable String area) {
        String domain = "";

        if (!TextUtils.isEmpty(area) && areaDomains.containsKey(area)) {
            domain = areaDomains.get(area);
            Logger.debug(TAG, "getDomainByArea : " + domain);
        }

        return domain;
    }

    @NonNull
    public String getRetryDomain() {
        String retryDomain = "";

        // Returns the first unmarked host in list order, or "" once all are marked; it marks
        // nothing itself, so it keeps returning the same host until markDomainUsed runs.
        for (Map.Entry<String, Boolean> entry : retryMap.entrySet()) {
            if (!(boolean) entry.getValue()) {
                retryDomain = entry.getKey();
                Logger.debug(TAG, "getRetryDomain : " + retryDomain);
                break;
            }
        }

        return retryDomain;
    }

    public final void updateRetryMap(@NonNull String url, @Nullable String area) {
        boolean updateSuccess = false;
        String urlDomain = extractDomain(url);

        Logger.debug(TAG, "updateRetryMap url : " + url);
        Logger.debug(TAG, "updateRetryMap urlDomain : " + urlDomain);

        if (TextUtils.isEmpty(urlDomain)) {
            return;
        }

        String areaDomain = getDomainByArea(area);
        Logger.debug(TAG, "updateRetryMap areaDomain : " + areaDomain);

        // The area's host is tried first, the URL's own host only if that fails, and the first
        // unmarked host only after at least one getRetryUrl call. E.g. hosts [a, b], retryCount 1,
        // a URL on host c and no area: both earlier steps fail, so a is marked and the next
        // getRetryUrl picks b.
        if (!TextUtils.isEmpty(areaDomain)) {
            updateSuccess = markDomainUsed(areaDomain);
            Logger.debug(TAG, "updateRetryMap ----->1");
        }

        if (!updateSuccess) {
            Logger.debug(TAG, "updateRetryMap ----->2");
            updateSuccess = markDomainUsed(urlDomain);
        }

        Logger.debug(TAG, "!updateSuccess:" + !updateSuccess);
        if (!updateSuccess && retryCount != 0) {
            Logger.debug(TAG, "updateRetryMap ----->3");
            markDomainUsed(getRetryDomain());
        }
    }

    /**
     * Returns true only when the host is known and flips from unmarked to marked; empty, unknown
     * or already marked hosts give false.
     */
    public boolean markDomainUsed(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        if (retryMap.containsKey(domain) && !retryMap.get(domain)) {
            retryMap.put(domain, true);
            return true;
        }
        return false;
    }

    @NonNull
    public final String getRetryUrl(@NonNull String src) {

        // The post-increment compares before counting: with domainCount 2, the calls at retryCount
        // 0 and 1 go ahead and the third returns "", while retryCount still grows on the refused
        // call.
        if (domainCount <= retryCount++) {
            // 域名个数已经遍历
            return "";
        }

        Logger.debug(TAG, "getRetryUrl url : " + src);
        String srcDomain = extractDomain(src);
        String retryUrl = "";
        String retryDomain = getRetryDomain();
        Logger.debug(TAG, "getRetryUrl domain : " + srcDomain);
        Logger.debug(TAG, "getRetryUrl retryDomain : " + retryDomain);

        if (!TextUtils.isEmpty(srcDomain)
                && !TextUtils.isEmpty(retryDomain)) {
            retryUrl = src.replaceFirst(srcDomain, retryDomain);
        }
        return retryUrl;
    }
}
