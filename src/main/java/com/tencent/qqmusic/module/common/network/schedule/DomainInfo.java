/*
 * A mutable record for one candidate domain, carrying its score, priority, area, source and
 * creation time. DomainScheduler reads and adjusts these public fields directly when ranking.
 */
package com.tencent.qqmusic.module.common.network.schedule;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 域名信息
 */

public final class DomainInfo implements Serializable {
    public String domain;
    public int score = 0; // 积分
    /**
     * Epoch milliseconds taken at construction. toString prints it in local time to the
     * millisecond.
     */
    public long createTime = System.currentTimeMillis();
    public String area; // 地区
    public String source; // 来源
    /**
     * Starts equal to DomainScheduler.DEFAULT_PRIORITY. When scores tie, a higher value sorts
     * first.
     */
    public int priority = 100;

    public DomainInfo() {}

    public DomainInfo(String domain) {
        this.domain = domain;
    }

    /**
     * Setters return this so calls can be chained after the constructor.
     */
    public DomainInfo setArea(String area) {
        this.area = area;
        return this;
    }

    public DomainInfo setSource(String source) {
        this.source = source;
        return this;
    }

    @Override
    public String toString() {
        // Creates a new formatter on each call, so toString shares no SimpleDateFormat state
        // between threads.
        final DateFormat dateFormat = new SimpleDateFormat("(yyyy-MM-dd HH:mm:ss.SSS)", Locale.CHINA);
        return "domain:" + domain + " score:" + score + " priority:" + priority + " source:" + source + " area:" + area + " createTime:" + dateFormat.format(new Date(createTime));
    }
}
