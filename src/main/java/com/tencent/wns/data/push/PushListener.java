/*
 * Contract for receivers of whole push downstream packets, with a reset hook.
 */
package com.tencent.wns.data.push;

import QMF_PROTOCAL.QmfDownstream;

public interface PushListener {

    public void reset();

    public  boolean onPush(QmfDownstream tdownStream_Sso);
    
    public interface Callback
    {
        void onDone();
    }
}
