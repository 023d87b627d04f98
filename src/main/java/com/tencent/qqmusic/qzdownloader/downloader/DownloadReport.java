/*
 * Holds the diagnostics of one download attempt: target and network addresses, the HTTP outcome,
 * the failure if any, and per-phase timings. It has no behaviour beyond toString, which renders
 * the fields on one line; DownloadResult.obtainReport creates it on demand.
 */
package com.tencent.qqmusic.qzdownloader.downloader;

import java.net.HttpURLConnection;

public final class DownloadReport {

    /**
     * The live connection is kept here, but toString leaves it out.
     */
    public HttpURLConnection connection;
    public long fileRealSize;
    public long fileSize;
    public int downloadId;
    public String url;
    public String clientIp;
    public String domain;
    public int concurrent;
    public int currentAttemptCount;
    public String dns;
    public String dnsSource;
    public String refer;
    public String remoteAddress;// 连接远程服务器的IP地址。
    public String localAddress;// 建立连接的本地地址。

    public int httpStatus;
    public String contentType;
    public Throwable exception;
    public String strategyInfo;

    public long startTime;
    public long endTime;
    public long prepareTime;// 初始化耗时
    public long connTime;// 建立连接耗时
    public long recvRspTime;// 接收服务端响应耗时
    public long recvDataTime;// 接收数据耗时
    public long processTime;// 应用层耗时
    public long totalTime;// 下载任务实际耗时
    public long waitTime;// 待运行耗时

    public DownloadReport() {
    }

    @Override
    public String toString() {
        // Some labels differ from the field names (currentAttemptCount prints as currAttempCount,
        // totalTime as totaltime, waitTime as t_wait), so log readers must match these labels;
        // null strings and a null exception print as null.
        return "DownloadReport{" + "id=" + downloadId + ", url='" + url + '\'' + ", startTime=" + startTime + ", endTime=" + endTime + ", fileSize=" + fileSize + ", fileRealSize=" + fileRealSize + ", httpStatus=" + httpStatus + ", exception=" + exception + ", dns='" + dns + '\'' + ", dnsSource='" + dnsSource + '\'' + ", remoteAddress='" + remoteAddress + '\'' + ", localAddress='" + localAddress + '\'' + ", domain='" + domain + '\'' + ", currAttempCount=" + currentAttemptCount + ", strategyInfo='" + strategyInfo + '\'' + ", clientip='" + clientIp + '\'' +  ", totaltime=" + totalTime + ", t_wait=" + waitTime + ", t_prepare=" + prepareTime + ", t_conn=" + connTime + ", t_recvrsp=" + recvRspTime + ", t_recvdata=" + recvDataTime + ", t_process="
                + processTime + ", content_type='" + contentType + '\'' + ", concurrent=" + concurrent + ", refer='" + refer + '\'' + '}';
    }
}
