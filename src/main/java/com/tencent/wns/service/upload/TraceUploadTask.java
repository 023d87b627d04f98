/*
 * Collects the log files covering a time window and uploads them in the background. A task is
 * built with an upload id, primary and backup server URLs and a time range, which the constructor
 * normalises. submit then hands the task to the shared ThreadPool2 pool. There run asks LogBase
 * for one log file and passes it, with the URLs and feedback text, to WnsUploader.upload. If a
 * callback was given, it receives false when no non-empty file is collected, and otherwise the
 * upload result.
 */
package com.tencent.wns.service.upload;

import com.tencent.base.os.ThreadPool2;
import com.tencent.wns.log.LogBase;
import com.tencent.wns.log.WnsLogger;

import java.io.File;

public final class TraceUploadTask
        implements Runnable
{
    private static final String TAG = "TraceSender";
    private String category;
    private String feedback;
    private String feedbackTitle;
    private long startTime = -1L;
    private long endTime = -1L;
    private long uploadId = 999L;
    private String serverUrl;
    private String backupUrl;
    private UploadCallback callback;
    private int uploadType = -1;
    /**
     * A value of 0 here makes WnsUploader.upload use the current time in seconds as the batch id.
     */
    private long batchId = 0L;
    private String attachInfo;

    /**
     * feedbackTitle, feedback, category and callback stay null with this constructor, so run
     * reports its result only to the log.
     */
    public TraceUploadTask(long uploadId, String serverUrl, String backupUrl, long startTimeMs, long endTimeMs, int uploadType, long batchId, String attachInfo)
    {
        this.uploadId = uploadId;
        this.serverUrl = serverUrl;
        this.backupUrl = backupUrl;
        this.startTime = startTimeMs;
        this.endTime = endTimeMs;
        this.uploadType = uploadType;
        this.batchId = batchId;
        this.attachInfo = attachInfo;
        checkParam();
    }

    /**
     * Returns as soon as the task is queued; collecting and uploading happen later on a pool
     * thread, and the caller gets no result.
     */
    public static void startUpload(long uploadId , String serverUrl, String backupUrl, long startTimeMs, long endTimeMs, int uploadType, long batchId, String attachInfo)
    {
        TraceUploadTask task = new TraceUploadTask(uploadId, serverUrl, backupUrl, startTimeMs, endTimeMs, uploadType, batchId, attachInfo);
        task.submit();
    }
    /**
     * Same as startUpload, but the callback is told on the pool thread whether the upload
     * succeeded.
     */
    public static void startUploadWithCallback(long uploadId , String serverUrl, String backupUrl, long startTimeMs, long endTimeMs, int uploadType, String feedbackTitle, String feedback, int logType, String category, long batchId, String attachInfo, UploadCallback callback)
    {
        TraceUploadTask task = new TraceUploadTask(uploadId, serverUrl, backupUrl, startTimeMs, endTimeMs, uploadType, feedbackTitle, feedback, logType, category, batchId, attachInfo, callback);
        task.submit();
    }

    /**
     * Both constructors end with checkParam, so run always sees start <= end and a positive end
     * time.
     */
    public TraceUploadTask(long uploadId, String serverUrl, String backupUrl, long startTimeMs, long endTimeMs, int uploadType, String feedbackTitle, String feedback, int logType, String category, long batchId, String attachInfo, UploadCallback callback)
    {
        this.uploadId = uploadId;
        this.serverUrl = serverUrl;
        this.backupUrl = backupUrl;
        this.startTime = startTimeMs;
        this.endTime = endTimeMs;
        this.uploadType = uploadType;
        this.feedbackTitle = feedbackTitle;
        this.feedback = feedback;
        this.callback = callback;
        this.category = category;
        this.batchId = batchId;
        this.attachInfo = attachInfo;
        checkParam();
    }

    // Orders the time range and defaults it to the last 24 hours
    private void checkParam()
    {
        // Swapping first means a reversed range is kept rather than replaced, e.g. start 5000 and
        // end 1000 become start 1000 and end 5000.
        if (this.startTime > this.endTime) {
            long temp = this.startTime;
            this.startTime = this.endTime;
            this.endTime = temp;
        }
        long last = System.currentTimeMillis();
        // A non-positive end, including the -1 default, means "now".
        if (this.endTime <= 0L) {
            this.endTime = last;
        }
        if (this.startTime <= 0L) {
            // 86400000 ms is 24 hours, so start -1 and end -1 become the window from now minus 24
            // hours to now.
            this.startTime = (this.endTime - 86400000L);
        }
    }

    private void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    private void setUploadId(long uploadId) { this.uploadId = uploadId; }

    private void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * The constructors do not queue the task; this is the only place it is handed to the pool.
     */
    private void submit() {
        ThreadPool2.getInstance().execute(this);
    }

    private void setBackupUrl(String backupUrl) {
        this.backupUrl = backupUrl;
    }

    private void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    private long getUploadId() { return uploadId;}

    private void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    private void setAttachInfo(String attachInfo) {
        this.attachInfo = attachInfo;
    }

    private String getServerUrl() {
        return serverUrl;
    }

    private void setBatchId(long batchId) {
        this.batchId = batchId;
    }

    private String getBackupUrl()
    {
        return backupUrl;
    }

    private long getStartTime()
    {
        return startTime;
    }

    private long getEndTime() {
        return endTime;
    }

    private int getUploadType() {
        return uploadType;
    }

    private long getBatchId() {
        return batchId;
    }

    private String getAttachInfo() {
        return attachInfo;
    }

    public final void run() {
        WnsLogger.info("TraceSender", "BEGIN TraceUpload of " + this.uploadId + " with SERVER = " + this.serverUrl);

        // The file is requested by its end time and window length; for the default window the
        // length is 86400000.
        File upload = LogBase.collectLogFile(this.endTime, Math.abs(this.endTime - this.startTime));
        // The end time is printed first, then the start time.
        WnsLogger.info("TraceSender", String.format("Upload LogTime from [%s] to [%s]", new Object[] { LogBase.formatTime(this.endTime), LogBase.formatTime(this.startTime) }));

        // A null, missing or empty file ends the task as a failure without contacting any server.
        if ((upload == null) || (!upload.exists()) || (upload.length() == 0L)) {
            WnsLogger.error("TraceSender", "END TraceUpload of " + this.uploadId + " With File Error : " + upload);

            if (this.callback != null) {
                this.callback.onComplete(false);
            }

            return;
        }

        // The uploader splits the file into chunks and tries the backup URL for each chunk the
        // primary URL rejects.
        boolean result = WnsUploader.upload(this.uploadId,this.serverUrl, upload, this.feedbackTitle, this.feedback, this.category, this.backupUrl , batchId, attachInfo);
        // The callback runs on the pool thread, not on the thread that started the upload.
        if (this.callback != null) {
            this.callback.onComplete(result);
        }
    }
}
