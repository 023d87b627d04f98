/*
 * Sink for one report's content, which may be null, tagged by isQuality.
 */
package com.tencent.qqmusic.qplayer.report;

import org.jetbrains.annotations.Nullable;

public interface IReportProxy {
    void report(boolean isQuality, @Nullable String content);
}
