/*
 * Wires the TVS client together: the constructor starts one worker thread, builds the channel
 * managers, a reporter, a shared request sender and a directive dispatcher, then creates
 * capabilities through a factory whose host registers each one into a map keyed by name, and
 * finally opens the network connection. Outbound events pass through the anonymous RequestSender,
 * which can attach context gathered from the registered capabilities and posts through the
 * connection manager's network client. Inbound responses reach the dispatcher listener, are posted
 * to the worker thread, and are routed by header namespace to the matching capability, with the
 * first and last parts of a dialog notifying the speech recognizer. Two counters track the
 * directives run during custom control, so the custom-control capability learns when the first one
 * starts and the last one finishes.
 */
package com.tencent.ai.tvs.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.tencent.ai.tvs.capability.audioplayer.AudioPlayerCapability;
import com.tencent.ai.tvs.capability.customcontrol.CustomControlCapability;
import com.tencent.ai.tvs.capability.fake.FakeCapability;
import com.tencent.ai.tvs.capability.speechrecognizer.SpeechRecognizerCapability;
import com.tencent.ai.tvs.capability.speechsynthesizer.SpeechSynthesizerCapability;
import com.tencent.ai.tvs.capability.system.SystemCapability;
import com.tencent.ai.tvs.capability.system.TVSDirectiveException;
import com.tencent.ai.tvs.capability.userinterface.UserInterfaceCapability;
import com.tencent.ai.tvs.api.DialogManager;
import com.tencent.ai.tvs.api.MediaPlayerManager;
import com.tencent.ai.tvs.core.capabilities.Capability;
import com.tencent.ai.tvs.core.capabilities.CapabilityFactory;
import com.tencent.ai.tvs.core.channel.ModeChannelManager;
import com.tencent.ai.tvs.core.channel.PromptChannelManager;
import com.tencent.ai.tvs.core.data.CapabilityContext;
import com.tencent.ai.tvs.core.data.DialogHeader;
import com.tencent.ai.tvs.core.data.Directive;
import com.tencent.ai.tvs.core.data.Event;
import com.tencent.ai.tvs.core.data.MessageBody;
import com.tencent.ai.tvs.core.data.SinkRequestBody;
import com.tencent.ai.tvs.core.data.TVSRequest;
import com.tencent.ai.tvs.core.data.TVSResponse;
import com.tencent.ai.tvs.core.playback.ChannelManager;
import com.tencent.ai.tvs.core.playback.PriorityChannelManager;
import com.tencent.ai.tvs.core.listener.EmptyResponseListener;
import com.tencent.ai.tvs.core.listener.IConnectionStatusListener;
import com.tencent.ai.tvs.core.listener.ResponseListener;
import com.tencent.ai.tvs.core.processor.DirectiveDispatcher;
import com.tencent.ai.tvs.core.report.DialogReporter;
import com.tencent.ai.tvs.network.AuthConfig;
import com.tencent.ai.tvs.network.callback.ResponseCallback;
import com.tencent.ai.tvs.semantic.SemanticManager;
import com.tencent.ai.tvs.semantic.message.SemanticRequestBody;
import com.tencent.ai.tvs.semantic.message.UniAccessRequestBody;
import com.tencent.ai.tvs.tvsinterface.ErrorListener;
import com.tencent.ai.tvs.tvsinterface.ServiceContainer;
import com.tencent.ai.tvs.util.Logger;
import com.tencent.ai.tvs.util.NetworkStateReceiver;
import com.tencent.ai.tvs.util.SdkConfig;
import com.tencent.ai.tvs.voiceprint.VoicePrintManager;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <h1> 此类为TVS模块的核心类</h1>
 * <h2>TvsEngine作为TVS管理者为连接者，接口管理者. </h2>
 * <h3>Base on TVS.</h3>
 *
 */
public final class TvsEngine implements ErrorListener {
    private static final String TAG = "TVS_control_center";
    private static final String TAG_CONNECTION = "tvs_connection_manager";
    private static final String TAG_SPEECH = "SpeechRecognizeCapability";

    /**
     * Keyed by each capability's mName; handleDirective looks entries up by a directive's header
     * namespace, so a capability receives only directives whose namespace equals its name.
     */
    public final ConcurrentHashMap<String, Capability> capabilityMap;
    public ModeChannelManager channel; //通道控制
    public PromptChannelManager downChannel;
    /**
     * Volatile and set first in release(); each sender method checks it, so after release, sends
     * either return -1 or do nothing.
     */
    public volatile boolean released = false; //sdk release状态位
    /**
     * Number of qualifying directives handled during custom control after the start was reported;
     * onError compares reportedNum against it to detect the last finished directive.
     */
    public int shouldReportNum;
    /**
     * Set when a custom-control directive arrives; the next qualifying directive triggers
     * onFirstDirectiveStarted and clears it, and while it is set shouldReportNum is not
     * incremented.
     */
    boolean needReportStart = false;
    public boolean inCustomControl = false;
    public final ChannelManager channelManager;
    public HandlerThread workThread; //工作线程
    /**
     * Nulled by release(); onResponseBody checks for null before posting.
     */
    public Handler workHandler; //工作线程handler
    public CapabilityFactory capabilityManager;//能力内容
    DialogReporter reportManager;
    public SemanticManager semanticManager;
    public DialogManager uniAccessManager;
    public MediaPlayerManager dialogManager;
    public VoicePrintManager voiceprintManager;
    public ConnectionManager connectionManager; // network management
    public DirectiveDispatcher processor;  //处理获取到的TVSResponse
    final ServiceContainer tvsCallback; //callback
    final SessionIdHolder directiveRegistry;
    RequestSender semanticListener;
    /**
     * Incremented once per onError call and cleared by resetReportState.
     */
    private int reportedNum;
    private final NetworkStateReceiver.NetworkListener networkStateListener = new NetworkStateReceiver.NetworkListener() {
        @Override
        public void onNetworkChanged(int netType) {
                //收到网络状态变化消息
                Logger.debug(TAG,"onNetWorkStateChange-netType:"+netType);
                // A type of -1 is not forwarded; any other value lets the connection manager react
                // to the change.
                if (netType != -1) {
                    Logger.debug(TAG," onNetWorkStateChange ");
                    //通道重连
                    connectionManager.onNetworkStateChanged(netType);
                }
        }
    };

    /**
     * <h2> 创建TvsEngine实例</h2>
     *
     * @param tvsConfig   tvs回调
     * @param productId   productId
     * @param productKey  productKey
     *                    <strong>注意:</strong>使用时需确保创建TVSModule前，TVSSdkConfig已被初始化
     */
    public TvsEngine(ServiceContainer tvsConfig, String productId, String productKey) {
        this.tvsCallback = tvsConfig;
        if(tvsCallback != null){
            String apiVersion = null;
            if(!TextUtils.isEmpty(apiVersion)){
                SdkConfig.apiVersion = apiVersion;
            }
        }
        // Stored globally in SdkConfig before any of the managers below are constructed.
        SdkConfig.setProductId(productId);
        SdkConfig.setProductKey(productKey);

        //创建工作线程
        workThread = new HandlerThread("tvs_work_thread");
        workThread.start();
        // The handler is bound to the new thread's looper, so every Runnable posted to it runs one
        // at a time, in posting order, on that single thread.
        workHandler = new Handler(workThread.getLooper());
        //创建能力列表
        capabilityMap = new ConcurrentHashMap<>();

        //创建SessionManager;
        directiveRegistry = new SessionIdHolder();
        //创建通道控制器
        this.channelManager = new PriorityChannelManager(tvsCallback);
        // The mode and prompt channel managers both wrap the same priority channel manager.
        this.channel = new ModeChannelManager(channelManager);
        this.downChannel = new PromptChannelManager(channelManager);

        //initDialogReporter
        this.reportManager = new DialogReporter();
        // initSemanticListener 事件上报回调初始化
        this.semanticListener = new RequestSender() {
            @Override
            public int sendSemantic(int eventId, SemanticRequestBody semanticRequestBody, String deviceID, String sessionId, ResponseCallback callback) {
                // The engine flag is checked first and then the connection manager's own flag;
                // either one being set yields -1 without a network call.
                if (released) {
                    return -1;
                }
                ConnectionManager connectionManager = TvsEngine.this.connectionManager;
                Logger.debug(TAG_CONNECTION, "reqSemantic start, released : " + connectionManager.released);
                if (!connectionManager.released) {
                    return connectionManager.networkClient.sendSemantic(eventId, semanticRequestBody,deviceID, sessionId, callback);
                }
                return -1;
            }

            @Override
            public int sendUniAccess(int eventId, UniAccessRequestBody uniAccessRequestBody, String actionType, String deviceID, String sessionId, ResponseCallback callback) {
                // Unlike the other checks, this one also returns -1 when no connection manager
                // exists yet.
                if (released || connectionManager == null) {
                    return -1;
                }
                ConnectionManager connectionManager = TvsEngine.this.connectionManager;
                Logger.debug(TAG_CONNECTION, "uniAccess start, released : " + connectionManager.released);
                if (!connectionManager.released) {
                    return connectionManager.networkClient.sendUniAccess(eventId,uniAccessRequestBody,actionType,deviceID, sessionId, callback);
                }
                return -1;
            }

            /**
             * 对外提供的data方式请求TVS服务器方法
             * 当在建立TVS服务器链接后可以使用
             *
             * @param event 事件数据
             */
            @Override
            public void sendEvent(Event event) {
                if (released) {
                    return;
                }
                // Sends with null context and no listener, so the request carries no capability
                // state and any result is not reported to the caller.
                sendRequest(event,null,null);
            }


            /**
             * 对外提供的的异步通知方式的回调方式
             *
             * @param event    事件数据
             * @param listener 回调方法
             */
            @Override
            public void sendEventAsync(Event event, ResponseListener listener) {
                if (released) {
                    return;
                }
                // Same as sendEvent, but the network result reaches the given listener.
                sendRequest(event,null,listener);
            }

            @Override
            public void sendStreamEvent(Event event, String sessionId, SinkRequestBody sinkRequestBody, ResponseListener listener) {
                if (released || connectionManager == null) {
                    return;
                }
                TVSRequest tvsRequest = new TVSRequest(event);
                // Snapshots the context of every registered capability at send time.
                tvsRequest.context = getCapabilityContexts();
                ConnectionManager connectionManager = TvsEngine.this.connectionManager;
                Logger.debug(TAG_CONNECTION, "send  stream start, released : " + connectionManager.released);
                if (!connectionManager.released) {
                    // The event queue is started and any request tagged "dialog" is cancelled before the
                    // stream is sent.
                    connectionManager.eventQueue.start();
                    connectionManager.networkClient.cancel("dialog");
                    // A nonzero code from the multipart post goes to the listener, for example 3
                    // becomes onErrorMessage(3, "result : 3"); with a null listener it is dropped.
                    int flag = connectionManager.networkClient.postEventMultipart(sessionId,tvsRequest, sinkRequestBody,connectionManager.createNetworkCallback(connectionManager.upChannelParser,listener));
                    if (flag != 0 && listener != null) {
                        listener.onErrorMessage(flag, "result : " + flag);
                    }
                }
            }

            @Override
            public void sendDialogEvent(Event event, String deviceId, String sessionId, ResponseListener listener) {
                if (released) {
                    return;
                }
                // Dialog events use the string posting path, carrying the device and session ids
                // plus the full capability context.
                sendRequest(event,deviceId,sessionId,getCapabilityContexts(),listener);
            }

            @Override
            public void sendEventAndWait(Event event, ResponseListener listener) {
                if (released) {
                    return;
                }
                // Unlike sendEvent, this includes capability context, while still using the plain
                // postEvent path.
                sendRequest(event,getCapabilityContexts(),listener);
            }
        };


        //初始化事件上报回调
        channelManager.session = semanticListener;
        reportManager.eventReporter = semanticListener;
        this.processor = new DirectiveDispatcher(directiveRegistry, new DirectiveDispatcher.DispatcherListener() {
         @Override
         public void onResponseBody(TVSResponse TVSResponse) {
             // The handler is copied into a local so that the null check and the post use the same
             // value even if release() clears the field meanwhile.
             final Handler handler = workHandler;
             if (handler == null) { //是否已经初始化
                 Logger.error(TAG, "onResponse handler is null : " + TVSResponse);
                 return;
             }
             // Posting makes directive handling strictly sequential on the worker thread, in the
             // order in which responses arrive.
             handler.post(new Runnable() { // 处理方式为：在创建的线程中依次处理
                 @Override
                 public void run() {
                     Logger.info(TAG, "dispatch directive:" + TVSResponse);
                     final String dialogId = TVSResponse.id;  //获取对话ID
                     // Only dialog-tagged responses notify the speech recognizer; a single-part
                     // response flagged both first and last triggers onGetResponse before
                     // handleDirective and onRecognizedAllDirectiveHandled after it.
                     final boolean isDialog = AuthConfig.isDialog(dialogId);
                     if (isDialog && TVSResponse.first) {
                         DialogHeader dialogHeader = (DialogHeader) TVSResponse.directive.header;
                         onGetResponse(dialogHeader.dialogRequestId);   //通知能力
                     }
                     final Directive directive = TVSResponse.directive;
                     // The directive's requestId is overwritten with the response id before it is
                     // handled.
                     directive.requestId = dialogId;
                     handleDirective(directive);  //处理指令

                     if (isDialog && TVSResponse.last) {
                         DialogHeader dialogHeader = (DialogHeader) TVSResponse.directive.header;
                         onRecognizedAllDirectiveHandled(dialogHeader.dialogRequestId);  //如果是最后一个，则通知能力
                     }
                 }
             });
         }

         @Override
         public void onError(String reason, String id, String error) {
             Logger.error(TAG, "dispatch directive close - " + reason + ", tag : " + id + ", error : " + error);
             if (AuthConfig.isDialog(id)) {
                 // Only dialog ids reach the recognizer, with code -5 for a closed dispatch; other
                 // ids are just logged.
                 sendErrorToSpeechRecognizer(reason, -5, error);
             }
         }

         @Override
         public void onErrorWithFlag(String reason, String id, String error, boolean isWssParseFailed) {
             Logger.error(TAG, "dispatch directive failed - " + reason + ", tag : " + id + ", isDownChannel : " + isWssParseFailed + ", msg : " + error);
             if (AuthConfig.isDialog(id)) { //获取到对话id 异常错误时进行回调
                 // Parse failures use code -4 for dialog ids, and every parse failure, dialog or
                 // not, is also reported through the system capability.
                 sendErrorToSpeechRecognizer(reason, -4, "parse failed: " + error);
             }
             getSystemCapability().sendExceptionEncountered(error, TVSDirectiveException.ExceptionType.UNEXPECTED_INFORMATION_RECEIVED, "parse failed: ");
         }
        });

        // The host gives every capability the factory creates the same callback, session holder,
        // sender, channel managers, dispatcher and reporter that the engine itself uses.
        this.capabilityManager = new CapabilityFactory(new CapabilityFactory.FactoryHost() {
            @Override
            public ServiceContainer getCapabilityConfig() {
                return tvsCallback;
            }

            @Override
            public void registerCapability(Capability capability) {
                // A later capability with the same mName replaces the earlier one in the map.
                capabilityMap.put(capability.mName,capability);
            }

            @Override
            public SessionIdHolder getHostContext() {
                return directiveRegistry;
            }

            @Override
            public RequestSender getChannelConfig() {
                return semanticListener;
            }

            @Override
            public ChannelManager getChannelManager() {
                return channelManager;
            }

            @Override
            public DirectiveDispatcher getProcessor() {
                return processor;
            }

            @Override
            public ModeChannelManager getChannelRegistry() {
                return channel;
            }

            @Override
            public DialogReporter getReportHost() {
                return reportManager;
            }
        });

        //initHttpRequestManager
        this.uniAccessManager = new DialogManager(capabilityManager,reportManager);
        this.dialogManager = new MediaPlayerManager(capabilityManager);

        // Runs after the dispatcher exists, since the connection manager is constructed with it,
        // and before SemanticManager is built.
        initConnectionManager();

        // Uses the location and profile capabilities created by the factory, so the factory must
        // already exist.
        this.semanticManager = new SemanticManager(semanticListener, capabilityManager.locationCapability, capabilityManager.profileCapability);
        reportManager.semanticEngine = semanticManager;
        // init check network broadcast receiver
        NetworkStateReceiver.getInstance().init(SdkConfig.getAppContext());
        // The receiver is initialised with the app context before the engine's listener is added
        // to it.
        NetworkStateReceiver.getInstance().addListener(networkStateListener);

    }


    /**
     * Registers a capability under its mName, the same way the factory host does.
     */
    private void registerCapability(Capability capability) {
        capabilityMap.put(capability.mName, capability);
    }

    /**
     * Runs on the worker thread; every failure is reported through the system capability with the
     * directive's pendingId rather than being thrown to the caller.
     */
    private void handleDirective(Directive directive) {
        final String namespace = directive.header.namespace;
        Logger.debug(TAG, "handleDirective-namespace:" + namespace);
        try {
            Capability capability = capabilityMap.get(namespace);
            if (capability != null) {
                //客户自定义控制逻辑的打断上报管理者
                boolean isInCustomControl = handleCustomControl(directive,capability);
                capability.handleDirective(directive, isInCustomControl,this);

            } else {
                // A namespace with no registered capability becomes an UNSUPPORTED_OPERATION
                // exception, which the catch below reports.
                throw new TVSDirectiveException(TVSDirectiveException.ExceptionType.UNSUPPORTED_OPERATION,
                        "No device to handle the directive");
            }
        } catch (TVSDirectiveException e) {
            Logger.error(TAG, "handleDirective TVSDirectiveException :" + e.getMessage());
            // Typed directive exceptions keep their own type; any other exception is reported as
            // INTERNAL_ERROR.
            capabilityManager.systemCapability.sendExceptionEncountered(directive.pendingId, e.exceptionType, e.getMessage());

        } catch (Exception e) {
            Logger.error(TAG, "handleDirective exception :" + e.getMessage());
            capabilityManager.systemCapability.sendExceptionEncountered(directive.pendingId, TVSDirectiveException.ExceptionType.INTERNAL_ERROR, e.getMessage());
        }
    }

    /**
     * Returns silently without a connection manager; otherwise it posts the string form with
     * device and session ids, and a nonzero result goes to the listener when one is given.
     */
    private void sendRequest(Event event, String deviceId, String sessionId, ArrayList<CapabilityContext> capabilityContexts, ResponseListener listener) {
        if(connectionManager == null){
            return;
        }
        TVSRequest tvsRequest = new TVSRequest(event);
        tvsRequest.context = capabilityContexts;
        ConnectionManager connectionManager = TvsEngine.this.connectionManager;
        Logger.debug(TAG_CONNECTION, "sendRequest start, released : " + connectionManager.released);
        if (!connectionManager.released) {
            int result = connectionManager.networkClient.postEventString(tvsRequest, deviceId , sessionId, connectionManager.createNetworkCallback(connectionManager.upChannelParser, listener));
            if (result != 0 && listener != null) {
                listener.onErrorMessage(result, "result : " + result);
            }
        }

    }

    /**
     * Like the five-argument form but without device and session ids, using postEvent; context may
     * be null, as in sendEvent.
     */
    private void sendRequest(Event event, ArrayList<CapabilityContext> capabilityContexts, ResponseListener listener) {
        if(connectionManager == null){
            return;
        }
        TVSRequest tvsRequest = new TVSRequest(event);
        tvsRequest.context = capabilityContexts;
        ConnectionManager connectionManager = TvsEngine.this.connectionManager;
        Logger.debug(TAG_CONNECTION, "sendRequest start, released : " + connectionManager.released);
        if (!connectionManager.released) {
            int result = connectionManager.networkClient.postEvent(tvsRequest, connectionManager.createNetworkCallback(connectionManager.upChannelParser, listener));
            if (result != 0 && listener != null) {
                listener.onErrorMessage(result, "result : " + result);
            }
        }

    }

    /**
     * Does nothing when the factory has not created a speech recognizer.
     */
    private void sendErrorToSpeechRecognizer(String id, int errorCode, String error) {
        SpeechRecognizerCapability sr = capabilityManager.speechRecognizer;
        if (sr != null) {
            sr.finishWithError(id, errorCode, error);
        }
    }

    //需求上报客户用户端event逻辑
    private boolean handleCustomControl(Directive directive, Capability capability){

        Logger.debug(TAG, "handleCustomControl needReportStart :" + needReportStart +
                " isInCustomControl = " + inCustomControl +
                " ShouldReportNum = " + shouldReportNum + " directive = " + directive);
        boolean isInCustomControl = false;
        // Only these capability types qualify; user-interface directives named ASRShow are
        // excluded, so they return false and leave all counters untouched.
        if(capability instanceof CustomControlCapability
                || capability instanceof SpeechSynthesizerCapability
                || capability instanceof AudioPlayerCapability
                || capability instanceof FakeCapability
                || (capability instanceof UserInterfaceCapability
                && !directive.header.name.equals("ASRShow"))){
            // The start notice fires on the first qualifying directive after a custom-control one,
            // including a Fake directive that ends the run.
            if(needReportStart){
                CustomControlCapability customControl = capabilityManager.customControl;
                if(customControl != null){
                    customControl.onFirstDirectiveStarted();
                }
                needReportStart = false;
            }
            // Each custom-control directive starts a fresh run, so counts from any earlier run are
            // discarded.
            if(capability instanceof CustomControlCapability){
                needReportStart = true;
                inCustomControl = true;
                resetReportState();
                if(channelManager != null){
                    Logger.debug(TAG, "handleCustomControl stopMediaPlaying");
                    channelManager.activateAll();
                }
            }else if(inCustomControl && capability instanceof FakeCapability){
                inCustomControl = false;
            }
            if(inCustomControl){
                // The custom-control directive itself is not counted because needReportStart is
                // still set at this point.
                if(!needReportStart){
                    shouldReportNum++;
                }
                isInCustomControl = true;
            }
        }

        return isInCustomControl;
    }

    /**
     * Acts only when the recognizer's session holder matches the dialog request id; it then
     * delivers an empty dialog result, clears requestPending, and calls notifyResponseReceived
     * only if the recognizer was waiting.
     */
    private void onGetResponse(String dialogRequestId) {
        SpeechRecognizerCapability sr = capabilityManager.speechRecognizer;
        if (sr != null) {
            Logger.info(TAG_SPEECH, "onGetResponse waiting for result: " + sr.waitingForResult + ", mDialogRequestId : " + dialogRequestId);
            Logger.info(TAG_SPEECH, "ShowUiPerformance-step-a2: onGetResponse 收到服务器数据");
            if (sr.sessionIdHolder.matches(dialogRequestId)) {
                sr.onDialogResult(false, null);
                if (sr.requestPending) {
                    sr.requestPending = false;
                }
                if (sr.waitingForResult) {
                    sr.waitingForResult = false;
                    sr.notifyResponseReceived();
                }
            }
        }
    }


    private void onRecognizedAllDirectiveHandled(String dialogRequestId) {
        SpeechRecognizerCapability sr = capabilityManager.speechRecognizer;
        if (sr != null) {
            // If capture is still running when the last dialog part arrives, the connection is
            // reconnected before the recognizer is told that all directives were handled.
            if (sr.captureStarted) {
                Logger.debug(TAG, "onRecognizedAllDirectiveHandled() waiting for stop capture maybe download channel is down, reconnect.");
                connectionManager.reconnect();
            }
            sr.onAllDirectiveHandled(dialogRequestId);
        }
    }

    /**
     * Capabilities returning null context are skipped; list order follows the map's iteration
     * order, which is not fixed.
     */
    private ArrayList<CapabilityContext> getCapabilityContexts() {
        ArrayList<CapabilityContext> capabilityContexts = new ArrayList<>();
        CapabilityContext capabilityContext;
        for (Capability capability : capabilityMap.values()){
            capabilityContext = capability.getContext();
            if(capabilityContext != null){
                capabilityContexts.add(capabilityContext);
            }
        }
        return capabilityContexts;
    }

    //资源释放
    public final void release() {
        released = true;
        if (workThread != null) {
            workThread.quit();
            workThread = null;
            workHandler = null;
        }
        for(Capability capability : capabilityMap.values()){
            capability.onDeactivate();
        }
        try {
            NetworkStateReceiver.getInstance().release();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            connectionManager.release();
            processor.release();
        }
    }

    public final void updateLocation(double lat, double lng) {
        // Forwards both coordinates to the location capability, passing lng as the first argument.
        capabilityManager.locationCapability.setLocation(lng, lat);
    }

    public final void sendMessage(MessageBody request) {
        // Errors from sending the selection are discarded by the empty listener overrides.
        capabilityManager.userInterface.sendSelected(request, new EmptyResponseListener() {
            @Override
            public void onError(int errorCode){

            }

            @Override
            public void onErrorMessage(int errorCode, String message) {

            }
        });
    }

    /**
     * Counts finished directives in a custom-control run. With shouldReportNum at 2, the first
     * call makes reportedNum 1 and returns; the second makes it 2, fires onLastDirectiveFinished
     * and resets the state. When shouldReportNum is 0 nothing is reported, though reportedNum
     * still grows.
     */
    @Override
    public final void onError(String reason){
        reportedNum++;
        Logger.debug(TAG, "onDirectiveFinished ReportedNum :" + reportedNum +
                " ShouldReportNum = " + shouldReportNum + " isInCustomControl = " + inCustomControl + " namespace = " + reason);
        if(shouldReportNum == 0 || reportedNum != shouldReportNum){
            return;
        }
        CustomControlCapability customControl = capabilityManager.customControl;
        if(customControl != null){
            customControl.onLastDirectiveFinished();
        }
        resetReportState();
        inCustomControl = false;
    }

    /**
     * <h2>此函数用于获取能力管理器，以让开发者对某个能力进行设置</h2>
     */
    public final CapabilityFactory getCapabilityManager() {
        return capabilityManager;
    }

    /**
     * Clears both counters; called when a run starts, completes or is interrupted.
     */
    public void resetReportState(){
        reportedNum = 0;
        shouldReportNum = 0;
    }


    /**
     * Directive已中断，重置上报状态
     */
    @Override
    public final void onCompleted() {
        // An interrupted run is dropped without the last-finished notice being sent.
        Logger.debug(TAG, "onDirectiveInterrupted ShouldReportNum :" + shouldReportNum);
        resetReportState();
        inCustomControl = false;
    }

    public final ConnectionManager getConnectionManager() {
        return connectionManager;
    }

    public final DialogManager getUniAccessManager(){
        return uniAccessManager;
    }

    public final MediaPlayerManager getDialogManager(){
        return dialogManager;
    }

    public final ChannelManager getMediaController() {
        return channelManager;
    }

    public final ModeChannelManager getChannel() {
        return channel;
    }

    public final PromptChannelManager getDownChannel(){
        return downChannel;
    }

    public final SemanticManager getSemanticManager() {
        return semanticManager;
    }

    public final VoicePrintManager getVoiceprintManager(){
        // Created on the first call and reused on later calls, built on the semantic manager.
        if(voiceprintManager == null){
            voiceprintManager = new VoicePrintManager(semanticManager);
        }
        return voiceprintManager;
    }

    //初始化
    private void initConnectionManager() {
        connectionManager = new ConnectionManager(processor);
        // The listener is added before connect() so the first status change is seen; every
        // CONNECTED status makes the system capability send a state synchronization.
        connectionManager.addConnectionListener(new IConnectionStatusListener() {
            @Override
            public void onConnectionStatusChanged(ConnectionStatus status) {
                Logger.debug(TAG, "onConnectStatus: " + status);
                if (status == ConnectionStatus.CONNECTED) {
                    getSystemCapability().sendSynchronizeState();
                }
            }
        });
        connectionManager.connect();
    }

    /**
     * Reads the factory's current instance on each call, so it may return null if the factory has
     * not created the capability.
     */
    SystemCapability getSystemCapability() {
        return capabilityManager.systemCapability;
    }

    SpeechRecognizerCapability getSpeechRecognizer() {
        return capabilityManager.speechRecognizer;
    }

}
