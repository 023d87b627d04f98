/*
 * Groups the single-method callback interfaces that deliver ready results, exits, data, profile
 * acks, request responses and transfer results, each typed to one interface in Responses.
 */
package com.tencent.wns.client.inte;

public final class Callbacks {

    public interface ReadyCallback {
        public void onReady(Responses.ResultInfo result);
    }

    public interface ExitCallback {
        public void onExit();
    }

    public interface DataCallback {
        public void onData(Responses.LongResponse response);
    }

    public interface ProfileCallback {
        public void onResult(Responses.EmptyAckResponse response);
    }

    public interface RequestCallback {
        void onResponse(Responses.EmptyResponse response);
    }

    public interface ErrorCallback {
        void onResult(Responses.TransferResponse response);
    }
}
