/*
 * Message payload carrying a list of token strings, unset by default.
 */
package com.tencent.ai.tvs.capability.push.data;

import com.tencent.ai.tvs.core.data.MessageBody;

import java.util.List;

public class AcknowledgementMessageBody extends MessageBody {
    public List<String> tokens;
}
