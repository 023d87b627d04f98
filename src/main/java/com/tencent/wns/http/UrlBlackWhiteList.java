/*
 * Process-wide singleton holding a URL blacklist and whitelist, each a map whose values are
 * regular expressions. updateLists replaces a list when its key is present. isAllowed denies on
 * any blacklist match, then allows on any whitelist match, and denies everything else.
 */
package com.tencent.wns.http;

import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

public final class UrlBlackWhiteList {
    public static final String KEY_BLACKLIST = "CLOUD_WNSURL_BLKLIST";
    public static final String KEY_WHITELIST = "CLOUD_WNSURL_WITLIST";
    public static final String TAG = "BlackWhiteListHelper";
    private static final UrlBlackWhiteList instance = new UrlBlackWhiteList();
    public Map<String, Object> blackList;
    public long lastUpdate = 0;
    public Map<String, Object> whiteList;

    private UrlBlackWhiteList() {
    }

    public static UrlBlackWhiteList getInstance() {
        return instance;
    }

    private long getLastUpdate() {
        return lastUpdate;
    }

    public final void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public final void updateLists(Map<String, Map<String, Object>> lists) {
        // A missing key leaves that list as it was; a key mapped to null clears the list, and
        // isAllowed then skips it.
        if (lists != null) {
            if (lists.containsKey("CLOUD_WNSURL_BLKLIST")) {
                this.blackList = lists.get("CLOUD_WNSURL_BLKLIST");
            }
            if (lists.containsKey("CLOUD_WNSURL_WITLIST")) {
                this.whiteList = lists.get("CLOUD_WNSURL_WITLIST");
            }
        }
    }

    public final boolean isAllowed(String url) {
        if (this.blackList != null) {
            Iterator blackIterator = this.blackList.entrySet().iterator();
            while (blackIterator.hasNext()) {
                if (Pattern.compile(((Map.Entry) blackIterator.next()).getValue().toString()).matcher(url).find()) {
                    return false;
                }
            }
        }
        if (this.whiteList != null) {
            Iterator whiteIterator = this.whiteList.entrySet().iterator();
            while (whiteIterator.hasNext()) {
                if (Pattern.compile(((Map.Entry) whiteIterator.next()).getValue().toString()).matcher(url).find()) {
                    return true;
                }
            }
        }
        // No whitelist or no match means deny, so with both lists unset every URL is denied.
        return false;
    }
}
