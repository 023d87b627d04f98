/*
 * Client-side proxy for the remote WNS service. It starts and binds the service component, holds
 * the RemoteWnsService binder and sends remote operations through one invoker thread, where
 * ensureBound blocks until a binder arrives or the bind attempts give up. Requests become
 * PendingCall objects with a process-wide sequence id; those with a callback are tracked in
 * pendingCalls and timed on a separate thread. onServiceConnected stores the binder and wakes
 * waiters on bindLock, while onServiceDisconnected fails sent calls and may rebind. initService
 * must run before any request, since it creates the threads and the pending set.
 */
package com.tencent.wns.ipcclient;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.base.Global;
import com.tencent.base.log.PerfLog;
import com.tencent.base.os.HandlerThreadWrapper;
import com.tencent.wns.stat.StatRecord;
import com.tencent.wns.stat.StatReporter;
import com.tencent.wns.db.DbTicketCache;
import com.tencent.wns.client.data.Preferences;
import com.tencent.wns.client.log.ClientLogger;
import com.tencent.wns.config.ConfigStore;
import com.tencent.wns.data.ByteBundle;
import com.tencent.wns.data.Client;
import com.tencent.wns.data.LoginRecord;
import com.tencent.wns.data.SessionData;
import com.tencent.wns.http.UrlBlackWhiteList;
import com.tencent.wns.ipc.IpcCallbacks;
import com.tencent.wns.ipc.RemoteWnsService;
import com.tencent.wns.ipc.WnsArgs;
import com.tencent.wns.ipc.callback.IpcResultCallback;
import com.tencent.wns.log.WnsLogger;
import com.tencent.wns.service.ServiceHelper;
import com.tencent.wns.util.CrashProtectUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class WnsServiceHost
  extends Observable
  implements ServiceConnection
{
  /**
   * Caps the loop in ensureBound. With default wait settings the give-up rule ends the loop after
   * 22 attempts, so the cap mainly matters when the stored maximum is below the minimum.
   */
  private static final int MAX_ATTEMPTS = 100;
  private static final String dialogTitle = "提示";
  /**
   * Default bind wait minimum of 20 s; ensureBound also uses 20 s literals for each wait and for
   * each window step.
   */
  private static final long DEFAULT_BIND_WAIT = 20000;
  private static final String restartHint = "异常情况导致应用无法正常启动，请尝试重启手机解决问题";
  public static final String LOG_TAG = "WNS#WnsClient";
  /**
   * Shared by every host in the process, so each PendingCall's seqId is unique process-wide;
   * requests and pendingByCode are keyed by it.
   */
  private static AtomicInteger callIdCounter = new AtomicInteger();
  Client clientInfo;
  /**
   * Calls with a callback that still await a result or timeout; created in initService and guarded
   * by synchronizing on the set itself.
   */
  private HashSet<PendingCall> pendingCalls;
  private HandlerThreadWrapper notifierThread;
  private HandlerThreadWrapper invokerThread;
  private HandlerThreadWrapper timeoutThread;
  private int startCommandFlags;
  /**
   * Set by onServiceConnected and cleared by getStatus; null is what makes isRemoteBound false and
   * makes ensureBound start a new bind.
   */
  volatile RemoteWnsService remoteService;
  /**
   * Integer.MIN_VALUE marks a pid not yet reported; onServiceConnected treats that value from
   * setClientInfo as failure.
   */
  volatile int remotePid = -2147483648;

  /**
   * True from a successful bindService until onServiceConnected or getStatus. While it is set,
   * startServiceWithReason returns true without binding again, so ensureBound keeps waiting on the
   * same bind.
   */
  private volatile boolean connecting = false;
  /**
   * Monitor that ensureBound waits on, up to 20 s per attempt. onServiceConnected notifies it
   * whether or not the connection worked.
   */
  private final Object bindLock = new Object();

  /**
   * Cleared only by the stop posted from stopService, so a disconnect after a deliberate stop does
   * not rebind; each start sets it again.
   */
  volatile boolean restartOnDisconnect = true;

  private Handler.Callback notifyCallback = new Handler.Callback()
  {
    public final boolean handleMessage(Message msg)
    {
      // Messages consumed by handleConfigMessage never reach observers.
      if ((WnsServiceHost.handleConfigMessage(msg)))
        return false;

      // Observable.notifyObservers does nothing unless setChanged was called first, so both steps
      // are needed for every message.
      WnsServiceHost.this.setChanged();
      WnsServiceHost.this.notifyObservers(msg);
      return false;
    }
  };
  private Handler.Callback invokerCallback = new Handler.Callback()
  {
    public final boolean handleMessage(Message msg)
    {
      return false;
    }
  };
  private Handler.Callback timeoutCallback = new Handler.Callback()
  {
    public final boolean handleMessage(Message msg)
    {
      return false;
    }
  };
  /**
   * Consecutive disconnects since the last dispatched request. Each PendingCall.dispatch resets
   * it, and onServiceDisconnected rebinds only while it stays below 3.
   */
  private volatile int disconnectCount = 0;
  /** The server the channel uses instead of its own choice; the setting wns.debug.ip ("ip:port") gives it at start. */
  String debugIp = System.getProperty("wns.debug.ip");
  /**
   * Null until the first foreground or background change. onServiceConnected resends it only when
   * set, and ensureBound reports 603 only when it is known to be false.
   */
  protected Boolean background = null;

  protected boolean lifecycleMonitored = false;

  protected boolean changingConfigurations = false;

  /**
   * Count of active foreground reports; only the 0 to 1 and 1 to 0 transitions dispatch a state
   * change.
   */
  private int foregroundCount = 0;

  /**
   * Transfer calls registered by seqId, so completePending and isNotPending can find them;
   * cancelling a call removes its entry.
   */
  ConcurrentHashMap<Integer, PendingCall> pendingByCode = new ConcurrentHashMap();
  volatile boolean initialized = false;

  private ConfigStore wnsConfig = new ConfigStore();
  /**
   * Bind wait bounds in ms for ensureBound. Both are reloaded from Preferences whenever a bind
   * wait starts, and configListener writes them there.
   */
  private long bindWaitMin = DEFAULT_BIND_WAIT;
  private long bindWaitMax = 120000L;
  private Handler mainHandler = new Handler(Looper.getMainLooper());
  WnsEventObserver configListener = new WnsEventObserver()
  {
    public void onReady()
    {
    }

    public void onStatus(int status)
    {
    }

    public void onStatusChange(int statusOld, int statusNew)
    {
    }

    public void onCloudConfig(Map<String, Map<String, Object>> configs)
    {
      // Merges the cloud config, then persists the two bind wait values (20000 and 120000 ms when
      // the config lacks them) so the next ensureBound picks them up.
      WnsServiceHost.this.wnsConfig.applyConfig(configs);
      Preferences.putLong("BindWaitTimeMin", WnsServiceHost.this.wnsConfig.getLong("BindWaitTimeMin", DEFAULT_BIND_WAIT));
      Preferences.putLong("BindWaitTimeMax", WnsServiceHost.this.wnsConfig.getLong("BindWaitTimeMax", 120000L));
      Preferences.commit();
    }

    public void onLogin()
    {
    }

    public void onLogout()
    {
    }

    public void onKick()
    {
    }

    public void onTimeout()
    {
    }

    public void onNetworkLost()
    {
    }

    public void onNetworkRestored()
    {
    }

    public void onServerError()
    {
    }

    public void onDataSync()
    {
    }
  };

  WnsServiceHost() {
  }

  /**
   * Wraps the arguments in a PendingCall with a numeric operation type and the default 150 s
   * timeout, then dispatches; the other send methods follow the same pattern.
   */
  public final void sendLoginRequest(WnsArgs.LoginArgs request, IpcCallbacks.BaseCallback callback)
  {
    new PendingCall(12, request, callback).dispatch();
  }

  /**
   * Builds the same type-1 call as sendRequestE, tracked with the default 150 s timeout.
   */
  private void sendRequestA(WnsArgs.AuthArgs request, IpcCallbacks.InfoCallback callback) {
    new PendingCall(1, request, callback).dispatch();
  }

  private void sendRequestE(WnsArgs.AuthArgs request, IpcCallbacks.InfoCallback callback) {
    new PendingCall(1, request, callback).dispatch();
  }

  private void sendLoginStateRequest(WnsArgs.LoginStateArgs request, IpcCallbacks.RecordCallback callback) {
    new PendingCall(4, request, callback).dispatch();
  }

  private void sendAppLoginRequest(WnsArgs.AppLoginArgs request, IpcCallbacks.ConfigCallback callback) {
    new PendingCall(2, request, callback).dispatch();
  }

  private void sendAppCloseRequest(WnsArgs.AppCloseArgs request, IpcCallbacks.ListCallback callback) {
    new PendingCall(3, request, callback).dispatch();
  }

  protected final void sendPushRequest(WnsArgs.PushArgs request, IpcCallbacks.BaseCallback callback) {
    new PendingCall(11, request, callback).dispatch();
  }

  private void sendReportLogRequest(WnsArgs.ReportLogArgs request, IpcCallbacks.StatusCallback callback) {
    new PendingCall(10, request, callback).dispatch();
  }

  /**
   * The callback argument is not handed on, so the call gets no entry in pendingCalls, no timeout
   * and no result delivery.
   */
  public final void sendReportLogRequestOnly(WnsArgs.ReportLogArgs request, IpcCallbacks.StatusCallback callback) {
    new PendingCall(8, request, null).dispatch();
  }

  /**
   * Every tracked call is failed before the logout is queued, whether sent yet or not, so no
   * earlier request can deliver a result after logout.
   */
  public final void sendLogoutRequest(WnsArgs.AccountExceptArgs request, IpcCallbacks.DataCallback callback) {
    ClientLogger.logWarn("WNS#WnsClient", "Clear All Pendin' Request For LOGOUT");
    abortAllPending(583);

    long timeout = 15000L;
    if (request.getValue())
    {
      timeout = 20000L;
    }
    new PendingCall(6, request, null, timeout).dispatch();
  }

  /**
   * The timeout is the request's own timeout plus 90 s; for example, 30000 ms becomes 120000 ms.
   * The returned seqId is the key for completePending and removeCallByCode. Registration happens
   * after dispatch has queued the send.
   */
  protected final int sendTransferRequestAndRegisterResult(WnsArgs.TransferArgs request, IpcCallbacks.ResponseCallback callback) {
    PendingCall call = new PendingCall(5, request, callback, request.getTimeout() + 90000L);
    call.dispatch();
    int seqNo = call.seqId;
    pendingByCode.put(Integer.valueOf(seqNo), call);
    return seqNo;
  }

  private void sendTransferRequest(WnsArgs.TransferArgs request, IpcCallbacks.ResponseCallback callback) {
    new PendingCall(9, request, callback, request.getTimeout() + 90000L).dispatch();
  }

  /**
   * Removes the queued timeout (posted with the call as token) as well as the set entry, so a late
   * timeout cannot fire for a finished call.
   */
  private void removePending(PendingCall call) {
    synchronized (this.pendingCalls) {
      this.timeoutThread.getHandler().removeCallbacks(call, call);
      this.pendingCalls.remove(call);
    }
  }

  /**
   * Timeouts of 1 ms or less are not scheduled. postAtTime counts on the uptime clock, so deep
   * sleep does not count toward the timeout. The call itself is the token, matching the
   * removeCallbacks in removePending.
   */
  private void addPending(PendingCall call) {
    if (call.timeoutMs > 1L) {
      this.timeoutThread.getHandler().postAtTime(call, call, SystemClock.uptimeMillis() + call.timeoutMs);
    }

    synchronized (this.pendingCalls) {
      this.pendingCalls.add(call);
    }
  }

  // Fails every pending call that has already been sent, with the given code.
  private void abortPendingWithCode(int code)
  {
    Set<PendingCall> doneCalls;
    // Calls are collected under the lock but failed outside it, so callbacks run without
    // pendingCalls held. Calls still queued or inside send stay tracked and keep their own
    // timeouts.
    synchronized (this.pendingCalls)
    {
      doneCalls = new HashSet<PendingCall>();
      for (Iterator<PendingCall> it = this.pendingCalls.iterator(); it.hasNext(); )
      {
        PendingCall call = it.next();
        if (call.isDone())
        {
          doneCalls.add(call);
          it.remove();
        }
      }
    }

    for (PendingCall call : doneCalls) {
      this.timeoutThread.getHandler().removeCallbacks(call, call);
      call.code = code;
      call.run();
    }
  }

  // Fails all pending calls with code 583; the argument is not used.
  private void abortAllPending(int code) {
    Set<PendingCall> doneCalls;
    synchronized (this.pendingCalls)
    {
      // Same pattern: copy and clear under the lock, then fail each call outside it after removing
      // its timeout.
      doneCalls = new HashSet<PendingCall>(this.pendingCalls);
      this.pendingCalls.clear();
    }

    for (PendingCall call : doneCalls) {
      this.timeoutThread.getHandler().removeCallbacks(call, call);
      call.code = 583;
      call.run();
    }
  }

  /**
   * True when no transfer call is registered under seqId, either because none was registered or
   * because it was already cancelled.
   */
  private boolean isNotPending(int seqId)
  {
    return !(this.pendingByCode.containsKey(Integer.valueOf(seqId)));
  }

  /**
   * Tries the bound service first. A RemoteException falls back to DbTicketCache, but a null
   * answer from the service is returned as null without consulting the cache. A loginType of -1 is
   * rejected outright.
   */
  private SessionData getB2TicketForLogin(long uin, int loginType)
  {
    if (loginType == -1) {
      throw new IllegalArgumentException("please use proper loginType , see Const.LoginType for more info");
    }
    if (isRemoteBound()) {
      try {
        SessionData result = this.remoteService.getSessionData(uin);
        ClientLogger.logInfo("WNS#WnsClient", "getB2 from wns " + (result == null));
        return result;
      } catch (RemoteException e) {
      }
    }
    ClientLogger.logInfo("WNS#WnsClient", "getB2 from db cache ");
    return DbTicketCache.getB2(uin, loginType);
  }

  @Deprecated
  private SessionData getB2Ticket(long uin) {
    return getB2TicketForLogin(uin, 0);
  }

  /**
   * When bound, whatever the service returns is passed to DbTicketCache.putA2 before being
   * returned; only a RemoteException or a missing binding reads the cache instead.
   */
  private ByteBundle buildUrl(String accountId) {
    if (isRemoteBound()) {
      try {
        ByteBundle result = this.remoteService.getByteBundle(accountId);
        DbTicketCache.putA2(accountId, result);
        ClientLogger.logInfo("WNS#WnsClient", "getA2 from wns " + (result == null));
        return result;
      }
      catch (RemoteException e)
      {
      }
    }
    ClientLogger.logInfo("WNS#WnsClient", "getA2 from db cache");
    return DbTicketCache.getA2(accountId);
  }
  
  /**
   * Null when unbound, on RemoteException, or when the returned map fails the cast.
   */
  private Map<Long, String> getHttpClient() {
    if (isRemoteBound()) {
      try {
        return this.remoteService.getUinMap();
      }
      catch (RemoteException e) {
        return null;
      } catch (ClassCastException e) {
        ClientLogger.logDebugThrowable("WnsClient", "Cannot use the Map", e);
      }
    }
    return null;
  }

  /**
   * When bound, asks the service for the bundles of every uid in the locally cached login list. An
   * empty list returns null at once. A failed remote call or an unbound host falls back to
   * DbTicketCache.getAllA2.
   */
  private HashMap<LoginRecord, ByteBundle> getSocketFactory()
  {
    if (isRemoteBound())
    {
      List listLogins = DbTicketCache.listLogins();
      int nrLogin = listLogins == null ? 0 : listLogins.size();
      if (nrLogin <= 0) {
        return null;
      }
      String[] allUin = new String[nrLogin];
      for (int i = 0; i < nrLogin; ++i) {
        allUin[i] = ((LoginRecord)listLogins.get(i)).getUid();
      }
      try
      {
        return (HashMap<LoginRecord, ByteBundle>)this.remoteService.getByteBundles(allUin);
      } catch (RemoteException e) {
      }
      catch (ClassCastException e)
      {
      }
    }
    return DbTicketCache.getAllA2();
  }

  /**
   * Parses uid as a decimal long; a non-numeric uid such as "abc" yields null instead of an
   * exception.
   */
  private SessionData setProperty(String uid, int loginType) {
    try {
      return getB2TicketForLogin(Long.parseLong(uid), loginType);
    } catch (NumberFormatException e) {
      ClientLogger.logDebugThrowable("WNS#WnsClient", "getB2Ticket with invalid uid", e);
    }
    return null;
  }

  /**
   * Queued on the invoker thread: it returns at once, and the remote call runs after calls posted
   * earlier.
   */
  private void setGuestModeAsync(long uin, boolean guestMode) {
    postOnInvoker(new SetGuestModeAsyncCall(this, uin, guestMode));
  }

  private void setGuestModeForType(long uin, boolean guestMode, int loginType) {
    postOnInvoker(new SetGuestModeForTypeCall(this, uin, guestMode, loginType));
  }

  /**
   * 0 when unbound or when the remote call fails.
   */
  private int getConnectionState() {
    if (isRemoteBound()) {
      try {
        return this.remoteService.getConnectionState();
      } catch (RemoteException e) {
      }
    }
    return 0;
  }

  /**
   * The service's status map, or null when unbound or when the call fails.
   */
  private Map<String, Map<String, Object>> release() {
    if (isRemoteBound()) {
      try {
        return this.remoteService.getStatusMap();
      } catch (RemoteException e) {
      }
    }
    return null;
  }

  /**
   * Stops the service with logout and process kill, as stopServiceByUser does.
   */
  private void setAutoReconnect(boolean autoReconnect)
  {
    this.stopService(true, true);
  }
  
  /**
   * False when unbound or on RemoteException, so an unreachable service reports every timer as
   * inactive.
   */
  private boolean isTimerActive(String id) {
    if (isRemoteBound()) {
      try {
        return this.remoteService.isTimerActive(id);
      } catch (RemoteException e) {
      }
    }
    return false;
  }

  /**
   * The arguments go in this order to SetTimerCall's timerId, start, end and flag.
   */
  private void setTimer(String id, long initial, long interval, boolean reboot) {
    postOnInvoker(new SetTimerCall(this, id, initial, interval, reboot));
  }

  private void removeTimer(String id) {
    postOnInvoker(new RemoveTimerCall(this, id));
  }

  /**
   * The logged cost covers only the posting; the remote call runs later on the invoker thread,
   * where ensureBound may block.
   */
  public final void setExtraParams(String key, String value)
  {
    long startLogTime = System.currentTimeMillis();
    postOnInvoker(new SetExtraParamsCall(this, key, value));
    PerfLog.warn("setExtraParams cost=" + (System.currentTimeMillis() - startLogTime));
  }

  private void setClientInfo(Client info)
  {
    this.clientInfo = info;
  }

  public final void setDebugIp(String ip) {
    this.debugIp = ip;
  }

  /**
   * Older API levels lack isChangingConfigurations, so any nonzero changing-configurations mask
   * counts as a change there.
   */
  protected static boolean isChangingConfigurations(Activity activity) {
    if (Build.VERSION.SDK_INT >= 11) {
      return activity.isChangingConfigurations();
    }

    return (activity.getChangingConfigurations() != 0);
  }

  /**
   * Shown only when a debug server address is set.
   */
  private void showTestEnvToast()
  {
    if ((TextUtils.isEmpty(this.debugIp)))
      return;

    Toast toast = Toast.makeText(Global.getContext(), "正在使用测试环境", 0);
    toast.setGravity(85, 0, 10);
    toast.setDuration(0);
    toast.show();
  }

  private void checkInitialized() {
    if (!(this.initialized))
      throw new IllegalStateException("call WnsService.initWnsWithAppInfo(...) to initialize wns first");
  }

  /**
   * Throws IllegalStateException before initService has run; otherwise starts and binds without a
   * callback.
   */
  public final boolean startWithInit() {
    checkInitialized();
    return startService(null);
  }

  /**
   * Reads the "get.curSvr" property from the bound service. Returns null when unbound, when the
   * map is null or lacks the key, or on RemoteException.
   */
  public String getSdkVersion()
  {
    try {
      if (this.remoteService != null) {
        Map values = this.remoteService.getProperties(new String[]{"get.curSvr"});
        if (values == null)
          return null;

        return (String)values.get("get.curSvr");
      }
    }
    catch (RemoteException e)
    {
    }
    return null;
  }

  /**
   * Empty string when unbound or on RemoteException.
   */
  public String getDeviceId() {
    try {
      if (this.remoteService != null) {
        return this.remoteService.getDeviceId();
      }
    } catch (RemoteException e) {
    }
    return "";
  }

  /**
   * 0 when unbound or on RemoteException.
   */
  public long getServerTime() {
    try {
      if (this.remoteService != null) {
        return this.remoteService.getServerTime();
      }
    } catch (RemoteException e) {
    }
    return 0L;
  }

  /**
   * True only if bound and the service answers ping; any exception, such as a dead binder, is
   * logged and yields false.
   */
  private boolean reset()
  {
    try
    {
      return (isRemoteBound()) && (this.remoteService.ping());
    } catch (Exception e) {
      ClientLogger.logError("WNS#WnsClient", "Remote Service is Dead");
    }

    return false;
  }

  /**
   * Must run once before any send, start or post. The three handler threads, the pending set and
   * the observer registration are all created here, and initialized is set last.
   */
  protected final void initService(Client client)
  {
    long startLogTime = System.currentTimeMillis();
    StatReporter.getInstance().client=client;
    this.clientInfo = client;
    // onServiceConnected hands this thread's Messenger to the service; messages arriving on it
    // pass through notifyCallback.
    this.notifierThread = new HandlerThreadWrapper("Wns.Event.Notifier", true, 10, this.notifyCallback);
    this.invokerThread = new HandlerThreadWrapper("Wns.Service.Invoker", true, 0, this.invokerCallback);
    this.timeoutThread = new HandlerThreadWrapper("Wns.Timeout.Monitor", true, 0, this.timeoutCallback);
    this.pendingCalls = new HashSet<PendingCall>();
    // Registered as an observer, so configListener is among those notifyCallback broadcasts to.
    addObserver(this.configListener);
    this.initialized = true;
    PerfLog.warn("WnsServiceHost init cost=" + (System.currentTimeMillis() - startLogTime));
  }

  public final void stopServiceByUser()
  {
    stopService(true, true);
  }

  private void stopService(boolean AutoSsoRecv, boolean killProcess) {
    ClientLogger.logDebug("WNS#WnsClient", "Stop Service By User [ Logout = true, Kill = " + killProcess + " ]");
    // The logout fails all pending calls with 583. It is posted to the invoker thread, so it runs
    // after this method returns. The stop below is posted after it, so it runs once the logout is sent.
    sendLogoutRequest(new WnsArgs.AccountExceptArgs(-1L, null, true, true), null);

    // Clearing restartOnDisconnect before the stop keeps onServiceDisconnected from rebinding; the
    // kill targets the pid that setClientInfo returned.
    final boolean kill = killProcess;
    postOnInvoker(new Runnable() {
      public final void run() {
        WnsServiceHost.this.restartOnDisconnect = false;
        WnsServiceHost.this.stopServiceWithReason(Reason.UserCall);
        if (kill)
          WnsServiceHost.this.disconnect();
      }
    });
  }

  /**
   * Only forgets the lookup entry; the call stays in pendingCalls with its timeout and can still
   * receive a response.
   */
  protected final void removeCallByCode(int callCode) {
    this.pendingByCode.remove(Integer.valueOf(callCode));
  }

  /**
   * Synchronized on the host, which onServiceConnected also locks. ensureBound waits on bindLock
   * rather than the host, so the connection callback can get in while it waits. A true result
   * means a bind is in progress; false means both bind attempts failed.
   */
  private boolean startServiceWithReason(final Reason reason)
  {
    synchronized (this) {
      ClientLogger.logWarn("WNS#WnsClient", "Service START for " + reason);
      if (this.connecting) {
        ClientLogger.logWarn("WNS#WnsClient", "I'm Connecting now, Take it Easy, Man?");
        return true;
      }
      this.restartOnDisconnect = true;
      try {
        // The component is started as well as bound; exceptions here are printed and binding still
        // goes ahead.
        Intent prepareIntent = new Intent();
        ClientLogger.logVerbose("WNS#WnsClient", "Service Prepared Flag = " + prepareIntent.getFlags());
        prepareIntent.putExtra("onStartCommandReturn", this.startCommandFlags);
        prepareIntent.setComponent(new ComponentName(Global.getContext(), "com.tencent.wns.service.WnsMain"));
        ComponentName componentName = Global.startService(prepareIntent);
        ClientLogger.logVerbose("WNS#WnsClient", "Service Prepared as <" + componentName + "> with flag = " + prepareIntent.getFlags());
        ClientLogger.logInfo("WNS#WnsClient", "Service prepared by startService(), and componentName is " + componentName);
      } catch (Exception e) {
        e.printStackTrace();
      }

      Intent startIntent = new Intent();
      startIntent.setComponent(new ComponentName(Global.getContext(), "com.tencent.wns.service.WnsMain"));
      boolean binding = Global.bindService(startIntent, this, 1);
      // One retry after 100 ms; the host monitor stays held during the sleep.
      if (!(binding)) {
        ClientLogger.logInfo("WNS#WnsClient", "bindService() first time failed!!");
        try {
          Thread.sleep(100L);
        } catch (InterruptedException e) {
        }
        binding = Global.bindService(startIntent, this, 1);
        if (!(binding)) {
          ClientLogger.logInfo("WNS#WnsClient", "bindService() second time failed too!!");
          // After two failures the service is stopped. Then, 200 ms later on the main looper,
          // onServiceConnected runs with a null binder. Stub.asInterface yields null for it, so
          // ping throws, the catch stops the service again and bindLock is notified.
          stopServiceWithReason(Reason.SystemFatal);
          Handler mainHandler = new Handler(Global.getMainLooper());
          mainHandler.postDelayed(new Runnable() {
            public final void run() {
              ClientLogger.logInfo("WNS#WnsClient", "bindService() twice failed , then inform the client by called onServiceConnected()");
              WnsServiceHost.this.onServiceConnected(new ComponentName(Global.getContext(), "com.tencent.wns.service.WnsMain"), null);
            }
          }
          , 200L);
          return false;
        }
      }
      ClientLogger.logInfo("WNS#WnsClient", "bindService() success!!");
      if (binding) this.connecting = true;
      return binding;
    }
  }

  /**
   * Starts the service component without binding, with the same intent extra as
   * startServiceWithReason; exceptions are printed, not thrown.
   */
  private void connect()  {
    try {
      Intent prepareIntent = new Intent();
      ClientLogger.logVerbose("WNS#WnsClient", "Service Prepared Flag = " + prepareIntent.getFlags());
      prepareIntent.putExtra("onStartCommandReturn", this.startCommandFlags);
      prepareIntent.setComponent(new ComponentName(Global.getContext(), "com.tencent.wns.service.WnsMain"));
      ComponentName componentName = Global.startService(prepareIntent);
      ClientLogger.logVerbose("WNS#WnsClient", "Service Prepared as <" + componentName + "> with flag = " + prepareIntent.getFlags());
      ClientLogger.logInfo("WNS#WnsClient", "Service prepared by startService(), and componentName is " + componentName);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Under the host lock, logs the reason and unbinds and stops through getStatus; exceptions are
   * printed, so callers on binder or handler threads carry on.
   */
  void stopServiceWithReason(Reason reason)
  {
    synchronized (this)
    {
      try {
        ClientLogger.logWarn("WNS#WnsClient", "Service STOP for " + reason);
        getStatus();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Kills the process whose pid the service returned from setClientInfo.
   */
  private void disconnect()
  {
    ClientLogger.logError("WNS#WnsClient", "Service[" + this.remotePid + "] will be Terminated");
    ServiceHelper.prepareTerminate();
    android.os.Process.killProcess(this.remotePid);
  }

  // Unbinds and stops the remote service.
  private void getStatus() {
    ClientLogger.logWarn("WNS#WnsClient", "stopAndUnbindService now");
    // Clearing connecting lets the next startServiceWithReason issue a fresh bindService instead
    // of waiting on the old one.
    this.connecting = false;
    try {
      Global.unbindService(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      Intent intent = new Intent();
      intent.setComponent(new ComponentName(Global.getContext(), "com.tencent.wns.service.WnsMain"));
      Global.stopService(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // With the binder cleared, isRemoteBound is false and the next remote call goes through
    // ensureBound's bind loop.
    this.remoteService = null;
  }

  /**
   * Records the start time in UrlBlackWhiteList.lastUpdate, then starts for UserCall; an exception
   * yields false rather than propagating.
   */
  boolean startService(final StartCallback cb)
  {
    long startLogTime = System.currentTimeMillis();
    UrlBlackWhiteList.getInstance().lastUpdate = startLogTime;
    boolean result = false;
    try {
      result = startServiceWithReason(Reason.UserCall);
    } catch (Exception e) {
      ClientLogger.logError("WNS#WnsClient", "startService(Reason.Restart) exception  :" + e.getMessage());
    }

    PerfLog.warn("startService  cost=" + (System.currentTimeMillis() - startLogTime));
    return result;
  }

  public final boolean isRemoteBound()
  {
    return (this.remoteService != null);
  }

  /**
   * Example: two activities report foreground, 0 to 1 enters the foreground and 1 to 2 does
   * nothing; stopping them, 2 to 1 does nothing and 1 to 0 enters the background. When fromService
   * is set, the count still moves but nothing is dispatched.
   */
  protected final void onForegroundChange(boolean foreground, boolean fromService) {
    if (foreground) {
      if (this.foregroundCount++ == 0) {
        if (!(fromService)) {
          dispatchEnterForeground();
        }
      }
    } else {
      --this.foregroundCount;
      if (this.foregroundCount == 0) {
        if (!(fromService)) {
          dispatchEnterBackground();
        }
      }
    }
  }

  /**
   * setBackground(false) stores the state and queues "idle.timespan" = "false" to the service
   * through the invoker thread.
   */
  private void dispatchEnterForeground() {
    WnsLogger.info("WNS#WnsClient", "dispatchApplicationEnterForeground");
    setBackground(false);
    CrashProtectUtil.recordTurnToFront();
  }

  private void dispatchEnterBackground() {
    WnsLogger.info("WNS#WnsClient", "dispatchApplicationEnterBackground");
    setBackground(true);
    CrashProtectUtil.recordTurnToBackground();
  }

  /**
   * -1 while unbound, otherwise the pid from the last setClientInfo.
   */
  public final int getRemotePid() {
    if (this.remoteService != null) {
      return this.remotePid;
    }
    return -1;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    synchronized (this) {
      try {
        ClientLogger.logInfo("WNS#WnsClient", "onServiceConnected, service=" + service);
        // The pending bind has completed, so a later start may bind again.
        if ((this.connecting))
          this.connecting = false;
        this.remoteService = RemoteWnsService.Stub.asInterface(service);
        // Ping, then setClientInfo with the client info and the notifier Messenger. A failed ping,
        // a returned pid of Integer.MIN_VALUE or any exception leads to
        // stopServiceWithReason(ClientError), which clears remoteService again.
        if (this.remoteService.ping()) {
          Bundle info = new Bundle();
          info.putParcelable("ipc.client.info", this.clientInfo);
          info.putParcelable("ipc.client.notifier", this.notifierThread.getMessenger());
          this.remotePid = this.remoteService.setClientInfo(info);
          if (this.remotePid != -2147483648) {
            ClientLogger.logInfo("WNS#WnsClient", "Set Debug Server => " + this.debugIp);
            // The debug address is sent directly on this thread. The background flag instead goes
            // through setExtraParams, which queues it on the invoker thread.
            this.remoteService.setExtraParams("wns.debug.ip", this.debugIp);
            if ((this.background != null)) {
              ClientLogger.logInfo("WNS#WnsClient", "Set background => " + this.background);
              setExtraParams("idle.timespan", String.valueOf(this.background));
            }
          } else {
            ClientLogger.logWarn("WNS#WnsClient", "setClientInfo failed");
            Reason reason = Reason.ClientError;
            stopServiceWithReason(reason);
          }
        } else {
          ClientLogger.logWarn("WNS#WnsClient", "ping failed");
          Reason reason = Reason.ClientError;
          stopServiceWithReason(reason);
        }
      } catch (Exception e) {
        ClientLogger.logVerboseThrowable("WNS#WnsClient", "", e);
        stopServiceWithReason(Reason.ClientError);
      }
      if (this.remoteService != null) {
        ClientLogger.logInfo("WNS#WnsClient", "onServiceConnected got a binder");
      }
      // Notified on success and failure alike, so ensureBound re-checks remoteService and either
      // returns or retries.
      synchronized (this.bindLock) {
        this.bindLock.notifyAll();
      }
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    synchronized (this) {
      // The rebind work runs at the front of the timeout thread's queue. Calls whose send has
      // returned get 528; then, after a 500 ms pause of that thread, a restart is tried only for
      // the first two consecutive disconnects. After the third, the service stays unbound until a
      // new request resets the count.
      ++this.disconnectCount;
      stopServiceWithReason(Reason.Disconnect);
      if (this.restartOnDisconnect) {
        this.timeoutThread.getHandler().postAtFrontOfQueue(new Runnable() {
          public final void run() {
            WnsServiceHost.this.abortPendingWithCode(528);
            try {
              Thread.sleep(500L);
            } catch (InterruptedException e) {
            }
            if (WnsServiceHost.this.disconnectCount < 3) {
              try {
                WnsServiceHost.this.startServiceWithReason(Reason.Restart);
              } catch (Exception e) {
                ClientLogger.logError("WNS#WnsClient", "startService(Reason.Restart) exception  :" + e.getMessage());
              }
            }
          }
        });
      }
    }
  }

  protected void onBindInterface(IInterface iface) {
  }

  public final Client getClientInfo() {
    return this.clientInfo;
  }

  /**
   * A single handler thread runs posted calls one at a time in post order, so remote calls keep
   * their order and a blocked ensureBound delays everything queued after it.
   */
  protected final void postOnInvoker(Runnable runnable) {
    this.invokerThread.getHandler().post(runnable);
  }

  private void postDelayedOnInvoker(Runnable runnable, long delayMillis) {
    this.invokerThread.getHandler().postDelayed(runnable, delayMillis);
  }

  /**
   * Returns at once when bound. Otherwise each attempt starts a bind and waits up to 20 s on
   * bindLock. Each 20 s waited is taken off the current window; when the window runs out, the
   * service is unbound and the window grows by 20 s. With defaults the windows are 20, 40, 60, 80,
   * 100 and 120 s, after which it stops for SystemFatal: 21 waits, about 7 minutes. A failed bind
   * sleeps 1 s instead, an exception 5 s.
   */
  public final RemoteWnsService ensureBound() {
    if ((this.remoteService == null))
    {
      // The countdown starts from bindWaitMin as held before the Preferences reload below, so a
      // newly stored minimum first applies on the next call.
      long bindWaitTime = this.bindWaitMin;
      long oldBindWaitTime = bindWaitTime;
      boolean shouldWait = false;
      int attemptCount = 0;

      long startTime = System.currentTimeMillis();
      this.bindWaitMin = Preferences.getLong("BindWaitTimeMin", DEFAULT_BIND_WAIT);
      this.bindWaitMax = Preferences.getLong("BindWaitTimeMax", 120000L);
      while ((this.remoteService == null) && (attemptCount++ < MAX_ATTEMPTS)) {
        try {
          if (shouldWait) {
            bindWaitTime -= 20000L;
            if ((bindWaitTime <= 0L)) {
              // Giving up needs max >= min; if the stored values break that, only MAX_ATTEMPTS
              // ends the loop.
              if ((oldBindWaitTime >= this.bindWaitMax) && (this.bindWaitMax >= this.bindWaitMin))
              {
                ClientLogger.logWarn("WNS#WnsClient", "wns start service fail !! wait monitor to notify user");
                stopServiceWithReason(Reason.SystemFatal);
                break;
              }
              ClientLogger.logWarn("WNS#WnsClient", "stop and unbind service ,wait time = " + oldBindWaitTime);
              getStatus();
              oldBindWaitTime += 20000L;
              bindWaitTime = oldBindWaitTime;
            }
          }
          // When a bind is already in progress this returns true without binding again, so the
          // loop keeps waiting on that bind.
          shouldWait = startServiceWithReason(Reason.Restart);
          if (shouldWait)
            synchronized (this.bindLock) {
              try {
                // Re-checked under bindLock so a connection that landed just before is not waited
                // for.
                if (this.remoteService == null)
                  this.bindLock.wait(20000L);
              } catch (InterruptedException e) {
              }
            }
          else {
            SystemClock.sleep(1000L);
          }
        } catch (Exception e) {
          ClientLogger.logError("WNS#WnsClient", "startService(Reason.Restart) exception  :" + e.getMessage());
          SystemClock.sleep(5000L);
        }
      }

      // A stat record is reported after every bind wait, success or not. uin is the last key
      // visited in the service's uin map, or 10000 when unbound or empty. The error code is 0 when
      // bound, 603 when known to be in the foreground, and 602 for background or unknown.
      long finishTime = System.currentTimeMillis();
      long uin = 10000L;
      Map<Long, String> uinMap = getHttpClient();
      if (uinMap != null) {
        for (Map.Entry<Long, String> entry : uinMap.entrySet()) {
          uin = entry.getKey().longValue();
        }
      }
      StatRecord record = StatReporter.getInstance().createRecord();
      record.put(9, Long.valueOf(uin));
      record.put(10, "wns.bind.fail");
      record.put(12, Long.valueOf(finishTime - startTime));
      int errCode = 0;
      if (this.remoteService == null) {
        if ((this.background != null) && (!(this.background.booleanValue()))) {
          errCode = 603;
        }
        else {
          errCode = 602;
        }
      }
      record.put(11, Integer.valueOf(errCode));
      StatReporter.getInstance().report(record);
      ClientLogger.logInfo("WNS#WnsClient", "wns.bind.fail report to mm , errCode = " + errCode);
    }
    return this.remoteService;
  }

  /**
   * The argument is a seqId from sendTransferRequestAndRegisterResult. Cancelling drops tracking
   * and the timeout and clears the callback, so no response or error reaches it afterwards;
   * unknown ids are ignored.
   */
  protected final void completePending(int code) {
    PendingCall call = (PendingCall)this.pendingByCode.get(Integer.valueOf(code));
    if (call != null)
      call.setCancelled(true);
  }

  /**
   * Stored so onServiceConnected can resend it after a rebind, and queued to the service as the
   * "idle.timespan" extra param.
   */
  protected final void setBackground(boolean background)
  {
    this.background = Boolean.valueOf(background);
    setExtraParams("idle.timespan", String.valueOf(background));
  }

  /**
   * Messages with what == 12 store arg1 in StatReporter.reportArg and return true, which keeps
   * them from observers.
   */
  protected static boolean handleConfigMessage(Message msg) {
    if (msg.what == 12) {
      StatReporter.getInstance().reportArg = msg.arg1;
      return true;
    }
    return false;
  }

  public static enum ServiceStartResult
  {
    Success,

    SystemError,

    NativeDownloadFailed,

    NativeUnzipFailed,

    NativeLoadFailed;
  }

  static enum Reason
  {
    UserCall("用户调用"),

    Restart("断开后重连"),

    Disconnect("服务主动断开"),

    ClientError("发生错误断开"),

    RemoteDead("服务挂了"),

    SystemFatal("服务启动失败");

    private String reason;

    private Reason(String reason) {
      this.reason = reason;
    }

    /**
     * The label returned here is what the start and stop log lines print.
     */
    public final String toString()
    {
      return this.reason;
    }
  }

  public static abstract interface StartCallback
  {
    public abstract void onStart();
  }

  /**
   * One request and its callback. It serves as the IPC result callback handed to remote.send and
   * as the Runnable posted for its timeout. Once cancelled, later responses and runs are ignored
   * and the callback is cleared.
   */
  protected final class PendingCall extends IpcResultCallback implements Runnable {
    protected volatile boolean cancelled = false;

    private int type;
    WnsArgs request;
    /**
     * Taken at construction from the process-wide counter and written into the request's seqNo.
     */
    int seqId= callIdCounter.incrementAndGet();

    private IpcCallbacks.BaseCallback callback;
    /**
     * Default 150000 ms; values of 1 ms or less get no timeout.
     */
    long timeoutMs = 150000L;

    /**
     * Error code that run() passes to onError: it stays 528 for a timeout, and aborts overwrite it
     * first.
     */
    public int code = 528;
    /**
     * Set once remote.send returns; abortPendingWithCode uses it to pick the calls already sent.
     */
    protected volatile boolean done = false;

    public PendingCall(int type, WnsArgs request, IpcCallbacks.BaseCallback callback) {
      this(type, request, callback, 150000L);
    }

    public PendingCall(int type, WnsArgs request, IpcCallbacks.BaseCallback callback, long timeout)
    {
      setType(type);
      setRequest(request);
      setCallback(callback);
      setTimeout(timeout);
      // No effect here, since cancelled starts false and setCancelled acts only on a change.
      setCancelled(false);
      if (request != null)
        request.setSeqNo(this.seqId);
    }

    private final void setType(int type) {
      this.type = type;
    }

    private final void setRequest(WnsArgs request) {
      this.request = request;
    }

    private final void setCallback(IpcCallbacks.BaseCallback callback) {
      this.callback = callback;
    }

    private final void setTimeout(long timeout) {
      this.timeoutMs = timeout;
    }

    private final int getType() {
      return this.type;
    }

    public final long getTimeout()
    {
      return this.timeoutMs;
    }

    public final WnsArgs getRequest()
    {
      return this.request;
    }

    private final IpcCallbacks.BaseCallback getCallback() {
      return this.callback;
    }

    public final void setDone(boolean done) {
      this.done = done;
    }

    public final boolean isDone() {
      return this.done;
    }

    /**
     * Resets the disconnect counter, so a new request re-enables automatic restarts. Only calls
     * with a callback are tracked and timed; the send itself is queued on the invoker thread.
     */
    public final void dispatch() {
      WnsServiceHost.this.disconnectCount = 0;
      if (this.callback != null)
        WnsServiceHost.this.addPending(this);

      WnsServiceHost.this.postOnInvoker(new WnsServiceHost.RemoteCall()
      {
        public final void invoke()
                throws RemoteException
        {
          // A call cancelled before its turn, whether by completion, abort or timeout, is never
          // sent.
          if (!(WnsServiceHost.PendingCall.this.isCancelled())) {
            RemoteWnsService remote = WnsServiceHost.this.ensureBound();
            if (remote != null) {
              // done is cleared and set around send, so a disconnect during send leaves it false
              // and abortPendingWithCode passes the call over.
              WnsServiceHost.PendingCall.this.setDone(false);
              remote.send(WnsServiceHost.PendingCall.this.type, WnsServiceHost.PendingCall.this.request.getBundle(), WnsServiceHost.PendingCall.this);
              WnsServiceHost.PendingCall.this.setDone(true);
            } else {
              WnsServiceHost.this.timeoutThread.getHandler().removeCallbacks(this, this);
              // Binding gave up: run() reports the current code (528 unless changed), and its
              // setCancelled removes the call and its timeout.
              WnsServiceHost.PendingCall.this.run();
            }
          }
        }
      });
    }

    /**
     * Runs once per remote result. If onResponse returns true the call is finished: untracked,
     * with its callback cleared. If it returns false, the call keeps waiting for more results
     * under the same timeout. Exceptions from the callback are logged and swallowed.
     */
    @Override
    public final void onRemoteCallback(Bundle result)
    {
      try {
        synchronized (this) {
          if (this.callback == null) {
            return;
          }
          if ((isCancelled()))
          {
            return;
          }
          boolean handled = this.callback.onResponse(this.request, result);
          setCancelled(handled);
        }
      }
      catch (Exception e)
      {
        ClientLogger.logDebugThrowable("Binder", "Remote Exception Protection : ", e);
      }
    }

    public final boolean isCancelled() {
      synchronized (this) {
        return this.cancelled;
      }
    }

    /**
     * Acts only on a real change. Cancelling cleans up outside the call's lock: it removes the
     * call from pendingCalls along with its timeout, forgets its seqId in pendingByCode and clears
     * the callback. Setting false again does not re-register the call.
     */
    public final void setCancelled(boolean cancel)
    {
      synchronized (this) {
        if (this.cancelled == cancel) {
          return;
        }
        this.cancelled = cancel;
      }

      if (cancel) {
        WnsServiceHost.this.removePending(this);
        WnsServiceHost.this.removeCallByCode(this.seqId);
        this.callback = null;
      }
    }

    /**
     * Timeout and abort path: the call is marked cancelled before onError, so the error fires at
     * most once and later responses are ignored.
     */
    public final void run() {
      synchronized (this) {
        IpcCallbacks.BaseCallback callback = this.callback;
        if (callback == null) {
          return;
        }
        if ((isCancelled()))
        {
          return;
        }
        setCancelled(true);
        callback.onError(this.request, this.code);
      }
    }
  }

  protected abstract class RemoteCall
          implements Runnable
  {
    /**
     * A DeadObjectException stops the service, which clears remoteService, and the call runs again
     * so that invoke's ensureBound rebinds. Other RemoteExceptions are logged and the call is
     * dropped.
     */
    public void run()
    {
      try
      {
        invoke();
      }
      catch (DeadObjectException e)
      {
        WnsServiceHost.this.stopServiceWithReason(Reason.RemoteDead);
        run();
      } catch (RemoteException e) {
        ClientLogger.logDebugThrowable("WNS#WnsClient", "Remote Code Exception : ", e);
      }
    }

    public abstract void invoke()
            throws RemoteException;
  }
}
