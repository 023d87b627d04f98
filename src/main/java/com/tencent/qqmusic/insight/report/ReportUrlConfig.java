package com.tencent.qqmusic.insight.report;

import org.jetbrains.annotations.NotNull;

// 上报链接集中管理的单例类
public final class ReportUrlConfig {
	/**
	 * 单例实例
	 */
	@NotNull
	public static final ReportUrlConfig INSTANCE = new ReportUrlConfig();
	
	/**
	 * 远程上报链接
	 * 主链接
	 */
	@NotNull
	public static final String PRIMARY_URL = "https://report-primary.example/stat/fcgi-bin/sdk.fcg";

	/**
	 * 备用上报链接
	 */
	@NotNull
	public static final String BACKUP_URL = "https://report-backup.example/sdk/fcgi-bin/sdk.fcg";

	/**
	 * 获取上报URL
	 * @param usePrimary 是否使用主链接，否则使用备用链接
	 * @return 上报URL
	 */
	@NotNull
	public String getReportUrl(boolean usePrimary) {
		// true selects PRIMARY_URL and false BACKUP_URL.
		// The setting watch.backend (as in Cgi) points the reports at that server, with the same path.
		String url = usePrimary ? PRIMARY_URL : BACKUP_URL;
		String backend = com.tencent.qqmusiccommon.appconfig.Cgi.backendUrl(url);
		return backend != null ? backend : url;
	}
}
