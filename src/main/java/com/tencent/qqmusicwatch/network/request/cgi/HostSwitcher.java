/*
 * Chooses alternate hosts for retrying a request after failures. It tracks which hosts in a fixed
 * list have been used. markFailure marks a host as used, preferring the host named by the
 * response's area code, then the failing URL's own host, then the next unused one. replaceHost
 * then swaps the URL's host for the first unused host in list order. The number of replaceHost
 * calls that can give a URL is capped at the list size.
 */
package com.tencent.qqmusicwatch.network.request.cgi;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HostSwitcher {
    private static final String HOST_REGEX = "http://([A-z0-9]+(\\.[A-z0-9]+)+)";
    /**
     * Each map is keyed by area code as returned in a response's Area header, for example "sz"
     * maps to the southern host.
     */
    public static final Map<String, String> UGC_HOSTS = new HashMap<>();
    public static final Map<String, String> DEFAULT_HOSTS = new HashMap<>();
    public static final Map<String, String> BACKUP_HOSTS = new HashMap<>();
    private static Pattern HOST_PATTERN = null;

    static {
        UGC_HOSTS.put("sz", "south.upload.media.example");
        UGC_HOSTS.put("sh", "east.upload.media.example");
        DEFAULT_HOSTS.put("sz", "south.mainsvc.example");
        DEFAULT_HOSTS.put("sh", "east.mainsvc.example");
        BACKUP_HOSTS.put("sz", "southbackup.mainsvc.example");
        BACKUP_HOSTS.put("sh", "eastbackup.mainsvc.example");
    }

    /**
     * 保存用过的地址，避免多次使用同一地址.
     */
    @NonNull
    private final Map<String, Boolean> hostStatus;
    @NonNull
    final Map<String, String> areaHosts;
    /**
     * Counts replaceHost calls, including calls that give no URL.
     */
    int tryCount = 0;
    final int maxTries;

    /**
     * Insertion order of the list is kept, so nextAvailableHost returns hosts in the order given.
     */
    public HostSwitcher(List<String> hosts, @NonNull Map<String, String> areaHosts) {
        hostStatus = new LinkedHashMap<>();
        for (String host : hosts) {
            hostStatus.put(host, false);
        }
        this.areaHosts = areaHosts;
        maxTries = hosts.size();
    }

    @NonNull
    static String extractHost(@NonNull String url) {
        String ret = "";
        // The pattern is compiled lazily on first use and then reused for every later call.
        if (HOST_PATTERN == null) {
            HOST_PATTERN = Pattern.compile(HOST_REGEX);
        }
        Matcher matcher = HOST_PATTERN.matcher(url.trim());
        if (matcher.find()) {
            ret = matcher.group(1);
        }
        return ret;
    }

    @NonNull
    private String getAreaHost(@Nullable String area) {
        if (!TextUtils.isEmpty(area) && areaHosts.containsKey(area)) {
            return areaHosts.get(area);
        }
        return "";
    }

    @NonNull
    String nextAvailableHost() {
        // Returns the first host in list order that is not yet marked used, or "" once all of them
        // are marked.
        for (Map.Entry<String, Boolean> entry : hostStatus.entrySet()) {
            if (!entry.getValue()) {
                return entry.getKey();
            }
        }
        return "";
    }

    public final void markFailure(@NonNull String url, @Nullable String area) {
        String host = extractHost(url);
        if (TextUtils.isEmpty(host)) {
            return;
        }
        String areaHost = getAreaHost(area);
        boolean isUsed = false;
        if (!TextUtils.isEmpty(areaHost)) {
            isUsed = markUsed(areaHost);
        }

        if (!isUsed) {
            isUsed = markUsed(host);
        }

        // On a later failure where neither the area host nor the URL's host was newly marked, the
        // next unused host is consumed so the following replaceHost moves on. Example: shuffled
        // list [east, south]; the first failure on the original host marks nothing, because
        // tryCount is 0, so east is chosen. When east then fails, it is marked and south comes
        // next.
        if (!isUsed && tryCount != 0) {
            markUsed(nextAvailableHost());
        }
    }

    boolean markUsed(String host) {
        // Returns true only on a first marking; unknown hosts and hosts already used give false.
        if (!TextUtils.isEmpty(host)
                && hostStatus.containsKey(host) && !hostStatus.get(host)) {
            hostStatus.put(host, true);
            return true;
        }
        return false;
    }

    @NonNull
    public final String replaceHost(@NonNull String url) {
        // Post-increment: with two hosts, calls one and two see 0 and 1 and go on, while call
        // three sees 2 and returns "".
        if (maxTries <= tryCount++) {
            return "";
        }

        String host = extractHost(url);
        String next = nextAvailableHost();
        // Only the first occurrence of the host in the URL is replaced, so the path and query are
        // left as they were.
        String switched = !TextUtils.isEmpty(host) && !TextUtils.isEmpty(next)
                ? url.replaceFirst(host, next)
                : "";
        // The setting watch.backend points the switched host at the stand-in too, as Cgi does.
        String backend = switched.isEmpty() ? null : com.tencent.qqmusiccommon.appconfig.Cgi.backendUrl(switched);
        return backend != null ? backend : switched;
    }
}
