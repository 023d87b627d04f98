/*
 * Holds the Play directive's fields as plain public members: how the item joins the play queue,
 * the audio item with its stream, and the player mode. The nested types are Serializable, and only
 * the stream's sourceData is transient.
 */
package com.tencent.ai.tvs.capability.audioplayer.data;

import com.tencent.ai.tvs.core.data.MessageBody;

import java.io.InputStream;
import java.io.Serializable;

/** Payload of the AudioPlayer.Play directive. */
public class PlayMessageBody extends MessageBody {
    public PlayBehavior playBehavior;
    public AudioItem audioItem;
    public String tvsPlayerMode;

    public enum PlayBehavior {
        REPLACE_ALL, ENQUEUE, REPLACE_ENQUEUED
    }

    public static class AudioItem implements Serializable {
        public String audioItemId;
        public Stream stream;
    }

    public static class Stream implements Serializable {
        public String url;
        public String token;
        public String expectedPreviousToken;
        public long offsetInMilliseconds;
        public ProgressReport progressReport;
        /** Audio handed over locally instead of a url; never sent or parsed. */
        public transient InputStream sourceData;

        /**
         * True only when local audio was handed over; it reads the field as it stands and copies
         * nothing.
         */
        public final boolean hasSourceData() {
            return sourceData != null;
        }
    }

    public static class ProgressReport implements Serializable {
        public long progressReportDelayInMilliseconds;
        public long progressReportIntervalInMilliseconds;
    }
}
