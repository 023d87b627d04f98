/*
 * Mutable report of how one download went: url, timings, HTTP status, sizes, response, exception,
 * addresses, attempt count and related values, all in public fields with no checks. DownloadJob
 * holds one, created lazily by getOrCreateRecord, and never parcels it, so these values stay in
 * the process that filled them.
 */
package com.tencent.blackkey.backend.frameworks.qznetwork.downloader;

import org.apache.http.HttpResponse;

public final class DownloadRecord {
    public int id;
    public String url;          // 记录下载URL
    public long startTime;      // 下载开始时间
    public long endTime;        // 下载结束时间
    public int httpStatus;       // HTTP状态码
    public long fileSize;       // 文件大小
    public long fileRealSize;   // 实际下载大小
    /**
     * The object is held directly and not copied, so the record keeps that response reachable for
     * as long as the record lives.
     */
    public HttpResponse response; //Http响应
    public Throwable exception;  //异常抛出
    public String dns;
    public String remoteAddress; // 远端IP
    public String localAddress;  // 近端IP
    public String domain;        //目标domain
    /**
     * Printed by toString under the label currAttempCount, not its field name.
     */
    public int attemptCount;             //累计尝试个数
    public String strategyInfo;
    public String clientIp;
    /**
     * All time fields default to 0 until some caller fills them; nothing here checks that the
     * parts add up to totalTime.
     */
    public long totalTime;
    public long waitTime;
    public long prepareTime;
    public long connTime;
    public long recvRspTime;
    public long recvDataTime;
    public long processTime;
    public String contentType;
    public int concurrent;
    public String referer;
    //是否启用了httpDns
    public boolean httpDns;

    @Override
    public final String toString() {
        return "DownloadReport{" +
                "id=" + this.id +
                ", url='" + this.url + '\'' +
                ", startTime=" + this.startTime +
                ", endTime=" + this.endTime +
                ", fileSize=" + this.fileSize +
                ", fileRealSize=" + this.fileRealSize +
                ", httpStatus=" + this.httpStatus +
                ", response=" + this.response +
                ", exception=" + this.exception +
                ", dns='" + this.dns + '\'' +
                ", remoteAddress='" + this.remoteAddress + '\'' +
                ", localAddress='" + this.localAddress + '\'' +
                ", domain='" + this.domain + '\'' +
                ", currAttempCount=" + this.attemptCount +
                ", strategyInfo='" + this.strategyInfo + '\'' +
                ", clientip='" + this.clientIp + '\'' +
                ", totaltime=" + this.totalTime +
                ", t_wait=" + this.waitTime +
                ", t_prepare=" + this.prepareTime +
                ", t_conn=" + this.connTime +
                ", t_recvrsp=" + this.recvRspTime +
                ", t_recvdata=" + this.recvDataTime +
                ", t_process=" + this.processTime +
                ", content_type='" + this.contentType + '\'' +
                ", concurrent=" + this.concurrent +
                ", refer='" + this.referer + '\'' +
                ", isHttpDNS=" + this.httpDns +
                '}';
    }
}
