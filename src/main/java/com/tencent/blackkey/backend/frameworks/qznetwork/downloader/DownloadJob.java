/*
 * Holds the state and outcome of one download so it can cross process boundaries as a Parcelable.
 * A job carries the url, save path and description strings, plus three nested parts: a status
 * (state code, result code, error), a byte range, and response content metadata. An optional
 * DownloadRecord is created lazily. writeToParcel and the Parcel constructors must read and write
 * fields in the same order. The record, extraMessage and sizeLog fields, the status error, and
 * several content fields are not written to the parcel, so a rebuilt job loses them. reset clears
 * only the three nested parts.
 */
package com.tencent.blackkey.backend.frameworks.qznetwork.downloader;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

public final class DownloadJob implements Parcelable {
    /**
     * Android calls createFromParcel to rebuild a job, and it delegates to the Parcel constructor;
     * newArray only allocates an array of nulls.
     */
    public static final Creator<DownloadJob> CREATOR = new Creator() {
        private static DownloadJob create(Parcel in) {
            return new DownloadJob(in);
        }

        private static DownloadJob[] newArrayOf(int size) {
            return new DownloadJob[size];
        }

        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new DownloadJob(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return new DownloadJob[size];
        }
    };
    public String url;
    public String path;
    public String descInfo;
    public String detailDownloadInfo;
    /**
     * The string constructor fills status, process and content, so they start non-null; the Parcel
     * constructor replaces them with whatever the parcel holds.
     */
    public DownloadStatus status;
    public DownloadProcess process;
    public DownloadContent content;
    /**
     * Starts null and is filled only through setRecord or getOrCreateRecord; it is never parceled.
     */
    public DownloadRecord record;
    public String extraMessage;
    public String sizeLog;

    /**
     * The nested parts are created before the url check. A null or empty url makes
     * TextUtils.isEmpty return true, so the constructor throws IllegalArgumentException.
     */
    public DownloadJob(@NonNull String url) {
        this.status = new DownloadStatus();
        this.process = new DownloadProcess();
        this.content = new DownloadContent();
        this.extraMessage = null;
        this.sizeLog = null;

        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("empty url!");
        }
        this.url = url;
    }

    /**
     * A null parcel still yields a usable object with fresh nested parts, but url and path stay
     * null.
     */
    public DownloadJob(Parcel in) {
        this.status = new DownloadStatus();
        this.process = new DownloadProcess();
        this.content = new DownloadContent();
        this.extraMessage = null;
        this.sizeLog = null;

        if (in == null) {
            return;
        }
        // The read order is url, path, status, process, content, descInfo, detailDownloadInfo.
        // This order must match writeToParcel exactly, or every later field is read from the wrong
        // bytes.
        this.url = in.readString();
        this.path = in.readString();
        // 与 writeToParcel 中的 writeParcelable 对应
        this.status = in.readParcelable(DownloadStatus.class.getClassLoader());
        // These reads overwrite the default objects created at the top of this constructor.
        this.process = in.readParcelable(DownloadProcess.class.getClassLoader());
        this.content = in.readParcelable(DownloadContent.class.getClassLoader());
        this.descInfo = in.readString();
        this.detailDownloadInfo = in.readString();
    }

    private void setDetailDownloadInfo(String detailInfo) {
        this.detailDownloadInfo = detailInfo;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setRecord(DownloadRecord record) {
        this.record = record;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final String getPath() {
        return this.path;
    }

    public final void setDescInfo(String descInfo) {
        this.descInfo = descInfo;
    }

    public final String getDescInfo() {
        return this.descInfo;
    }

    public final void setExtraMessage(String message) {
        this.extraMessage = message;
    }

    public final String getDetailDownloadInfo() {
        return this.detailDownloadInfo;
    }

    public final int describeContents() {
        return 0;
    }

    public final DownloadStatus getStatus() {
        return this.status;
    }

    public final DownloadProcess getProcess() {
        return this.process;
    }

    public final DownloadContent getContent() {
        return this.content;
    }

    public final DownloadRecord getRecord() {
        return this.record;
    }

    /**
     * Creates the record on the first call only; every later call returns the same instance until
     * setRecord replaces it.
     */
    public final DownloadRecord getOrCreateRecord() {
        if (this.record == null) {
            this.record = new DownloadRecord();
        }
        return this.record;
    }

    public final String getExtraMessage() {
        return this.extraMessage;
    }

    /**
     * status returns to state 2 and result 1 with no error, process drops to all zeros, and
     * content is cleared with its size set to -1. url, path, descInfo, record and extraMessage are
     * kept, so the same job can be run again.
     */
    public final void reset() {
        this.status.reset();
        this.process.reset();
        this.content.reset();
    }

    /**
     * The labels differ from the field names: the text starts with DownloadResult, and the record
     * appears as mReport using DownloadRecord's own toString.
     */
    public final String toString() {
        return "DownloadResult{mUrl='" + this.url +
                '\'' +
                ", mPath='" +
                this.path + '\'' +
                ", mStatus=" +
                this.status +
                ", mProcess=" +
                this.process +
                ", mContent=" +
                this.content +
                ", mReport=" +
                this.record +
                ", mDescInfo='" +
                this.descInfo +
                '\'' +
                ", mDetailDownloadInfo='" +
                this.detailDownloadInfo +
                '\'' +
                ", mExtraMessage='" +
                this.extraMessage +
                '\'' +
                ", mSizeLog='" +
                this.sizeLog +
                '\'' +
                '}';
    }

    /**
     * Does nothing for a null parcel. The flags argument is ignored and the nested parts are
     * written with flags 0. record, extraMessage and sizeLog are left out.
     */
    public final void writeToParcel(Parcel parcel, int flags) {
        if (parcel == null) {
            return;
        }
        parcel.writeString(this.url);
        parcel.writeString(this.path);
        parcel.writeParcelable(this.status, 0);
        parcel.writeParcelable(this.process, 0);
        parcel.writeParcelable(this.content, 0);
        parcel.writeString(this.descInfo);
        parcel.writeString(this.detailDownloadInfo);
    }

    /**
     * Byte range of a transfer. size always equals end minus start after setRange, and all three
     * are zero after reset.
     */
    public static final class DownloadProcess implements Parcelable {
        public static final Creator<DownloadProcess> CREATOR = new Creator() {
            private static DownloadProcess create(Parcel in) {
                return new DownloadProcess(in);
            }

            private static DownloadProcess[] newArrayOf(int size) {
                return new DownloadProcess[size];
            }

            @Override
            public final Object createFromParcel(Parcel parcel) {
                return new DownloadProcess(parcel);
            }

            @Override
            public final Object[] newArray(int size) {
                return new DownloadProcess[size];
            }
        };
        public long start;
        public long end;
        public long size;

        /**
         * Package-private, so only code in this package can build an empty range; every field
         * starts at 0.
         */
        DownloadProcess() {
        }

        /**
         * A null parcel leaves the range at zero. Otherwise the values are read in the order
         * start, end, size, matching writeToParcel.
         */
        public DownloadProcess(Parcel in) {
            if (in == null) {
                return;
            }
            this.start = in.readLong();
            this.end = in.readLong();
            this.size = in.readLong();
        }

        public final void reset() {
            this.start = 0;
            this.end = 0;
            this.size = 0;
        }

        /**
         * size is derived rather than passed in. For example, setRange(100, 600) stores start 100,
         * end 600 and size 500. No check is made that end is not less than start, so a reversed
         * range gives a negative size.
         */
        public final void setRange(long start_offset, long end_offset) {
            this.start = start_offset;
            this.end = end_offset;
            this.size = end_offset - start_offset;
        }

        public final int describeContents() {
            return 0;
        }

        public final void writeToParcel(Parcel parcel, int flags) {
            if (parcel == null) {
                return;
            }
            parcel.writeLong(this.start);
            parcel.writeLong(this.end);
            parcel.writeLong(this.size);
        }
    }

    /**
     * Metadata about the received body, such as type, encoding, lengths, offset, compression flag,
     * digest and location, plus an arbitrary data object.
     */
    public static final class DownloadContent implements Parcelable {
        public static final Creator<DownloadContent> CREATOR = new Creator() {
            private static DownloadContent create(Parcel in) {
                return new DownloadContent(in);
            }

            private static DownloadContent[] newArrayOf(int size) {
                return new DownloadContent[size];
            }

            @Override
            public final Object createFromParcel(Parcel parcel) {
                return new DownloadContent(parcel);
            }

            @Override
            public final Object[] newArray(int size) {
                return new DownloadContent[size];
            }
        };
        public String encoding;
        public long length;
        public long offset;
        public long size;
        public long beginTime;
        public long endTime;
        public boolean compressed;
        /**
         * Holds any object and is never parceled, so it is always null on a job rebuilt from a
         * parcel.
         */
        public Object data;
        public String digest;
        public String location;
        public String source;
        public long timestamp;
        public int flags;
        public String contentType;

        /**
         * flags is 0, size is 0 and every reference field is null.
         */
        DownloadContent() {
            this.flags = 0;
        }

        /**
         * Reads contentType, encoding, length, offset, size, the compression int, digest, location
         * and flags, in the same order writeToParcel writes them.
         */
        public DownloadContent(Parcel in) {
            this.flags = 0;

            if (in == null) {
                return;
            }
            this.contentType = in.readString();
            this.encoding = in.readString();
            this.length = in.readLong();
            this.offset = in.readLong();
            this.size = in.readLong();
            // compressed becomes true only when the stored int is exactly 1. Any other value, for
            // example 2, reads as false, which matches the 1/0 written by writeToParcel.
            int flag = in.readInt();
            boolean value = true;
            if (flag != 1) {
                value = false;
            }
            this.compressed = value;
            this.digest = in.readString();
            this.location = in.readString();
            this.flags = in.readInt();
        }

        /**
         * size is reset to -1, not the 0 a new instance starts with. beginTime, endTime, source
         * and timestamp are not touched here.
         */
        public final void reset() {
            this.contentType = null;
            this.encoding = null;
            this.length = 0;
            this.offset = 0;
            this.size = -1;
            this.compressed = false;
            this.data = null;
            this.digest = null;
            this.location = null;
            this.flags = 0;
        }

        public final int describeContents() {
            return 0;
        }

        /**
         * beginTime, endTime, data, source and timestamp are not written, so a rebuilt copy has
         * their defaults.
         */
        public final void writeToParcel(Parcel parcel, int flags) {
            if (parcel == null) {
                return;
            }
            parcel.writeString(this.contentType);
            parcel.writeString(this.encoding);
            parcel.writeLong(this.length);
            parcel.writeLong(this.offset);
            parcel.writeLong(this.size);
            parcel.writeInt(this.compressed ? 1 : 0);
            parcel.writeString(this.digest);
            parcel.writeString(this.location);
            parcel.writeInt(this.flags);
        }
    }

    /**
     * Progress and outcome of a job as an int state, an int result code, an optional error and a
     * count. In the shown methods, state 1 means running, state 2 is set by reset, setResult and
     * setError, and state 3 is what isDone checks.
     */
    public static final class DownloadStatus implements Parcelable {
        public static final int STATUS_0 = 0;
        public static final int STATUS_1 = 1;
        public static final int STATUS_2 = 2;
        public static final int STATUS_3 = 3;
        public static final int STATUS_4 = 4;
        public static final int STATUS_5 = 5;
        public static final int STATUS_6 = 6;
        public static final int STATUS_7 = 7;
        public static final int STATUS_8 = 8;
        public static final int STATUS_9 = 9;
        public static final int STATUS_10 = 10;
        public static final int STATUS_11 = 11;
        public static final int STATUS_12 = 12;
        public static final int STATUS_13 = 13;
        public static final int STATUS_14 = 14;
        public static final int STATUS_15 = 15;
        public static final int STATUS_16 = 16;

        public static final int RESULT_1 = 1;
        public static final int RESULT_2 = 2;
        public static final int RESULT_3 = 3;
        public static final int RESULT_4 = 4;

        public static final Creator<DownloadStatus> CREATOR = new Creator() {
            private static DownloadStatus create(Parcel in) {
                return new DownloadStatus(in);
            }

            private static DownloadStatus[] newArrayOf(int size) {
                return new DownloadStatus[size];
            }

            @Override
            public final Object createFromParcel(Parcel parcel) {
                return new DownloadStatus(parcel);
            }

            @Override
            public final Object[] newArray(int size) {
                return new DownloadStatus[size];
            }
        };
        /**
         * Not written to the parcel, so a rebuilt status always has a null error.
         */
        public Throwable error;
        public int state;
        public int result;
        public int count;

        /**
         * Starts in state STATUS_2 with result RESULT_1, so getResult returns 1 on a new status.
         */
        public DownloadStatus() {
            this.state = 2;
            this.result = 1;
            this.error = null;
            this.count = 0;
        }

        /**
         * A null parcel keeps the defaults. Otherwise state, result and count are read in
         * writeToParcel's order, and error stays null.
         */
        public DownloadStatus(Parcel in) {
            this.state = 2;
            this.result = 1;
            this.error = null;
            this.count = 0;

            if (in == null) {
                return;
            }
            this.state = in.readInt();
            this.result = in.readInt();
            this.count = in.readInt();
        }

        private boolean isIdle() {
            return this.state == STATUS_2;
        }

        /**
         * The error is only exposed while state is STATUS_2. After markRunning this returns null
         * even if the error field is still set.
         */
        private Throwable getError() {
            return this.isIdle() ? this.error : null;
        }

        private void markDone() {
            this.state = STATUS_3;
        }

        public final void reset() {
            this.state = STATUS_2;
            this.result = RESULT_1;
            this.error = null;
            this.count = 0;
        }

        /**
         * Also forces state back to STATUS_2. Without that, getResult would keep returning 0 for a
         * running status.
         */
        public final void setResult(int result) {
            this.state = STATUS_2;
            this.result = result;
        }

        /**
         * Records a failure as result RESULT_4 in state STATUS_2, so both getResult and getError
         * report it at once.
         */
        public final void setError(Throwable error) {
            this.state = STATUS_2;
            this.result = RESULT_4;
            this.error = error;
        }

        /**
         * Leaves result and error untouched, but getResult and getError hide them while the state
         * is STATUS_1.
         */
        public final void markRunning() {
            this.state = STATUS_1;
        }

        public final boolean isRunning() {
            return this.state == STATUS_1;
        }

        /**
         * Returns 0 unless the state is STATUS_2. For example, setResult(3) followed by
         * markRunning makes this return 0 until setResult or setError is called again.
         */
        public final int getResult() {
            return this.isIdle() ? this.result : 0;
        }

        public final int describeContents() {
            return 0;
        }

        public final boolean isDone() {
            return this.state == STATUS_3;
        }

        /**
         * Writes state, result and count only; a null parcel is ignored.
         */
        public final void writeToParcel(Parcel parcel, int flags) {
            if (parcel == null) {
                return;
            }
            parcel.writeInt(this.state);
            parcel.writeInt(this.result);
            parcel.writeInt(this.count);
        }
    }
}
