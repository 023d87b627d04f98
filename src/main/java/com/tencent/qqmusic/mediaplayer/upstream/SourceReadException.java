package com.tencent.qqmusic.mediaplayer.upstream;

import java.io.IOException;

/**
 * Reading from a source (named by its address) failed.
 */
public class SourceReadException extends IOException {
    private final String source;

    public SourceReadException(String msg, String source) {
        super(msg);
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
