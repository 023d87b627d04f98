/*
 * Message body for mode-control directives; data holds the JSON string parsed by
 * ModeControlCapability.
 */
package com.tencent.ai.tvs.capability.modecontrol.data;

import com.tencent.ai.tvs.core.data.MessageBody;

public class ModeMessageBody extends MessageBody {

  public String data;
}
