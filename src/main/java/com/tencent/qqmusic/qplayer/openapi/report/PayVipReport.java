/*
 * Report for an order-creation attempt whose fixed identifiers and string values are all set in
 * the constructor, with success kept readable afterward.
 */
package com.tencent.qqmusic.qplayer.openapi.report;

import com.tencent.qqmusic.openapisdk.business_common.report.BaseReport;
import com.tencent.qqmusic.qplayer.baselib.extensions.PrimitiveExtKt;

public final class PayVipReport extends BaseReport {
    public final boolean success;

    public final boolean getSuccess() {
        return this.success;
    }

    public PayVipReport(boolean success) {
        super("ordercreation", "event_miniplayerordercreation", false);
        this.success = success;
        // These four values are the same for every instance; only order_status varies, taking
        // boolToFlag's form of success.
        getStringValues().put("order_item", "4");
        getStringValues().put("item_type", "0");
        getStringValues().put("amount_unit", "1");
        getStringValues().put("purchase_source", "0");
        getStringValues().put("order_status", PrimitiveExtKt.boolToFlag(success));
    }
}
