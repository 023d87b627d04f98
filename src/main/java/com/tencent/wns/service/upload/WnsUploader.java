/*
 * Sends a log file to a server in chunks of up to 512 KiB. upload reads the file in order and
 * passes each chunk to reportUploadLog with its offset and the total length. It stops at the first
 * rejected chunk or when the network type changes. Each chunk is wrapped in a WnsCmdReportLog
 * record, encoded by WupUtils and LogReportRequest, and POSTed by postWithBackup, which tries the
 * primary URL and then the backup. postOnce chooses between a direct and a proxied request using
 * the static proxyMode, which is shared by all uploads. uploadAsync runs upload on ThreadPool2 and
 * reports the result through a callback.
 */
package com.tencent.wns.service.upload;

import BELLARA.LogInfo;
import BELLARA.WnsCmdReportLog;

import com.tencent.base.util.ByteUtils;
import com.tencent.base.os.Http;
import com.tencent.base.os.ThreadPool2;
import com.tencent.base.os.info.NetworkType;
import com.tencent.base.os.info.NetworkUtils;
import com.tencent.base.util.IoUtils;
import com.tencent.wns.data.protocol.LogReportRequest;
import com.tencent.wns.log.LogBase;
import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.util.WupUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class WnsUploader
{
    private static final String TAG = "WnsUploader";
    /**
     * 524288 is 512 * 1024. For example, a 1,200,000-byte file is sent as 524288, 524288 and
     * 151424 bytes at offsets 0, 524288 and 1048576.
     */
    private static final int BUFFER_SIZE = 524288;

    /**
     * volatile so a mode learned on one pool thread is seen by uploads on other threads.
     */
    private static volatile Http.HttpProxyMode proxyMode = Http.HttpProxyMode.NeverTry;
    /**
     * Returns true only when every chunk is accepted. A null, missing or empty file, an I/O error,
     * a network change or a rejected chunk all give false.
     */
    public static boolean upload(long uploadId,String serverUrl, File upload, String feedbackTitle, String feedback, String category, String backupUrl, long batchId, String attachInfo)
    {
        if ((upload == null) || (!upload.exists()) || (upload.length() == 0L)) {
            return false;
        }

        long offset = 0L;
        long totalLen = upload.length();
        BufferedInputStream is = null;

        // A 0 batch id becomes the current Unix time in seconds, and every chunk of this call
        // shares it.
        if (batchId == 0L)
            batchId = System.currentTimeMillis()/1000;

        WnsLogger.warn(TAG, "upload batchId = " + batchId);
        try
        {
            byte[] buffer = new byte[BUFFER_SIZE];

            is = new BufferedInputStream(new FileInputStream(upload));

            // The type is read once, before the loop; a null is stored as NONE, so a later null
            // reading counts as a change and aborts the upload.
            NetworkType currentNet = NetworkUtils.getNetworkType();
            if (currentNet == null) {
                currentNet = NetworkType.NONE;
            }
            boolean result = false;
            // read may return fewer bytes than the buffer holds; count is the exact number of
            // bytes to send.
            for (int count = 0; -1 != (count = is.read(buffer, 0, BUFFER_SIZE)); )
            {
                // Abort when the network changes during the upload
                NetworkType newNet = NetworkUtils.getNetworkType();
                if (currentNet != newNet) {
                    return false;
                }

                // The buffer is reused between reads, so each chunk is copied out at its exact
                // length and a short last chunk carries no bytes left from the previous read.
                byte[] buf = new byte[count];
                System.arraycopy(buffer, 0, buf, 0, buf.length);

                result = reportUploadLog(serverUrl,backupUrl, uploadId,buf, feedbackTitle, feedback, category, batchId, attachInfo, totalLen, offset);
                if (!result) {
                    return false;
                }
                // The offset advances only after the server accepts the chunk; it is the start
                // position of the next chunk.
                offset += count;

            }

            // Every earlier chunk returned early on failure, so this is the result of the last
            // chunk.
            return result;
        }
        catch (IOException e)
        {
            // The error is logged and the method returns false; the finally block also closes the
            // stream on the early returns above.
            LogBase.log(8, TAG, "", e);
        }
        finally {
            IoUtils.closeQuietly(is);
        }
        return false;
    }

    /**
     * A true return means only that the work was queued, not that the upload worked. For a missing
     * or empty file the callback is told false on the calling thread.
     */
    public static boolean uploadAsync(final long uploadId, final String serverUrl, final File upload, final String feedbackTitle, final String feedback, final String category, final String backupUrl, final UploadCallback callback) {
        if ((!upload.exists()) || (upload.length() == 0L)) {
            if (callback != null) {
                callback.onComplete(false);
            }
            return false;
        }
        ThreadPool2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Passing batch id 0 makes upload generate one from the clock, and the attach info
                // is empty.
                boolean result = WnsUploader.upload(uploadId,serverUrl, upload, feedbackTitle, feedback, category, backupUrl, 0, "");
                if (callback != null) {
                    callback.onComplete(result);
                }
            }
        });

        return true;
    }

    /**
     * Any exception while encoding or sending is logged and turned into false, which stops the
     * upload loop.
     */
    private static boolean reportUploadLog(String serverUrl,String backupUrl, long uploadId, byte[] log_binary_detail, String sFeedbackTitle, String sFeedback, String category, long batchid, String attach_info, long totalLen, long offset)
    {
        try {
            WnsCmdReportLog reqLog = new WnsCmdReportLog();
            reqLog.loglist = new ArrayList<>();

            LogInfo logInfo = new LogInfo();
            logInfo.time = 0L;
            logInfo.hint1 = 0;
            logInfo.hint2 = 0;
            logInfo.loglevel = 0;
            logInfo.log_detail = "";
            logInfo.log_binary_detail = log_binary_detail;
            // Both the offset and the total size are sent as int values.
            logInfo.offset = ((int)offset);

            reqLog.loglist.add(logInfo);
            reqLog.plat = 2;
            reqLog.size = reqLog.loglist.size();
            reqLog.sUID = ByteUtils.bytesToString(reqLog.UID);
            reqLog.sFeedbackTitle = sFeedbackTitle;
            reqLog.sFeedback = sFeedback;
            reqLog.category = category;
            reqLog.total_size = ((int)totalLen);

            reqLog.attach_info = attach_info;
            reqLog.batchid = batchid;

            byte[] data = WupUtils.encode(reqLog);

            LogReportRequest reportReq = new LogReportRequest(uploadId,data, true, false);

            byte[] body = reportReq.encode(0L, true);

            boolean result = postWithBackup(serverUrl,backupUrl , "POST", body);
            return result;
        }
        catch (Exception e)
        {
            LogBase.log(8, TAG, "", e);
        }
        return false;
    }

    /**
     * The backup is tried only when the primary fails and the backup is non-null; the parameter
     * named ip receives the backup URL.
     */
    private static boolean postWithBackup(String serverUrl, String ip, String method, byte[] body)
    {
        boolean result = postOnce(serverUrl,null, method, body);
        if ((!result) && (ip != null)) {
            result = postOnce(ip,null , method, body);
        }

        return result;
    }

    // The first successful attempt decides whether later requests go direct or through the proxy
    private static boolean postOnce(String url, String domain, String method, byte[] body)
    {
        boolean result = false;
        // The same 60-second value is passed for both timeout arguments of Http.request.
        int timeOut = 60000;
        Http.ProxyConfig pfg = null;
        // In NeverTry mode a direct request comes first. If it fails and a proxy is available, the
        // request is retried through the default proxy. If both fail, the mode stays NeverTry and
        // the next call probes again.
        switch (proxyMode) {
            case NeverTry:
                result = Http.isSuccess(Http.request(url, method, body, false, null, timeOut, timeOut, null));

                if (result) {
                    proxyMode = Http.HttpProxyMode.Direct;
                    break;
                }

                if (!NetworkUtils.isProxyAvailable()) break;
                result = Http.isSuccess(Http.request(url, method, body, false, Http.ProxyConfig.DEFAULT, timeOut, timeOut, null));

                if (!result) break;
                proxyMode = Http.HttpProxyMode.ViaProxy;

                break;
            // proxyMode is assigned only in the NeverTry case, so once it is Direct or ViaProxy a
            // failed request just returns false and the mode stays.
            case Direct:
                pfg = null;
                result = Http.isSuccess(Http.request(url, method, body, false, pfg, timeOut, timeOut, null));
                break;
            case ViaProxy:
                pfg = Http.ProxyConfig.DEFAULT;
                result = Http.isSuccess(Http.request(url, method, body, false, pfg, timeOut, timeOut, null));
                break;
        }

        return result;
    }
}
