package com.tencent.ai.tvs.core.data;

/** A context body that states the version of the interface it describes. */
public class InterfaceStateMessageBody extends MessageBody {
    public String version;
}
