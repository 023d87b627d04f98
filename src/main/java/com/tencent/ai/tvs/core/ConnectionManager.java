/*
 * Keeps one long-lived down-channel request open to TVS and sends events, stream, semantic and
 * UniAccess requests through the shared network client. Each response goes through a callback
 * built by createNetworkCallback into a DirectiveParser, whose ConnectionParserCallback passes
 * directives, audio and errors to the dispatcher's response manager. The down-channel's HTTP
 * status reaches downChannelListener: 200 marks CONNECTED, resumes network-state monitoring and
 * schedules heartbeats, while failures call tryConnect, which posts connectTask on the main looper
 * after a RetryBackoff delay. connectionStatus, retryEnabled and released are shared between
 * network callbacks and main-looper tasks, and the connecting and sending methods return early
 * once release() has set released.
 */
package com.tencent.ai.tvs.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.ai.tvs.api.TVSApi;
import com.tencent.ai.tvs.capability.system.data.TVSExceptionMessageBody;
import com.tencent.ai.tvs.core.audio.AudioDecoder;
import com.tencent.ai.tvs.core.audio.DefaultEventQueue;
import com.tencent.ai.tvs.core.data.Directive;
import com.tencent.ai.tvs.core.data.MessageBody;
import com.tencent.ai.tvs.core.data.SinkRequestBody;
import com.tencent.ai.tvs.core.data.TVSRequest;
import com.tencent.ai.tvs.core.data.TVSResponse;
import com.tencent.ai.tvs.core.heartbeat.HeartBeatManager;
import com.tencent.ai.tvs.core.listener.EmptyResponseListener;
import com.tencent.ai.tvs.core.listener.IConnectionStatusListener;
import com.tencent.ai.tvs.core.listener.IConnectionStatusListener.ConnectionStatus;
import com.tencent.ai.tvs.core.listener.ResponseListener;
import com.tencent.ai.tvs.core.processor.DirectiveDispatcher;
import com.tencent.ai.tvs.core.processor.DirectiveParser;
import com.tencent.ai.tvs.core.processor.Utterance;
import com.tencent.ai.tvs.network.AuthConfig;
import com.tencent.ai.tvs.network.RequestSenderImpl;
import com.tencent.ai.tvs.network.callback.DefaultResponseCallback;
import com.tencent.ai.tvs.network.callback.ResponseCallback;
import com.tencent.ai.tvs.network.exceptions.TVSNetworkException;
import com.tencent.ai.tvs.semantic.message.SemanticRequestBody;
import com.tencent.ai.tvs.semantic.message.UniAccessRequestBody;
import com.tencent.ai.tvs.util.ContextHolder;
import com.tencent.ai.tvs.util.Logger;
import com.tencent.ai.tvs.util.NetworkStateReceiver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.Call;

/**
 * 这个类连接管理TVS, 以及负责重连处理
 * </p>
 * 请求的发出与接收处理
 * 如何发送请求? - sendRequest
 * 如何处理回复? - {@link #downChannelListener},{@link #directiveDispatcher}
 * </p>
 * 连接的重试
 * 连接出现错误时, 以{@link RetryBackoff}给出的延迟执行{@link #connectTask}
 * 在连接出现错误的时候处理:
 * - 如果网络不可用, 则置为DISCONNECTED
 * - 其他情况则进行重连
 * <p>
 * 在连接成功以后:
 * 1. 恢复网络状态监听
 * 2. {@link #downChannel}进行心跳来校验连接断线
 * </p>
 */
public final class ConnectionManager implements HeartBeatManager.HeartBeatListener {

    private static final String TAG = "tvs_connection_manager";

    // 网络请求
    final com.tencent.ai.tvs.network.RequestSender networkClient;
    // 管理下行数据(Directive)
    private final DirectiveParser downChannelParser;
    // 管理上行数据(Event)
    final DirectiveParser upChannelParser;

    /**
     * Copy-on-write, so a listener can be added while a posted notification loop is iterating over
     * the list.
     */
    final List<IConnectionStatusListener> statusListeners;

    /**
     * Shared by both parsers; sendStream starts it and release stops it.
     */
    AudioDecoder eventQueue;

    /**
     * Moves DISCONNECTED to PENDING when connectIfNetworkAvailable sends the down-channel request,
     * to CONNECTED on HTTP 200, and back to DISCONNECTED on failure, close, network loss or
     * tryConnect. connectIfNetworkAvailable only proceeds from DISCONNECTED, so a pending or live
     * channel is not requested twice through that path.
     */
    volatile IConnectionStatusListener.ConnectionStatus connectionStatus;
    Context context;
    /**
     * Advanced by each tryConnect; reset by resetAndReconnect and cancelConnect, so the next delay
     * starts again from the first table entry.
     */
    private RetryBackoff retryBackoff;
    // 应用Release退出以后配置为true,
    volatile boolean released;

    // 收到TVS异常指令后置为false, 不再重连
    volatile boolean retryEnabled;

    // 下行通道心跳保活
    public final HeartBeatManager downChannel;

    /**
     * 分发解析出的指令
     */
    final DirectiveDispatcher directiveDispatcher;

    /**
     * Both connectTask and status notifications run on the main looper; removing connectTask
     * before each post keeps at most one reconnect queued.
     */
    private Handler mainHandler;

    /**
     * The event queue must exist before the two parsers are built, because both receive it; the
     * heartbeat manager gets this instance as its ping listener.
     */
    public ConnectionManager(DirectiveDispatcher dispatcher) {
        mainHandler = new Handler(Looper.getMainLooper());
        this.context = ContextHolder.getAppContext();
        this.directiveDispatcher = dispatcher;
        this.networkClient = RequestSenderImpl.getInstance();
        this.downChannel = new HeartBeatManager(networkClient, this);
        this.eventQueue = new DefaultEventQueue();

        // 下行通道解析
        this.downChannelParser = new DirectiveParser(eventQueue, new ConnectionParserCallback() {
            @Override
            public void onResponse(String streamId, TVSResponse response) {
                // The directive is dispatched first by the base callback; only then is it checked
                // for the exception body.
                super.onResponse(streamId, response);
                // 防止多余重试
                Directive directive = response.directive;
                // A TVSExceptionMessageBody on the down-channel turns retryEnabled off, after
                // which tryConnect does nothing, so the channel is not reopened automatically.
                if (directive != null) {
                    MessageBody messageBody = directive.body;
                    if (messageBody != null && messageBody instanceof TVSExceptionMessageBody) {
                        retryEnabled = false;
                    }
                }
            }

            @Override
            public void onClose(String streamId, String code, String msg) {
                super.onClose(streamId, code, msg);
                Logger.error(TAG, "downchannel closed errorMsg: " + msg);

                // A close while still PENDING leaves the status unchanged here; tryConnect then
                // sets DISCONNECTED if retry is enabled, otherwise it stays PENDING.
                if (connectionStatus != ConnectionStatus.PENDING) {
                    setConnectionStatus(ConnectionStatus.DISCONNECTED);
                }
                // Backoff is reset, so a close of the channel waits only the first, shortest step
                // (166 to 374 ms) before reconnecting.
                resetAndReconnect();
            }

            @Override
            public boolean isLongLived() {
                // Marks this parser's responses as down-channel ones in
                // ConnectionParserCallback.onResponse and is the flag passed to onErrorWithFlag.
                return true;
            }
        });

        // 上行通道解析
        upChannelParser = new DirectiveParser(eventQueue, new ConnectionParserCallback() {
            @Override
            public void onClose(String streamId, String code, String msg) {
                // An up-channel close ends recognition for that stream and reports the error to
                // the dispatcher's listener; unlike the down-channel it triggers no reconnect.
                super.onClose(streamId, code, msg);
                Logger.warn(TAG, "EventParser-onClose");
                DirectiveDispatcher dispatcher = directiveDispatcher;
                dispatcher.responseManager.onRecognizeError(streamId);
                if (dispatcher.listener != null) {
                    dispatcher.listener.onError(streamId, code, msg);
                }
            }
        });

        statusListeners = new CopyOnWriteArrayList<>();
        // Starting at DISCONNECTED lets the first connectIfNetworkAvailable pass its status guard.
        connectionStatus = ConnectionStatus.DISCONNECTED;

        retryBackoff = new RetryBackoff();
        retryEnabled = true; // 收到TVS异常指令时置为false
    }

    /*
     * 服务状态:
     * Disconnected: 下行连接断开，需要进行重连
     * Pending: 下行链接已经发出，等待服务的返回
     * Connected: 下行链接已经成功
     */


    private void connectIfNetworkAvailable() {
        // Without an access token nothing is sent and no retry is queued, so the channel stays
        // down until something else calls a connect or reconnect method.
        if (TextUtils.isEmpty(AuthConfig.getAccessToken())) {
            Logger.warn(TAG, "connect-accessToken is null !");
            return;
        }
        Logger.info(TAG, "connect isReleased : " + released + ", connectStatus : " + connectionStatus);
        // Released or already PENDING/CONNECTED: return without touching status or queuing
        // anything.
        if (released || connectionStatus != ConnectionStatus.DISCONNECTED) {
            return;
        }

        boolean netWorkConnected = false;
        // With no context or no active network info the network is treated as unavailable.
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                netWorkConnected = info.isAvailable();
            }
        }
        Logger.debug(TAG, "netWorkConnected : " + netWorkConnected);
        // PENDING is set before the request goes out, so a repeated connectTask hits the guard
        // above; when the network is unavailable the status stays DISCONNECTED and this path
        // queues no retry.
        if (netWorkConnected) {
            setConnectionStatus(ConnectionStatus.PENDING);
            connectDownChannel(downChannelListener);
        } else {
            setConnectionStatus(ConnectionStatus.DISCONNECTED);
        }
    }

    private int nextRetryDelay() {
        return retryBackoff.nextDelay();
    }

    private void resetRetry() {
        retryBackoff.reset();
    }

    public int sendSemantic(int what, SemanticRequestBody body,
                            String sessionID, String dialogId, ResponseCallback callback) {
        Logger.debug(TAG, "reqSemantic start, released : " + released);
        // Returns -1 after release; otherwise the network client's own result is passed through.
        if (released) {
            return -1;
        }
        return networkClient.sendSemantic(what, body, sessionID, dialogId, callback);
    }

    public int sendUniAccess(int what, UniAccessRequestBody body,
                             String sessionID, String dialogId, String skillId, ResponseCallback callback) {
        Logger.debug(TAG, "uniAccess start, released : " + released);
        // Same release check and -1 result as sendSemantic.
        if (released) {
            return -1;
        }
        return networkClient.sendUniAccess(what, body, sessionID, dialogId, skillId, callback);
    }

    /**
     * 此回调流程中需要对音频数据和json数据进行处理，因此选择两个parser进行操作（上行下行各一个）
     */
    DefaultResponseCallback createNetworkCallback(final DirectiveParser parser,
                                                  final ResponseListener listener) {
        // unwrap parses 200 bodies into TVSResponse objects for listener.onResponses, and
        // logResponse hands the HTTP code of a successful response to listener.onError; transport
        // failures go to listener.onErrorMessage.
        return new DefaultResponseCallback() {
            @Override
            public void logResponse(Response response, int id) {
                super.logResponse(response, id);
                Logger.info(TAG, "getResponse code: " + response.code() + ", tag: " + response.request().tag() +
                        ", reqId : " + id);
                // Only successful responses pass their code to onError; for downChannelListener
                // this is where 200 leads to CONNECTED, while any other successful code leads to
                // tryConnect.
                if (response.isSuccessful()) {
                    if (listener != null) {
                        listener.onError(response.code());
                    }
                }
            }

            private void notifyListener(int code, String msg) {
                if (listener != null) {
                    listener.onErrorMessage(code, msg);
                }
            }

            @Override
            public Response unwrap(Response response, int id) {
                List<TVSResponse> bodyList = null;
                // Only code 200 is parsed; for any other code, such as 204, bodyList stays null
                // and onResponses receives null, so listeners must accept a null list.
                if (response.code() == 200) {
                    Logger.debug(TAG, "parseNetworkResponse OK, tag: " + response.request().tag());
                    // 解析response中的数据到TVSResponse
                    bodyList = parser.parse(response, id);
                }

                if (listener != null) {
                    listener.onResponses(bodyList);
                }
                return response;
            }

            @Override
            public Object parseResponse(Response response, int id) {
                // Returns the raw Response unchanged after parsing, which is why onResponse can
                // cast its argument back to Response.
                return unwrap(response, id);
            }

            @Override
            public void onResponse(Object response, int id) {
                logResponse((Response) response, id);
            }


            @Override
            public void onError(Call request, TVSNetworkException e, int id) {

                Logger.debug(TAG, "error tag: " + (String) request.request().tag() + ", reqId : " + id + ", " + e);
                // For the down-channel this reaches downChannelListener.onErrorMessage, which
                // marks DISCONNECTED and queues a retry.
                notifyListener(e.mResultCode, e.getMessage());

                String uri = request.request().url().toString();
                String dialogId = request.request().header("dialog-id");

                String traceId = request.request().url().toString();
                // The url serves as trace id; without one, the host and port of the url are used.
                if (TextUtils.isEmpty(traceId) && request.request().url() != null) {
                    traceId = request.request().url().host() + ":" + request.request().url().port();
                }
                // A result code of -2 is logged under the service-failure key; every other code is
                // logged under the client-failure key, with the same error code, message, url and
                // dialog-id header.
                if (e.mResultCode == -2) {
                    TVSApi.getInstance().logPingStatus("DINGDANG_NET_SERVICE_FAILED_KEY",
                            e.mErrCode,
                            e.getMessage(),
                            uri,
                            traceId,
                            dialogId);
                } else {
                    TVSApi.getInstance().logPingStatus("DINGDANG_NET_CLIENT_FAILED_KEY",
                            e.mErrCode,
                            e.getMessage(),
                            uri,
                            traceId,
                            dialogId);
                }
            }
        };
    }

    /**
     * - 取消重连
     * - 停止事件队列与心跳保活
     * - 暂停网络状态监听
     * - 停止网络请求
     */
    public void release() {
        Logger.info(TAG, "release");
        // Pending reconnects are removed before released is set; afterwards
        // connectIfNetworkAvailable and connect both return early, so none can be queued again.
        cancelConnect();
        released = true;

        eventQueue.stop();
        downChannel.stop();

        NetworkStateReceiver.getInstance().pause();

        // Cancels requests tagged "directives" and "event"; other tags are left running.
        networkClient.cancel("directives");
        networkClient.cancel("event");
    }

    public void onNetworkStateChanged(int netState) {
        Logger.info(TAG, "onNetWorkStateChange-netType:" + netState);
        // -1 only marks DISCONNECTED without queuing a retry; any other value resets the backoff
        // and schedules a reconnect.
        if (netState == -1) {
            setConnectionStatus(ConnectionStatus.DISCONNECTED);
        } else {
            Logger.debug(TAG, " onNetWorkStateChange ");
            //连接下行
            resetAndReconnect();
        }
    }

    public void sendRequest(TVSRequest requestBody, ResponseListener listener) {
        Logger.debug(TAG, "sendRequest start, released : " + released);
        if (released) {
            return;
        }
        // A nonzero result means the request was not posted; it is reported through onErrorMessage
        // with the text "result : " plus the code, and only when a listener was given.
        int result = networkClient.postEvent(requestBody, createNetworkCallback(upChannelParser, listener));
        if (result != 0) {
            // 返回0为正常值
            if (listener != null) {
                listener.onErrorMessage(result, "result : " + result);
            }
        }
    }

    public void sendRequestWithDialog(TVSRequest event, String dialogId, String sessionId, ResponseListener listener) {
        Logger.debug(TAG, "sendRequest start, released : " + released);
        if (released) {
            return;
        }
        // Same flow as sendRequest, but posted with the dialog and session ids and the same
        // nonzero-result reporting.
        int result = networkClient.postEventString(event, dialogId, sessionId, createNetworkCallback(upChannelParser, listener));
        if (result != 0) {
            // 返回0为正常值
            if (listener != null) {
                listener.onErrorMessage(result, "result : " + result);
            }
        }
    }

    /**
     * The field changes at once on the calling thread, while listeners hear of it later on the
     * main looper with the captured value; setting the same status again posts nothing. For
     * example DISCONNECTED, then PENDING, then CONNECTED in quick succession posts two
     * notifications, delivered in that order.
     */
    void setConnectionStatus(final ConnectionStatus status) {
        if (connectionStatus != status) {
            connectionStatus = status;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (IConnectionStatusListener listener : statusListeners) {
                        listener.onConnectionStatusChanged(status);
                    }
                }
            });
        }
    }
    public void addConnectionListener(IConnectionStatusListener listener) {
        statusListeners.add(listener);
    }

    /**
     * 建立下行通道，用于订阅控制指令
     */

    void connectDownChannel(ResponseListener listener) {
        // 每次重连都cancel一下
        networkClient.cancel("directives");
        //向tvs,发送downChannel请求
        int result = networkClient.getDirectives(createNetworkCallback(downChannelParser, listener));
        // For downChannelListener a nonzero result sets DISCONNECTED and calls tryConnect, so a
        // failed send is retried with backoff.
        if (result != 0) {
            if (listener != null) {
                listener.onErrorMessage(result, "result : " + result);
            }
        }
    }

    public void sendStream(String token, TVSRequest sinkRequestBody, SinkRequestBody body, ResponseListener listener) {
        Logger.debug(TAG, "send  stream start, released : " + released);
        if (released) {
            return;
        }
        // The event queue is started before posting, and any request tagged "dialog" is cancelled
        // so an earlier one cannot keep running alongside the new stream.
        eventQueue.start();
        networkClient.cancel("dialog");

        int result = networkClient.postEventMultipart(token, sinkRequestBody, body,
                createNetworkCallback(upChannelParser, listener));
        if (result != 0) {
            if (listener != null) {
                listener.onErrorMessage(result, "result : " + result);
            }
        }
    }

    /**
     * 建立长连接
     */
    public void connect() {
        // 已释放则不再连接
        if (released) {
            return;
        }
        // Goes straight to the down-channel request, skipping the token, status and network checks
        // of connectIfNetworkAvailable and without setting PENDING.
        connectDownChannel(downChannelListener);
    }

    void resetAndReconnect() {
        resetRetry();
        tryConnect();
    }

    /**
     * 重连机制
     */
    void tryConnect() {
        Logger.debug(TAG, "tryConnect isNeedConnect：" + retryEnabled);
        if (retryEnabled) {
            // Stops the heartbeat, pauses network monitoring and marks DISCONNECTED, then replaces
            // any queued connectTask with one delayed by the next backoff step. After a reset,
            // repeated calls wait about 166–374 ms, then 666–1499 ms, and so on up to 40000–89999
            // ms for every later call.
            downChannel.cancelTask();
            NetworkStateReceiver.getInstance().pause();
            setConnectionStatus(ConnectionStatus.DISCONNECTED);
            mainHandler.removeCallbacks(connectTask);
            int retryTime = nextRetryDelay();
            Logger.debug(TAG, "tryConnect retryTime ：" + retryTime);
            mainHandler.postDelayed(connectTask, retryTime);
        }
    }

    /**
     * 取消待执行的重连
     */
    void cancelConnect() {
        // Resetting here makes the next failure start again from the shortest delay.
        resetRetry();
        mainHandler.removeCallbacks(connectTask);
    }

    /**
     * 用户触发重连或自动触发重连
     */
    public void reconnect() {
        Logger.info(TAG, "reconnectDownChannel");
        // Uses connect, so a reconnect starts at once with no backoff delay.
        connect();
    }

    /**
     * 延迟执行的连接任务
     */
    private Runnable connectTask = new Runnable() {
        @Override
        public void run() {
            // Runs on the main looper and still passes the token, release, status and network
            // checks before sending.
            connectIfNetworkAvailable();
        }
    };

    public String getSessionId() {
        // The session id is whatever status text the heartbeat manager currently holds.
        return downChannel.getStatusText();
    }

    // 使用downChannel传回的HTTP状态码,非SDK层面的错误
    final ResponseListener downChannelListener = new EmptyResponseListener() {

        @Override
        public void onError(int resultCode) {
            Logger.info(TAG, "connect downchannel statusCode: " + resultCode);
            // On 200 any queued retry is dropped and the backoff reset before marking CONNECTED;
            // the heartbeat task is only scheduled, with 60000 ms arguments, when the heartbeat
            // manager is enabled.
            if (resultCode == 200) {
                cancelConnect();
                setConnectionStatus(ConnectionStatus.CONNECTED);
                NetworkStateReceiver.getInstance().resume();
                if (downChannel.enabled) downChannel.scheduleTask(60000L, 60000L);
            } else {
                tryConnect();
            }
        }

        @Override
        public void onErrorMessage(int resultCode, String msg) {
            Logger.error(TAG, "connect downchannel failed，errorCode - " + resultCode + ", " + msg);
            // Marks DISCONNECTED before tryConnect, so listeners hear of the loss even when retry
            // is disabled and nothing is queued.
            setConnectionStatus(ConnectionStatus.DISCONNECTED);
            tryConnect();
        }

    };


    /**
     * 心跳成功时恢复网络状态监听
     */
    @Override
    public void onPingSuccess() {
        // A successful ping shows the channel is alive, so network-state monitoring resumes.
        NetworkStateReceiver.getInstance().resume();
    }

    /**
     * 心跳失败时暂停网络状态监听并重连下行通道
     */
    @Override
    public void onPingFailure() {
        // Monitoring is paused first, then the down-channel is requested again immediately through
        // connect, not through the backoff delay.
        NetworkStateReceiver.getInstance().pause();
        reconnect();
    }

    /**
     * Routes parsed output to the dispatcher's response manager; the default isLongLived of false
     * marks up-channel responses, and the down-channel subclass overrides it.
     */
    class ConnectionParserCallback implements DirectiveParser.ParserCallback {

        private ConnectionParserCallback() {
        }

        @Override
        public void onResponse(String streamId, TVSResponse response) {
            // Tags each response with whether it came from the long-lived down-channel before it
            // is handed to the response manager.
            response.downChannel = isLongLived();
            DirectiveDispatcher dispatcher = directiveDispatcher;
            Logger.debug("TVS_directive_dispatcher", "onResponseBody : " + response);
            dispatcher.responseManager.handleDirective(response);
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onError(String streamId, String code, String msg) {
            DirectiveDispatcher dispatcher = directiveDispatcher;
            boolean longLived = isLongLived();
            // The stream is ended before the optional listener gets the failure.
            dispatcher.responseManager.onRecognizeError(streamId);
            if (dispatcher.listener != null) {
                dispatcher.listener.onErrorWithFlag(streamId, code, msg, longLived);
            }
        }

        @Override
        public void onAudioData(Utterance utterance) {
            DirectiveDispatcher dispatcher = directiveDispatcher;
            Logger.debug("TVS_directive_dispatcher", "onAudioData : " + utterance);
            // Decoded audio goes to the response manager with no logging of its contents beyond
            // the utterance string.
            dispatcher.responseManager.handleAudioStream(utterance);
        }

        @Override
        public void onParseFinished(String boundaryMark) {
            DirectiveDispatcher dispatcher = directiveDispatcher;
            Logger.debug("TVS_directive_dispatcher", "onParseFinished");
            // The boundary mark from the parser tells the response manager which multipart section
            // finished.
            dispatcher.responseManager.onParseFinished(boundaryMark);
        }

        /**
         * Ignored by default; each channel's subclass supplies its own close handling.
         */
        @Override
        public void onClose(String streamId, String code, String msg) {
            // ignore
        }

        public boolean isLongLived() {
            return false;
        }
    }
}
