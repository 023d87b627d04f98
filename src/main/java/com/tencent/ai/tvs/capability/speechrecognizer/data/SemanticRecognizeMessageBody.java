/*
 * Message body holding one semantic string, null until assigned.
 */
package com.tencent.ai.tvs.capability.speechrecognizer.data;

import com.tencent.ai.tvs.core.data.MessageBody;

public class SemanticRecognizeMessageBody extends MessageBody {
    public String semantic;

    public SemanticRecognizeMessageBody() {
    }
}
