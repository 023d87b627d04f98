package com.tencent.qqmusic.qzdownloader.downloader.handler;

/** Takes a downloaded file; true means it was handled and no copy to the destination is needed. */
public interface FileHandler {
    boolean handle(String path, String destination);
}
