/*
 * Payload carrying a dialog request id together with a token string.
 */
package com.tencent.ai.tvs.core.report.message;

import com.tencent.ai.tvs.core.data.MessageBody;

public class DialogIdMessageBody extends MessageBody {
    public String dialogRequestId;
    public String token;
}
