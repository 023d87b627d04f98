/*
 * Turns a log-upload instruction into a WnsCmdLogUploadReq and hands it, with the uin, to the
 * registered LogUploadCallback. The instruction arrives either as a push message's Data, through
 * handleMsg when BusinessPushManager routes it by tag, or as a whole downstream BusiBuff through
 * onPush. clear and reset do nothing.
 */
package com.tencent.wns.data.push;

import PUSHAPI.STMsg;

import BELLARA.WnsCmdLogUploadReq;

import QMF_PROTOCAL.QmfDownstream;

import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.util.WupUtils;

public class LogUploadHandler implements PushListener, MsgHandler {
    private static LogUploadHandler INSTANCE = null;

    private static final String LOG_TAG = LogUploadHandler.class.getName();

    private LogUploadHandler() {
        callback = null;
        return;
    }
    static {
        INSTANCE = new LogUploadHandler();
    }

    public static LogUploadHandler getInstance() {
        return INSTANCE;
    }
    public LogUploadCallback callback;

    private LogUploadCallback getCallback()
    {
        return callback;
    }

    @Override
    public final void clear() {

    }
    public final void setCallback(LogUploadCallback callback)
    {
        this.callback = callback;
    }

    /**
     * Returns true once Data decodes, whether or not a callback is set; a null message or a failed
     * decode returns false.
     */
    @Override
    public final boolean handleMsg(STMsg stMsg, Long uin) {
    
        WnsLogger.debug(LOG_TAG, "handleSTMsg upload log.");
    
        if (stMsg == null) {
            return false;
        }

        WnsCmdLogUploadReq rsp;
    
        rsp = WupUtils.decode(WnsCmdLogUploadReq.class, stMsg.Data);
        if (rsp== null) {
            WnsLogger.error(LOG_TAG, "WnsCmdLogUploadReq == null");
            return false;
        }
        
        // The field is read once into a local, so a concurrent setCallback cannot change it
        // between the null check and the call.
        LogUploadCallback callback = this.callback;
        if(callback != null)
        {
            callback.onLogUploadRequest(uin,rsp);
        }
        
        return true;
    }
    
    /**
     * Always returns false, even after the callback has received the request.
     */
    @Override
    public final boolean onPush(QmfDownstream tdownStream_Sso) {
    
        boolean	result = false;
    
        if (tdownStream_Sso == null) {
            return result;
        }
    
        WnsCmdLogUploadReq rsp;
    
        rsp = WupUtils.decode(WnsCmdLogUploadReq.class, tdownStream_Sso.BusiBuff);
        if (rsp == null) {
            WnsLogger.error(LOG_TAG, "WnsCmdLogUploadReq == null");
            return result;
        }
        
        LogUploadCallback callback = this.callback;
        if(callback != null)
        {
            callback.onLogUploadRequest(tdownStream_Sso.Uin,rsp);
        }
    
        return result;
    }

    @Override
    public final void reset() {

    }
}
