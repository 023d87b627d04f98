/*
 * Holds the video item of a short-video play message: an id plus a stream with its address, token,
 * expiry, start offset and optional progress-report timing.
 */
package com.tencent.ai.tvs.capability.shortvideo.data;

import com.tencent.ai.tvs.core.data.MessageBody;

import java.io.Serializable;

public class ShortVideoPlayMessageBody extends MessageBody {
    public VideoItem videoItem;

    public static class VideoItem implements Serializable {
        public String videoItemId;
        public Stream stream;
    }

    public static class Stream implements Serializable {
        public String expiryTime;
        public String token;
        public String url;
        public long offsetInMilliseconds;
        public ProgressReport progressReport;

        /**
         * True only when a progressReport is present and itself reports enabled; a null report
         * counts as disabled.
         */
        public final boolean isProgressReportEnabled() {
            return progressReport != null && progressReport.isEnabled();
        }
    }

    public static class ProgressReport implements Serializable {
        public long progressReportDelayInMilliseconds;
        public long progressReportIntervalInMilliseconds;

        /**
         * Enabled when either timing is positive, e.g. delay 0 with interval 5000 is enabled,
         * while both 0 or negative is not.
         */
        public final boolean isEnabled() {
            return progressReportDelayInMilliseconds > 0 || progressReportIntervalInMilliseconds > 0;
        }
    }
}
