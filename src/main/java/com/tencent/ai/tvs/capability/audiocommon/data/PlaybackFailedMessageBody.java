package com.tencent.ai.tvs.capability.audiocommon.data;

import com.tencent.ai.tvs.core.data.MessageBody;
import com.tencent.ai.tvs.tvsinterface.IMediaPlayerListener;

public class PlaybackFailedMessageBody extends MessageBody {
    /**
     * A String that identifies the stream that failed during playback.
     */
    private String token;
    /**
     * A object representing the current playback state.
     */
    private PlaybackStateMessageBody currentPlaybackState;
    /**
     * An object that identifies the error.
     */
    private ErrorDetail error;

    /**
     * Constructor.
     *
     * @param token                token
     * @param currentPlaybackState Playback state.
     * @param errorType            Error type.
     */
    public PlaybackFailedMessageBody(String token, PlaybackStateMessageBody currentPlaybackState,
        IMediaPlayerListener.ErrorType errorType) {
        this.token = token;
        this.currentPlaybackState = currentPlaybackState;
        // An error detail is always built, even when errorType is null.
        error = new ErrorDetail(errorType);
    }

    private String getToken() {
        return token;
    }

    private PlaybackStateMessageBody getCurrentPlaybackState() {
        return currentPlaybackState;
    }

    private ErrorDetail getError() {
        return error;
    }

    /**
     * Error detail.
     */
    static final class ErrorDetail {
        private IMediaPlayerListener.ErrorType errorType;
        private String message;

        /**
         * Constructor of ErrorDetail.
         *
         * @param error Error type.
         */
        public ErrorDetail(IMediaPlayerListener.ErrorType error) {
            // A null type falls back to MEDIA_ERROR_UNKNOWN, so the getMessage call below cannot
            // hit null and error always holds a type.
            this.errorType = (error == null) ? IMediaPlayerListener.ErrorType.MEDIA_ERROR_UNKNOWN
                : error;
            // The message is taken from the type, so the two always match.
            message = this.errorType.getMessage();
        }
    }
}
