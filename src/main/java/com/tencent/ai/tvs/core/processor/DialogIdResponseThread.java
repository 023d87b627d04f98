/*
 * Response dispatcher that DirectiveDispatcher builds over the queue of directives whose
 * dialogRequestId SessionIdHolder matched; beyond construction it only supplies its log tag.
 */
package com.tencent.ai.tvs.core.processor;

import com.tencent.ai.tvs.core.data.TVSResponse;

import java.util.concurrent.BlockingQueue;

public final class DialogIdResponseThread extends ResponseDispatcher {

    public DialogIdResponseThread(BlockingQueue<TVSResponse> responseBlockingQueue, DirectiveDispatcher.DispatcherListener listener, String name) {
        super(responseBlockingQueue, listener, name);
    }

    @Override
    protected String getLogTag() {
        return "HasDialogIdThread";
    }
}
