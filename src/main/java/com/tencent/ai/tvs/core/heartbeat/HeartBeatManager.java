/*
 * Sends a ping through RequestSender every minute on a java.util.Timer and keeps a small health
 * score from the results. failureCount is -1 until the first result arrives. That first result
 * sets it to 5, after which failures step it down toward 0 and successes step it back up to 5.
 * pingTime holds the last round trip, or -1000 after a failure. start schedules only while
 * enabled, and stop cancels everything and clears the listener.
 */
package com.tencent.ai.tvs.core.heartbeat;

import com.tencent.ai.tvs.network.RequestSender;
import com.tencent.ai.tvs.network.callback.DefaultResponseCallback;
import com.tencent.ai.tvs.network.exceptions.TVSNetworkException;
import com.tencent.ai.tvs.util.NetworkStateReceiver;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;
import com.tencent.ai.tvs.util.Logger;

public final class HeartBeatManager {
    private HeartBeatTask pingTask;
    private Timer timer;

    /**
     * Checked by start and cleared by stop.
     */
    public boolean enabled = true;
    /**
     * -1 means no ping has finished yet; after that the value stays between 0 and 5.
     */
    public int failureCount = -1;
    /**
     * Round-trip milliseconds of the last ping; -1000 before any ping and after each failure.
     */
    public long pingTime = -1000L;

    final RequestSender requestSender;
    HeartBeatListener listener;

    /**
     * Any earlier task is cancelled first so two tasks never ping together. The new task runs
     * after 60 s and then every 60 s. Nothing is scheduled once stop has cleared the timer.
     */
    public void scheduleTask(long delay, long period) {
        try {
            if(this.pingTask != null) {
                this.pingTask.cancel();
            }

            this.pingTask = new HeartBeatTask();
            if(this.timer != null) {
                this.timer.schedule(this.pingTask, 60000L, 60000L);
            }
        } catch (Exception e) {

        }

    }

    public HeartBeatManager(RequestSender requestSender, HeartBeatListener listener) {
        this.requestSender = requestSender;
        this.listener = listener;
        this.timer = new Timer();
    }

    // heartbeat
    final class HeartBeatTask extends TimerTask {
        private HeartBeatTask() {
        }

        @Override
        public final void run() {
            // Runs on the Timer's own thread, not on the thread that called start.
            HeartBeatManager.this.sendPing();
        }
    }

    private void sendPing() {
        // Asks the sender to cancel earlier ping requests before sending the next one.
        requestSender.cancel("ping");
        requestSender.ping(new DefaultResponseCallback() {

            @Override
            public Object parseResponse(Response response, int id) {
                return unwrap(response, id);
            }

            @Override
            public void onError(Call call, TVSNetworkException e, int id) {
                Logger.debug("HeartBeat", "Heart onRecognizeError:" + e);
                // Example: from -1 a failure sets 5 and then steps to 4; from 5, three failures in
                // a row leave 2; the count never drops below 0.
                if(failureCount < 0) {
                    failureCount = 5;
                }
                if(failureCount > 0) {
                    --failureCount;
                }
                // Reset so the status text does not show a stale round trip after a failure.
                pingTime = -1000L;
                if(listener != null) {
                    listener.onPingFailure();
                }
            }

            @Override
            public Response unwrap(Response response, int id) {
                // Uses OkHttp's send and receive timestamps; sent at 1000 and received at 1085
                // gives 85 ms. Any response that reaches here counts as a success, whatever its
                // status code.
                pingTime = response == null ? -1000L: response.receivedResponseAtMillis() - response.sentRequestAtMillis();
                Logger.debug("HeartBeat", "Heart parseNetworkResponse:" + (response == null ? 0: response.code()) + ", pingTime:" + pingTime + "ms");
                if(listener != null) {
                    listener.onPingSuccess();
                }

                // The first result sets 5; each later success adds one, capped at 5.
                if(failureCount < 0) {
                    failureCount = 5;
                } else if(failureCount < 5) {
                    ++failureCount;
                }

                return super.unwrap(response, id);
            }
        });
    }

    /**
     * After this the timer is gone, so start and scheduleTask schedule nothing more.
     */
    public final void stop() {
        this.cancelTask();
        if(this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        this.listener = null;
        this.enabled = false;
    }

    /**
     * Checks the network first, then whether any ping has finished. Otherwise it reports 5 minus
     * failureCount as the failure count, or success at 5, followed by pingTime. Example:
     * failureCount 3 and pingTime 85 report two failures and "ping:85ms".
     */
    public final String getStatusText() {
        if(!NetworkStateReceiver.getInstance().connected) {
            return "当前网络未连接";
        }
        if(this.failureCount < 0) {
            return "暂时还未开始发送心跳";
        }
        return (this.failureCount < 5?"5min内有" + (5 - this.failureCount) + "次心跳发送失败":"5min内心跳发送成功") + ", ping:" + this.pingTime + "ms";
    }

    public final void start() {
        if(this.enabled) {
            this.scheduleTask(60000L, 60000L);
        }
    }

    /**
     * Cancels only the current task; the timer stays alive for a later scheduleTask.
     */
    public final void cancelTask() {
        if(this.pingTask != null) {
            this.pingTask.cancel();
        }
    }

    /**
     * On success, onPingSuccess is called before failureCount is raised. On failure, onPingFailure
     * is called after failureCount and pingTime are updated.
     */
    public interface HeartBeatListener {
        void onPingSuccess();

        void onPingFailure();
    }
}
