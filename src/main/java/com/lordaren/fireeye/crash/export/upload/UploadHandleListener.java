package com.lordaren.fireeye.crash.export.upload;

/** Told when a stored crash record is sent. */
public interface UploadHandleListener {
    void onUploadStart(int requestKey);

    void onUploadEnd(int requestKey, int responseKey, long responseCode, long receivedLength,
            boolean isHySuccess, String msg);
}
