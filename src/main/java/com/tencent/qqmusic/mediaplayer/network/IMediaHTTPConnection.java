package com.tencent.qqmusic.mediaplayer.network;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

/**
 * One HTTP connection that reads a remote file at any position.
 */
public interface IMediaHTTPConnection {
    boolean connect(URL url, Map<String, String> headers) throws IOException;

    void disconnect();

    long getSize() throws IOException;

    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;
}
