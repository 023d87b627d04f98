/*
 * Message body holding text and a strategy string, both null until assigned.
 */
package com.tencent.ai.tvs.capability.speechrecognizer.data;

import com.tencent.ai.tvs.core.data.MessageBody;

public class TextRecognizeMessageBody extends MessageBody {
    public String strategy;
    public String text;

    public TextRecognizeMessageBody() {

    }


}
