/*
 * Builds an IpcTransactor wrapping a given Server; Builder falls back to DefaultIpcFactory when
 * none is set.
 */
package com.tencent.qqmusic.splib;

import androidx.annotation.NonNull;

public interface IpcTransactorFactory {
    @NonNull
    IpcTransactor createTransactor(@NonNull IpcTransfer.Server server);

    @NonNull
    IpcTransactor createLocalTransactor(@NonNull IpcTransfer.Server server);
}
