package com.tencent.wns.data.push;

import PUSHAPI.STMsg;

import java.util.ArrayList;

/** Gets the business push messages of an account; true means they were taken and may be acked. */
public interface PushCallback {
    boolean onPushReceived(long uin, ArrayList<STMsg> msgs);
}
