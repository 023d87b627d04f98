/*
 * Holds a speech directive's token, format and url and receives its audio through the
 * TVSDataListener callbacks: the channel name is derived from the url, and onMessage accepts an
 * AudioQueue only when the caller's cid equals that name, otherwise it throws
 * IllegalArgumentException.
 */
package com.tencent.ai.tvs.capability.speechsynthesizer.data;

import android.text.TextUtils;

import com.tencent.ai.tvs.core.data.MessageBody;
import com.tencent.ai.tvs.core.data.TVSDataListener;
import com.tencent.ai.tvs.tvsinterface.AudioQueue;

/**
 * parse body for speech directive.
 */
public class SpeechMessageBody extends MessageBody implements TVSDataListener {
    public String token;
    public String format;
    public String url;
    private transient String cid;

    public transient String contentId;

    public transient AudioQueue audioContent;

    public SpeechMessageBody() {

    }

    private void setUrl(String url) {
        this.url = url.substring("cid:".length());
    }

    private boolean hasAudioContent() {
        return audioContent != null;
    }

    private AudioQueue getAudioContent() {
        return audioContent;
    }

    @Override
    public final void onMessage(String cid, AudioQueue audioQueue) {
        if (!getChannelName().equals(cid)) {
            throw new IllegalArgumentException("Tried to add the wrong audio content to a Speak directive. "
                    + "This cid: " + getChannelName() + " other cid: " + cid);
        }
        this.audioContent = audioQueue;
    }

    @Override
    public final boolean isConnected() {
        return this.audioContent == null;
    }

    @Override
    public final String getChannelName() {
        // Derived once by cutting the first four characters, the length of "cid:", without
        // checking them, e.g. url "cid:abc" gives "abc"; a null url throws NullPointerException,
        // and a shorter one throws StringIndexOutOfBoundsException.
        if (TextUtils.isEmpty(cid)) {
            cid = url.substring("cid:".length());
        }
        return cid;
    }
}
