/*
 * Message body describing a switch between two players, pairing src and dst token, id, type,
 * activity and offset fields that are filled directly.
 */
package com.tencent.ai.tvs.capability.audiocommon.data;

import com.tencent.ai.tvs.core.data.MessageBody;

public class PlayerSwitchMessageBody extends MessageBody {
    public String srcToken;
    public long srcOffsetInMilliseconds;
    public String srcId;
    public String dstId;
    public String srcPlayerActivity;
    public String dstPlayerActivity;
    public long dstOffsetInMilliseconds;
    public String srcType;
    public String dstType;
    public String dstToken;
}
