/*
 * Message body with one mode string, passed unchanged to show listeners.
 */
package com.tencent.ai.tvs.capability.userinterface.data;

import com.tencent.ai.tvs.core.data.MessageBody;

public class PlayModeMessageBody extends MessageBody {
    public String mode;
}
