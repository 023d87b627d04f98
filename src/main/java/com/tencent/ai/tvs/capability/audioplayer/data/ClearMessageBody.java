/*
 * Carries a single choice between the CLEAR_ENQUEUED and CLEAR_ALL clear behaviors.
 */
package com.tencent.ai.tvs.capability.audioplayer.data;

import com.tencent.ai.tvs.core.data.MessageBody;

public class ClearMessageBody extends MessageBody {
    public enum ClearBehavior {
        CLEAR_ENQUEUED, CLEAR_ALL
    }

    public ClearBehavior clearBehavior;
}
