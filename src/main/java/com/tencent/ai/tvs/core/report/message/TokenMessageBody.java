package com.tencent.ai.tvs.core.report.message;

import com.tencent.ai.tvs.core.data.MessageBody;

/** Payload of ExceptionReporter.ExitMultiTurn: the token of the multi-turn dialog left. */
public class TokenMessageBody extends MessageBody {
    public String token;
}
