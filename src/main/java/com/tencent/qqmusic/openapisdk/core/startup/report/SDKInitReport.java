/*
 * Packs the timings from one SDK start into a tech report under the event "event_sdkInit". The
 * five durations go into the string slots as decimal text, and the thread flag goes into the first
 * int slot.
 */
package com.tencent.qqmusic.openapisdk.core.startup.report;

import com.tencent.qqmusic.openapisdk.business_common.report.TechReport;

public final class SDKInitReport extends TechReport {

    public SDKInitReport(long sdkInitTime, long providerInitTime, long serverCreateTime, long playerProcessInitTime, long otherPlayerInitTime, boolean isMainThread) {
        super("event_sdkInit");
        setString1(String.valueOf(sdkInitTime));
        setString2(String.valueOf(providerInitTime));
        setString3(String.valueOf(serverCreateTime));
        setString4(String.valueOf(playerProcessInitTime));
        setString5(String.valueOf(otherPlayerInitTime));
        // Stored as 1 when init ran on the main thread and 0 otherwise.
        setInt1(isMainThread ? 1 : 0);
    }
}
