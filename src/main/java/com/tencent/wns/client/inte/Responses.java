package com.tencent.wns.client.inte;

/**
 * Holds the response shapes. Each one extends ResponseInfo and adds at most its own payload
 * getter.
 */
public final class Responses {

    public static interface ResponseInfo {
        String getName();

        int getCount();

        int getFlags();

        int getType();
    }

    public static interface LongResponse extends ResponseInfo {
        long getValue();
    }

    public static interface StringResponse extends ResponseInfo {
        String getValue();
        Object getExtra();
    }

    public static interface ByteResponse extends ResponseInfo {
        byte[] getData();
    }

    public static interface EmptyResponse extends ResponseInfo {
    }

    public static interface EmptyAckResponse extends ResponseInfo {
    }

    public static interface ResponseBase2 extends ResponseInfo {
    }
}
