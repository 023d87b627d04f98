/*
 * Implements the media metadata interface by forwarding each of its three methods to the
 * interface's DefaultImpls helpers, with itself as the receiver, so it adds no behavior of its
 * own.
 */
package com.tencent.qqmusic.openapisdk.core.player;

import com.tencent.qqmusic.openapisdk.model.SongInfo;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * ISDKSpecialNeedInterface.getMetaDataInterface returns a new instance of this class as its
 * default.
 */
public final class DefaultMetaDataInterfaceImpl implements IMediaMetaDataInterface {
    @Override
    @NotNull
    public Map<String, String> getMetaData(@NotNull SongInfo info) {
        return IMediaMetaDataInterface.DefaultImpls.getMetaData(this, info);
    }

    @Override
    public boolean isAvailable() {
        return IMediaMetaDataInterface.DefaultImpls.isAvailable(this);
    }

    @Override
    public void fetchMetaData(@NotNull SongInfo info, @NotNull Function1<? super Map<String, String>, Unit> function) {
        // The callback is handed on untouched; whether and when it runs is decided by the default
        // implementation.
        IMediaMetaDataInterface.DefaultImpls.fetchMetaData(this, info, function);
    }
}
