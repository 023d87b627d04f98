/*
 * Saves an HTTP response body to a file on disk, resuming at the offset given by a Content-Range
 * header, and keeps a timestamped text log of the run. handleResponse first calls
 * readResponseHeaders, which fills contentLength, the range fields and download.info from the
 * headers. It then checks the content type and free space, copies the body through a pooled buffer
 * in 8192-byte chunks while reporting progress, and can verify an MD5 sent by the server.
 * logMessage and logError copy each message into logBuffer, and logDownloadResult copies that into
 * resultLog when the bytes written differ from the declared length.
 */
package com.tencent.blackkey.backend.frameworks.qznetwork.downloader.impl;

import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;

import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.Downloader;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.DownloadJob;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.listener.TaskListener;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy.BackupStrategy;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy.ConnectionStrategy;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy.DownloadStrategy;
import com.tencent.blackkey.backend.frameworks.qznetwork.module.base.pool.BufferPool;
import com.tencent.blackkey.backend.frameworks.qznetwork.utils.buffer.BufferHolder;
import com.tencent.blackkey.common.utils.ClosableUtils;
import com.tencent.blackkey.common.utils.HashUtils;
import com.tencent.qqmusic.module.common.thread.job.JobContext;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;

public final class FileDownloader extends FastDownloadTask {
    /**
     * Every message passed to logMessage or logError on this instance, each prefixed with a
     * timestamp.
     */
    private final StringBuffer logBuffer = new StringBuffer();
    /**
     * Replaced with a new buffer by logDownloadResult only when a write ended with a byte count
     * other than contentLength; otherwise it keeps its earlier contents.
     */
    public StringBuffer resultLog = new StringBuffer();
    /**
     * Set to -1 by readResponseHeaders when no Content-Range header matched, which makes
     * handleResponse write from offset 0.
     */
    private long rangeStart;
    private long rangeEnd;
    /**
     * Total length taken from Content-Range; 0 means the header was absent, so handleResponse
     * works the total out from contentLength.
     */
    private long realTotal;
    /**
     * A single static formatter that SimpleDateFormat does not make thread-safe, so formatNow
     * locks on it.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    public FileDownloader(Context context, HttpClient httpClient, String url, String fileName, boolean contentIsGzip) {
        super(context, httpClient, url, fileName, contentIsGzip);
    }

    @Override
    protected final boolean handleResponse(HttpResponse httpResponse, DownloadJob download, JobContext jc, int httpStatus) {
        try {
            if (jc.isCancelled()) return false;
            // The header pass must run before anything else, because the content type,
            // contentLength and range fields used below all come from it.
            if (!readResponseHeaders(httpResponse, download, jc)) return false;
            long begin = System.currentTimeMillis();
            if (TextUtils.isEmpty(savePath)) {
                logMessage("Downloader", "empty savepath");
                return false;
            } else {
                logMessage("Downloader", (new StringBuilder()).append("save path to ").append(savePath).append(", url: ").append(download.url).append(", clientIp: ").append(download.info.clientIp).append(", urlIp: ").append(connection != null && connection.ipInfo != null ? connection.ipInfo.ip : "").toString());
                String contentType = download.info.contentType;
                // An empty content type, or an HTML or WAP markup type, is not written and is
                // reported with code 5.
                if (!TextUtils.isEmpty(contentType) && !contentType.contains("text/html") && !contentType.contains("text/vnd.wap.wml") && !contentType.contains("application/vnd.wap.wmlc")) {
                    // contentLength may be -1 when unknown; checkDiskSpace treats zero or negative
                    // lengths as passing.
                    if (!checkDiskSpace(savePath, contentLength)) {
                        download.errorReporter.report(2);
                        return false;
                    }
                    download.path = savePath;
                    BufferHolder bufferHolder = bufferPool.obtain();
                    long tgtsize = contentLength;
                    InputStream content = null;
                    File targetFile = new File(savePath);
                    if (!DownloadTask.FileHelper.prepareFile(targetFile, false)) {
                        download.errorReporter.report(13);
                        return false;
                    }
                    RandomAccessFile raf = null;
                    long rtwrite = 0L;
                    int rtread = 0;
                    try {
                        content = httpResponse.getEntity().getContent();
                        try {
                            raf = new RandomAccessFile(targetFile, "rw");
                        } catch (FileNotFoundException e) {
                            download.errorReporter.report(13);
                            return false;
                        }
                        // The current file length is how much is already on disk from an earlier
                        // attempt.
                        long cacheSize = targetFile.length();
                        // With no Content-Range (rangeStart -1) or a range starting at 0, the file
                        // is written from the start, so the bytes already on disk are not counted.
                        if (rangeStart <= 0L) {
                            rangeStart = 0L;
                            cacheSize = 0L;
                        }
                        // Example: with no range and contentLength 5000 the total is 5000 + 0;
                        // with "bytes 1000-4999/5000" realTotal 5000 is used instead.
                        long totalSize = realTotal != 0L ? realTotal : tgtsize + cacheSize;
                        long startPos;
                        // After the clamp above, startPos always equals rangeStart when it is
                        // positive and 0 otherwise, because cacheSize was zeroed in that case.
                        if (rangeStart > 0L) {
                            logMessage("Downloader", "[handleResponse] use rangeStart: " + rangeStart);
                            startPos = rangeStart;
                        } else {
                            logMessage("Downloader", "[handleResponse] use cachesize: " + cacheSize);
                            startPos = cacheSize;
                        }
                        // If the server resumes past the end of the file, the file is first
                        // extended so the seek lands at rangeStart; otherwise writing simply
                        // overwrites from rangeStart and leaves later bytes as they are.
                        if (cacheSize < rangeStart) {
                            raf.setLength(rangeStart);
                            raf.seek(rangeStart);
                            logMessage("Downloader", "reset file length from " + cacheSize + " to:" + rangeStart);
                        } else {
                            raf.seek(rangeStart);
                            logMessage("Downloader", "seek file start to:" + rangeStart);
                        }
                        logMessage("Downloader", "start write from:" + rangeStart + " size:" + contentLength + " target size:" + targetSize);
                        download.info.totalSize = totalSize;
                        // bytes currently held in the buffer, flushed to the file once it is full
                        int bufferedSize = 0;
                        int read;
                        while (true) {
                            // Each read fills only the space left in the buffer, so short reads
                            // add up until exactly 8192 bytes are held and can be written as one
                            // chunk.
                            read = content.read(bufferHolder.buffer, bufferedSize, 8192 - bufferedSize);
                            // read returns -1 at end of stream; a return of 0 also ends the loop.
                            if (read <= 0) break;
                            rtread++;
                            // Cancellation is checked after every read that returned data; the
                            // finally block below still closes the streams, returns the buffer and
                            // writes the logs.
                            if (jc.isCancelled()) {
                                logMessage("Downloader", "cancel write file");
                                return false;
                            }
                            bufferedSize += read;
                            if (bufferedSize == 8192) {
                                processData(url, bufferHolder.buffer, bufferedSize);
                                raf.write(bufferHolder.buffer, 0, bufferedSize);
                                rtwrite += bufferedSize;
                                // Absolute file offset after this chunk, e.g. startPos 1000 plus
                                // two full chunks gives 1000 + 16384 = 17384.
                                long position = rtwrite + startPos;
                                currentSize = position;
                                download.info.downloadedSize += bufferedSize;
                                download.info.writeSize = rtwrite;
                                notifyProgress(url, totalSize, position, download.info.downloadedSize);
                                bufferedSize = 0;
                            }
                            download.info.writeSize = rtwrite;
                        }
                        logMessage("Downloader", "count:" + read);
                        // Writes the last, partly filled buffer left over when the stream ended
                        // mid-chunk.
                        if (bufferedSize > 0) {
                            processData(url, bufferHolder.buffer, bufferedSize);
                            raf.write(bufferHolder.buffer, 0, bufferedSize);
                            rtwrite += bufferedSize;
                            download.info.downloadedSize += bufferedSize;
                            notifyProgress(url, totalSize, rtwrite + startPos, download.info.downloadedSize);
                        }
                        costTime = System.currentTimeMillis() - begin;
                        download.info.writeSize = rtwrite;
                        // The hash is checked only when this run reached exactly totalSize; the
                        // whole file is hashed, including bytes kept from an earlier attempt.
                        if (config.checkMd5 && totalSize == startPos + rtwrite && !TextUtils.isEmpty(download.info.serverMd5)) {
                            InputStream stream = null;
                            try {
                                stream = new BufferedInputStream(new FileInputStream(targetFile));
                                // stream.available() is passed as the number of bytes to hash.
                                String localMd5 = HashUtils.toHex(HashUtils.md5(stream, stream.available()));
                                if (!TextUtils.isEmpty(localMd5) && !localMd5.equals(download.info.serverMd5)) {
                                    logMessage("Downloader", "local file hash mismatch:" + localMd5);
                                    // The exception leaves through the outer catch and
                                    // sneakyThrow, after both finally blocks have run.
                                    throw new DownloadTask.HashCheckException();
                                }
                            } finally {
                                ClosableUtils.safeClose(stream);
                            }
                        }
                        return true;
                    } finally {
                        // Runs on every exit from the write block, whether it returns normally, is
                        // cancelled, or throws.
                        ClosableUtils.safeClose(content, raf);
                        bufferPool.recycle(bufferHolder);
                        logMessage("Downloader", (new StringBuilder()).append("finish write total:").append(contentLength).append(" real write:").append(rtwrite).append(" read count:").append(rtread).toString());
                        logDownloadResult(httpResponse, download, httpStatus, rtwrite);
                    }
                } else {
                    download.errorReporter.report(5);
                    return false;
                }
            }
        } catch (Throwable t) {
            // Rethrows any Throwable unchanged, checked ones included; the return type only lets
            // this be written as a throw statement.
            throw sneakyThrow(t);
        }
    }

    private void logDownloadResult(HttpResponse httpResponse, DownloadJob download, int httpStatus, long writeSize) {
        // Example: a ranged response of 4000 bytes that writes all 4000 records nothing; if
        // contentLength was -1, any non-empty write is recorded.
        if (writeSize > 0L && writeSize != contentLength) {
            resultLog = new StringBuffer();
            resultLog.append("downloadLog:\n").append(logBuffer.toString());
            resultLog.append("\n\nrangeStart:").append(rangeStart).append(" rangeEnd:").append(rangeEnd).append(" realTotal:").append(realTotal);
            if (httpResponse != null && httpResponse.getAllHeaders() != null) {
                resultLog.append("\n\nresponse:");
                org.apache.http.Header ahttpheader[];
                int len = (ahttpheader = httpResponse.getAllHeaders()).length;
                for (int l = 0; l < len; l++) {
                    Header header = ahttpheader[l];
                    resultLog.append("\nhearder name = ").append(header.getName()).append(" value ").append(header.getValue());
                }

            }
            resultLog.append("\n\ndownloadResult:extra:").append(download.extra).append("\ndetailDownloadInfo:").append(download.detailDownloadInfo).append("\ndescInfo:").append(download.descInfo).append("\nurl:").append(download.url).append("\npath:").append(download.path).append("\nhttpStatus:").append(httpStatus);
        }
    }

    @Override
    protected final boolean checkDiskSpace(String savepath, long length) {
        if (TextUtils.isEmpty(savepath)) return false;
        try {
            File file = new File(savepath);
            // A length of zero or less is treated as unknown and passes without querying the
            // filesystem.
            if (length <= 0L)
                return true;
            // StatFs needs an existing path, so this walks up to the nearest existing ancestor; if
            // none exists, getParentFile yields null, the exists call throws, and the catch
            // returns false.
            do {
                if (file.exists())
                    break;
                file = file.getParentFile();
            } while (true);
            StatFs stats = new StatFs(file.getAbsolutePath());
            // Casting to long before multiplying keeps the product from overflowing int; the free
            // space must be strictly greater than the length.
            return (long) stats.getAvailableBlocks() * stats.getBlockSize() > length;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected final boolean readResponseHeaders(HttpResponse httpresponse, DownloadJob download, JobContext jc) {
        HttpEntity httpentity = httpresponse.getEntity();
        // HttpEntity reports a negative length when it is unknown.
        contentLength = httpentity.getContentLength();
        download.info.contentLength = contentLength;
        Header contentTypeHeader = httpentity.getContentType();
        if (contentTypeHeader != null)
            download.info.contentType = contentTypeHeader.getValue();
        Header contentEncodingHeader = httpentity.getContentEncoding();
        if (contentEncodingHeader != null)
            download.info.contentEncoding = contentEncodingHeader.getValue();
        // Reset on every response so range values from an earlier attempt are not reused.
        rangeStart = -1L;
        realTotal = 0L;
        Header[] responseHeads = httpresponse.getAllHeaders();
        if (responseHeads != null) {
            int h = 0;
            while (h < responseHeads.length) {
                if ("Client-Ip".equalsIgnoreCase(responseHeads[h].getName())) {
                    download.info.clientIp = responseHeads[h].getValue();
                } else if ("Content-Range".equalsIgnoreCase(responseHeads[h].getName())) {
                    String contentRangeStr = responseHeads[h].getValue();
                    // Example: "bytes 1000-4999/5000" gives start 1000, end 4999 and total 5000; a
                    // value with no numeric total does not match, so rangeStart stays -1.
                    Matcher matcher = Pattern.compile("(\\d+)-(\\d+)\\/(\\d+)").matcher(contentRangeStr);
                    if (matcher.find()) {
                        rangeStart = Long.parseLong(matcher.group(1));
                        rangeEnd = Long.parseLong(matcher.group(2));
                        realTotal = Long.parseLong(matcher.group(3));
                        logMessage("Downloader", (new StringBuilder()).append("get range start:").append(rangeStart).append(" end:").append(rangeEnd).append(" total:").append(realTotal).toString());
                    }

                } else if ("Server-Check".equalsIgnoreCase(responseHeads[h].getName())) {
                    download.info.serverCheck = responseHeads[h].getValue();
                    logMessage("Downloader", (new StringBuilder()).append("server check:").append(download.info.serverCheck).toString());
                } else if ("Server-md5".equalsIgnoreCase(responseHeads[h].getName())) {
                    download.info.serverMd5 = responseHeads[h].getValue();
                    logMessage("Downloader", (new StringBuilder()).append("server md5:").append(download.info.serverMd5).toString());
                }
                h++;
            }
        }
        // A non-numeric Size value is ignored and declaredSize keeps its previous value; a missing
        // header sets both copies to -1.
        Header header = httpresponse.getFirstHeader("Size");
        if (header != null) {
            try {
                declaredSize = Integer.parseInt(header.getValue());
                download.info.declaredSize = declaredSize;
            } catch (Throwable _ex) {
            }
        } else {
            declaredSize = -1L;
            download.info.declaredSize = -1L;
        }
        // Returns false if the job was cancelled while the headers were being read.
        boolean status = !jc.isCancelled();
        return status;

    }

    @Override
    public final void reset(DownloadTask.TaskInfo info, ConnectionStrategy preferStrategy, ConnectionStrategy nextStrategy, DownloadStrategy strategy, BackupStrategy backup, TaskListener listener, TaskListener nextListener, Downloader.DownloadObserver observer, BufferPool pool) {
        super.reset(info, preferStrategy, nextStrategy, strategy, backup, listener, nextListener, observer, pool);
        // Runs after the base reset so that wakeLock is cleared for the reused task.
        wakeLock = null;
    }

    @Override
    public final void logMessage(String tag, String msg) {
        super.logMessage(tag, msg);
        // Keeps a timestamped copy of the message for getLogBuffer and the result log.
        logBuffer.append(formatNow()).append(":").append(msg).append("\n");
    }

    @Override
    public final void logError(String tag, String msg, Throwable e) {
        super.logError(tag, msg, e);
        // The exception is added through its toString form.
        logBuffer.append(formatNow()).append(":").append(msg).append(",Exception:").append(e).append("\n");
    }

    private static String formatNow() {
        synchronized (DATE_FORMAT) {
            return DATE_FORMAT.format(new Date());
        }
    }

    @Override
    public final String getLogBuffer() {
        return logBuffer.toString();
    }

    @Override
    public final String getResultLog() {
        return resultLog.toString();
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable leaves unchanged; this method
        // never returns normally.
        throw (T) thrown;
    }
}
