package com.tencent.ai.tvs.capability.system;

/**
 * TVSDirectiveException which provide exceptionType, it is created when handle directive failed.
 */
public class TVSDirectiveException extends Exception {

    /**
     * exception type list for directive handle failed.
     */
    public enum ExceptionType {
        UNEXPECTED_INFORMATION_RECEIVED,
        UNSUPPORTED_OPERATION,
        INTERNAL_ERROR,
    }

    /**
     * Category of the failure, also sent in an ExceptionEncountered event by SystemCapability.
     */
    public ExceptionType exceptionType;

    public TVSDirectiveException(ExceptionType exceptionType, String message) {
        super(message);
        this.exceptionType = exceptionType;
    }

    public final ExceptionType getExceptionType() {
        return exceptionType;
    }

}
