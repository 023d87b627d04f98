/*
 * Response dispatcher that DirectiveDispatcher builds over the queue of directives carrying no
 * dialogRequestId; beyond construction it only supplies its log tag.
 */
package com.tencent.ai.tvs.core.processor;

import com.tencent.ai.tvs.core.data.TVSResponse;

import java.util.concurrent.BlockingQueue;

public final class NoDialogIdResponseThread extends ResponseDispatcher {

    public NoDialogIdResponseThread(BlockingQueue<TVSResponse> responseBlockingQueue, DirectiveDispatcher.DispatcherListener listener, String name) {
        super(responseBlockingQueue, listener, name);
    }

    @Override
    protected String getLogTag() {
        return "NoDialogIdThread";
    }
}
