/*
 * Implements WnsService on top of WnsServiceHost: public calls validate their arguments, pack them
 * into IPC argument objects and hand them to inherited send methods, with wrapper callbacks that
 * resend retryable login and push failures once. init must run first; in the main process it
 * registers foreground tracking, starts the client, applies extra params and connects, while other
 * processes only validate and publish the Client. Status events seen through addActionListener
 * update lastStatus, which getConnectionState reads. In quick-verification mode, requests that
 * take a callback are answered with code 901 instead of being sent.
 */
package com.tencent.wns.ipcclient;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.IInterface;
import android.text.TextUtils;

import com.tencent.base.Global;
import com.tencent.base.util.ProcessUtils;
import com.tencent.wns.client.data.ErrorMessages;
import com.tencent.wns.client.log.ClientLogger;
import com.tencent.wns.client.inte.Callbacks.DataCallback;
import com.tencent.wns.client.inte.Callbacks.ErrorCallback;
import com.tencent.wns.client.inte.Callbacks.ProfileCallback;
import com.tencent.wns.client.inte.Callbacks.RequestCallback;
import com.tencent.wns.client.inte.InitParams;
import com.tencent.wns.client.inte.WnsConnection;
import com.tencent.wns.client.inte.WnsService;
import com.tencent.wns.data.Client;
import com.tencent.wns.http.HttpClientFactory;
import com.tencent.wns.http.UrlBlackWhiteList;
import com.tencent.wns.ipc.IpcCallbacks.ResponseCallback;
import com.tencent.wns.ipc.WnsArgs.AccountExceptArgs;
import com.tencent.wns.ipc.WnsArgs.CommonResultArgs;
import com.tencent.wns.ipc.WnsArgs.LoginArgs;
import com.tencent.wns.ipc.WnsArgs.PushArgs;
import com.tencent.wns.ipc.WnsArgs.ReportLogArgs;
import com.tencent.wns.ipc.WnsArgs.TransferArgs;
import com.tencent.wns.ipc.WnsArgs.TransferResult;
import com.tencent.wns.ipc.WnsArgs.WidResult;
import com.tencent.wns.service.ServiceHelper;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.util.ClientInfoStore;
import com.tencent.wns.util.CrashProtectUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.SocketFactory;

public class WnsClientImpl extends WnsServiceHost implements WnsService {
	/**
	 * Last raw status seen by an action-listener observer; it starts at 0 and getConnectionState
	 * reports it plus one.
	 */
	private int lastStatus = 0;
	private StatusListener statusListener;
	
	/**
	 * Only validates and stores nothing; throws IllegalArgumentException on the first rule broken:
	 * version must be non-empty, and channelId and version must be at most 256 characters with no
	 * underscore. A null channelId passes.
	 */
	private static void setClientInfo(Client client)
	{
      if(TextUtils.isEmpty(client.version))
        throw new IllegalArgumentException("app version is empty.");
				
	 if(client.channelId != null && (client.channelId.length() > 256 
	      || client.channelId.contains("_"))){
        throw new IllegalArgumentException("app channelId len > 256 bytes or has disallowed characters : _ ");
      }
    
     if(client.version != null && client.version.length() > 256 || client.version.contains("_")){
        throw new IllegalArgumentException("app version len > 256 bytes or has disallowed characters : _ ");
     }
	}
	

  /**
   * Returns -1 when the request is refused, otherwise the value of
   * sendTransferRequestAndRegisterResult. A refusal reaches a non-null callback as a
   * TransferResult carrying the code and its message; with a null callback it throws
   * IllegalArgumentException instead.
   */
  public final int sendRequest(String wnsMethod, int timeoutMillis,
			byte[] buff, int flags, final ErrorCallback callback) {
		// Quick-verification mode sends no transfer at all; the caller gets code 901.
		if (clientInfo.isQuickVerification) {
			if (callback != null) {
				TransferResult result = new TransferResult();
				result.setWnsCode(901);
				result.setErrMsg(ErrorMessages.getErrorMessage(result.getWnsCode()));
				callback.onResult(result);
			} else {
				throw new IllegalArgumentException(
						"quick verification mode does not support the operation, cmd="
								+ wnsMethod + ",timeout=" + timeoutMillis
								+ ",buff.len=" + (buff == null ? null : buff.length));
			}
			return -1;
		}

		// Rejected with code 536: empty or null command, a command starting with wnscloud or
		// wnstest after trimming, a command over 256 characters, a negative timeout, or a payload
		// over 512 * 1024 = 524288 bytes. For example " wnstest.echo" fails, and a null buff
		// passes.
		if (TextUtils.isEmpty(wnsMethod) || wnsMethod.trim().startsWith("wnscloud") || wnsMethod.trim().startsWith("wnstest") || wnsMethod.length() > 256
				|| timeoutMillis < 0 || (buff != null && buff.length > 512 * 1024)) {
			if (callback != null) {
				TransferResult result = new TransferResult();
				result.setWnsCode(536);
				result.setErrMsg(ErrorMessages.getErrorMessage(result.getWnsCode()));
				callback.onResult(result);
			} else {
				throw new IllegalArgumentException("args illegal, cmd="
						+ wnsMethod + ",timeout=" + timeoutMillis + ",buff.len="
						+ (buff == null ? null : buff.length));
			}
			return -1;
		}

		// flags go through unchanged as the retry flag; sendRequestDefault passes 0.
		TransferArgs param = new TransferArgs();
		param.setCommand(wnsMethod);
		param.setTimeout(timeoutMillis);
		param.setBusiData(buff);
		param.setRetryFlag(flags);

		// Each result also feeds CrashProtectUtil, but only while a context exists and background
		// is non-null and false. Result code 5 records a failure and any other code clears the
		// record. A null callback gets no wrapper.
		ResponseCallback ipcCb = callback != null ? new ResponseCallback() {
			@Override
			public final void onResult(TransferResult result) {
				if (Global.getContext() != null && background != null && !background) {
					if (result.getWnsResultCode() == 5 || result.getWnsResultCode() == 5)
						CrashProtectUtil.recordCrash();
					else
						CrashProtectUtil.recordSuccess();
				}

				callback.onResult(result);
			}
		} : null;

		// A null callback sends the request with a null ipcCb.
		return sendTransferRequestAndRegisterResult(param, ipcCb);
	}

	public final long getCurrentTime() {
		return super.getServerTime();
	}

	public final WnsConnection openConnection(int type, String url) throws MalformedURLException {		
    return HttpClientFactory.createConnection(type, url); 
  	}

	public final URL buildUrl(String url) throws MalformedURLException {
		return HttpClientFactory.toUrl(url);
	}

	/**
	 * Only flags the pending call as cancelled; it is not removed from pendingByCode here, and an
	 * unknown seqNo is ignored.
	 */
	public final void cancelRequest(int seqNo) {
		PendingCall pc = pendingByCode.get(seqNo);
		if (pc != null)
			pc.setCancelled(true);
	}

	/**
	 * Registers a third-party push token. Type 1 and type 2 store the token in two different
	 * PushArgs fields; any other type sends the request with push enabled and no token set.
	 */
	public final void subscribe(int type, String token, final DataCallback callback) {
		PushArgs input = new PushArgs();
		input.setPushEnable(true);
		
		if(type == 1)
		 input.setXiaomiId(token);
		 
    if(type == 2)
      input.setHuaweiToken(token);
		 
		ClientLogger.logInfo("WNS#WnsClient", "SetThirdPartyPush " + type + ", token = " + token);
		// The input object is also kept by ThirdPartyPushCallback so a retryable failure can
		// resend the same request once.
		sendPushRequest(input, new ThirdPartyPushCallback(this, new WidResult(), input, callback));
	}

	/**
	 * Same as startClient with whichDns 0.
	 */
	public void startClient(int appid, String appver, String channelid, boolean verificationMode) {
		startClient(appid, appver, channelid, verificationMode, 0);
	}
	
	/**
	 * The Client is validated before it is saved to ClientInfoStore, published through WnsGlobal
	 * and handed to initService, so a bad version or channelId throws before anything is stored.
	 * loginType is always 7 here.
	 */
	public final void startClient(int appid, String appver, String channelid, boolean verificationMode, int whichDns) {
	  ClientLogger.logDebug("WNS#WnsClient", "appid=" + appid + ",appVersion=" + appver
	      + ",channelId="+channelid + ",isQuickVerification=" + verificationMode + ",whichDns=" + whichDns);
	  Client info = new Client();
	  info.appId = appid;
	  info.version = appver;
	  info.channelId = channelid;
	  info.loginType = 7;
	  info.isQuickVerification = verificationMode;
	  info.setWhichDns(whichDns);
	  setClientInfo(info);
	  ClientInfoStore.saveClient(Global.getContext(), info);
	  WnsGlobal.setClient(info);	  
	  initService(info); 
	}

	protected void onBindInterface(IInterface interface_) {
		// NOTE:empty method
	}

	public void init(Application app, InitParams params) {
		Global.init(app);
		// Only the main process tracks activities, starts the client and connects.
		if (ProcessUtils.isMainProcess(app)) {
		  ClientLogger.logDebug("WNS#WnsClient", "init in main process");
			  // registerActivityLifecycleCallbacks exists from API level 14; setting
			  // lifecycleMonitored makes setAutoReconnect a no-op from now on.
			  if (Build.VERSION.SDK_INT >= 14) {
			    lifecycleMonitored = true;
          app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks () {

      			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      				// NOTE:empty method
      			}

      			public void onActivityDestroyed(Activity activity) {
      				// NOTE:empty method
      			}

      			public void onActivityPaused(Activity activity) {
      				// NOTE:empty method
      			}

      			public void onActivityResumed(Activity activity) {
      				// NOTE:empty method
      			}

      			public void onActivitySaveInstanceState(Activity activity,
      			    Bundle outState) {
      				// NOTE:empty method

      			}

      			// Each start reports the flag recorded by the preceding stop and then clears it,
      			// so the stop and the start of one pair carry the same value.
      			public void onActivityStarted(Activity activity) {
      			  onForegroundChange(true, changingConfigurations);
      			  changingConfigurations = false;
      			}

      			public void onActivityStopped(Activity activity) {
                  changingConfigurations = isChangingConfigurations(activity);
                  onForegroundChange(false, changingConfigurations);      
      			}

      		});
    }
	
		// connect throws IllegalStateException if the inherited initialized flag is still false
		// after startClient.
		startClient(params.appId, params.appVersion, params.channelId, params.isQuickVerification, params.whichDns);
		setExtraParams(params.extraKey, params.extraValue);
		connect();
	}
	else{
	  ClientLogger.logDebug("WNS#WnsClient", "initAndStartWns appid=" + params.appId + ",appVersion="
	      + params.appVersion +",channelId="+params.channelId + ",isQuickVerification=" + params.isQuickVerification + ",whichDns="
	      + params.whichDns);
    // Outside the main process the same Client is built and validated and published through
    // WnsGlobal, but it is not saved to ClientInfoStore and neither initService nor connect runs.
    Client info = new Client();
    info.appId = params.appId;
    info.version = params.appVersion;
    info.channelId = params.channelId;
    info.loginType = 7;
    info.isQuickVerification = params.isQuickVerification;
    info.setWhichDns(params.whichDns);
    setClientInfo(info);
    WnsGlobal.setClient(info);
	}
}
	
	/**
	 * Holds one listener; a later call replaces the earlier one.
	 */
	public final void addStatusListener(final StatusListener listener) {
		statusListener = listener;
	}				
	
	/**
	 * Maps raw status to WnsSDKStatus: 1 Connecting, 2 Connected, 3 NeedAuthWifi, anything else,
	 * including the initial 0, Disconnected.
	 */
	private static WnsSDKStatus toSdkStatus(int status) {
	  WnsSDKStatus sdkStatus ;
		switch (status) {
		case 1:
		  sdkStatus = WnsSDKStatus.Connecting;
			break;
		case 2:
		  sdkStatus = WnsSDKStatus.Connected;
			break;
		case 3:
		  sdkStatus = WnsSDKStatus.NeedAuthWifi;
			break;
		default:
		  sdkStatus = WnsSDKStatus.Disconnected;
			break;
		}
		return sdkStatus;
	}
	

	/**
	 * Of the observer's methods only onStatusChange, onCloudConfig and onStatus do work; the rest
	 * are empty.
	 */
	public final void addActionListener(final ActionListener listener) {
		addObserver(new WnsEventObserver() {

			public void onKick() {
				// NOTE:empty method
			}

			public void onNetworkLost() {
				// NOTE:empty method
			}

			public void onReady() {
				// NOTE:empty method
			}

			public void onTimeout() {
				// NOTE:empty method
			}

			@Override
			public void onLogin() {
				// NOTE:empty method
			}
        
      @Override
      public void onLogout() {
        // NOTE:empty method
      }

      public void onDataSync() {
				// NOTE:empty method
			}

			public void onServerError() {
				// NOTE:empty method
			}

			public void onStatusChange(int oldSta, int newSta) {
				toSdkStatus(oldSta);
				toSdkStatus(newSta);
				// listener.onAction runs before lastStatus changes, so getConnectionState called
				// inside it still returns the old value plus one.
				listener.onAction();
				lastStatus = newSta;
			}
			

			public void onNetworkRestored() {
				// NOTE:empty method
			}

			public void onCloudConfig(Map<String, Map<String, Object>> cloudConfig) {
			  UrlBlackWhiteList urlList = UrlBlackWhiteList.getInstance();
			  
			  // Each list is replaced only when its key is present; a null map or a missing key
			  // leaves the shared UrlBlackWhiteList entry as it was.
			  if(cloudConfig != null && cloudConfig.containsKey("CLOUD_WNSURL_BLKLIST")) {
          urlList.blackList = cloudConfig.get("CLOUD_WNSURL_BLKLIST");
        }
        if(cloudConfig != null && cloudConfig.containsKey("CLOUD_WNSURL_WITLIST")) {
				  urlList.whiteList = cloudConfig.get("CLOUD_WNSURL_WITLIST");
				}
			}
			
			public void onStatus(int status) {
				// Status 580 fires onAction again without touching lastStatus; other status values
				// are ignored.
				if (status == 580) {
					toSdkStatus(lastStatus);
					listener.onAction();
				}
			}

		});
	}

	public void setDebugServer(String host, int port) {
		// host may be at most 256 characters and port must lie in 0..65535, otherwise
		// IllegalArgumentException.
		if((host != null && host.length() > 256) || port < 0 || port > 65535){
		  throw new IllegalArgumentException("host  or port is illegal , host = " + host +", port=" + port);
		}
		
		// A null or empty host clears the debug address to null; host "h" with port 8080 gives
		// "h:8080".
		String address = TextUtils.isEmpty(host) ? null : host + ":" + port;
		ClientLogger.logInfo("WNS#WnsClient", "Set Debug Server => " + address);
		// debugIp is always kept, but it is passed to the remote side through setExtraParams only
		// when a remote service is bound at this moment.
		debugIp = address;
		if (isRemoteBound())
			setExtraParams("wns.debug.ip", address);
	}
	

	public void reportEvent(String detail, long timeMillis,
			HashMap<String, String> externMap) {
	  // detail longer than 256 characters throws; a null detail passes.
	  if(detail != null && detail.length() > 256){
        throw new IllegalArgumentException("arg detail is illegal, detail=" + detail);
      }
		ReportLogArgs args = new ReportLogArgs();
		args.setStartTime(timeMillis);
		args.setExternMap(externMap);
		// End time is the start time minus 86400000 ms (24 hours); timeMillis 100000000 gives an
		// end time of 13600000.
		args.setEndTime(timeMillis - 24 * 60 * 60 * 1000);
		// The PendingCall has a null callback, so the caller receives no result.
		new PendingCall(8, args, null).dispatch();
	}
	
	
	/**
	 * Binds uin to the session. callback is invoked directly on early exits, so it must be
	 * non-null. Quick verification answers 901; a null or empty uin, or one over 256 characters,
	 * answers 536; otherwise a bind login is sent that DataRetryCallback resends once on a
	 * retryable code.
	 */
	public void addResponseCallback(String uin, ProfileCallback callback) {
		if (clientInfo.isQuickVerification) {
			CommonResultArgs result = new CommonResultArgs();
			result.setWnsCode(901);
			result.setErrMsg(ErrorMessages.getErrorMessage(result.getWnsCode()));
			callback.onResult(result);
			return;
		}
		
		if (TextUtils.isEmpty(uin) || uin.length() > 256) {
			CommonResultArgs result = new CommonResultArgs();
			result.setWnsCode(536);
			result.setErrMsg(ErrorMessages.getErrorMessage(result.getWnsCode()));
			callback.onResult(result);
			return;
		}
		
		LoginArgs param = new LoginArgs();
		param.setBind(true);
		param.setUid(uin);
		
		sendLoginRequest(param, new DataRetryCallback(this, new CommonResultArgs(), param, callback));
	}

	
	/**
	 * Unlike addResponseCallback, a null or empty uin is accepted and only a uin over 256
	 * characters answers 536; the login is sent with bind false and ListRetryCallback, and results
	 * arrive through onResponse.
	 */
	public void addRequestCallback(String uin, RequestCallback callback) {
		if (clientInfo.isQuickVerification) {
			CommonResultArgs result = new CommonResultArgs();
			result.setWnsCode(901);
			result.setErrMsg(ErrorMessages.getErrorMessage(result.getWnsCode()));
			callback.onResponse(result);
			return;
		}
		
		if (!TextUtils.isEmpty(uin) && uin.length() > 256) {
			CommonResultArgs result = new CommonResultArgs();
			result.setWnsCode(536);
			result.setErrMsg(ErrorMessages.getErrorMessage(result.getWnsCode()));
			callback.onResponse(result);
			return;
		}
		
		LoginArgs param = new LoginArgs();
		param.setBind(false);
		param.setUid(uin);
		sendLoginRequest(param, new ListRetryCallback(this, new CommonResultArgs(), param, callback));
	}

  public void setAutoReconnect(boolean autoReconnect) {
    // Once init has registered lifecycle callbacks, foreground state comes from activity events
    // and this call is ignored; otherwise the value is passed to setBackground.
    if (lifecycleMonitored)
      return;
    else
      super.setBackground(autoReconnect);
  }


	public String getSdkVersion() {
		return super.getSdkVersion();
	}

	public void connect() {
		if (!initialized) {
			throw new IllegalStateException(
					"call WnsService.initWnsWithAppInfo(...) to initialize wns first");
		}

		// Throws until the inherited initialized flag is set, which in init happens through
		// startClient before connect.
		super.startService(null);
	}

	public void disconnect() {
		ClientLogger.logDebug("WNS#WnsClient", "Stop Service By User [ Logout = " + true + ", Kill = " + true + " ]");
		// The logout goes out first, while the service is still running; restartOnDisconnect is
		// cleared before the service is stopped, and the remote process with remotePid is killed
		// last.
		sendLogoutRequest(new AccountExceptArgs(-1L, null, true, true), null);

		restartOnDisconnect = false;
		super.stopServiceWithReason(Reason.UserCall);
		
		ClientLogger.logError("WNS#WnsClient", "Service[" + remotePid + "] will be Terminated");
		ServiceHelper.prepareTerminate();
		android.os.Process
				.killProcess(remotePid);
	}
	
	public void release() {
  }


	/**
	 * Returns the remote service's process id while remoteService is set, and -1 otherwise.
	 */
	public int getStatus() {
		return remoteService != null ? remotePid : -1;
	}

	/**
	 * Sends a logout with tellServer set and no callback; unlike disconnect, the service keeps
	 * running.
	 */
	public void reset() {
		AccountExceptArgs param = new AccountExceptArgs();
		param.setTellServer(true);
		sendLogoutRequest(param, null);
	}


	public HttpClient getHttpClient() {
		return HttpClientFactory.createClient();
	}


	public SocketFactory getSocketFactory() {
		return HttpClientFactory.createSocketFactory();
	}
	

	public String getDeviceId() {
		return super.getDeviceId();
	}

  public int getConnectionState() {
    // lastStatus plus one: 1 before any status change, 3 after a change to raw status 2.
    return lastStatus + 1;
  }

  public int sendRequestDefault(String command, int interval, byte[] data, ErrorCallback callback) {
    // interval is passed as the timeout, with flags 0.
    return sendRequest(command, interval, data, 0, callback);
  }

}
