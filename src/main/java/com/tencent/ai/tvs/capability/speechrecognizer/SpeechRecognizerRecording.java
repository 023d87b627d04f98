/*
 * Session settings for one recognition plus recording state: an output stream, its path, a tag and
 * silent and record flags.
 */
package com.tencent.ai.tvs.capability.speechrecognizer;

import com.tencent.ai.tvs.tvsinterface.SessionConfig;

import java.io.FileOutputStream;
import java.io.IOException;

public final class SpeechRecognizerRecording extends SessionConfig {

    public FileOutputStream outputStream;
    public String recordingPath;
    public String tag;
    public boolean silent;
    public boolean recordEnabled;

    /**
     * Clears the server, TLS, language, semantic and path settings and closes the stream; a failed
     * close is only printed and the stream is dropped either way, while tag and both flags stay.
     */
    public final void release() {
        this.serverUrl = null;
        this.useTls = false;
        this.language = null;
        this.semantic = null;
        this.recordingPath = null;
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            outputStream = null;
        }
    }

    @Override
    public final void copyFrom(SessionConfig sessionConfig) {
        super.copyFrom(sessionConfig);
    }
}
