/*
 * Hosts the network module as an Android service and hands clients a binder whose calls forward to
 * process-wide singletons. Requests go to MainProcessExecutor, pool size to TaskCanceller, the WNS
 * switch to WnsManager, and readiness to the engine held by NetworkEngineManager. On Android O and
 * later, when the engine config is enabled, onStartCommand briefly enters the foreground and then
 * drops the notification. Shared preferences are routed to the engine, with the platform's own
 * preferences as a fallback.
 */
package com.tencent.qqmusic.innovation.network.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;

import com.tencent.qqmusic.innovation.common.filelog.Logger;
import com.tencent.qqmusic.innovation.network.NetworkEngineManager;
import com.tencent.qqmusic.innovation.network.callback.ResponseCallback;
import com.tencent.qqmusic.innovation.network.request.RequestHolder;
import com.tencent.qqmusic.innovation.network.task.MainProcessExecutor;
import com.tencent.qqmusic.innovation.network.task.TaskCanceller;
import com.tencent.qqmusic.innovation.network.wns.WnsManager;

/**
 * 网络模块服务，通过 {@link INetworkService} 对外提供网络调用
 */
public class NetworkService extends Service {
    private static final String TAG = "NetworkService";
    /**
     * Counter advanced only by nextSerial, under that method's lock.
     */
    private int serialNumber = 0;
    /** 供客户端调用的 Binder，由 onBind 返回 */
    private final INetworkService.Stub serviceBinder = new INetworkService.Stub() {
        @Override
        public final int execute(RequestHolder holder, ResponseCallback callback) {
            // A null holder is answered with -1 and never reaches the executor; otherwise the
            // caller gets whatever MainProcessExecutor.execute returns.
            if (holder == null) {
                return -1;
            }
            // When called from another process these methods run on a binder thread, not the main
            // thread; init is called on every request, just before execute.
            MainProcessExecutor.init();
            return MainProcessExecutor.execute(holder.request, callback);
        }

        @Override
        public final void setPoolSize(int poolSize) {
            TaskCanceller.getInstance().setPoolSize(poolSize);
        }

        @Override
        public final void setEnabled(boolean enabled) {
            // Writes the field directly on the WnsManager singleton, so the change is shared by
            // everything in this process that reads wnsEnabled.
            WnsManager.getInstance().wnsEnabled = enabled;
        }

        @Override
        public final boolean isReady() {
            return NetworkEngineManager.getInstance().engine.isSessionReady();
        }
    };

    //针对26及以上版本，进行前台开启一个服务
    private void startForegroundNotification() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && NetworkEngineManager.getInstance().engine.config.enabled) {
                Logger.info(TAG, "createNotyfication");
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Channel id comes out as "NetworkService_1"; creating a channel again with the
                // same id does not add a second one.
                String channelId = TAG+"_"+1;
                String channelName ="QQ音乐";
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);

                mNotificationManager.createNotificationChannel(mChannel);

                Notification notification = new Notification.Builder(this)
                        .setContentTitle("QQ音乐")
                        .setContentText("QQ音乐服务启动")
                        .setChannelId(channelId)
                        .build();
                // startForeground followed at once by stopForeground(true) makes the
                // startForeground call that the O+ platform requires after startForegroundService,
                // then removes the notification while the service keeps running.
                startForeground(1,notification);
                stopForeground(true);
            }
        } catch (Throwable e) {
            Logger.error(TAG, "startForeground error: " + e.getMessage());
        }
    }

    private synchronized int nextSerial() {
        // Yields 1, 2, and so on; at Integer.MAX_VALUE the counter resets to 0 before the
        // increment, so the next value is 1 instead of overflowing to a negative number.
        // synchronized keeps concurrent callers from getting the same number.
        if (serialNumber >= Integer.MAX_VALUE) {
            serialNumber = 0;
        }
        return ++serialNumber;
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        try {
            // Any exception while reaching the engine is logged, and the framework's own
            // preferences for the same name and mode are returned instead.
            return NetworkEngineManager.getInstance().engine.getSharedPreferences(name, mode);
        }catch (Exception e){
            Logger.info(TAG, "" + e.getMessage());
        }
        return super.getSharedPreferences(name, mode);
    }
    // 通过onBind获取远程服务的IBinder对象
    @Override
    public IBinder onBind(Intent intent) {
        Logger.info(TAG, "NetworkService onBind");
        // Every bind receives this same binder instance, so all clients share the singletons
        // behind it.
        return serviceBinder;
    }
    @Override
    public void onCreate() {
        Logger.info(TAG, "NetworkService onCreate 1");
        super.onCreate();
    }
    @Override
    public void onDestroy() {
        Logger.info(TAG, "NetworkService onDestroy");
        super.onDestroy();
    }
    @Override
    public void onRebind(Intent intent) {
        Logger.info(TAG, "NetworkService onRebind");
        super.onRebind(intent);
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info(TAG, "NetworkService onStartCommand startId :" + startId);
        //针对26及以上版本，进行前台开启一个服务
        try {
            // Same check as NetworkServiceHelper.start: when that method picks
            // startForegroundService, this branch makes the startForeground call the platform then
            // expects. Any Throwable, including a failed startForeground, is only logged, and the
            // start still completes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && NetworkEngineManager.getInstance().engine.config.enabled) {
                Logger.info(TAG, "createNotyfication");
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                String channelId = TAG+"_"+1;
                String channelName ="QQ音乐";
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);

                mNotificationManager.createNotificationChannel(mChannel);

                Notification notification = new Notification.Builder(this)
                        .setContentTitle("QQ音乐")
                        .setContentText("QQ音乐服务启动")
                        .setChannelId(channelId)
                        .build();
                startForeground(1,notification);
                stopForeground(true);
            }

        } catch (Throwable e) {
            Logger.error(TAG, "startForeground error: " + e.getMessage());
        }
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public boolean onUnbind(Intent intent) {
        Logger.info(TAG, "NetworkService onUnbind");
        return super.onUnbind(intent);
    }
}
