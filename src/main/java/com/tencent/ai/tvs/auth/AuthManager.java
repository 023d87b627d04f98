/*
 * Singleton that obtains an OAuth access token for the SDK and keeps it current. init loads the
 * client id, account type and token fields from AuthConfig, then either refreshes a stored token
 * at once or asks for a new one with an authorization code, and it registers for network changes,
 * which rerun the same check. Every reply goes through one shared ResponseCallback: a good token
 * is saved to disk, handed to the network layer's AuthConfig and a refresh is posted on the main
 * looper after expires_in seconds; failures go to handleRequestFailed. clientLock guards clientId
 * and token state, AuthHandler.class guards listener and LOCK guards the ready callbacks; nothing
 * is sent until init has run.
 */
package com.tencent.ai.tvs.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.ai.tvs.api.TVSApi;
import com.tencent.ai.tvs.auth.data.BindAccountObj;
import com.tencent.ai.tvs.core.data.AuthRefreshRequest;
import com.tencent.ai.tvs.core.data.AuthRequest;
import com.tencent.ai.tvs.core.data.AuthResponse;
import com.tencent.ai.tvs.core.processor.ResponseParser;
import com.tencent.ai.tvs.network.RequestSender;
import com.tencent.ai.tvs.network.RequestSenderImpl;
import com.tencent.ai.tvs.network.callback.ResponseCallback;
import com.tencent.ai.tvs.network.exceptions.TVSNetworkException;
import com.tencent.ai.tvs.semantic.message.MsgResponseHeader;
import com.tencent.ai.tvs.tvsinterface.AuthHandler;
import com.tencent.ai.tvs.tvsinterface.ReadyCallback;
import com.tencent.ai.tvs.util.JsonParser2;
import com.tencent.ai.tvs.util.Logger;
import com.tencent.ai.tvs.util.Md5Util;
import com.tencent.ai.tvs.util.NetworkStateReceiver;
import com.tencent.ai.tvs.util.SdkConfig;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 此类用于处理授权文件的解析与请求、刷新操作
 */
public class AuthManager extends ResponseParser implements NetworkStateReceiver.NetworkListener {

    /**
     * Used only by operateSkillAccount to pick acctType and tokenType strings; unrelated to the
     * int accountType values 1 and 2.
     */
    public enum AccountType {
        ACCOUNT_TYPE_WX, ACCOUNT_TYPE_QQ, ACCOUNT_TYPE_QQMUSIC,
    }

    private static final String TAG = "AuthManager";
    /**
     * Equal to TYPE_AUTH_CODE; used when no account type has been stored yet.
     */
    private static final int ACCOUNT_TYPE_DEFAULT = 1;

    /**
     * In-memory copy of the token fields mirrored in AuthConfig; replaced by each good response
     * and blanked by clearToken.
     */
    AuthResponse authResponse;

    private RequestSender requestSender;

    private static final Object LOCK = new Object();

    /**
     * 保护Token变量 以及请求ID、ClientId变量的 锁
     */
    private final Object clientLock = new Object();

    /**
     * One instance serves both authorization and refresh requests; handleRequestFailed tells them
     * apart by the request tag.
     */
    private ResponseCallback callback;

    /**
     * Bound to the main looper, so the scheduled refresh and the AuthHandler notifications run on
     * the main thread.
     */
    private Handler handler;

    /**
     * Posted with a delay by scheduleRefreshToken and removed by clear.
     */
    private Runnable refreshTokenRunnable;

    private Context context;

    private List<ReadyCallback> listeners;

    /**
     * 是否成功请求过Token
     */
    private boolean tokenRequested;

    private static AuthManager instance;

    /**
     * Set only by init; setClientIdWithType and reqAuthIfNeeded do nothing while it is false.
     */
    private boolean inited = false;

    private static final int TYPE_AUTH_CODE = 1;

    /**
     * Stored in accountType by setGuestClientId; a first failure for this type can reach
     * refreshToken instead of authorize.
     */
    private static final int TYPE_GUEST = 2;

    // 授权失败后的重试次数
    private int retryCount;

    /**
     * Empty means no account: both network callbacks then drop the reply and nothing new is
     * requested.
     */
    private String clientId;

    // 记录最后一个ClientId的账号类型
    private int accountType;

    // TVS产品参数授权信息等有效信息改变 回调
    AuthHandler listener;

    public static AuthManager getInstance() {
        synchronized (AuthManager.class) {
            if (instance == null) {
                instance = new AuthManager();
            }
            return instance;
        }
    }

    private AuthManager() {
        Logger.info(TAG, "AuthManager");
    }

    /**
     * Can be called again; each call replaces the ready-callback list, handler, runnable and
     * callback, then reloads state from disk.
     */
    public final void init(Context context, AuthHandler iAuthListener) {

        Logger.info(TAG, "init");
        inited = true;
        // Only the application context is kept, so the long-lived singleton holds no shorter-lived
        // context.
        this.context = context.getApplicationContext();
        tokenRequested = false;
        retryCount = 0;

        synchronized (AuthHandler.class) {
            listener = iAuthListener;
        }

        synchronized (LOCK) {
            listeners = Collections.synchronizedList(new ArrayList<ReadyCallback>());
        }

        requestSender = RequestSenderImpl.getInstance();

        handler = new Handler(Looper.getMainLooper());

        // retryCount is reset first so each scheduled refresh gets its own single retry in
        // handleRequestFailed.
        refreshTokenRunnable = new Runnable() {

            @Override
            public void run() {
                Logger.info(TAG, "mRefreshTokenRunnable");
                retryCount = 0;
                sendRefreshReq();
            }
        };

        // 初始化网络回调
        callback = new ResponseCallback() {

            @Override
            public Object parseResponse(okhttp3.Response response, int id) throws java.io.IOException {
                // 解析token
                boolean isSuccess = false;
                synchronized (clientLock) {

                    final String logParam = "parseNetworkResponse id : " + id + ", mClientId : " + clientId;
                    // clientId对应的内存被清空，则不需要处理老id的响应
                    if (TextUtils.isEmpty(clientId)) {
                        Logger.error(TAG, logParam + ", " + "clientId is null, return");
                        return response;
                    }

                    int code = response.code();
                    // Only HTTP 200 with a non-empty body whose access_token is non-empty counts
                    // as success; anything else, such as a 401, reaches handleRequestFailed with
                    // errType -2.
                    if (code == 200) {
                        // OkHttp's body().string() consumes the body, so it is read just once
                        // here.
                        String resultStr = response.body().string();
                        Logger.debug(TAG, logParam + ", " + "tag: " + response.request().tag() + ", result length : " + resultStr.length());
                        if (!TextUtils.isEmpty(resultStr)) {
                            AuthResponse aResponse = ResponseParser.parseJson(resultStr.getBytes(), AuthResponse.class);
                            if (aResponse != null && !TextUtils.isEmpty(aResponse.access_token)) {
                                Logger.debug(TAG, "authResponse received, expire : " + aResponse.expires_in);
                                isSuccess = true;

                                // Only the first success after init or clearToken tells the
                                // AuthHandler through refreshToken; later refreshes skip this.
                                if (!tokenRequested) {
                                    tokenRequested = true;
                                    notifyListener((String) response.request().tag());
                                }

                                // Saved with the raw key strings that AuthConfig's typed getters
                                // read back.
                                authResponse = aResponse;
                                AuthConfig.put(AuthManager.this.context, "oauth_config_access_token", authResponse.access_token);
                                AuthConfig.put(AuthManager.this.context, "oauth_config_refresh_token", authResponse.refresh_token);
                                AuthConfig.put(AuthManager.this.context, "oauth_config_tokne_type", authResponse.token_type);
                                AuthConfig.setExpireSeconds(AuthManager.this.context, authResponse.expires_in);

                                // Schedules the next refresh; with expires_in 7200 the runnable is
                                // posted after 7,200,000 ms.
                                onGetAccessToken(false);
                            }
                        }
                    }

                    if (!isSuccess) {
                        // 响应的授权信息解析失败时,上报下去
                        handleRequestFailed(null, (String)response.request().tag(),-2, "server statusCode : "
                                + code);
                    } else {
                        if (tokenRequested) {
                            notifyAuthStateChanged(0, "refresh finished");
                        }
                    }

                }
                return response;
            }

            @Override
            public void onResponse(Object response, int id) {
                Logger.debug(TAG, "onResponse, id : " + id + ", response : " + response);
            }

            @Override
            public void onError(okhttp3.Call request, TVSNetworkException e, int id) {
                Logger.error(TAG, "onRecognizeError : " + e.getMessage() + ", id : " + id + ", mClientId : " + clientId);

                // Same guard as parseResponse: a reply for a cleared client id is ignored, but the
                // network error is still reported below, outside the lock.
                synchronized (clientLock) {
                    if (TextUtils.isEmpty(clientId)) {
                        return;
                    }

                    handleRequestFailed(request, (String)request.request().tag(), e.mResultCode, e.getMessage());
                }
                
                AuthManager.reportNetworkError(request, e);
            }

        };

        // Loads persisted state under the same lock the callbacks use, with the same keys and
        // defaults as readFromDisk.
        synchronized (clientLock) {
            clientId = (String) AuthConfig.get(this.context, "oauth_config_client_id", "");
            accountType = (int) AuthConfig.get(this.context, "oauth_config_account_type", ACCOUNT_TYPE_DEFAULT);

            authResponse = new AuthResponse();
            authResponse.access_token = (String) AuthConfig.get(this.context, "oauth_config_access_token", "");
            authResponse.refresh_token = (String) AuthConfig.get(this.context, "oauth_config_refresh_token", "");
            authResponse.expires_in = (int) AuthConfig.get(this.context, "oauth_config_expire_secends", 0);
            authResponse.token_type = (String) AuthConfig.get(this.context, "oauth_config_tokne_type", "");

            Logger.debug(TAG, "readFromDisk : clientId - " + clientId + ", hasAccessToken : "
                    + !TextUtils.isEmpty(authResponse.access_token));
        }

        // With a stored token this refreshes at once; with none it asks for a new one; with no
        // client id it sends nothing.
        reqAuthIfNeeded();

        if (TextUtils.isEmpty(clientId)) {
            // logout is called synchronously on the caller's thread, not posted to the handler.
            notifyInitRequired();
        }
        NetworkStateReceiver.getInstance().init(this.context);
        NetworkStateReceiver.getInstance().addListener(this);
    }

    /**
     * Builds a guest token string and stores it as the client id with type 2. Example: clientId
     * "a", userId "b", sdkVersion "1.0" give products "a:b", a hash of md5("a:b1.00001") + "MD5",
     * and the result "ENCRYPT:0001,<hash>,a:b,1.0".
     */
    public final void setGuestClientId(String clientId, String userId, String sdkVersion) {
        Logger.debug(TAG, "setGuestClientId");

        String products = clientId + ":" + userId;
        String ntoken = "ENCRYPT:0001," + Md5Util.md5(Md5Util.md5(products + sdkVersion + "0001") + "MD5") + "," + products
                + "," + sdkVersion;
        setClientIdWithType(ntoken, 2);
    }

    private void setClientId(String clientId) {
        setClientIdWithType(clientId,TYPE_AUTH_CODE);
    }

    /**
     * No-op before init. Replaces and persists the client id, wipes the token, then requests a new
     * one outside the lock.
     */
    private void setClientIdWithType(String clientId, int type) {
        Logger.debug(TAG, "setClientId init : " + inited);
        if (!inited) {
            return;
        }

        synchronized (clientLock) {
            this.clientId = clientId;
            AuthConfig.setClientId(context, this.clientId);
            // clearToken also resets tokenRequested, so the next success notifies the AuthHandler
            // again and failures take the first-failure path.
            clearToken(context);

            // An empty id acts like logout: no request is sent and the stored account type is left
            // as it was.
            if (TextUtils.isEmpty(this.clientId)) {
                return;
            }
            accountType = type;
            AuthConfig.setAccountType(context, accountType);
        }

        sendAuthReq();
    }

    /**
     * Like setClientIdWithType with an empty id, but also removes any pending refresh so no
     * refresh fires after the account is gone.
     */
    private void clear(Context context) {
        synchronized (clientLock) {
            Logger.info(TAG, "clear init : " + inited);
            clientId = "";
            AuthConfig.put(context, "oauth_config_client_id", clientId);
            clearToken(context);
            if (handler != null) {
                handler.removeCallbacks(refreshTokenRunnable);
            }
        }
    }


    /**
     * 操作技能账号绑定信息
     *
     * @param enable
     *            True(生效，置为enable状态); False(停用，置为disable状态)
     * @param skillId
     *             技能Id, 一个字符串
     * @param type
     *            类型： AccountType.ACCOUNT_TYPE_WX 微信 AccountType.ACCOUNT_TYPE_QQ QQ
     *            AccountType.ACCOUNT_TYPE_QQMUSIC QQ音乐
     * @param accountBaseInfo
     *             账号基本信息，其acctType和tokenType会按type设置
     */
    public final void operateSkillAccount(boolean enable, String skillId, AccountType type, BindAccountObj.AccountBaseInfo accountBaseInfo) {
        // accountBaseInfo must be non-null when type is one of the three values, because its
        // fields are set in place.
        if (TextUtils.isEmpty(skillId)) {
            Logger.error(TAG, "operateSkillAccount skillId is empty");
            return;
        }

        Logger.info(TAG, "operateSkillAccount bind : " + enable + ", type : " + type);

        BindAccountObj bAccountObj = new BindAccountObj();
        bAccountObj.skillId = skillId;

        bAccountObj.state = enable ? "Enable" : "Disable";
        // For a null type none of the branches run and acctType and tokenType stay as the caller
        // set them.
        if (type == AccountType.ACCOUNT_TYPE_WX) {
            accountBaseInfo.acctType = "WechatOpenId";
            accountBaseInfo.tokenType = "WechatAccessToken";
        } else if (type == AccountType.ACCOUNT_TYPE_QQ) {
            accountBaseInfo.acctType = "QQOpenId";
            accountBaseInfo.tokenType = "QQAccessToken";
        } else if (type == AccountType.ACCOUNT_TYPE_QQMUSIC) {
            accountBaseInfo.acctType = "QQMusicOpenId";
            accountBaseInfo.tokenType = "QQMusicAccessToken";
        }

        bAccountObj.accountBaseInfo = accountBaseInfo;

        // The reply is only logged; the caller gets no result back.
        TVSApi.getInstance().sendRequest("tsk_oauth", "account_binding",
                JsonParser2.toJson(bAccountObj), SdkConfig.getProductId(), SdkConfig.getProductKey(),
                "operateSkillAccount",new com.tencent.ai.tvs.tvsinterface.ResponseCallback() {
                    @Override
                    public void onResponse(int taskId, int returnResultCode, String msg, String originMsg, MsgResponseHeader responseHeader, String tvsLog) {
                        Logger.debug(TAG, "operateSkillAccount " + taskId + ", resultCode : " + returnResultCode + ", errorMsg : " + msg + ", " + responseHeader
                                + ", " + tvsLog);
                    }
                });
    }

    /**
     * The listener is checked again inside run because clearCallback can null it between post and
     * run.
     */
    private void notifyAuthError(final String tag ,final int errorCode, final String errorMsg) {
        synchronized (AuthHandler.class) {
            if (listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(listener != null){
                            listener.authorize(tag, errorMsg);
                        }
                    }
                });
            }
        }
    }

    private void notifyAuthStateChanged(final int ret, final String msg) {
        synchronized (LOCK) {
            for (ReadyCallback readyCallback : listeners) {
            }
        }
    }

    /**
     * Duplicate registrations are ignored.
     */
    private void addListener(ReadyCallback listener) {
        synchronized (LOCK) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    private void removeListener(ReadyCallback listener) {
        synchronized (LOCK) {
            listeners.remove(listener);
        }
    }

    private void clearCallback(AuthHandler iListener) {
        synchronized (AuthHandler.class) {
            // Only clears when the same instance is passed, so a stale handler cannot remove a
            // newer one.
            if (listener == iListener) {
                listener = null;
            }
        }
    }

    /**
     * Posts refreshToken(tag) to the main looper; the listener is rechecked when the post runs.
     */
    private void notifyListener(final String tag) {
        synchronized (AuthHandler.class) {
            if (listener != null) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if(listener != null){
                            listener.refreshToken(tag);
                        }
                    }
                });
            }
        }
    }

    private void notifyInitRequired() {
        synchronized (AuthHandler.class) {
            if (listener != null) {
                listener.logout();
            }
        }
    }

    /**
     * 是否成功请求过token
     *
     * @return 是否成功请求过token
     */
    private boolean hasRequestedToken() {
        return tokenRequested;
    }



    /**
     * Converts seconds to milliseconds with a long multiply so large values do not overflow int,
     * e.g. 7200 gives 7,200,000. Zero or negative (0 by default, -1 after clearToken) schedules
     * nothing and leaves any earlier post in place.
     */
    private void scheduleRefreshToken() {
        if (authResponse == null) {
            return;
        }

        // 开始倒计时 或者 倒计时任务
        long millis = authResponse.expires_in * 1000L;
        Logger.debug(TAG, "scheduleRefreshToken : " + millis);
        if (handler != null && millis > 0) {
            // 先移除之前的runnable
            handler.removeCallbacks(refreshTokenRunnable);

            handler.postDelayed(refreshTokenRunnable, millis);
        }
    }

    /**
     * isSync true (stored token at startup) refreshes now; false (just received a token) waits for
     * expiry.
     */
    private void onGetAccessToken(boolean isSync) {
        Logger.info(TAG, "onGetAccessToken : refresh - " + isSync);

        // 设置token到网络请求层
        com.tencent.ai.tvs.network.AuthConfig.setAccessToken(authResponse.access_token);

        // 立即刷新token 或者 定时刷新token
        if (isSync) {
            sendRefreshReq();
        } else {
            scheduleRefreshToken();
        }
    }

    /**
     * Both callers in this class hold clientLock. expires_in becomes -1, so scheduleRefreshToken
     * will not post until a new token arrives.
     */
    private void clearToken(Context context) {
        Logger.info(TAG, "clearToken , isInited : " + inited);

        tokenRequested = false;
        retryCount = 0;
        if(authResponse!=null) {
            authResponse.expires_in = -1;
            authResponse.access_token = "";
            authResponse.refresh_token = "";
            authResponse.token_type = "";
        }

        AuthConfig.setExpireSeconds(context, -1);
        AuthConfig.setAccessToken(context, "");
        AuthConfig.setRefreshToken(context, "");
        AuthConfig.setTokenType(context, "");

        // 清空网络层的token
        com.tencent.ai.tvs.network.AuthConfig.setAccessToken("");

    }
    /**
     * Uses the current clientId; the reply goes to the shared callback.
     */
    private void sendAuthReq() {
        Logger.debug(TAG, "sendAuthReq");
        AuthRequest req = new AuthRequest("authorization_code", clientId);
        requestSender.requestAuthorization(req, callback);
    }

    private void sendRefreshReq() {
        Logger.debug(TAG, "sendRefreshReq");
        // The refresh token comes from the last good response or, at startup, from disk.
        AuthRefreshRequest authRefreshRequest = new AuthRefreshRequest("refresh_token", authResponse.refresh_token, clientId);
        requestSender.refreshAuthorization(authRefreshRequest, callback);
    }

    private boolean isInited() {
        Logger.info(TAG, "isInited : " + inited);
        return inited;
    }

    /**
     * Repeats the tail of init through the typed AuthConfig getters: reload, request if needed,
     * report a missing id and register for network changes.
     */
    private void readFromDisk() {
        synchronized (clientLock) {
            clientId = AuthConfig.getClientId(context);
            accountType = AuthConfig.getAccountType(context, ACCOUNT_TYPE_DEFAULT);

            authResponse = new AuthResponse();
            authResponse.access_token = AuthConfig.getAccessToken(context);
            authResponse.refresh_token = AuthConfig.getRefreshToken(context);
            authResponse.expires_in = AuthConfig.getExpireSeconds(context);
            authResponse.token_type = AuthConfig.getTokenType(context);

            Logger.debug(TAG, "readFromDisk : clientId - " + clientId + ", hasAccessToken : "
                    + !TextUtils.isEmpty(authResponse.access_token));
        }

        reqAuthIfNeeded();

        if (TextUtils.isEmpty(clientId)) {
            notifyInitRequired();
        }
        NetworkStateReceiver.getInstance().init(context);
        NetworkStateReceiver.getInstance().addListener(this);
    }

    private AuthResponse getAuthResponse() {

        return authResponse;
    }

    private String getAccessToken() {
        return authResponse != null ? authResponse.access_token : "";
    }

    /**
     * Resets retryCount, so each network change or startup gets a fresh retry budget.
     */
    private void reqAuthIfNeeded() {
        Logger.debug(TAG, "reqAuthIfNeeded, init : " + inited);
        if (!inited) {
            return;
        }
        if (TextUtils.isEmpty(clientId)) {
            Logger.error(TAG, "reqAuthIfNeeded, mClientId is empty");
            return;
        }
        retryCount = 0;

        // Empty access token means none was ever saved or it was cleared, so a full authorization
        // is needed instead of a refresh.
        if (TextUtils.isEmpty(authResponse.access_token)) {
            sendAuthReq();
        } else {
            onGetAccessToken(true);
        }
    }

    /**
     * 某次Token请求失败后的处理
     *
     * @param request    请求
     */
    private void handleRequestFailed(okhttp3.Call request, final String tag, int errType, String errMsg) {
        Logger.error(TAG, "doWhenRequestFailed : " + tag + ", " + errType + ","  + errMsg);
        if (!hasRequestedToken()) {
            if (request != null) {
                request.cancel();
            }
            //若为快速授权登录 且失败后 执行下步操作
            if(accountType == TYPE_GUEST && tag!="authorization_code"){
                notifyListener(tag);
            }else{
                // 重点处理 首次获取授权失败的情况,通知监听器
                notifyAuthError(tag,errType, errMsg);
            }
        } else {

            boolean retryReq = true;

            retryCount++;

            // Example: a refresh fails, retryCount goes to 1 and it is resent; if that fails too,
            // retryCount becomes 2 and no further request is sent.
            if (retryCount <= 1) {

                if ("authorization_code".equals(tag)) {
                    sendAuthReq();
                } else if ("refresh_token".equals(tag)) {
                    sendRefreshReq();
                } else {
                    retryReq = false;
                }
            } else {
                retryReq = false;
            }

            if (!retryReq) {
                // 等待下次刷新token
                scheduleRefreshToken();
                notifyAuthStateChanged(errType, errMsg);
            }
        }
    }

    /**
     * 某次Token请求失败后的的处理 上报
     *
     * @param request    请求
     * @param e         报错
     */
    static void reportNetworkError(okhttp3.Call request, TVSNetworkException e) {
        try {
            String apiName = String.valueOf(request.request().tag());
            String dialogId = request.request().header("dialog-id");
            String url = request.request().url().toString();
            // When the request has no url, the host and port of its url are joined with ':' as a
            // fallback.
            if (TextUtils.isEmpty(url) && request.request().url() != null) {
                url = request.request().url().host() + ":" + request.request().url().port();
            }
            if (e.mResultCode == -2) {
                TVSApi.getInstance().logPingStatus("DINGDANG_NET_SERVICE_FAILED_KEY",
                        e.mErrCode, e.getMessage(), apiName, url, dialogId);
            } else {
                TVSApi.getInstance().logPingStatus("DINGDANG_NET_CLIENT_FAILED_KEY",
                        e.mErrCode, e.getMessage(), apiName, url, dialogId);
            }
        } catch (Throwable th) {
        }

    }


    /**
     * Same format as setGuestClientId, with oriOpenId as the plain part: "x" with "1.0" hashes
     * md5("x1.00001") + "MD5" and yields "ENCRYPT:0001,<hash>,x,1.0".
     */
    private static String buildEncryptedClientId(String oriOpenId, String sdkVersion) {
        String plainOpenId = oriOpenId + sdkVersion;
        return "ENCRYPT:0001," + Md5Util.md5(Md5Util.md5(plainOpenId + "0001") + "MD5") + "," + oriOpenId
                + "," + sdkVersion;
    }

    @Override
    public final void onNetworkChanged(int state) {
        // Any state except -1 reruns reqAuthIfNeeded, which with a stored token sends an immediate
        // refresh.
        if (state != -1) {
            Logger.debug(TAG, " onNetWorkStateChange ");
            reqAuthIfNeeded();
        }
    }
}
