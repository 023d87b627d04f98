/*
 * Body of a recognizer directive: a timeout in milliseconds and an initiator whose payload carries
 * a token. From outside only the initiator, its payload and the token are readable; the timeout
 * has private accessors only.
 */
package com.tencent.ai.tvs.capability.speechrecognizer.data;

import com.tencent.ai.tvs.core.data.MessageBody;

import java.io.Serializable;

public class RecognizerMessageBody extends MessageBody {
    private long timeoutInMilliseconds;
    public Initiator initiator;
    /**
     * The token is reached as getInitiator().getPayload().getToken(), and any link in that chain
     * may be null.
     */
    public static class Initiator implements Serializable {

        public InitiatorPayload payload;

        private void setPayload(InitiatorPayload payload) {
            this.payload = payload;
        }

        public final InitiatorPayload getPayload() {
            return payload;
        }
    }

    public static class InitiatorPayload implements Serializable {

        public String token;

        private void setToken(String token) {
            this.token = token;
        }

        public final String getToken() {
            return token;
        }
    }

    private void setTimeoutInMilliseconds(long timeoutInMilliseconds) {
        this.timeoutInMilliseconds = timeoutInMilliseconds;
    }
    private void setInitiator(Initiator initiator) {
        this.initiator = initiator;
    }

    private long getTimeoutInMilliseconds() {
        return timeoutInMilliseconds;
    }
    public final Initiator getInitiator() {
        return initiator;
    }


}
