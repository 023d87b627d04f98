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
        , d2 = {"Lcom/tencent/qqmusicwatch/player/PlayFrom;", "", "Companion", "app_xiaomiRelease"}
)
public @interface PlayFrom {
    //  0 - 语音展示
    int VOICE = Companion.VOICE;

    //  1 - 内部展示
    int INTERNAL = Companion.INTERNAL;

    Companion COMPANION = Companion.INSTANCE;

    @Metadata(
            k = 1,
            mv = {1, 1, 13},
            bv = {1, 0, 3},
            d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0006"
            , d2 = {"Lcom/tencent/qqmusicwatch/player/PlayFrom$Companion;", "", "()V", "internal", "", "voice", "app_xiaomiRelease"}
    )
    final class Companion {
        static final PlayFrom.Companion INSTANCE = new Companion();

        //  0 - 语音展示
        public static final int VOICE = 0;

        //  1 - 内部展示
        public static final int INTERNAL = 1;

        private Companion() {
        }
    }
}
