/*
 * Describes a loader that produces values of a generic type. It exposes an Idle or Loading state
 * and a readiness flag, and registers and unregisters callbacks that receive the loaded value.
 */
package com.tencent.qqmusic.openapisdk.core.player;

import kotlin.Unit;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface IMusicLoader<dataType> {
    @NotNull
    State getState();

    void addCallback(@NotNull Function1<? super dataType, Unit> callback);

    void removeCallback(@NotNull Function1<? super dataType, Unit> callback);

    boolean isReady();

    interface Listener {
        void onStart(@NotNull String id);

        void onError(@NotNull String id, int code, @NotNull Throwable throwable);

        void onComplete(@NotNull String id);
    }

    enum State {
        Idle,
        Loading;

        /**
         * Built once from values(), so getEntries returns the same cached list instead of copying
         * the array on each call.
         */
        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

        @NotNull
        public static EnumEntries<State> getEntries() {
            return $ENTRIES;
        }
    }
}
