/*
 * Message body holding one session string, null until assigned.
 */
package com.tencent.ai.tvs.capability.speechrecognizer.data;

import com.tencent.ai.tvs.core.data.MessageBody;

public class SessionRecognizeMessageBody extends MessageBody {

    public String session;
}
