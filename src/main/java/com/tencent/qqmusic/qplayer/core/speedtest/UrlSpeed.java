/*
 * Plain mutable holder pairing a URL with a time cost through getters and setters, with no logic
 * or validation.
 */
package com.tencent.qqmusic.qplayer.core.speedtest;

public class UrlSpeed {
    public long timeCost;
    public String url = "";

    public long getTimeCost() {
        return timeCost;
    }

    public String getUrl() {
        return url;
    }

    public void setTimeCost(long timeCost) {
        this.timeCost = timeCost;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
