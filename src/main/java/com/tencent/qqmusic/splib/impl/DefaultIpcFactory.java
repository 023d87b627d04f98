/*
 * Picks the transactor to wrap around a server: the caching CacheIpcClientTransfer for
 * createTransactor and the pass-through SimpleServerIpc for createLocalTransactor, each built on
 * the server passed in.
 */
package com.tencent.qqmusic.splib.impl;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.splib.IpcTransactor;
import com.tencent.qqmusic.splib.IpcTransactorFactory;
import com.tencent.qqmusic.splib.IpcTransfer;

public class DefaultIpcFactory implements IpcTransactorFactory {
    @NonNull
    @Override
    public IpcTransactor createTransactor(@NonNull IpcTransfer.Server server) {
        return new CacheIpcClientTransfer(server);
    }

    @NonNull
    @Override
    public IpcTransactor createLocalTransactor(@NonNull IpcTransfer.Server server) {
        return new SimpleServerIpc(server);
    }
}
