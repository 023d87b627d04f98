package com.tencent.qqmusic.openapisdk.hologram.service;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import kotlin.annotation.AnnotationRetention;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IFireEyeXpmService extends IService{
    /**
     * Report a custom event.
     *
     * @param xpmId    event id, one of [@XpmEvent].
     * @param xpmEvent event name.
     */
    void reportXpm(@XpmEvent int xpmId, @NotNull String xpmEvent);

    void reportXpmOnce(@XpmEvent int xpmId, @NotNull String xpmEvent);

    void reportCount(@XpmEvent int xpmId, @NotNull String xpmEvent, int count);

    /**
     * Report event with params.
     *
     * @param xpmId    event id, one of [@XpmEvent].
     * @param xpmEvent event name.
     * @param count    event count.
     * @param params   Custom extra params.
     */
    void reportWithParams(@XpmEvent int xpmId, @NotNull String xpmEvent, int count, @Nullable Map<String, String> params);

    /**
     * Both Kotlin and Java retention are set to runtime, so the annotation can be read by
     * reflection from either language.
     */
    @kotlin.annotation.Retention(AnnotationRetention.RUNTIME)
    @Retention(RetentionPolicy.RUNTIME)
    @interface XpmEvent {
        /**
         * The TYPE_ constants and the Companion EVENT_ constants share the values 1 to 5, so an id
         * alone cannot tell which set it came from.
         */
        int TYPE_START = 0X01;
        int TYPE_STOP = 0X02;
        int TYPE_PLAY = 0X03;
        int TYPE_PAUSE = 0X04;
        int TYPE_ERROR = 0X05;
        public static final @NotNull Companion COMPANION = Companion.INSTANCE;

        public static final class Companion {
            public static final int EVENT_ONE = 0x01;
            public static final int EVENT_TWO = 0x02;
            public static final int EVENT_THREE = 0x03;
            public static final int EVENT_FOUR = 0x04;
            public static final int EVENT_FIVE = 0x05;
            public static final Companion INSTANCE = new Companion();
        }
    }
}
