/*
 * An IOException that carries a result code and an error code, both stored by setCodes from either
 * constructor; one constructor wraps a cause, the other takes a message.
 */
package com.tencent.ai.tvs.network.exceptions;

import java.io.IOException;

public class TVSNetworkException extends IOException
{

    public int mErrCode;
    public int mResultCode;

    public TVSNetworkException(int resultCode, int errCode, Exception pThrowable)
    {
        super(pThrowable);
        setCodes(resultCode, errCode);
    }

    public TVSNetworkException(int resultCode, int errCode, String message)
    {
        super(message);
        setCodes(resultCode, errCode);
    }

    private void setCodes(int resultCode, int errCode)
    {
        mResultCode = resultCode;
        mErrCode = errCode;
    }

    /**
     * SemanticManager's callbacks pass this value to their listeners as the result code when a
     * request fails.
     */
    public final int getResultCode()
    {
        return mResultCode;
    }

    public final int getErrCode()
    {
        return mErrCode;
    }
}
