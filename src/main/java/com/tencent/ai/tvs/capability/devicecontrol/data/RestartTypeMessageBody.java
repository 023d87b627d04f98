/*
 * Message payload naming a restart type as one public string.
 */
package com.tencent.ai.tvs.capability.devicecontrol.data;

import com.tencent.ai.tvs.core.data.MessageBody;

public class RestartTypeMessageBody extends MessageBody {
    public String type;
}
