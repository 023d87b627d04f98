package com.tencent.qqmusicwatch.player;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.Metadata;

@Retention(RetentionPolicy.SOURCE)
@Metadata(
        k = 1,
        mv = {1, 1, 13},
        bv = {1, 0, 3},
        d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\u001b\n\u0002\b\u0002\b\u0087\u0002\u0018\0 \u00022\u00020\u0001:\u0001\u0002B\0\u00a8\u0006\u0003"
        , d2 = {"Lcom/tencent/qqmusicwatch/player/PlayMode;", "", "Companion", "app_xiaomiRelease"}
)
public @interface PlayMode {
    int RANDOM = Companion.RANDOM;

    int REPEAT = Companion.REPEAT;
    int PLAYLIST = Companion.PLAYLIST;
    Companion COMPANION = Companion.INSTANCE;

    @Metadata(
            k = 1,
            mv = {1, 1, 13},
            bv = {1, 0, 3},
            d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0003\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0007"
            , d2 = {"Lcom/tencent/qqmusicwatch/player/PlayMode$Companion;", "", "()V", "playlist", "", "random", "repeat", "app_xiaomiRelease"}
    )
    final class Companion {
        static final PlayMode.Companion INSTANCE = new Companion();
        public static final int RANDOM = 0;
        public static final int REPEAT = 1;

        public static final int PLAYLIST = -1;

        private Companion() {
        }
    }
}
