/*
 * Plain fields that VoicePrintManager fills and turns into the JSON request body.
 */
package com.tencent.ai.tvs.voiceprint.message;

public final class VoicePrintRequest {
    public byte[] data;
    public int type;
    public int source;
    public String wakeUpId;
    public SpeakerInfo speaker;
    public boolean skipVerify;
}
