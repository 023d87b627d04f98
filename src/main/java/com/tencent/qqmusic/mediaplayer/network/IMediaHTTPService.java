package com.tencent.qqmusic.mediaplayer.network;

/**
 * Makes the HTTP connections a player reads through.
 */
public interface IMediaHTTPService {
    IMediaHTTPConnection createConnection();
}
