/*
 * Declares two reporting hooks. One builds an optional extras map from a request, its common
 * response and a name. The other reports an error under an optional tag.
 */
package com.tencent.qqmusic.openapisdk.business_common.report;

import com.tencent.qqmusicplayerprocess.network.CommonResponse;
import com.tencent.qqmusicplayerprocess.network.base.Request;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ReportApiInner {
    @Nullable
    Map<String,Object> buildReportExtras(@NotNull Request request, @NotNull CommonResponse commonResponse, @NotNull String name);

    void reportError(@Nullable String tag);
}
