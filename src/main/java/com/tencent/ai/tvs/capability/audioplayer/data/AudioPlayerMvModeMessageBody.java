package com.tencent.ai.tvs.capability.audioplayer.data;

import com.tencent.ai.tvs.core.data.MessageBody;

/**
 * Message body carrying the current media state together with the player mode.
 **/
public class AudioPlayerMvModeMessageBody extends MessageBody {
    /**
     * Current media's token.
     **/
    public String token;

    /**
     * Milliseconds start since current token's beginning.
     **/
    public long offsetInMilliseconds;

    /**
     * Current player activity. Available values:<br/>
     * <tt>IDLE</tt>: The device does not have the focus and is not actively playing a stream.<br/>
     * <tt>PLAYING</tt>: The device is playing an audio stream.<br/>
     * <tt>STOPPED</tt>: The player has been stopped and stopped stream, but has not been cleared.<br/>
     * <tt>PAUSED</tt>: The player is not playing, and the player responds to the Resume directive by resuming the pre-paused stream..<br/>
     * <tt>BUFFER_UNDERRUN</tt>: The player is not playing, while the device waits for more data from the cloud or from a local resource to resume playback.<br/>
     * <tt>FINISHED</tt>: Playback of the current stream has finished and there is no more data to be streamed.
     **/
    public String playerActivity;
    /**
     * A free-form string stored as given, with no check against a fixed set.
     */
    public String playerMode;

    /**
     * This class does not extend PlaybackStateMessageBody, so playerActivity is stored exactly as
     * passed and is not checked against the listed values.
     */
    public AudioPlayerMvModeMessageBody(String token, long offsetInMilliseconds,
                                 String playerActivity, String playerMode) {
        this.token = token;
        this.offsetInMilliseconds = offsetInMilliseconds;
        this.playerActivity = playerActivity;
        this.playerMode = playerMode;
    }
}
