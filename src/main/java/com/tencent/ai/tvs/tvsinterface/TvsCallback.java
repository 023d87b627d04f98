package com.tencent.ai.tvs.tvsinterface;

/**
 * 该接口定义 SDK 会执行到的结果。<br/>
 * This interface defines the callbacks which would be called during the processing by of SDK per user's request.
 *
 */

public interface TvsCallback {

    /** Idle.  */
    static final int STATE_IDLE = 0;
    /** Ready.  */
    static final int STATE_READY = 1;
    /** Busy.  */
    static final int STATE_BUSY = 2;
    /** Error.  */
    static final int STATE_ERROR = 3;
    /** Done.  */
    static final int STATE_DONE = 4;
    /** Closed.  */
    static final int STATE_CLOSED = 5;
    /** No error.  */
    static final int ERROR_NONE = -1;

    /**
     * TVS request开始
     * Called when a request begins.
     */
    void onBegin();

    /**
     * Called when a request is attempted again.
     */
    void onRetry();

    /**
     * state is one of the STATE_ constants 0 to 5. ERROR_NONE is -1, outside that range, so it
     * cannot be taken for a state.
     */
    void onStatus(int state, String requestId, String data);

    /**
     * 获取文本信息.
     * <p/>
     * Notifies the client that the result of the current dialog is a text.
     *
     * @param text The text.
     */
    void onText(String text);

    /**
     * 获取pair.
     */
    void onPair(String name, String value);

    /**
     * 获取pair的标记信息.
     */
    void onPairFlag(String name, String value, boolean append);

    /**
     * 获取url.
     */
    void onUrl(String url);

    /**
     * 获取template.
     */
    void onTemplate(String template);

    /**
     * 获取json.
     */
    void onJson(String json);

    /**
     * TVS_SDK适配接口的自定义返回
     *
     * @param payload the payload
     */
    void onPayload(String payload);

    /**
     * Non-fatal notice. The request keeps going and still ends with onEnd.
     */
    void onWarning(String warn);

    /**
     * TVS request over and get the whole response back.
     *
     * @param requestId the request id
     */
    void onEnd(String requestId);

}
