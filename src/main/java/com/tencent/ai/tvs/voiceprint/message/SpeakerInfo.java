/*
 * Holds the two speaker ids VoicePrintManager copies into each request.
 */
package com.tencent.ai.tvs.voiceprint.message;

public final class SpeakerInfo {
    
    public String sysSpkId;
    public String userId;
}
