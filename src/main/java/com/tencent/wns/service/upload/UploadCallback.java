package com.tencent.wns.service.upload;

/** Told once whether a log upload reached the server. */
public interface UploadCallback {
    void onComplete(boolean success);
}
