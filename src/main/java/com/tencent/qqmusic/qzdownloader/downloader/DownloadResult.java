/*
 * Carries the outcome of a download in three parts: Status for state and error codes, Process for
 * timing and Content for response metadata. It also holds a DownloadReport created on demand and
 * some descriptive strings. reset clears the three parts but keeps url, path and the report. The
 * object can cross process boundaries as a Parcelable: writeToParcel writes its own fields and
 * calls each part's writeToParcel in turn, and the parcel constructor reads them back through each
 * part's CREATOR in the same order, so the two sequences must change together.
 */
package com.tencent.qqmusic.qzdownloader.downloader;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.qqmusic.qzdownloader.utils.AssertUtil;

public final class DownloadResult implements Parcelable {

    public String path;
    public String url;
    /**
     * Each part is created with the result, so callers can use status, process and content without
     * null checks unless something replaces them.
     */
    public Status status = new Status();
    public Process process = new Process();
    public Content content = new Content();
    public DownloadReport report;
    public String descInfo;
    public String detailDownloadInfo;
    public String extraMessage = null;
    public String errorHttpDnsIp = null;
    public int attemptCount = 1; // 尝试次数
    public int priority = 1; // 下载优先级
    public String remark = ""; // 备注信息
    public int version = 0; // 第几次执行

    /**
     * The url must be non-empty; the parcel constructor skips this assertion.
     */
    public DownloadResult(String url) {
        AssertUtil.assertTrue(!TextUtils.isEmpty(url));
        this.url = url;
    }

    public Content getContent() {
        return content;
    }

    public String getDescInfo() {
        return descInfo;
    }

    public String getDetailDownloadInfo() {
        return detailDownloadInfo;
    }

    public String getExtraMessage() {
        return extraMessage;
    }

    public String getPath() {
        return path;
    }

    public Process getProcess() {
        return process;
    }

    public DownloadReport getReport() {
        return report;
    }

    public Status getStatus() {
        return status;
    }

    public final String getUrl() {
        return url;
    }

    /**
     * Creates the report on first use and returns that same report afterwards; setReport can
     * replace it or clear it.
     */
    public final DownloadReport obtainReport() {
        if (report == null) {
            report = new DownloadReport();
        }
        return report;
    }

    /**
     * url, path, report and the descriptive strings are left as they are.
     */
    public void reset() {
        status.reset();
        process.reset();
        content.reset();
    }

    public final void setDescInfo(String descInfo) {
        this.descInfo = descInfo;
    }

    public final void setDetailDownloadInfo(String detailDownloadInfo) {
        this.detailDownloadInfo = detailDownloadInfo;
    }

    public void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final void setReport(DownloadReport report) {
        this.report = report;
    }

    @Override
    public String toString() {
        // The report prints through DownloadReport.toString. Status, Process and Content do not
        // override toString, so they print with Object's default form.
        return "DownloadResult{" +
                "mUrl='" + url + '\'' +
                ", mPath='" + path + '\'' +
                ", mStatus=" + status +
                ", mProcess=" + process +
                ", mContent=" + content +
                ", mReport=" + report +
                ", mDescInfo='" + descInfo + '\'' +
                ", mDetailDownloadInfo='" + detailDownloadInfo + '\'' +
                ", mExtraMessage='" + extraMessage + '\'' +
                ", mErrorHttpDnsIp='" + errorHttpDnsIp + '\'' +
                '}';
    }

    /**
     * Tracks the run state apart from the result: state holds one of the STATE_ values, while
     * code, throwable and failReason record what happened. getCode and getThrowable report only
     * while state is STATE_DONE.
     */
    public static final class Status implements Parcelable {
        public static final int STATE_RUNNING = 1;
        public static final int STATE_DONE = 2;
        public static final int STATE_FAILED = 3;
        public static final int STATE_4 = 4;

        public static final int STEP_0 = 0;
        public static final int STEP_1 = 1;
        public static final int STEP_2 = 2;
        public static final int STEP_3 = 3;
        public static final int STEP_4 = 4;
        public static final int STEP_5 = 5;
        public static final int STEP_6 = 6;
        public static final int STEP_7 = 7;
        public static final int STEP_8 = 8;
        public static final int STEP_9 = 9;
        public static final int STEP_10 = 10;
        public static final int STEP_11 = 11;
        public static final int STEP_12 = 12;
        public static final int STEP_13 = 13;
        public static final int ERROR_14 = 14;
        public static final int ERROR_15 = 15;
        public static final int ERROR_16 = 16;
        public static final int ERROR_17 = 17;
        public static final int ERROR_18 = 18;
        public static final int ERROR_19 = 19;

        /**
         * A new Status is done, with code STEP_1, no failure and succeed false.
         */
        public int state = STATE_DONE;
        public int code = STEP_1;
        public Throwable throwable = null;
        public int retries = 0;
        public int httpStatus = 0;
        /** 0 until a failure is set; the downloader's error code after (see QZDownloader.doDownload). */
        public int failReason = 0;
        public boolean succeed = false;
        /** Set while the task will run the download again; its requests stay waiting. */
        public boolean retrying = false;

        /**
         * Marks the status done and successful and clears failReason; code and throwable keep
         * their values.
         */
        public void setSucceed() {
            this.state = STATE_DONE;
            this.succeed = true;
            this.failReason = 0;
        }

        /**
         * Sets state to STATE_FAILED. Afterwards isDone is false, getCode returns STEP_0 and
         * getThrowable returns null, even if an error was set earlier.
         */
        public void setFailReason(int reason) {
            this.succeed = false;
            this.failReason = reason;
            setFailed();
        }

        public int getFailReason() {
            return failReason;
        }

        public boolean isSuccess() {
            return succeed;
        }

        /**
         * Reads the retrying flag only; within Status, only reset assigns it, clearing it to
         * false.
         */
        public boolean needsRetry() {
            return retrying;
        }

        public Status() {
        }

        public Throwable getThrowable() {
            // Hidden unless done, e.g. after setError(ERROR_15, e) and then setRunning, this
            // returns null.
            return isDone() ? throwable : null;
        }

        public int getCode() {
            return isDone() ? code : STEP_0;
        }

        public boolean isDone() {
            return state == STATE_DONE;
        }

        public final boolean isFailed() {
            return state == STATE_FAILED;
        }

        public boolean isRunning() {
            return state == STATE_RUNNING;
        }

        /**
         * Restores the values of a new Status, except httpStatus, which keeps its last value.
         */
        public final void reset() {
            state = STATE_DONE;
            code = STEP_1;
            throwable = null;
            retries = 0;
            succeed = false;
            failReason = 0;
            retrying = false;
        }

        /**
         * setCode, setError and setThrowable all force state back to STATE_DONE. Called after
         * setFailReason, they make isFailed false while succeed stays false and failReason is
         * kept.
         */
        public final void setCode(int code) {
            this.state = STATE_DONE;
            this.code = code;
        }

        public final void setError(int code, Throwable error) {
            this.state = STATE_DONE;
            this.code = code;
            this.throwable = error;
        }

        /**
         * Records an error with the fixed code STEP_4.
         */
        public final void setThrowable(Throwable error) {
            this.state = STATE_DONE;
            this.code = STEP_4;
            this.throwable = error;
        }

        public final void setFailed() {
            state = STATE_FAILED;
        }

        public final void setRunning() {
            state = STATE_RUNNING;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            if (parcel == null) {
                return;
            }
            // Writes six ints in the fixed order that Status(Parcel) reads back. throwable and
            // retrying are not written, so a copy has null and false.
            parcel.writeInt(state);
            parcel.writeInt(code);
            parcel.writeInt(retries);
            parcel.writeInt(httpStatus);
            parcel.writeInt(failReason);
            parcel.writeInt(succeed ? 1 : 0);
        }

        public static final Creator<Status> CREATOR = new Creator<Status>() {
            @Override
            public Status createFromParcel(Parcel parcel) {
                return new Status(parcel);
            }

            @Override
            public Status[] newArray(int size) {
                return new Status[size];
            }
        };

        /**
         * A null parcel leaves the field defaults of a new Status.
         */
        public Status(Parcel parcel) {
            if (parcel == null) {
                return;
            }
            state = parcel.readInt();
            code = parcel.readInt();
            retries = parcel.readInt();
            httpStatus = parcel.readInt();
            failReason = parcel.readInt();
            // Only 1 reads as true, which matches the 1 or 0 written for succeed.
            succeed = parcel.readInt() == 1;
        }
    }

    /**
     * Start and end times of a run and the difference between them.
     */
    public static final class Process implements Parcelable {
        public long startTime;
        public long endTime;
        public long duration;

        public Process() {
        }

        public void reset() {
            startTime = 0;
            endTime = 0;
            duration = 0;
        }

        /**
         * duration is computed, not measured: setTimes(1000, 1500) stores 500. An end before the
         * start gives a negative duration.
         */
        public void setTimes(long startTime, long endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.duration = endTime - startTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            if (parcel == null) {
                return;
            }
            // Three longs, in the order Process(Parcel) reads them.
            parcel.writeLong(startTime);
            parcel.writeLong(endTime);
            parcel.writeLong(duration);
        }

        public static final Creator<Process> CREATOR = new Creator<Process>() {
            @Override
            public Process createFromParcel(Parcel parcel) {
                return new Process(parcel);
            }

            @Override
            public Process[] newArray(int size) {
                return new Process[size];
            }
        };

        public Process(Parcel parcel) {
            if (parcel == null) {
                return;
            }
            startTime = parcel.readLong();
            endTime = parcel.readLong();
            duration = parcel.readLong();
        }
    }

    /**
     * Response metadata and output details of a download. Only some fields are parcelled and
     * reset; md5, the sizes, ranges, check values, lastModified and the error texts are neither
     * reset nor written to a parcel.
     */
    public static final class Content implements Parcelable {
        public long startTime;
        public long endTime;
        public long contentLength;
        public boolean gzipped;
        public String contentType;
        public Object data;
        public String etag;
        public int retryCount = 0;// 表明第几次重试返回的数据
        public String encoding;
        public String cacheKey;
        public long lastModified;

        public String url;
        public String path; // 最终的文件地址

        public long rangeStart;
        public long rangeEnd;

        public String md5;
        public long fileSize;
        public long fileRealSize;
        public long totalSize;
        public long writtenTotal;
        public String checkValue;
        public String clientIp;
        public String serverCheck;
        public String serverMd5;
        public String headerOnError;
        public String contentOnError;

        public Content() {
        }

        /**
         * contentLength becomes -1 rather than 0, and encoding and cacheKey become empty strings
         * rather than null.
         */
        public void reset() {
            url = null;
            path = null;
            startTime = 0;
            endTime = 0;
            contentLength = -1;
            gzipped = false;
            data = null;
            etag = null;
            contentType = null;
            retryCount = 0;
            encoding = "";
            cacheKey = "";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            if (parcel == null) {
                return;
            }
            // Eleven values, in the same order as Content(Parcel). data is not written, so a copy
            // has data null.
            parcel.writeString(url);
            parcel.writeString(path);
            parcel.writeLong(startTime);
            parcel.writeLong(endTime);
            parcel.writeLong(contentLength);
            parcel.writeInt(gzipped ? 1 : 0);
            parcel.writeString(etag);
            parcel.writeString(contentType);
            parcel.writeInt(retryCount);
            parcel.writeString(encoding);
            parcel.writeString(cacheKey);
        }

        public static final Creator<Content> CREATOR = new Creator<Content>() {
            @Override
            public Content createFromParcel(Parcel parcel) {
                return new Content(parcel);
            }

            @Override
            public Content[] newArray(int size) {
                return new Content[size];
            }
        };

        /**
         * A null parcel leaves Java defaults, so contentLength is 0 here, unlike the -1 that reset
         * sets.
         */
        public Content(Parcel parcel) {
            if (parcel == null) {
                return;
            }
            url = parcel.readString();
            path = parcel.readString();
            startTime = parcel.readLong();
            endTime = parcel.readLong();
            contentLength = parcel.readLong();
            gzipped = parcel.readInt() == 1;
            etag = parcel.readString();
            contentType = parcel.readString();
            retryCount = parcel.readInt();
            encoding = parcel.readString();
            cacheKey = parcel.readString();
        }
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (parcel == null) {
            return;
        }
        // url and path come first, then the three parts, then the trailing strings and ints;
        // report, extraMessage and version are not written.
        parcel.writeString(url);
        parcel.writeString(path);
        // 直接写入内容，与构造函数中的CREATOR.createFromParcel读取对应
        status.writeToParcel(parcel, 0);
        process.writeToParcel(parcel, 0);
        content.writeToParcel(parcel, 0);
        parcel.writeString(descInfo);
        parcel.writeString(detailDownloadInfo);
        parcel.writeString(errorHttpDnsIp);
        parcel.writeInt(attemptCount);
        parcel.writeInt(priority);
        parcel.writeString(remark);
    }

    public static final Creator<DownloadResult> CREATOR = new Creator<DownloadResult>() {
        @Override
        public DownloadResult createFromParcel(Parcel parcel) {
            return new DownloadResult(parcel);
        }

        @Override
        public DownloadResult[] newArray(int size) {
            return new DownloadResult[size];
        }
    };

    /**
     * With a null parcel the object returns with url null and the three parts as new empty
     * objects.
     */
    public DownloadResult(Parcel parcel) {
        if (parcel == null) {
            return;
        }
        url = parcel.readString();
        path = parcel.readString();
        // Each part's CREATOR reads exactly the values that part wrote, which leaves descInfo as
        // the next value. A change to one part's layout shifts every field read after it.
        status = Status.CREATOR.createFromParcel(parcel);
        process = Process.CREATOR.createFromParcel(parcel);
        content = Content.CREATOR.createFromParcel(parcel);
        descInfo = parcel.readString();
        detailDownloadInfo = parcel.readString();
        errorHttpDnsIp = parcel.readString();
        attemptCount = parcel.readInt();
        priority = parcel.readInt();
        // A copy keeps report null, extraMessage null and version 0.
        remark = parcel.readString();
    }
}
