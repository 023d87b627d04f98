/*
 * Receives business push packets, forwards new messages to a registered PushCallback and
 * acknowledges the push to the server. onPush decodes a Push and stores its ptime in the wns_data
 * preferences after reading the previous value. It sends messages whose MsgTag has a MsgHandler to
 * that handler, and collects the rest when they are newer than the stored time or flagged to skip
 * deduplication. A PushResponseAck goes out when nothing was collected or when the callback
 * accepts the list; getPushTime reloads the stored time when none is held.
 */
package com.tencent.wns.data.push;

import PUSHAPI.Push;
import PUSHAPI.STMsg;

import QMF_PROTOCAL.QmfDownstream;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.base.Global;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.protocol.PushResponseAck;
import com.tencent.wns.data.protocol.WnsCmds;
import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.session.SessionHub;
import com.tencent.wns.util.WupUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/********************************
 * 
 * 业务Push消息的处理
 *
 ********************************/
public final class BusinessPushManager implements PushListener {
    private static final String LOG_TAG;

    /**
     * Maps MsgTag to a dedicated handler; only the log-upload tag is registered, in the
     * constructor.
     */
    private ConcurrentHashMap<String, MsgHandler> handlers;

    static {
        LOG_TAG = "BusinessPush";
    }

    private static BusinessPushManager INSTANCE;

    BusinessPushManager() {
        callback = null;
        pushTime = 0;
        handlers = new ConcurrentHashMap<String, MsgHandler>();
        handlers.put(WnsCmds.LOG_UPLOAD, LogUploadHandler.getInstance());
        return;
    }

    static {
        INSTANCE = new BusinessPushManager();
    }

    public static BusinessPushManager getInstance() {
        return INSTANCE;
    }
    public PushCallback callback;
    public long pushTime;

    @Override
    public final void reset()
    {
        return;
    }

    /**
     * Synchronized, so pushes are processed one at a time against the stored time. Every path
     * returns false, and any exception is logged and swallowed.
     */
    @Override
    public final synchronized boolean onPush(QmfDownstream tdownStream_Sso)
    {
        try {

            if (tdownStream_Sso == null) {
                WnsLogger.info(LOG_TAG, "Push\'s content is null");

                return false;
            }

            if (tdownStream_Sso.BusiBuff == null) {
                return false;
            }

            Push push = WupUtils.decode(Push.class, tdownStream_Sso.BusiBuff);

            if (push == null) {
                WnsLogger.error(LOG_TAG, "Push null");
                return false;
            }

            pushTime = push.ptime;

            Context context = Global.getContext();

            SharedPreferences localSharedPreferences = context.getSharedPreferences("wns_data", Context.MODE_PRIVATE);
            long oldPushTime = localSharedPreferences.getLong("pushTime", 0);
            // The stored time is overwritten before messages are filtered, so a later push
            // compares against this push's ptime even if the callback rejects the list.
            localSharedPreferences.edit().putLong("pushTime", pushTime).commit();

            // With no callback, neither the handlers nor the ack run; the push time is only
            // recorded.
            if (callback != null) {

                ArrayList<STMsg> list = new ArrayList<STMsg>();

                Iterator<STMsg> stMsg_it = push.vecMsg.iterator();
                
                // Stays true when every message was dropped, went to a handler, or vecMsg was
                // empty; then the callback is skipped by short-circuit and the ack is sent
                // directly.
                boolean isDup=true;

                while (stMsg_it.hasNext()) {

                    STMsg curMsg = stMsg_it.next();

                    MsgHandler handler = null;

                    // 有专门处理器的消息交给处理器，不再交给回调
                    if ((!TextUtils.isEmpty(curMsg.MsgTag)) && ((handler = handlers.get(curMsg.MsgTag)) != null)) {
                        handler.handleMsg(curMsg, tdownStream_Sso.Uin);
                        continue;
                    }

                    // For example, with oldPushTime 100: AddTime 100 with Flag 0 is dropped,
                    // AddTime 101 is kept, and Flag 1 with AddTime 50 is kept.
                    boolean isIgnoreDeduplication = (curMsg.Flag & 1) != 0;

                    if ((isIgnoreDeduplication) || (oldPushTime < curMsg.AddTime)) {
                        WnsLogger.info(LOG_TAG, "AddTime = " + curMsg.AddTime + ", ignoreDeduplication = " + isIgnoreDeduplication);
                        
                        list.add(curMsg);
                        isDup=false;
                    }
                }//end of while
                
                //如果没有要 扔出去的msg就直接赶快应答
                if(isDup || callback.onPushReceived(tdownStream_Sso.Uin, list))
                {
                    // The ack echoes ptime, Mark and sUID, and uses the RequestTimeout setting, or
                    // 60000 ms when it is unset.
                    int timeout = (int) ConfigManager.getInstance().settingsHandler.getLong("RequestTimeout", 60000L);
                    //给服务器端回包
                    PushResponseAck ack = new PushResponseAck(tdownStream_Sso.Uin, new PushResponseAck.PushInfo(push.ptime, push.Mark), push.sUID, false);
                    ack.setTimeout(timeout);
                    SessionHub.getInstance().sendRequest(ack);
                }
            }
        } catch (Exception ex) {

            WnsLogger.info(LOG_TAG, "handlePush fail", ex);
        }
        return false;
    }

    private PushCallback getCallback()
    {
        return callback;
    }

    public final void setCallback(PushCallback callback)
    {
        this.callback = callback;
    }

    /**
     * A zero pushTime, as before any push in this process, is replaced by the stored value.
     */
    public final long getPushTime()
    {
        WnsLogger.info(LOG_TAG, "getPushTime pushTime = " + pushTime);
        if (pushTime == 0) {
            Context context = Global.getContext();
            SharedPreferences localSharedPreferences = context.getSharedPreferences("wns_data", Context.MODE_PRIVATE);
            pushTime = localSharedPreferences.getLong("pushTime", 0);
        }
        return pushTime;
    }

}//end of class
