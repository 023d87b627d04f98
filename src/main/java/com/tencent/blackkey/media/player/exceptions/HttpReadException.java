/*
 * A read failure from an HTTP source that carries an HTTP status code and a result state alongside
 * the message and the source string. The Uri constructor turns a null Uri into an empty source
 * string and then delegates to the string constructor. The localized message drops the original
 * message and shows only the two codes inside a Chinese "network error" text, while toString keeps
 * every field.
 */
package com.tencent.blackkey.media.player.exceptions;

import android.net.Uri;
import android.support.annotation.Nullable;

import com.tencent.qqmusic.mediaplayer.upstream.SourceReadException;

public class HttpReadException extends SourceReadException {
    public final int statusCode;
    public final int resultState;

    public HttpReadException(final String message, @Nullable final Uri uri, final int statusCode, final int resultState) {
        // A null Uri becomes an empty source string, so getSource is never null on this path.
        this(message, uri == null ? "" : uri.toString(), statusCode, resultState);
    }

    public HttpReadException(@Nullable final String message, final String source, final int statusCode, final int resultState) {
        super(message, source);
        this.statusCode = statusCode;
        this.resultState = resultState;
    }

    public final int getStatusCode() {
        return statusCode;
    }

    public final int getResultState() {
        return resultState;
    }

    @Override
    public String getLocalizedMessage() {
        // For example, status 404 with result state 3 yields 网络异常(404:3).
        return "网络异常(" + statusCode + ":" + resultState + ")";
    }

    @Override
    public String toString() {
        return "HttpReadException{" +
                "msg='" + getMessage() + "'" +
                ", statusCode=" + statusCode +
                ", resultState=" + resultState +
                ", source='" + getSource() + "'" + '}';
    }
}
