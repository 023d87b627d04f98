/*
 * Carries an HTTP failure raised while reading a media source. It keeps the HTTP status code and a
 * separate result state alongside the message and source string held by SourceReadException.
 */
package com.tencent.qqmusicsdk.player.playermanager.exceptions;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.tencent.qqmusic.mediaplayer.upstream.SourceReadException;

public class HttpReadException extends SourceReadException {
    private final int resultState;
    private final int statusCode;

    public HttpReadException(String msg, String source, int statusCode, int resultState) {
        super(msg, source);
        this.statusCode = statusCode;
        this.resultState = resultState;
    }

    public HttpReadException(String msg, @Nullable Uri source, int statusCode, int resultState) {
        // A null Uri becomes an empty source string rather than the text "null".
        this(msg, source == null ? "" : source.toString(), statusCode, resultState);
    }

    public int getResultState() {
        return this.resultState;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    @Override
    public String toString() {
        return "HttpReadException{msg='" + getMessage() + '\'' + ", statusCode=" + this.statusCode + ", resultState=" + this.resultState + ", source='" + getSource() + '\'' + '}';
    }
}
