/*
 * Carries the number of seconds the user has been inactive, as computed by SystemCapability's
 * hourly report, in a message body set at construction.
 */
package com.tencent.ai.tvs.capability.system.data;

import com.tencent.ai.tvs.core.data.MessageBody;

public class UserInactivityMessageBody extends MessageBody {
    private long inactiveTimeInSeconds;

    public UserInactivityMessageBody(long inactiveTimeInSeconds) {
        this.inactiveTimeInSeconds = inactiveTimeInSeconds;
    }

    private long getInactiveTimeInSeconds() {
        return inactiveTimeInSeconds;
    }

    private void setInactiveTimeInSeconds(long inactiveTimeInSeconds) {
        this.inactiveTimeInSeconds = inactiveTimeInSeconds;
    }
}
