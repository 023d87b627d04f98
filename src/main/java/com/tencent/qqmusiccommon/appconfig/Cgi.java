package com.tencent.qqmusiccommon.appconfig;

/**
 * One server CGI: its URL (https:// is put in front when no scheme is given), an optional second
 * URL for IPv6 hosts, and the request options set with the chained setters.
 */
public class Cgi {
    private final String url;
    private final String ipv6Url;
    private int respGZipSkip = -1;
    private int cacheMode = 0;
    private boolean encrypted = true;
    private boolean needCommonParams = true;
    private final boolean hostSwitchable = true;
    private final int resultCode = -1;

    public Cgi(String url) {
        this(url, null);
    }

    public Cgi(String url, String ipv6Url) {
        this.url = withScheme(url);
        this.ipv6Url = ipv6Url == null ? null : withScheme(ipv6Url);
    }

    /** The setting watch.backend (for instance http://127.0.0.1:8931) in place of the url's scheme and host; null when unset. */
    public static String backendUrl(String url) {
        String backend = System.getProperty("watch.backend");
        return backend != null && url != null ? backend + url.replaceFirst("^(https?://)?[^/]*", "") : null;
    }

    private static String withScheme(String url) {
        String backend = backendUrl(url);
        if (backend != null) return backend;
        return url != null && (url.startsWith("http://") || url.startsWith("https://")) ? url : "https://" + url;
    }

    public String getUrl() {
        return url;
    }

    /** The part of the URL after the host, without the leading '/'; "" when there is none. */
    public String getPath() {
        String rest = url.substring(url.indexOf("://") + 3);
        int slash = rest.indexOf('/');
        return slash < 0 ? "" : rest.substring(slash + 1);
    }

    /** Identifies the CGI apart from its host. */
    public String getKey() {
        return getPath();
    }

    /** The URL with the command id as its "cmd" query parameter. */
    public String getUrlById(int id) {
        return url + (url.indexOf('?') < 0 ? '?' : '&') + "cmd=" + id;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Cgi setRespGZipSkip(int respGZipSkip) {
        this.respGZipSkip = respGZipSkip;
        return this;
    }

    public Cgi setCacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public Cgi setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
        return this;
    }

    public Cgi setNeedCommonParams(boolean needCommonParams) {
        this.needCommonParams = needCommonParams;
        return this;
    }

    public boolean isHostSwitchable() {
        return hostSwitchable;
    }

    @Override
    public String toString() {
        return "Cgi{" + url + "}";
    }
}
