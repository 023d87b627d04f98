package com.tencent.wns.client.inte;

/**
 * Holds the response shapes. Each one extends ResponseInfo and adds at most its own payload
 * getter.
 */
public final class Responses {

    /**
     * Codes and text of a WNS result: the raw WNS code (also given as sub code), the code mapped
     * through ErrorMessages, the business code and the error message.
     */
    public static interface ResponseInfo {
        int getWnsCode();

        int getWnsSubCode();

        int getWnsResultCode();

        int getBizCode();

        int getBusinessCode();

        String getErrMsg();

        String getErrorMessage();
    }

    /** Result of a sign-in step: raw and mapped code, flags and message. */
    public static interface ResultInfo {
        int getCode();

        int getErrorCode();

        int getFlags();

        String getMessage();
    }

    public static interface LongResponse extends ResponseInfo {
        long getValue();
    }

    public static interface StringResponse extends ResultInfo {
        String getLabel();
        Object getExtra();
    }

    public static interface ByteResponse extends ResponseInfo {
        byte[] getData();
    }

    public static interface TransferResponse extends ResponseInfo {
        byte[] getBusinessBuffer();
    }

    public static interface WidResponse extends LongResponse {
        long getWid();
    }

    public static interface EmptyResponse extends ResponseInfo {
    }

    public static interface EmptyAckResponse extends ResponseInfo {
    }

    public static interface ResponseBase2 extends ResponseInfo {
    }
}
