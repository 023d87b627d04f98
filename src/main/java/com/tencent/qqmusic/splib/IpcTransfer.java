package com.tencent.qqmusic.splib;

import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

/**
 * IpcTransactor implements both Server and Client, so one object can play either role.
 */
public interface IpcTransfer {
    /**
     * Servers also receive client connect and disconnect events through ClientConnectionListener.
     * Over a Proxy, every Server call here becomes a binder transaction, and an exception recorded
     * in the reply is rethrown to the caller.
     */
    interface Server extends ClientConnectionListener {
        /**
         * 客户端在调用commit后,server端调用此方法
         *
         * @param file，           sp文件名
         * @param transaction      query和提交的执行信息
         * @param notifyAfterDone  是否通知远程客户端
         * @return 是否执行成功
         * @throws RemoteException 任意异常
         */
        boolean commit(@NonNull String file, @NonNull Transaction transaction, boolean notifyAfterDone)
                throws RemoteException;

        /**
         * 客户端在调用flush后,server端调用此方法
         * @throws RemoteException 任意异常
         */
        void flush() throws RemoteException;

        /**
         * 获取某个key的值
         *
         * @param file     sp文件名
         * @param key      key
         * @param valueType 类型
         * @param defValue 默认值
         * @return 该key的值
         * @throws RemoteException 任意异常
         */
        @Nullable
        Object getValue(@NonNull String file, @NonNull String key, int valueType, @Nullable Object defValue)
                throws RemoteException;

        /**
         * get all
         */
        @NonNull
        Map<String, ?> getAll(@NonNull String file) throws RemoteException;

        /**
         * contains
         */
        boolean containsKey(@NonNull String file, @NonNull String key) throws RemoteException;

        /**
         * @return 连接是否存活
         */
        boolean isAlive();
    }

    /**
     * Listener registration belongs to the client side only. A Proxy logs these calls and ignores
     * them, so listeners have to be registered on a local implementation.
     */
    interface Client {
        /**
         * 应用操作序列, 包括了<code>put</code>和<code>remove</code>操作
         *
         * @param operations 操作序列
         * @throws RemoteException 任意异常
         */
        void applyOperations(@NonNull String file, @NonNull List<OpUnit> operations) throws RemoteException;

        /**
         * 消息通路，当有其他client有数据变化时，通知变化
         *
         * @param listener 监听器
         */
        void registerListener(@NonNull IKeyValueFile.Listener listener);

        /**
         * 注销通过 {@link #registerListener(IKeyValueFile.Listener)} 注册的监听器
         *
         * @param listener 监听器
         */
        void unregisterListener(@NonNull IKeyValueFile.Listener listener);

        /**
         * flush
         */
        void flush() throws RemoteException;
    }
}
