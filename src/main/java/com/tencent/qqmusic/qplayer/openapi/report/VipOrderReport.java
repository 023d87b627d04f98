/*
 * Report for a payment outcome: the constructor sets the fixed identifiers and writes boolToFlag
 * of success as order_status, the only string value it adds.
 */
package com.tencent.qqmusic.qplayer.openapi.report;

import com.tencent.qqmusic.openapisdk.business_common.report.BaseReport;
import com.tencent.qqmusic.qplayer.baselib.extensions.PrimitiveExtKt;

public final class VipOrderReport extends BaseReport {
    public final boolean success;

    public final boolean getSuccess() {
        return this.success;
    }

    public VipOrderReport(boolean success) {
        super("payment", "event_miniplayerpayment", false);
        this.success = success;
        getStringValues().put("order_status", PrimitiveExtKt.boolToFlag(success));
    }
}
