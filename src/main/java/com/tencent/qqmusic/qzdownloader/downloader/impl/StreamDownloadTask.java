/*
 * Downloads one HTTP response body into the file at the save path, writing at the offset given by
 * the response's Content-Range so that a partial file can be continued. handleResponse first calls
 * parseResponseHeaders, which fills the download result and sets the range fields. It then rejects
 * empty, HTML or WAP content types and too little disk space, and copies the stream in chunks of
 * up to 8192 bytes, passing each chunk to notifyStreamData before it writes the chunk and reports
 * progress. The range fields are instance state written by header parsing and read by the copy
 * loop, so the headers of each response must be parsed before its body is written. Every info and
 * error message is also kept with a timestamp in logBuffer, which getTaskLog returns.
 */
package com.tencent.qqmusic.qzdownloader.downloader.impl;

import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;

import com.tencent.qqmusic.module.common.file.FileUtil;
import com.tencent.qqmusic.module.common.thread.PriorityThreadPool;
import com.tencent.qqmusic.qzdownloader.Global;
import com.tencent.qqmusic.qzdownloader.NetworkManager;
import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult;
import com.tencent.qqmusic.qzdownloader.downloader.Downloader;
import com.tencent.qqmusic.qzdownloader.downloader.handler.ReportHandler;
import com.tencent.qqmusic.qzdownloader.downloader.strategy.IPConfigStrategy;
import com.tencent.qqmusic.qzdownloader.downloader.strategy.PortConfigStrategy;
import com.tencent.qqmusic.qzdownloader.downloader.strategy.ResumeTransfer;
import com.tencent.qqmusic.qzdownloader.module.base.QDLog;
import com.tencent.qqmusic.qzdownloader.module.cache.file.FileCacheService;
import com.tencent.qqmusic.qzdownloader.utils.BytesBufferPool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 流模式下载
 */
public class StreamDownloadTask extends FastDownloadTask {
    public static final String TAG = "StreamDownloadTask";

    /**
     * Set to -1 before each header parse and set only when Content-Range matches. handleResponse
     * treats any value of 0 or below as a fresh download from offset 0.
     */
    public long rangeStart; //响应里的range开始
    public long rangeEnd;
    /**
     * Not reset when no Content-Range matches. handleResponse treats 0 as an unknown total and
     * derives one instead.
     */
    public long totalSize;

    /**
     * Collects every message passed to logInfo and logError, one timestamped line each. It is
     * never cleared in this class.
     */
    public final StringBuffer logBuffer = new StringBuffer();

    public StreamDownloadTask(Context context, String url, String path, boolean flag) {
        super(context, url, path, flag);
    }

    /**
     * Makes a new SimpleDateFormat on each call, since that class is not thread-safe and the log
     * may be written from several threads. The time is local, to the millisecond.
     */
    public static String getCurrentTimeText() {
        Date date = new Date();
        //获取String类型的时间
        String createdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(date);
        return createdate;
    }

    /**
     * Copies the length, type, encoding and custom headers into the result whether or not the job
     * is cancelled. It returns true only when the job is cancelled, which handleResponse takes as
     * a signal to stop.
     */
    @Override
    public boolean parseResponseHeaders(
            HttpURLConnection httpConnection,
            DownloadResult downloadResult,
            PriorityThreadPool.JobContext jobContext
    ) {
        // HttpURLConnection returns -1 when the length is absent or exceeds the int range, and
        // that -1 flows into the disk check and the size math below.
        contentLength = httpConnection.getContentLength();
        downloadResult.getContent().contentLength = contentLength;
        downloadResult.getContent().contentType = httpConnection.getContentType();
        downloadResult.getContent().encoding = httpConnection.getContentEncoding();
        downloadResult.getContent().clientIp = httpConnection.getHeaderField("Client-Ip");
        downloadResult.getContent().serverCheck = httpConnection.getHeaderField("Server-Check");
        logInfo(TAG, "server check:" + downloadResult.getContent().serverCheck);
        downloadResult.getContent().serverMd5 = httpConnection.getHeaderField("Server-md5");
        logInfo(TAG, "server md5:" + downloadResult.getContent().serverMd5);
        // Reset first so that a range from an earlier response cannot carry over into this one.
        rangeStart = -1;
        String range = httpConnection.getHeaderField("Content-Range");
        if (!TextUtils.isEmpty(range)) {
            Pattern p = Pattern.compile("(\\d+)-(\\d+)\\/(\\d+)");
            Matcher m = p.matcher(range);
            if (m.find()) {
                rangeStart = Long.parseLong(m.group(1));
                rangeEnd = Long.parseLong(m.group(2));
                totalSize = Long.parseLong(m.group(3));
                logInfo(TAG, "get range start:" + rangeStart + " end:" + rangeEnd + " total:" + totalSize);
            }
        }

        // An unparsable Size value is only logged and leaves fileSize as it was. An absent value
        // sets it to -1.
        String size = currentConnection.getHeaderField("Size");
        if (!TextUtils.isEmpty(size)) {
            try {
                fileSize = Long.parseLong(size);
                downloadResult.getContent().fileSize = fileSize;
            } catch (Throwable throwable) {
                QDLog.d(TAG, "size parse error", throwable);
            }
        } else {
            fileSize = -1;
            downloadResult.getContent().fileSize = fileSize;
        }
        bindUrl(url);

        if (jobContext.isCancelled()) {
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the stream reaches its end. It returns false on cancel, empty path,
     * rejected content type, low disk space or a file that cannot be prepared or opened, and some
     * of these also set a fail reason code. An MD5 mismatch throws HashCheckException, and I/O
     * errors propagate after the finally block cleans up.
     */
    @Override
    public boolean handleResponse(
            HttpURLConnection httpConnection,
            DownloadResult downloadResult,
            PriorityThreadPool.JobContext jobContext,
            int jobRetryTime
    ) throws Exception {

        if (jobContext.isCancelled()) {
            return false;
        }

        if (parseResponseHeaders(httpConnection, downloadResult, jobContext)) {
            return false;
        }

        long startT = System.currentTimeMillis();

        if (TextUtils.isEmpty(savePath)) {
            logInfo(TAG, "empty savepath");
            return false;
        }

        logInfo(TAG, "save path to " + savePath + ", url: " + downloadResult.getUrl() +
                ", clientIp: " + downloadResult.getContent().clientIp + ", urlIp: " + (this.strategyInfo == null || this.strategyInfo.getIpInfo() == null ? "" : this.strategyInfo.getIpInfo().ip));
        String contentType = downloadResult.getContent().contentType;
        if (TextUtils.isEmpty(contentType) || contentType.contains("text/html") || contentType.contains("text/vnd.wap.wml") || contentType.contains("application/vnd.wap.wmlc")) {
            downloadResult.getStatus().setFailReason(5);
            return false;
        }

        // A contentLength of -1 or 0 always passes, because checkDiskSpace accepts any size of 0
        // or below.
        if (!checkDiskSpace(savePath, contentLength)) {
            downloadResult.getStatus().setFailReason(2);
            return false;
        }
        downloadResult.setPath(savePath);

        BytesBufferPool.BytesBuffer bytesBuffer = bufferPool.obtain();

        long needWriteSize = contentLength;
        RandomAccessFile randomAccessFile = null;
        InputStream is = null;
        long totalWriteSize = 0;
        int totalReadCount = 0;
        File file = new File(savePath);
        // This early return comes before the try, so it must recycle the pooled buffer itself.
        // Later returns rely on the finally block.
        if (!TaskHelper.prepareFile(file, false)) {
            downloadResult.getStatus().setFailReason(13);
            bufferPool.recycle(bytesBuffer);
            return false;
        }

        long startWriteTime = System.currentTimeMillis();

        try {
            is = httpConnection.getInputStream();

            try {
                randomAccessFile = new RandomAccessFile(file, "rw");
            } catch (FileNotFoundException e) {
                downloadResult.getStatus().setFailReason(13);
                // Returning inside the try still runs the finally block, which closes the stream
                // and recycles the buffer.
                return false;
            }
            long currentCacheSize = file.length();
            // With no usable Content-Range, rangeStart -1 becomes 0 and the cached length is
            // ignored, so writing starts at offset 0.
            if (rangeStart <= 0) {
                rangeStart = 0;
                currentCacheSize = 0; // 重新下载的要清空重来
            }
            long totalSize = this.totalSize;
            // For example, no total from the server, a cache of 0 and contentLength 5000 give a
            // total of 5000.
            if (totalSize == 0) {
                totalSize = currentCacheSize + needWriteSize; // 服务器有可能不返回总长度
            }
            long initialSize; // 初始写入偏移
            if (rangeStart > 0) {
                initialSize = rangeStart;
                logInfo(TAG, "[handleResponse] use rangeStart: " + rangeStart);
            } else {
                initialSize = currentCacheSize;
                logInfo(TAG, "[handleResponse] use cachesize: " + currentCacheSize);
            }
            // For example, a file of 300 bytes with rangeStart 500 is extended to 500 bytes and
            // written from 500. A file of 800 bytes with rangeStart 500 is only seeked to 500.
            if (currentCacheSize < rangeStart) {
                // 服务器给的range开始已经超过了缓存大小 以服务器给的为准
                randomAccessFile.setLength(rangeStart);
                randomAccessFile.seek(rangeStart);
                logInfo(TAG, "reset file length from "+currentCacheSize+" to:" + rangeStart);
            } else if (currentCacheSize >= rangeStart) {
                // 文件不小于range开始，则定位到range开始的位置
                randomAccessFile.seek(rangeStart);
                logInfo(TAG, "seek file start to:" + rangeStart);
            }
            boolean eofRead;
            long currentSize;
            int readCount;
            logInfo(TAG, "start write from:" + rangeStart + " size:" + contentLength + " target size:" + targetSize);
            downloadResult.getContent().totalSize = totalSize;
            currentSize = rangeStart;
            readCount = 0;
            while (!jobContext.isCancelled()) {
                // readCount holds bytes already in the buffer, so reads keep filling it until it
                // is full. Reads of 5000 and then 3192 bytes produce a single 8192-byte flush, and
                // only the last chunk can be shorter. This assumes the pooled buffer holds at
                // least 8192 bytes.
                final int expectedReadByteCount = 8192 - readCount;
                int readByteCount = is.read(bytesBuffer.data, readCount,
                        expectedReadByteCount);
                eofRead = (readByteCount < 0);
                // The -1 returned at end of stream is clamped to 0 so it is never added to
                // readCount.
                readByteCount = Math.max(readByteCount, 0);
                if (readByteCount > 0) {
                    readCount += readByteCount;
                }
                totalReadCount += 1;
                if (readCount == 8192 || (eofRead && readCount > 0)) {
                    // The listener gets the chunk before it is written, with currentSize as the
                    // file offset where the chunk begins.
                    notifyStreamData(url, bytesBuffer.data, readCount,
                            currentSize);
                    randomAccessFile.write(bytesBuffer.data, 0, readCount);
                    totalWriteSize += readCount;
                    currentSize += readCount; // 写入偏移位置累加
                    // For example, rangeStart 1000 after one 8192-byte chunk gives downloadedSize
                    // 9192.
                    downloadedSize = initialSize + totalWriteSize;
                    // Added to rather than set, so any amount already recorded on the result is
                    // kept.
                    downloadResult.getContent().writtenTotal = downloadResult.getContent().writtenTotal + readCount;
                    downloadResult.getContent().fileRealSize = totalWriteSize;
                    reportProgress(url, totalSize, downloadedSize,
                            downloadResult.getContent().writtenTotal);
                    readCount = 0;
                }

                downloadResult.getContent().fileRealSize = totalWriteSize;

                if (eofRead) {
                    // 响应结束
                    logInfo(TAG, "eof readByteCount:" + readByteCount);
                    costTime = System.currentTimeMillis() - startT;
                    downloadResult.getContent().fileRealSize = totalWriteSize;
                    if (taskOptions.checkMd5) {
                        // The MD5 of the whole file is checked only when the bytes cover the
                        // expected total. For example, total 10000 with initial offset 2000 and
                        // 8000 written passes, but a short body or an empty hash skips the check.
                        boolean contentOk = (totalSize == initialSize + totalWriteSize);
                        if (contentOk && !TextUtils.isEmpty(downloadResult.getContent().serverMd5)) {
                            String localMD5 = FileUtil.getFileMd5(file);
                            if (!TextUtils.isEmpty(localMD5) && !localMD5.equals(downloadResult.getContent().serverMd5)) {
                                logInfo(TAG, "local file hash mismatch:" + localMD5);
                                throw new HashCheckException();
                            }
                        }
                    }
                    return true;
                }
            }
            // The loop ends without end-of-stream only when the job is cancelled.
            logInfo(TAG, "cancel write file");
            return false;
        } finally {
            FileUtil.closeQuietly(is);
            FileUtil.closeQuietly(randomAccessFile);

            bufferPool.recycle(bytesBuffer);
            // Runs on every exit, including exceptions. It reports bytes written, not bytes read,
            // so a partly filled buffer at cancellation is not counted.
            Global.getInstance().reportFlow(NetworkManager.getNetType(), totalWriteSize, System.currentTimeMillis() - startWriteTime, taskOptions.flowScene);
            Downloader.NetworkFlowStatistics statistics = flowStatistics;
            if (statistics != null) {
                statistics.reportFlow(NetworkManager.getNetType(), totalWriteSize, System.currentTimeMillis() - startWriteTime, taskOptions.flowScene);
            }
            logInfo(TAG, "finish write total:" + contentLength + " real write:" + totalWriteSize + " read count:" + totalReadCount);
        }
    }

    /**
     * Requires strictly more free space than byteSize, and a size of 0 or below means unknown and
     * passes. It walks up to the nearest existing ancestor because the save file may not exist
     * yet. Any exception gives false, for example when no ancestor exists and getParentFile
     * returns null.
     */
    @Override
    public boolean checkDiskSpace(String path, long byteSize) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            File file = new File(path);
            if (byteSize <= 0) {
                return true;
            }
            //找到一个真实存在的目录
            while (!file.exists()) {
                file = file.getParentFile();
            }
            String realPath = file.getAbsolutePath();
            StatFs stat = new StatFs(realPath);
            //剩余空间
            long spaceLeft = (long) stat.getAvailableBlocks() * stat.getBlockSize();
            if (spaceLeft > byteSize) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String getTaskLog() {
        return logBuffer.toString();
    }

    /**
     * Also records the throwable's toString after the message.
     */
    @Override
    public void logError(String tag, String msg, Throwable throwable) {
        super.logError(tag, msg, throwable);
        logBuffer.append(getCurrentTimeText()).append(":").append(msg)
                .append(",Exception:").append(throwable).append("\n");
    }

    @Override
    public void logInfo(String tag, String msg) {
        super.logInfo(tag, msg);
        logBuffer.append(getCurrentTimeText()).append(":").append(msg).append("\n");
    }

    /**
     * Clears cacheService after the superclass init, so whatever the superclass stored from
     * fileCacheService is not used by this task.
     */
    @Override
    public void init(
            DownloadTaskHandler handler,
            IPConfigStrategy ipConfigStrategy,
            IPConfigStrategy defaultIPConfigStrategy,
            PortConfigStrategy portConfigStrategy,
            ResumeTransfer resumeTransfer,
            ReportHandler reportHandler,
            ReportHandler logReportHandler,
            Downloader.NetworkFlowStatistics networkFlowStatistics,
            FileCacheService fileCacheService
    ) {
        super.init(handler, ipConfigStrategy, defaultIPConfigStrategy, portConfigStrategy, resumeTransfer, reportHandler, logReportHandler, networkFlowStatistics, fileCacheService);
        this.cacheService = null;
    }
}
