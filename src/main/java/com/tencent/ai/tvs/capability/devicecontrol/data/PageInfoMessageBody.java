/*
 * Message payload carrying one type string as its only field.
 */
package com.tencent.ai.tvs.capability.devicecontrol.data;

import com.tencent.ai.tvs.core.data.MessageBody;

public class PageInfoMessageBody extends MessageBody {
    public String type;
}
