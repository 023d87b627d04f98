/*
 * Contract for objects that take one tagged push message with its uin.
 */
package com.tencent.wns.data.push;

import PUSHAPI.STMsg;

public interface MsgHandler {
    public boolean handleMsg(STMsg curMsg,Long uin);    
    
    public void clear();
    
    interface Callback
    {
        void onDone();
    }
}
