/*
 * Routes directives and audio received from TVS through a ResponseQueueManager. The manager pairs
 * each directive with its audio and sorts the directives into two blocking queues, by whether they
 * carry a dialogRequestId. The constructor creates and starts two dispatcher threads, one per
 * queue, so the dispatcher is live as soon as it exists. Block, unblock, clear and stop requests
 * go to both threads together. Recognition errors first purge that dialog's pending directives and
 * only then reach the listener.
 */
package com.tencent.ai.tvs.core.processor;

import com.tencent.ai.tvs.core.SessionIdHolder;
import com.tencent.ai.tvs.core.data.TVSResponse;
import com.tencent.ai.tvs.util.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

public final class DirectiveDispatcher {

    public interface DispatcherListener {
        void onResponseBody(TVSResponse response);

        void onError(String dialogRequestId, String errorCode, String errorMsg);

		void onErrorWithFlag(String dialogRequestId, String errorCode, String errorMsg, boolean isServerError);
    }

    /**
     * May be null: the error paths check it, while the dispatcher threads receive it as it is.
     */
    public final DispatcherListener listener;

    private final BlockingQueue<TVSResponse> dialogIdQueue;
    private final BlockingQueue<TVSResponse> noDialogIdQueue;

    public final DialogIdResponseThread dialogIdThread;
    public final NoDialogIdResponseThread noDialogIdThread;

    public final ResponseQueueManager responseManager;

    public DirectiveDispatcher(final SessionIdHolder sessionIdHolder, final DispatcherListener listener) {
        this.listener = listener;
        dialogIdQueue = new LinkedBlockingDeque<>();
        noDialogIdQueue = new LinkedBlockingDeque<>();
        // The manager must share the very queue instances the threads drain, since it fills them
        // and the threads consume them.
        responseManager = new ResponseQueueManager(sessionIdHolder, dialogIdQueue, noDialogIdQueue);
        dialogIdThread = new DialogIdResponseThread(dialogIdQueue, listener, "withDialogIdBlockThread");
        noDialogIdThread = new NoDialogIdResponseThread(noDialogIdQueue, listener, "withoutDialogIdBlockThread");
        dialogIdThread.start();
        noDialogIdThread.start();
    }

    public void interrupt() {
        Logger.info("TVS_directive_dispatcher", "interrupt");
        // Both threads are cleared before they are unblocked, so a blocked thread resumes only
        // after clear() has run.
        dialogIdThread.clear();
        noDialogIdThread.clear();
        unBlock();
    }

    /**
     * 从TVS收到了响应指令
     */
    public void onResponseBody(TVSResponse responseBody) {
        Logger.debug("TVS_directive_dispatcher", "onResponseBody : " + responseBody);
        responseManager.handleDirective(responseBody);
    }

    /**
     * 从TVS收到了音频流
     */
    public void onAudioData(Utterance utterance) {
        Logger.debug("TVS_directive_dispatcher", "onAudioData : " + utterance);
        responseManager.handleAudioStream(utterance);
    }

    public void onParseFinished(String dialogRequestId) {
        Logger.debug("TVS_directive_dispatcher", "onParseFinished");
        responseManager.onParseFinished(dialogRequestId);
    }

    /**
     * 识别错误
     */
    public void notifyError(String dialogRequestId, String errorCode, String errorMsg) {
        // Pending directives of the failed dialog, and their unclaimed audio, are dropped before
        // the listener is told, so none of them is dispatched later from the pending list.
        responseManager.onRecognizeError(dialogRequestId);
        if (listener != null) {
            listener.onError(dialogRequestId, errorCode, errorMsg);
        }
    }
	
	/**
	 * 识别错误
	 */
    public void notifyErrorWithFlag(String dialogRequestId, String errorCode, String errorMsg, boolean isServerError) {
        responseManager.onRecognizeError(dialogRequestId);
        if (listener != null) {
            listener.onErrorWithFlag(dialogRequestId, errorCode, errorMsg, isServerError);
        }
    }

    /**
     * block
     */
    public void block() {
        Logger.info("TVS_directive_dispatcher", "block");
        dialogIdThread.block();
        noDialogIdThread.block();
    }

    /**
     * unBlock
     */
    public void unBlock() {
        Logger.info("TVS_directive_dispatcher", "unBlock");
        dialogIdThread.unblock();
        noDialogIdThread.unblock();
    }

    /**
     * release
     */
    public void release() {
        Logger.info("TVS_directive_dispatcher", "release");
        dialogIdThread.stopProcessing();
        noDialogIdThread.stopProcessing();
    }

}
