/*
 * Message payload holding one token string and no other fields.
 */
package com.tencent.ai.tvs.capability.externalmediacontrol.data;

import com.tencent.ai.tvs.core.data.MessageBody;

public class DownloadMessageBody extends MessageBody {
    public String token;
}
