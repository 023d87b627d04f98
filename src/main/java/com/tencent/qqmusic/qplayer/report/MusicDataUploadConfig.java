package com.tencent.qqmusic.qplayer.report;

import com.tencent.qqmusic.insight.report.DefaultStatisticsManagerConfig;

/**
 * The upload limits of the music data reports; the server's copy replaces it through
 * ReportApiImpl.reportError (parsed with Gson).
 */
public class MusicDataUploadConfig extends DefaultStatisticsManagerConfig {
}
