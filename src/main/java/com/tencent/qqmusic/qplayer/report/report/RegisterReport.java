/*
 * Report whose constructor records success in two ways: result holds boolToFlag of success, and
 * error_code is "0" on success and "-1" otherwise.
 */
package com.tencent.qqmusic.qplayer.report.report;

import com.tencent.qqmusic.openapisdk.business_common.report.BaseReport;
import com.tencent.qqmusic.qplayer.baselib.extensions.PrimitiveExtKt;

public final class RegisterReport extends BaseReport {
    public final boolean success;

    public final boolean getSuccess() {
        return this.success;
    }

    public RegisterReport(boolean success) {
        super("activate", "event_miniplayersignin", false);
        this.success = success;
        getStringValues().put("result", PrimitiveExtKt.boolToFlag(success));
        getStringValues().put("error_code", success ? "0" : "-1");
    }
}
