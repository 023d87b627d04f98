/*
 * Holds requests made while the remote network service is unbound and replays them once it
 * connects. Network's remote dispatch adds to the queue, and the service connection callback
 * drains it through Network.sendRequest.
 */
package com.tencent.qqmusic.innovation.network;

import com.tencent.qqmusic.innovation.common.filelog.Logger;
import com.tencent.qqmusic.innovation.network.callback.ResponseCallback;
import com.tencent.qqmusic.innovation.network.request.CommonRequest;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 网络服务未连接时暂存的请求，服务连接后重新发送.
 */
public class RequestPoolManager {

    static String TAG = "RequestPoolManager";

    private static volatile RequestPoolManager INSTANCE;

    private RequestPoolManager() {

    }

    public static RequestPoolManager getInstance() {
        if (INSTANCE == null) {
            synchronized (RequestPoolManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RequestPoolManager();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * Bounded to 128 entries; offer returns false when the queue is full and Network ignores that
     * result, so a 129th waiting request is dropped.
     */
    BlockingQueue<PendingTask> pendingTasks = new LinkedBlockingQueue<>(128);

    final class PendingTask {
        CommonRequest request;
        ResponseCallback callback;

        PendingTask(CommonRequest request, ResponseCallback callback) {
            this.request = request;
            this.callback = callback;
        }
    }

    public final boolean addTask(CommonRequest request, ResponseCallback callback) {
        PendingTask pendingTask = new PendingTask(request, callback);

        return pendingTasks.offer(pendingTask);
    }

    public final void processPendingTasks() {
        // Drains until empty; poll can still return null if another thread empties the queue
        // between the check and the poll, hence the null test.
        while (!pendingTasks.isEmpty()) {
            PendingTask pendingTask = pendingTasks.poll();
            Logger.warning(TAG, "task unblocked : " + pendingTask);
            if (pendingTask != null) {
                Network.getInstance().sendRequest(pendingTask.request, pendingTask.callback);
            }
        }
    }

}
