/*
 * Static wrappers that start, bind, stop and unbind NetworkService from a Context, each returning
 * false at once when the context is null. start uses startForegroundService on Android O and later
 * when the engine config is enabled, the same condition under which the service calls
 * startForeground; otherwise it uses a plain startService.
 */
package com.tencent.qqmusic.innovation.network.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.util.Log;

import com.tencent.qqmusic.innovation.common.filelog.Logger;
import com.tencent.qqmusic.innovation.network.NetworkEngineManager;

/**
 * 启动、绑定、停止网络服务 {@link NetworkService} 的工具类
 */
public final class NetworkServiceHelper {
    private static final String TAG = "NetworkServiceHelper";

    /**
     * 启动网络服务，可用 {@link #stop} 关闭
     */
    public static boolean start(Context context) {
        if (context == null) {
            return false;
        }
        Logger.info(TAG,
                "startService VERSION_CODES : " + Build.VERSION_CODES.O);

        //针对26及以上版本，用foregroundService方式启动服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && NetworkEngineManager.getInstance().engine.config.enabled) {
            Logger.info(TAG, "startService upper O");
            try{
                Intent intent = new Intent(context, NetworkService.class);
                // true means only that the system accepted the start request, not that the service
                // is already running.
                context.startForegroundService(intent);
                return true;
            }catch(Throwable e){
                // If startForegroundService fails, the code falls back to a plain start. An
                // exception from that fallback is caught and reported as false.
                Log.e(TAG, "startForegroundService error: " + e.getMessage());
                try{
                    context.startService(new Intent(context, NetworkService.class));
                }catch(Throwable t){
                    Log.e(TAG, "startService error: " + t.getMessage());
                    return false;
                }
            }
        }else{
            Logger.info(TAG, "startService under O");
            // Unlike the O branch, an exception from startService here is not caught and reaches
            // the caller.
            context.startService(new Intent(context, NetworkService.class));
        }

        // Reached from the plain branch and after a successful fallback start.
        return true;
    }

    /**
     * 绑定网络服务，可用 {@link #unbind} 断开
     */
    public static boolean bind(Context context, ServiceConnection connection) {
        if (context == null) {
            return false;
        }

        Intent intent = new Intent(context, NetworkService.class);
        // BIND_AUTO_CREATE creates the service if needed. The result of bindService is passed
        // on.
        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 停止网络服务
     */
    public static boolean stop(Context context) {
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(context, NetworkService.class);
        // The result of stopService is ignored, so true is returned even when no service was
        // running.
        context.stopService(intent);
        return true;
    }

    /**
     * 断开网络服务的连接
     */
    public static boolean unbind(Context context, ServiceConnection connection) {
        if (context == null) {
            return false;
        }

        // unbindService throws IllegalArgumentException for a connection that is not bound, so
        // each call must pair with one successful bind.
        context.unbindService(connection);
        return true;

    }

}
