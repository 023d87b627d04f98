/*
 * Receives connectivity-change broadcasts. Off the main thread, it refreshes network state through
 * NetworkUtils and then notifies one optional listener. Null intents, null actions and other
 * actions are ignored.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.annotation.RequiresPermission;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.thread.ThreadUtils;

public class NetworkBroadcastReceiver extends BroadcastReceiver {

    public static final String TAG = "NetworkBroadcastReceive";

    /**
     * Holds a single listener: setting a new one replaces the old, and null stops notifications.
     * The field is read when the task runs, not when the broadcast arrives.
     */
    public INetworkChangeListener listener = null;

    public void setListener(INetworkChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MLog.f(TAG, "onReceive");

        if (intent != null) {
            String action = intent.getAction();
            if(action != null) {
                switch (action) {
                    case ConnectivityManager.CONNECTIVITY_ACTION: {

                        // The refresh and the callback run as one task on the ThreadUtils
                        // executor. The listener is therefore called on that executor's thread,
                        // not the main thread.
                        ThreadUtils.INSTANCE.getExecutor().execute(new Runnable() {
                            @Override
                            @RequiresPermission(allOf = {
                                    Manifest.permission.ACCESS_WIFI_STATE,
                                    Manifest.permission.INTERNET,
                            })
                            public void run() {
                                // The state update runs before the listener callback within the
                                // same task.
                                NetworkUtils.updateNetworkState(true);
                                if (listener != null) {
                                    listener.onNetworkChanged();
                                }
                            }
                        });

                        break;
                    }
                    default:
                        break;
                }
            }
        }

    }

    /**
     * 网络改变的监听接口
     */
    public interface INetworkChangeListener {
        /**
         * 网络更改时被触发
         */
        public void onNetworkChanged();
    }

}
