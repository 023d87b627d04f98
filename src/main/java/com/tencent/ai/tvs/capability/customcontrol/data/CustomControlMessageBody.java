/*
 * Message payload that carries only a token string as a public field.
 */
package com.tencent.ai.tvs.capability.customcontrol.data;

import com.tencent.ai.tvs.core.data.MessageBody;

public class CustomControlMessageBody extends MessageBody {
    public String token;
}
