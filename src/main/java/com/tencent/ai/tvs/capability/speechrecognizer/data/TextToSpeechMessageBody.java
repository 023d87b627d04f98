/*
 * Message body holding one text string, null until assigned.
 */
package com.tencent.ai.tvs.capability.speechrecognizer.data;

import com.tencent.ai.tvs.core.data.MessageBody;

public class TextToSpeechMessageBody extends MessageBody {
    public String text;
}
