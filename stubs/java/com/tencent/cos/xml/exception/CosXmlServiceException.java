// Stand-in for the COS (cloud object storage) SDK's com.tencent.cos.xml.exception.CosXmlServiceException (outside library,
// the maker's, not used): an error answer of the storage service.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    private final String errorCode;
    private final int statusCode;
    private final String serviceName;

    public CosXmlServiceException(String serviceName, int statusCode, String errorCode, String message) {
        super(message);
        this.serviceName = serviceName;
        this.statusCode = statusCode;
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getServiceName() {
        return serviceName;
    }
}
