/*
 * Tech report for playlist initialization: duration goes into int1 through an int cast, and the
 * result code goes into int2.
 */
package com.tencent.qqmusic.qplayer.report.report;

import com.tencent.qqmusic.openapisdk.business_common.report.TechReport;

public final class InitPlayListReport extends TechReport {
    public InitPlayListReport(long duration, int resultCode) {
        super("event_init_play_list");
        setInt1((int) duration);
        setInt2(resultCode);
    }
}
