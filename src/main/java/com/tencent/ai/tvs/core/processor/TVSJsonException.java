package com.tencent.ai.tvs.core.processor;

import java.io.IOException;

/**
 * An IOException that also carries the raw content that could not be parsed.
 */
public class TVSJsonException extends IOException {

    String unparsedCotent;

    public TVSJsonException(String s, Exception e, String unparsedCotent) {
        super(s, e);
        this.unparsedCotent  = unparsedCotent;
    }

    public final String getUnparsedCotent() {
        return unparsedCotent;
    }
}
