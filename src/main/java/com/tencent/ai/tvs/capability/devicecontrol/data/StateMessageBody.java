/*
 * Message payload carrying one state string as its only field.
 */
package com.tencent.ai.tvs.capability.devicecontrol.data;

import com.tencent.ai.tvs.core.data.MessageBody;

public class StateMessageBody extends MessageBody {
    public String state;
}
