/*
 * Runs one account's business work on a single handler thread: push registration, WnsCloud uid
 * bind or unbind, and transfer requests are queued as messages or runnables on bizInvoker and
 * handled there. Each handler first calls ensureLogin, which, if AccountStore has no session,
 * sends a GetWidRequest and blocks the thread on loginLock until B2LoginCallback calls
 * completeB2Login or 90 seconds pass. Requests go through SessionHub, and the nested callback
 * classes report results to the caller's RemoteCallback and clear the busy flags. State is saved
 * as a semicolon-joined string by toString and rebuilt by recover and restore, with the uids held
 * in BizSettings statics.
 */
package com.tencent.wns.service.biz;

import LANRITIX.WnsCmdPushRegisterRsp;

import PUSHAPI.STMsg;

import QMF_PROTOCAL.QmfDownstream;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.base.os.HandlerThreadWrapper;
import com.tencent.wns.account.AccountStore;
import com.tencent.wns.client.data.ErrorMessages;
import com.tencent.wns.client.data.PushData;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.Const;
import com.tencent.wns.data.SessionData;
import com.tencent.wns.data.protocol.BindUidRequest;
import com.tencent.wns.data.protocol.GetConfigRequest;
import com.tencent.wns.data.protocol.GetWidRequest;
import com.tencent.wns.data.protocol.PushRegisterRequest;
import com.tencent.wns.data.protocol.RequestCallback;
import com.tencent.wns.data.protocol.TransferRequest;
import com.tencent.wns.heartbeat.HeartbeatManager;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.WnsArgs;
import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.service.WnsBinder;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.service.WnsNotifier;
import com.tencent.wns.session.ConfigPushCallback;
import com.tencent.wns.session.SessionHub;
import com.tencent.wns.util.WupUtils;

import java.util.List;

public class AbstractBizServant {

    private final static String PUSH_ENABLE_KEY = "push_enable";

    /**
     * Progress of push registration; PushRegisterResultCallback sets Success whenever a register
     * response arrives.
     */
    enum PushRegState {
        NotDone,
        Doing,
        Success,
        Failed
    }

    /**
     * Replaced by "Biz." plus the account id each time setAccountId runs, so only log lines
     * written before that use this generic tag.
     */
    protected String logTag = "Biz.X";

    protected volatile boolean pushEnabled = false;
    /**
     * Set through setAccountId, including from the id in a B2Login reply; restore counts a value
     * as valid only when it is above zero.
     */
    protected long accountId = 0;
    /**
     * Holds restore's result on recovery; the private constructor leaves it false.
     */
    protected volatile boolean valid = false;
    /**
     * Cleared before each B2Login is sent and set under loginLock by completeB2Login, so
     * ensureLogin can tell whether the reply already came before it started waiting.
     */
    protected volatile boolean b2LoginDone = false;
    protected volatile PushRegState pushRegState = PushRegState.NotDone;
    protected final Object loginLock = new Object();
    protected WnsBinder wnsService;

    /**
     * Dispatches the queued MSG_* messages on the biz thread; returning false lets the Handler's
     * own handleMessage run afterwards as well.
     */
    protected Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_LOGIN:
                    ensureLogin();
                    break;
                case MSG_REQUEST:
                    handleRequest(message.getData(), (RemoteCallback) message.obj);
                    break;
                case MSG_BIND:
                    String cmd = message.getData().getString(CMD_KEY);
                    String uid = message.getData().getString(UID_KEY);
                    handleCommand(cmd, uid, (RemoteCallback) message.obj);
                    break;
                default:
                    break;
            }
            return false;
        }
    };
    protected volatile boolean destroyed = false;
    /**
     * The one thread that checkBizThread accepts; handlerCallback is attached so login, push and
     * bind messages are processed one at a time in queue order.
     */
    protected HandlerThreadWrapper bizInvoker = new HandlerThreadWrapper("Wns.Account.Invoker", false, 0, handlerCallback);

    /**
     * Single-flight flag for push registration; tested and set on the biz thread but cleared by
     * the result callbacks, hence volatile so the clear is seen by the next handleRequest.
     */
    volatile boolean requestBusy;
    /**
     * Same role as requestBusy for bind and unbind commands.
     */
    volatile boolean bindBusy;
    /**
     * Time of the last B2Login failure with flow code 2103; starting at -60000 means now minus
     * this is always above MIN_LOGIN_INTERVAL, so the first sendB2Login never sleeps.
     */
    volatile long lastFailTime = -60000L;
    private static final int MSG_LOGIN = 0x00;
    private static final int MSG_REQUEST = 0x01;
    private static final int MSG_BIND = 0x02;
    private static final String CMD_KEY = "cmd";
    private static final String UID_KEY = "uid";
    /**
     * Backoff window in milliseconds applied by sendB2Login after a 2103 failure.
     */
    private static final long MIN_LOGIN_INTERVAL = 60 * 1000;

    /**
     * Returns at once; the args bundle becomes the message data and the callback rides in
     * message.obj until handleRequest unpacks both on the biz thread.
     */
    public final void sendRequest(WnsArgs.PushArgs pushArgs, RemoteCallback callback) {
        Bundle bundle = new Bundle();
        Message message = bizInvoker.getHandler().obtainMessage(MSG_REQUEST, callback);
        message.setData(pushArgs.getBundle());
        message.sendToTarget();

    }

    /**
     * A call that arrives while one is pending gets 605 at once and is not queued. Every exit path
     * must clear requestBusy; after a successful send, PushRegisterResultCallback clears it.
     */
    private void handleRequest(Bundle bundle, final RemoteCallback callback) {
        checkBizThread();
        WnsArgs.PushArgs pushArgs = new WnsArgs.PushArgs(bundle);
        final boolean enable = pushArgs.getValue();
        if (requestBusy) {
            WnsBinder.sendResult(new WnsArgs.WidResult(), 605, 0, ErrorMessages.getErrorMessage(605), callback);
            return;
        }
        requestBusy = true;

        // ensureLogin may block this thread for up to 90 seconds while a B2Login completes,
        // delaying every other queued message.
        if (ensureLogin()) {
            // RequestTimeout setting, 60000 ms by default, narrowed to int for the request.
            long timeout = ConfigManager.getInstance().settingsHandler.getLong("RequestTimeout", 60 * 1000L);
            // The current BizSettings.bindUid goes into the request, so a bind or unbind applied
            // earlier changes what is registered here.
            PushRegisterRequest request = new PushRegisterRequest(accountId, enable, 0, null, (short) 0, BizSettings.bindUid,
                    pushArgs.getDefValue(), pushArgs.getHuaweiToken());
            request.setTimeout((int) timeout);
            request.priority = 5;
            // The callback keeps the requested enable value so pushEnabled is only updated once a
            // reply arrives.
            request.setCallback(new PushRegisterResultCallback(this, enable, callback));
            // On refusal the busy flag is cleared here and the caller is answered with 605
            // directly.
            if (!SessionHub.getInstance().sendRequest(request)) {
                requestBusy = false;
                WnsBinder.sendResult(new WnsArgs.WidResult(), 605, 0, ErrorMessages.getErrorMessage(605), callback);
            }

        } else {
            // Login did not yield a session, so the caller gets 520 and nothing is sent.
            requestBusy = false;
            WnsBinder.sendResult(new WnsArgs.WidResult(), 520, 0, ErrorMessages.getErrorMessage(520), callback);
        }

    }

    /**
     * 绑定或者解绑一个用户的wnscloud号码服务和账号的关系
     *
     * @param uid
     * @param bind 为true表示绑定，为false表示解绑
     */
    public final void bindWnsCloud(String uid, boolean bind, RemoteCallback callback) {
        Bundle bundle = new Bundle();
        // The boolean is carried as a command string; handleCommand compares against these exact
        // strings to decide how to update BizSettings.bindUid.
        bundle.putString(CMD_KEY, bind ? "wnscloud.bind" : "wnscloud.unbind");
        bundle.putString(UID_KEY, uid);

        Message message = bizInvoker.getHandler().obtainMessage(MSG_BIND, callback);
        message.setData(bundle);
        message.sendToTarget();
    }

    /**
     * Same single-flight rule as handleRequest, using bindBusy; BindResultCallback clears it
     * when the reply comes.
     */
    private void handleCommand(String cmd, String uid, final RemoteCallback callback) {
        checkBizThread();
        if (bindBusy) {
            WnsBinder.sendResult(new WnsArgs.CommonResultArgs(), 605, 0, ErrorMessages.getErrorMessage(605), callback);
            return;
        }
        bindBusy = true;

        if (ensureLogin()) {
            long timeout = ConfigManager.getInstance().settingsHandler.getLong("RequestTimeout", 60 * 1000L);
            BindUidRequest request = new BindUidRequest(accountId, uid, cmd, (int) timeout);
            request.priority = 5;
            // bindUid is changed and onAccountChanged called before the server replies, so
            // toString output and later push registrations already use the new value whatever the
            // reply turns out to be.
            if ("wnscloud.bind".equals(cmd)) {
                BizSettings.bindUid = uid;
            } else if ("wnscloud.unbind".equals(cmd)) {
                BizSettings.bindUid = "";
            }
            wnsService.onAccountChanged();
            request.setCallback(new BindResultCallback(this, callback));
            if (!SessionHub.getInstance().sendRequest(request)) {
                bindBusy = false;
                WnsBinder.sendResult(new WnsArgs.CommonResultArgs(), 605, 0, ErrorMessages.getErrorMessage(605), callback);
            }

        } else {
            bindBusy = false;
            WnsBinder.sendResult(new WnsArgs.CommonResultArgs(), 520, 0, ErrorMessages.getErrorMessage(520), callback);
        }

    }

    /**
     * 透传请求，结果通过callback返回
     */
    public final void transfer(final WnsArgs.TransferArgs args, final RemoteCallback callback) {
        // The work runs on the biz thread; once the servant is destroyed the request is dropped
        // without calling the callback.
        bizInvoker.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                // Its return value is not used; the session is checked again below, and only an
                // existing session lets the transfer proceed.
                ensureLogin();
                if (!AccountStore.hasSession(String.valueOf(getAccountId()), getAccountId())) {
                    // Without a session the caller gets a result with code 520 and no request is
                    // sent.
                    if (callback != null) {
                        try {
                            WnsArgs.TransferResult result = new WnsArgs.TransferResult();
                            result.setWnsCode(520);
                            result.setErrMsg("\u5c1a\u672a\u5efa\u7acb\u5b89\u5168\u901a\u9053");
                            WnsLogger.info(logTag, "END Transfer(V) => " + result);
                            callback.onRemoteCallback(result.getBundle());
                        } catch (RemoteException e) {
                            WnsLogger.error(logTag, "\u900f\u4f20\u56de\u8c03\u8fdc\u7aef\u5f02\u5e38", e);
                        }
                    }
                } else {
                    SessionHub sessionHub = SessionHub.getInstance();
                    long currentAccountId = getAccountId();
                    byte[] busiData = args.getBusiData();
                    String command = args.getValue();
                    boolean needCompress = args.getDefValue();
                    boolean needResponse = args.isTlvFlag();
                    int timeout = args.getTimeout();
                    byte priority = args.getPriority();
                    int retryCount = args.getRetryCount();
                    // Turns each SessionHub outcome into a TransferResult bundle for the caller; a
                    // RemoteException from the remote side is only logged.
                    RequestCallback transferCallback = new RequestCallback() {
                        @Override
                        public void notifyResult(long requestId, int code, Object data, boolean flag) {
                            if (callback != null) {
                                try {
                                    QmfDownstream downstream = (QmfDownstream) data;
                                    // A success with no payload is routed into notifyFailure with
                                    // code 539, so the caller still receives a result.
                                    if (downstream == null) {
                                        notifyFailure(requestId, 539, "Success But No Data !?");
                                        return;
                                    }
                                    WnsArgs.TransferResult result = new WnsArgs.TransferResult();
                                    result.setWnsCode(downstream.WnsCode);
                                    result.setBizBuffer(downstream.BusiBuff);
                                    result.setBizCode(downstream.BizCode);
                                    result.setErrMsg(downstream.BizErrorMsg);
                                    // The single flag from the reply fills both hasNext and tlv.
                                    result.setHasNext(flag);
                                    result.setTlv(flag);
                                    WnsLogger.info(logTag, "END Transfer(S) => " + result + "wid:" + downstream.Uin
                                            + "seq:" + downstream.Seq + "uid:" + downstream.Uid);
                                    callback.onRemoteCallback(result.getBundle());
                                } catch (RemoteException e) {
                                    WnsLogger.error(logTag, "\u900f\u4f20\u56de\u8c03\u8fdc\u7aef\u5f02\u5e38", e);
                                }
                            }
                        }

                        @Override
                        public void notifyFailure(long requestId, int code, String message) {
                            if (callback != null) {
                                try {
                                    WnsArgs.TransferResult result = new WnsArgs.TransferResult();
                                    result.setWnsCode(code);
                                    result.setBizBuffer(null);
                                    result.setBizCode(0);
                                    result.setErrMsg(message);
                                    result.setHasNext(false);
                                    result.setTlv(false);
                                    WnsLogger.warn(logTag, "END Transfer(F) => " + result);
                                    callback.onRemoteCallback(result.getBundle());
                                } catch (RemoteException e) {
                                    WnsLogger.error(logTag, "\u900f\u4f20\u56de\u8c03\u8fdc\u7aef\u5f02\u5e38", e);
                                }
                            }
                        }

                        @Override
                        public void notifyPush(boolean hasNext, byte[] data) {
                            if (callback != null) {
                                try {
                                    WnsArgs.TransferResult result = new WnsArgs.TransferResult();
                                    result.setWnsCode(0);
                                    result.setBizBuffer(data);
                                    result.setBizCode(0);
                                    result.setErrMsg(null);
                                    result.setHasNext(hasNext);
                                    result.setTlv(true);
                                    WnsLogger.info(logTag, "END Transfer(V) => " + result);
                                    callback.onRemoteCallback(result.getBundle());
                                } catch (RemoteException e) {
                                    WnsLogger.error(logTag, "\u900f\u4f20\u56de\u8c03\u8fdc\u7aef\u5f02\u5e38", e);
                                }
                            }
                        }
                    };
                    // The args token is sent as the request's extra data.
                    byte[] extraData = args.getToken();
                    TransferRequest request = new TransferRequest(currentAccountId, busiData, command, needCompress,
                            needResponse, 1, timeout, retryCount, transferCallback, extraData);
                    request.setTimeout(timeout);
                    request.priority = priority;
                    // The send result is not checked here; the caller hears the outcome only
                    // through transferCallback.
                    sessionHub.sendRequest(request);
                }
            }
        });
    }

    /**
     * Field setup is delegated first, then the id is set, which also sets logTag, and MSG_LOGIN is
     * queued so the first ensureLogin runs on the biz thread.
     */
    public AbstractBizServant(WnsBinder wnsService, long accountId, boolean pushEnabled) {
        this(wnsService, pushEnabled, false);
        setAccountId(accountId);
        scheduleLogin();
    }

    /**
     * Starts invalid; the caller queues the login on the biz thread.
     */
    private AbstractBizServant(WnsBinder wnsService, boolean pushEnabled, boolean restored) {
        this.wnsService = wnsService;
        this.pushEnabled = pushEnabled;
        this.valid = false;
    }

    /**
     * valid comes from how restore parses the saved fields; the login is queued either way.
     */
    public AbstractBizServant(WnsBinder wnsService, String[] restoredInfo) {
        this.wnsService = wnsService;
        this.valid = restore(restoredInfo);
        scheduleLogin();
    }

    private void setWnsService(WnsBinder wnsService) {
        this.wnsService = wnsService;
    }

    private WnsBinder getWnsService() {
        return wnsService;
    }

    /**
     * Also rebuilds logTag, so logs after a B2Login reply show the id that reply carried.
     */
    public final void setAccountId(long accountId) {
        this.accountId = accountId;
        logTag = "Biz." + this.accountId;
    }

    public final long getAccountId() {
        return accountId;
    }

    /**
     * Writes the layout restore reads: accountId;bindUid;pushEnabled;pushUid; for example
     * 42;u1;true;p9; splits into four fields, while 42;;true;; splits into only three because
     * split drops trailing empty strings.
     */
    @Override
    public String toString() {
        return accountId + ";"
                + (BizSettings.bindUid == null ? "" : BizSettings.bindUid) + ";"
                + pushEnabled + ";"
                + BizSettings.pushUid + ";";
    }

    /**
     * Always builds a servant with account id -1 and push enabled, then schedules a login like the
     * public constructor.
     */
    public static AbstractBizServant create(WnsBinder wnsService,
                                            long requestId, boolean available) {
        return new AbstractBizServant(wnsService, -1L, true);
    }

    /**
     * Expects fields in toString's order; a bad number or too few fields throws, which is logged
     * and gives false, and an id such as -1 from create parses but also gives false.
     */
    private boolean restore(String[] info) {
        try {
            setAccountId(Long.valueOf(info[0]));
            BizSettings.bindUid = info[1];
            pushEnabled = Boolean.valueOf(info[2]);
            // The fourth field is optional because an empty pushUid is lost when the string is
            // split.
            if (info.length > 3) {
                BizSettings.pushUid = info[3];
            }
            return accountId > 0;
        } catch (Exception e) {
            WnsLogger.error(logTag, "BizServant Recovery Failed", e);
            return false;
        }
    }

    /**
     * Returns null only if splitting or construction throws, for example on a null string; a
     * string with bad fields still yields a servant whose valid is false.
     */
    public static AbstractBizServant recover(WnsBinder wnsService,
                                             String infoStr) {
        AbstractBizServant servant = null;
        try {
            String[] info = infoStr.split(";");
            servant = new AbstractBizServant(wnsService, info);
        } catch (Exception e) {
            WnsLogger.error("AbstractBizServant", "BizServant Recovery Failed", e);
        }
        return servant;
    }

    /**
     * Throws when the client's business type is unset; IM and SIMPLE both pass clear to
     * SessionHub.logout, and other types only log an error.
     */
    public final void logout(boolean clear) {
        final Const.BusinessType type = WnsGlobal.getClient().business;
        WnsLogger.info(logTag, "Logout of " + accountId + ", tellServer = " + clear + ", businessType=" + type);
        if (type == null) {
            throw new RuntimeException("must set businessType");
        }
        switch (type) {
            case IM:
                SessionHub.getInstance().logout(accountId, clear, true);
                break;
            case SIMPLE:
                SessionHub.getInstance().logout(accountId, clear, true);
                break;
            default:
                WnsLogger.error(logTag, "unknown business type");
                break;
        }
    }

    /**
     * 首次调用发送登录心跳，之后发送强制登录心跳
     */
    public final boolean login() {
        final boolean reLogin;
        // loginFlag is static, so across all servants the first call sends type 1 and every later
        // call type 2; the class lock makes its read-and-set a single step.
        synchronized (AbstractBizServant.class) {
            reLogin = loginFlag;
            loginFlag = true;
        }
        return loginByType(reLogin ? (byte) 2 : (byte) 1);
    }

    public static volatile boolean loginFlag = false;

    /**
     * Passes bizInvoker's handler and this servant to HeartbeatManager; once destroyed it sends
     * nothing and returns false.
     */
    public final boolean loginByType(byte type) {
        if (destroyed) {
            return false;
        }
        return HeartbeatManager.getInstance().sendHeartbeat(type, bizInvoker.getHandler(), this);
    }

    public static void doNothing() {
    }

    public static boolean isLegacyMode() {
        return false;
    }

    private static boolean isEnabledByDefault() {
        return true;
    }

    /**
     * Called from B2LoginCallback on both success and failure to wake ensureLogin. Always
     * returns true.
     */
    public final boolean completeB2Login(int flowCode) {
        if (destroyed) {
            return true;
        }
        WnsLogger.info(logTag, "END B2Login of " + accountId + ", ret = " + flowCode);
        // Setting the flag under the lock means ensureLogin either sees it already set or is
        // waiting and gets notified, whichever order the threads run in.
        synchronized (loginLock) {
            b2LoginDone = true;
            loginLock.notifyAll();
        }
        return true;

    }

    /**
     * Returns false when destroyed, when push is disabled, or for a null or empty list; otherwise
     * each STMsg's data and tag fill a PushData from PushData.now() and all are sent in one
     * WnsNotifier call.
     */
    public final boolean deliverPushMessages(List<STMsg> messageList) {
        if (destroyed) {
            return false;
        }
        if (!pushEnabled) {
            return false;
        }

        int nums = messageList == null ? 0 : messageList.size();
        if (nums <= 0) {
            return false;
        }

        PushData[] pushDataArray = new PushData[nums];
        for (int i = 0; i < nums; i++) {
            pushDataArray[i] = PushData.now();
            pushDataArray[i].data = messageList.get(i).Data;
            pushDataArray[i].msgTag = messageList.get(i).MsgTag;
        }

        WnsNotifier.sendPushMessages(pushDataArray);
        return true;
    }

    public static boolean isAvailable() {
        return true;
    }

    /**
     * Queues MSG_LOGIN so ensureLogin runs on the biz thread rather than on the calling thread.
     */
    public final void scheduleLogin() {
        bizInvoker.getHandler().sendEmptyMessage(MSG_LOGIN);
    }

    public final void setPushEnabled(boolean isEnabled) {
        synchronized (this) {
            this.pushEnabled = isEnabled;
        }
    }

    private boolean isPushEnabled() {
        return this.pushEnabled;
    }

    private boolean isValid() {
        return this.valid;
    }

    private void setValid(boolean isValid) {
        this.valid = isValid;
    }

    private void restart() {
        scheduleLogin();
    }

    /**
     * 必须运行在节点线程上
     */
    public final boolean ensureLogin() {
        if (destroyed) {
            return false;
        }
        checkBizThread();
        // B2Login is started only when no session is stored; with one, the method returns true
        // straight away.
        if (!AccountStore.hasSession(String.valueOf(accountId), accountId)) {
            WnsLogger.warn(logTag, "BEGIN B2Login for <" + accountId + "> ...");
            // Reset before sending so a flag left set by an earlier attempt cannot let this call
            // skip the wait.
            b2LoginDone = false;
            sendB2Login(accountId);
            synchronized (loginLock) {
                if (!b2LoginDone) {
                    try {
                        // Waits at most 90 seconds; a timeout or an interrupt falls through to the
                        // final session check.
                        loginLock.wait(90 * 1000);
                    } catch (InterruptedException e) {
                    }

                } else {
                    WnsLogger.warn(logTag, "B2Login Lock Detected, Callback got before Call");
                }
            }
        }

        // Decided by the stored session rather than the reply's flow code, so a failed or
        // timed-out login returns false.
        return AccountStore.hasSession(String.valueOf(accountId), accountId);
    }

    private void requestConfigs() {
        WnsLogger.info(logTag, "Guest Account need Configs");
        if (destroyed) {
            return;
        }
        // The config request is sent on the biz thread after ensureLogin whatever that returned,
        // and replies go to ConfigPushCallback.
        bizInvoker.getHandler().post(new Runnable() {
            @Override
            public void run() {
                ensureLogin();
                SessionHub sessionHub = SessionHub.getInstance();
                long guestAccountId = getAccountId();

                long timeout = ConfigManager.getInstance().settingsHandler.getLong("RequestTimeout", 60 * 1000L);
                GetConfigRequest configRequest = new GetConfigRequest(guestAccountId);
                configRequest.setTimeout((int) timeout);
                configRequest.setCallback(new ConfigPushCallback(sessionHub));
                sessionHub.sendRequest(configRequest);

            }
        });

    }

    public final void validateReleased() {
        if (destroyed) {
        }
    }

    private void checkReleased() {
        if (destroyed) {
        }
    }

    private void syncReleased() {
        if (destroyed) {
        }
    }

    /**
     * Logs and throws IllegalStateException on any other thread; the blocking wait in ensureLogin
     * and the busy-flag checks rely on everything running on this one thread.
     */
    private void checkBizThread() {
        if (Thread.currentThread() != bizInvoker.handlerThread) {
            IllegalStateException e = new IllegalStateException("must run on bizInvoker thread");
            WnsLogger.error(logTag, "", e);
            throw e;
        }
    }

    private void sendB2Login(long guestAccountId) {
        checkBizThread();
        // If a 2103 failure happened less than 60 s ago, sleeps off the remainder: a failure 20000
        // ms ago gives 60000 - 20000 = 40000 ms of sleep on the biz thread.
        if (System.currentTimeMillis() - lastFailTime < MIN_LOGIN_INTERVAL) {
            try {
                Thread.sleep(MIN_LOGIN_INTERVAL - System.currentTimeMillis() + lastFailTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        long timeout = ConfigManager.getInstance().settingsHandler.getLong("RequestTimeout", 60 * 1000L);
        GetWidRequest getWidRequest = new GetWidRequest(guestAccountId, null);
        getWidRequest.setTimeout((int) timeout);
        // B2LoginCallback stores the session and wakes ensureLogin.
        getWidRequest.setCallback(new B2LoginCallback(this));
        SessionHub.getInstance().sendRequest(getWidRequest);

    }

    /**
     * Passes the server code and message to the caller; the finally blocks clear bindBusy even if
     * sendResult throws.
     */
    static final class BindResultCallback implements RequestCallback {
        final AbstractBizServant servant;
        final RemoteCallback callback;

        BindResultCallback(AbstractBizServant servant, RemoteCallback callback) {
            this.servant = servant;
            this.callback = callback;
        }

        @Override
        public void notifyResult(long requestId, int code, Object data,
                boolean flag) {
            try {
                WnsBinder.sendResult(new WnsArgs.CommonResultArgs(), code, 0, "", callback);
            } finally {
                servant.bindBusy = false;
            }

        }

        @Override
        public void notifyFailure(long requestId, int code, String message) {
            try {
                WnsBinder.sendResult(new WnsArgs.CommonResultArgs(), code, 0, message, callback);
            } finally {
                servant.bindBusy = false;
            }

        }

        @Override
        public void notifyPush(boolean hasNext, byte[] data) {

        }

    }

    static final class PushRegisterResultCallback implements RequestCallback {
        final AbstractBizServant servant;
        final boolean enable;
        final RemoteCallback callback;

        PushRegisterResultCallback(AbstractBizServant servant, boolean enable, RemoteCallback callback) {
            this.servant = servant;
            this.enable = enable;
            this.callback = callback;
        }

        @Override
        public void notifyResult(long requestId, int code, Object data,
                boolean flag) {
            // Cleared first so the early return on missing data still frees the flag.
            servant.requestBusy = false;

            // With no payload the method returns without updating push state or answering the
            // caller.
            if (data == null) {
                return;
            }
            QmfDownstream downstream = (QmfDownstream) data;

            // The push uid is decoded only when enabling and the reply has a non-empty buffer with
            // BizCode 0; a disable or an empty reply leaves BizSettings.pushUid as it was.
            if (enable && downstream.BusiBuff != null && downstream.BusiBuff.length != 0 && downstream.BizCode == 0) {
                WnsCmdPushRegisterRsp rsp = WupUtils
                        .decode(WnsCmdPushRegisterRsp.class, downstream.BusiBuff);
                if (rsp == null || TextUtils.isEmpty(rsp.sUID)) {
                    WnsLogger.error(servant.logTag, "decode push register rsp error.");
                } else {
                    BizSettings.pushUid = rsp.sUID;
                }
            }
            // State, enable flag and the account-change notice are all updated before the caller
            // receives the reply's code, whatever that code is.
            servant.pushRegState = AbstractBizServant.PushRegState.Success;
            servant.setPushEnabled(enable);
            servant.wnsService.onAccountChanged();
            WnsBinder.sendResult(new WnsArgs.WidResult(), code, 0, "", callback);

        }

        @Override
        public void notifyFailure(long requestId, int code, String message) {
            servant.requestBusy = false;
            WnsBinder.sendResult(new WnsArgs.WidResult(), code, 0, message, callback);
        }

        @Override
        public void notifyPush(boolean hasNext, byte[] data) {

        }

    }

    static final class B2LoginCallback implements RequestCallback {
        final AbstractBizServant servant;

        B2LoginCallback(AbstractBizServant servant) {
            this.servant = servant;
        }

        @Override
        public void notifyResult(long oid, int flowCode, Object data, boolean flag) {
            // The reply's id replaces accountId, so the session is saved under it and later
            // hasSession checks use it; saveSession runs before completeB2Login so the woken
            // ensureLogin finds the session.
            servant.setAccountId(oid);
            AccountStore.saveSession(oid, (SessionData) data, true);
            servant.completeB2Login(flowCode);
            servant.wnsService.onAccountChanged();
        }

        @Override
        public void notifyFailure(long uid, int flowCode, String message) {
            // Only flow code 2103 starts the 60-second backoff in sendB2Login; other failures
            // leave lastFailTime alone, so the next attempt is not delayed.
            if (flowCode == 2103) {
                servant.lastFailTime = System.currentTimeMillis();
                WnsLogger.error(servant.logTag, "set " + servant.lastFailTime);
            }
            servant.completeB2Login(flowCode);
        }

        @Override
        public void notifyPush(boolean hasNext, byte[] data) {
        }

    }
}
