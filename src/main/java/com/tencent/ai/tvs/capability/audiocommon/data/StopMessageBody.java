/*
 * Stop message body that adds no fields to MessageBody.
 */
package com.tencent.ai.tvs.capability.audiocommon.data;

import com.tencent.ai.tvs.core.data.MessageBody;

public class StopMessageBody extends MessageBody {
    // Empty message body.
}
