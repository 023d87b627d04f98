/*
 * Holds directives from TVS until any audio they need has arrived, then releases them in arrival
 * order into one of two queues shared with the dispatcher threads. Directives and utterances may
 * arrive in either order. Each arrival reruns a matching pass, which hands an utterance to the
 * waiting directive whose channel name equals the utterance text, and then flushes the front of
 * the pending list. When parsing of a dialog ends, its unmatched directives get an already
 * finished, empty AudioQueue. All public methods are synchronized, which guards the LinkedList and
 * HashMap below.
 */
package com.tencent.ai.tvs.core.processor;

import android.text.TextUtils;

import com.tencent.ai.tvs.core.SessionIdHolder;
import com.tencent.ai.tvs.core.data.DialogHeader;
import com.tencent.ai.tvs.core.data.MessageBody;
import com.tencent.ai.tvs.core.data.TVSDataListener;
import com.tencent.ai.tvs.core.data.TVSResponse;
import com.tencent.ai.tvs.tvsinterface.AudioQueue;
import com.tencent.ai.tvs.util.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public final class ResponseQueueManager {

    private final SessionIdHolder core;

    /**
     * Unclaimed utterances, keyed by text; a second utterance with the same text replaces an
     * unclaimed earlier one.
     */
    private final Map<String, Utterance> attachedContents;
    /**
     * Directives in arrival order that have not yet been passed to an output queue.
     */
    private final Queue<TVSResponse> pendingResponses;
    private final Queue<TVSResponse> withoutDialogIdQueue;
    private final Queue<TVSResponse> withDialogIdQueue;

    private static final String TAG = "TVS_response_queue";

    public ResponseQueueManager(SessionIdHolder tvsCore,
            Queue<TVSResponse> withDialogIdQueue,
            Queue<TVSResponse> withoutDialogIdQueue) {
        core = tvsCore;
        this.withDialogIdQueue = withDialogIdQueue;
        this.withoutDialogIdQueue = withoutDialogIdQueue;
        pendingResponses = new LinkedList<>();
        attachedContents = new HashMap<>();
    }

    /**
     * 寻找完整的响应消息
     */
    private void flushCompleteResponses() {
        Logger.debug(TAG, "findCompleteResponseBody");

        // Stopping at the first directive still awaiting audio keeps the order. With pending [A
        // plain, B waiting, C plain], A is enqueued, while B and C stay until B gets its audio.
        for (Iterator<TVSResponse> iter = pendingResponses.iterator(); iter.hasNext(); ) {
            TVSResponse responseBody = iter.next();
            Logger.debug(TAG, "responseBody : " + responseBody);

            MessageBody body = responseBody.directive.body;
            if (body instanceof TVSDataListener) {
                if (((TVSDataListener) body).isConnected()) {
                    Logger.debug(TAG, "require attached content : " + responseBody);
                    // 对于需要attach数据的body，如果没有对应的数据，则停止后续所有的transmission
                    break;
                }
            }

            enqueueResponse(responseBody);
            iter.remove();
        }

        Logger.debug(TAG, "findCompleteResponseBody end");
    }

    /**
     * 为待处理的响应匹配附加的音频数据
     */
    private void matchAudioData(String showUnMatched, boolean onlyWithDialogId) {
        // showUnMatched is a dialogRequestId. Only when onlyWithDialogId is true do that dialog's
        // waiting directives that lack audio get a synthesized finished queue; otherwise they are
        // skipped.
        Logger.debug(TAG, "matchAudioDataWithResponseBody, ignoreMissingAudio : " + onlyWithDialogId + ", dialogRequestId : " + showUnMatched);
        for (TVSResponse responseBody : pendingResponses) {
            Logger.debug(TAG, "responseBody:" + responseBody);

            if (responseBody.directive == null) {
                continue;
            }

            MessageBody body = responseBody.directive.body;
            if (!(body instanceof TVSDataListener)) {
                continue;
            }

            TVSDataListener dateListener = (TVSDataListener) body;
            // A directive that already has its audio keeps it.
            if (!dateListener.isConnected()) {
                continue;
            }

            AudioQueue audioQueue = null;
            String parentId = dateListener.getChannelName();
            // remove() lets each utterance satisfy at most one directive: the first waiting
            // directive in list order with that channel name.
            Utterance utterance = attachedContents.remove(parentId);
            if (utterance != null) {
                Logger.debug(TAG, "setAttachedContent:" + parentId);
                audioQueue = utterance.handler;
            } else {
                Logger.warn(TAG, "no mapping attatched content");
                // TextUtils.equals treats two nulls as equal, so onParseFinished(null) also
                // finishes waiting directives that have no dialogRequestId.
                if (onlyWithDialogId && TextUtils.equals(showUnMatched, responseBody.directive.header.dialogRequestId)) {
                    // attachment 数据还没来，直接构造已结束的数据，避免卡住
                    audioQueue = new AudioQueue();
                    audioQueue.finished = true;
                } else {
                    continue;
                }
            }

            dateListener.onMessage(parentId, audioQueue);
        }

        // 尝试查找完整的响应数据
        flushCompleteResponses();
        Logger.debug(TAG, "matchAudioDataWithResponseBody end");
    }

    /**
     * enqueueResponseBody
     */
    private void enqueueResponse(TVSResponse responseBody) {
        Logger.debug(TAG, "enqueueResponseBody: " + responseBody);
        DialogHeader header = (DialogHeader) responseBody.directive.header;
        // A null id goes to the no-dialog queue. An id that SessionIdHolder accepts goes to the
        // dialog queue. Any other id is logged and dropped.
        if (header.dialogRequestId == null) {
            withoutDialogIdQueue.add(responseBody);
        } else if (core.matches(header.dialogRequestId)) {
            withDialogIdQueue.add(responseBody);
        } else {
            Logger.warn(TAG, "no matching dialogRequestId, discard directive");
        }
    }

    /**
     * 从TVS收到了响应指令
     */
    public synchronized void handleDirective(TVSResponse responseBody) {
        Logger.info(TAG, "handle directive : " + responseBody);
        pendingResponses.add(responseBody);
        // Even a directive needing no audio leaves only through flushCompleteResponses, and only
        // once every directive ahead of it has been released.
        matchAudioData(null, false);
    }

    /**
     * 从TVS收到了音频流
     */
    public synchronized void handleAudioStream(Utterance utterance) {
        Logger.info(TAG, "handle audio stream : " + utterance);
		attachedContents.put(utterance.text, utterance);
        matchAudioData(null, false);
    }

    public synchronized void onParseFinished(String dialogRequestId) {
        Logger.info(TAG, "onParseFinished : " + dialogRequestId);
        matchAudioData(dialogRequestId, true);
    }

    public synchronized void onRecognizeError(final String dialogRequestId) {
        Logger.info(TAG, "onRecognizeError : " + dialogRequestId);
        Iterator<TVSResponse> iter = pendingResponses.iterator();
        while (iter.hasNext()) {
            TVSResponse responseBody = iter.next();
            String dialogId = responseBody.directive.header.dialogRequestId;
            Logger.debug(TAG, "responseBody : " + responseBody + ", " + dialogId);
            // Only directives that are still pending are purged, together with any unclaimed
            // utterance under their channel name. No flush follows, so directives that were held
            // behind a removed one wait for the next arrival.
            if (TextUtils.equals(dialogRequestId, dialogId)) {
                iter.remove();
                MessageBody body = responseBody.directive.body;
                if (body instanceof TVSDataListener) {
                    Logger.debug(TAG, "delete attached content");
                    TVSDataListener dateListener = (TVSDataListener) body;
                    attachedContents.remove(dateListener.getChannelName());
                }
            }
        }
    }

}
