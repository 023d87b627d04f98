/*
 * Reads a remote resource through a connection made by the injected IMediaHTTPService, offering
 * size and positional reads over it. open must run before getSize or readAt, because both use the
 * connection field, which each open replaces after disconnecting the previous one; close only
 * disconnects and keeps the reference.
 */
package com.tencent.qqmusic.mediaplayer.upstream;

import android.net.Uri;

import com.tencent.qqmusic.mediaplayer.AudioFormat;
import com.tencent.qqmusic.mediaplayer.formatdetector.FormatDetector;
import com.tencent.qqmusic.mediaplayer.network.IMediaHTTPConnection;
import com.tencent.qqmusic.mediaplayer.network.IMediaHTTPService;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

public class HttpDataSource implements IDataSource {
    public final IMediaHTTPService httpService;
    public IMediaHTTPConnection connection;
    public final Map<String,String> headers;
    public final Uri uri;

    public HttpDataSource(Uri uri, Map<String,String> headers, IMediaHTTPService httpService) {
        this.uri = uri;
        this.headers = headers;
        this.httpService = httpService;
    }

    public void close() throws IOException {
        if (this.connection != null) {
            this.connection.disconnect();
        }

    }

    public AudioFormat.AudioType getAudioType() throws IOException {
        return FormatDetector.getAudioFormat(this, false);
    }

    public long getSize() throws IOException {
        return this.connection.getSize();
    }

    /**
     * Each open disconnects an earlier connection and creates a new one; getSize and
     * readAt need open to have run first.
     */
    public void open() throws IOException {
        if (this.connection != null) {
            this.connection.disconnect();
        }
        this.connection = this.httpService.createConnection();
        this.connection.connect(new URL(this.uri.toString()), this.headers);
    }

    public int readAt(long position, byte[] buffer, int offset, int length) throws IOException {
        int total = 0;

        // Loops because one connection read can return fewer bytes than asked: each pass reads at
        // position + total into buffer at offset + total. A negative result is returned as is,
        // even after earlier bytes arrived, and 0 ends with the count so far, e.g. length 100 with
        // reads of 60 then 0 gives 60. With length 0 the do-while still makes one zero-length
        // read.
        do {
            int start = offset + total;
            int read = this.connection.readAt((long)total + position, buffer, start, length - total);
            if (read < 0) {
                return read;
            }

            if (read == 0) {
                return total;
            }

            total += read;
        } while(total < length);

        return total;
    }
}
