package com.tencent.wns.data.protocol;

/**
 * Implemented by the session that owns a RequestManager, which calls back into it.
 */
public interface SessionCallback {
    /**
     * Called when the server reports an invalid session hash.
     * 
     * @param failedRequest
     *            the failed request
     */
    public boolean onSessionInvalid(BaseRequest failedRequest);



    public boolean isSeqPending(int seqNo);

    public void onReconnect(int wnsCode);


    public int getSessionNo();
}
