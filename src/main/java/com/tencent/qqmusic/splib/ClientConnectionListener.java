package com.tencent.qqmusic.splib;

import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;

/**
 * 跨进程连接change监听器
 */
public interface ClientConnectionListener {
    /**
     * 跨进程连接变化监听
     *
     * @param client IPC客户端的binder
     * @param event  事件，连接或者断开, @see{com.tencent.qqmusic.splib.ConnectEvent}
     * @throws RemoteException 任何可能的异常
     */
    void onClientConnectionChanged(@NonNull IBinder client, @ConnectEvent int event) throws RemoteException;
}
