/*
 * Declares checkValue, which keeps a parameter within 0 to 100. DefaultImpls holds the shared body
 * as a static method that takes the implementer as thiz, and Companion holds the bounds behind a
 * singleton exposed as COMPANION.
 */
package com.tencent.qqmusic.openapisdk.model.soundeffect;

import org.jetbrains.annotations.NotNull;

public interface ISoundEffectParam {

    @NotNull
    public static final Companion COMPANION = Companion.INSTANCE;

    /**
     * @param value  取值为0-100，
     *               小于0统一给成0，大于100给成100。
     * @return 处理后的合法值
     */
    int checkValue(int value);



    public final static class Companion{

        static final Companion INSTANCE;

        private final static int MIN = 0;
        private final static int MAX = 100;

        private Companion() {
        }

        static {
            Companion companion = new Companion();
            INSTANCE = companion;
        }

    }

    public final static class DefaultImpls {
        /**
         * Clamps rather than rejects: 150 gives 100, -5 gives 0 and 42 stays 42; thiz is not read.
         */
        public static int checkValue(@NotNull ISoundEffectParam thiz,int value) {
            if (value > Companion.MAX) return Companion.MAX;
            else if (value < Companion.MIN) return Companion.MIN;
            return value;
        }
    }

}
