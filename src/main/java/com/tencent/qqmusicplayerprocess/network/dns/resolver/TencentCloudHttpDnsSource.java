/*
 * Resolves a domain by an HTTP GET to a fixed DNS server address and turns the reply into a list
 * of IP strings. resolve hands that list to the resolver and stops if it is accepted. If the list
 * is rejected, or if anything throws, it reports a failure and then calls tryNext so the chain
 * moves on. httpGet uses one-second connect and read timeouts and returns null for an empty body
 * or a non-200 status. queryDomain runs the same fetch and parse against a caller-chosen server
 * and touches no resolver.
 */
package com.tencent.qqmusicplayerprocess.network.dns.resolver;

import android.text.TextUtils;

import com.tencent.qqmusic.module.common.http.HttpConnectionBuilder;
import com.lordaren.cyclone.CycloneLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.List;

public final class TencentCloudHttpDnsSource implements DnsSource {

    public static final String DNS_SERVER_IP = "119.29.29.29";

    // dn：域名
    // ttl：是否返回 TTL（1=返回）
    public static final String URL_FORMAT = "http://%s/d?dn=%s&ttl=1";

    public static final String TAG = "TencentCloudHttpDnsSource";

    @Override
    public void resolve(DnsResolver resolver, String domain) {
        try {
            if (resolver != null && domain != null) {
                String reqUrl = String.format(URL_FORMAT, DNS_SERVER_IP, domain);
                String response = httpGet(reqUrl);
                List<String> ipList = parseIps(response);
                // A true return ends resolution here, so execution reaches tryNext below only
                // after a failure has been reported.
                if (!resolver.acceptResult(TAG, ipList)) {
                    resolver.reportFailure(TAG, "No Result Accept");
                } else {
                    return;
                }
            } else {
                resolver.reportFailure(TAG, "one of chain or domain is null");
            }
        } catch (Exception e) {
            resolver.reportFailure(TAG, e.toString());
            CycloneLog.defaultInstance.error(TAG, "[tryHttpDNS] error" +e);
        }
        // Runs after both failure paths, a rejected list and a caught exception.
        resolver.tryNext();
    }

    /**
     * Example: "ip1;ip2,60" splits on the comma into "ip1;ip2" and "60", and the first part splits
     * into two IPs; the TTL field is dropped. A null or empty response yields null, which still
     * goes to acceptResult.
     */
    private static List<String> parseIps(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        // 分割 IP 与 TTL
        String[] split = response.split(",");
        // 获取 IP 或多个 IP
        String[] split1 = split[0].split(";");
        // A first field made only of semicolons splits to an empty array, because String.split
        // drops trailing empty strings.
        if (split1.length <= 0) {
            return null;
        }
        // Arrays.asList returns a fixed-size list backed by the split array.
        return Arrays.asList(split1);
    }

    public static String httpGet(String urlStr) throws Exception {

        HttpConnectionBuilder builder = new HttpConnectionBuilder();
        builder.url = urlStr;
        builder.timeout.connectTimeout = 1000;
        builder.timeout.readTimeout = 1000;

        HttpURLConnection conn = builder.buildWithMethod("GET");
        BufferedReader streamReader = null;
        try {
            conn.connect();
            // The length test only rejects an explicit zero; an unknown length (-1) still falls
            // through to the status check.
            if (conn.getContentLength() == 0 || conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            StringBuilder builder1 = new StringBuilder();
            streamReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String responseStrBuilder;
            // readLine strips line terminators, so a multi-line body is joined with no separator
            // between lines.
            while ((responseStrBuilder = streamReader.readLine()) != null) {
                builder1.append(responseStrBuilder);
            }
            return builder1.toString();
        } finally {
            // The nested finally makes disconnect run even when closing the reader throws.
            try {
                if (streamReader != null) {
                    streamReader.close();
                }
            } finally {
                conn.disconnect();
            }
        }
    }

    public static List<String> queryDomain(String dnsServerIp, String domain) throws Exception {
        String reqUrl = String.format(URL_FORMAT, dnsServerIp, domain);

        String response = httpGet(reqUrl);
        return parseIps(response);
    }
}
