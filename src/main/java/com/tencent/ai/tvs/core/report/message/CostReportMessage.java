/*
 * Message body of public fields carrying one dialog's request id, authorization, session result
 * and several terminal-side cost times.
 */
package com.tencent.ai.tvs.core.report.message;

import com.tencent.ai.tvs.core.data.MessageBody;

public class CostReportMessage extends MessageBody {

    public String authorization;
    public long TerminalAsrFinaCost;
    public long TerminalReceiveDomainDataCost;
    public String TerminalSessionResult;
    public long TerminalRenderUICost;
    public String DialogRequestId;
    public long TerminalTTSCost;
}
