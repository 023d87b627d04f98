package com.tencent.ai.tvs.capability.system.data;

import com.tencent.ai.tvs.core.data.MessageBody;

/** Payload of the System.ThrowException directive. */
public class TVSExceptionMessageBody extends MessageBody {
    public String code;
    public String description;
}
