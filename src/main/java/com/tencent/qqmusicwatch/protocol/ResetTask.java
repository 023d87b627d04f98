/*
 * Runnable posted by refreshAsync: it cancels the owner's pending request, sets loadState to idle
 * (0) and sends message 0, leaving items as they are.
 */
package com.tencent.qqmusicwatch.protocol;

/**
 * 取消掉目前正在进行的请求，并回置到IDLE状态
 */
public final class ResetTask implements Runnable {
    final BaseProtocol owner;

    public ResetTask(final BaseProtocol protocol) {
        this.owner = protocol;
    }

    @Override
    public final void run() {
        owner.cancelPendingRequest();
        owner.loadState = 0;
        owner.notifyDataChanged();
    }
}
