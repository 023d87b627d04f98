/*
 * Serializable description of one player: a type string, for which three TYPE_ constants are
 * declared, plus token, activity, offset and id; toString reports only the type.
 */
package com.tencent.ai.tvs.capability.audiocommon.data;

import java.io.Serializable;

public class PlayerInfo implements Serializable {
    public final static String TYPE_AUDIO_PLAYER = "AudioPlayer";
    public final static String TYPE_SHORT_VIDEO_PLAYER = "ShortVideoPlayer";
    public final static String TYPE_OTHER_PLAYER = "OtherPlayer";
    public String playerActivity;
    public long offsetInMillseconds;
    public String type;
    public String token;
    /**
     * An id indicating which player is playing.
     */
    public String id;

    @Override
    public String toString() {
        return "type : " + type;
    }
}
