// Stand-in for the COS (cloud object storage) SDK's com.tencent.cos.xml.exception.CosXmlClientException (outside library,
// the maker's, not used): a failure on the client side.
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    private final int errorCode;

    public CosXmlClientException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
