/*
 * Reports a JSON parsing failure while keeping the raw text that failed to parse, which
 * getUnparsedCotent returns.
 */
package com.tencent.ai.tvs.core.processor;

import java.io.IOException;

public class TVSJsonException extends IOException {

    String unparsedCotent;

    public TVSJsonException(String message, Exception e, String unparsedCotent) {
        super(message, e);
        this.unparsedCotent  = unparsedCotent;
    }

    public final String getUnparsedCotent() {
        return unparsedCotent;
    }
}
