/*
 * Signals a failed download task and carries only an int error code, with no message or cause.
 * Callers read the code back through getErrorCode.
 */
package com.tencent.qqmusic.common.download;

/**
 * 下载任务失败的时候抛出的异常
 */
public class DownloadTaskException extends Exception{
    /**
     * Set once in the constructor and never changed afterwards.
     */
    private int mErrorCode;
    private static final long serialVersionUID = 1L;

    public DownloadTaskException(int errCode) {
        super();
        mErrorCode = errCode;
    }

    public int getErrorCode(){
        return mErrorCode;
    }
}
