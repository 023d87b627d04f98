/*
 * Checked exception carrying an int code that also forms its message; code 6 gives message "6".
 */
package com.tencent.blackkey.backend.frameworks.downloadservice;

public class DownloadTaskException extends Exception {
    private static final long serialVersionUID = 1;
    private int mErrorCode;

    DownloadTaskException(int returnCode) {
        super(String.valueOf(returnCode));
        this.mErrorCode = returnCode;
    }

    private int getErrorCode() {
        return this.mErrorCode;
    }
}
