package com.tencent.ai.tvs.tvsinterface;

/**
 * Error Type Listeners
 */
public interface ErrorListener {

    /**
     * This method can be used to define the local actions to take after an error has occurred
     * @param errorMessage the error message
     */
    void onError(String errorMessage);

    /**
     * This method can be used to define the local actions to take after operation successfully completed
     */
    void onCompleted();

}
