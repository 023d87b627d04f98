/*
 * Declares event reporting: click and exposure events from a ReportDataBean, raw key-value events
 * with a must flag, and a nullable page-from value that can be set and read.
 */
package com.tencent.qqmusic.openapisdk.core.report;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ReportApi {
    @Nullable
    PageFromBean getPageFrom();

    void reportClickEvent(@NotNull ReportDataBean data);

    void reportEvent(@NotNull Map<String, String> map, boolean must);

    void reportExposureEvent(@NotNull ReportDataBean data);

    void setPageFrom(@Nullable PageFromBean pageFrom);
}
