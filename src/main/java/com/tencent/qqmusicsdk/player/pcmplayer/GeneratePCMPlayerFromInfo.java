/*
 * Source-only annotation type grouping three int mode constants, 1 to 3. It repeats them with the
 * same values in a nested singleton, reachable through CONSTANTS.
 */
package com.tencent.qqmusicsdk.player.pcmplayer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

import org.jetbrains.annotations.NotNull;

@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
@Retention(RetentionPolicy.SOURCE)
public @interface GeneratePCMPlayerFromInfo {
    public static final int MODE_A = 1;
    public static final int MODE_B = 2;
    public static final int MODE_C = 3;

    @NotNull
    public static final Companion CONSTANTS = Companion.INSTANCE;

    /**
     * Holds the outer constants again under _VALUE names; a change to one set must be copied to
     * the other.
     */
    final class Companion {
        public static final int MODE_A_VALUE = 1;
        public static final int MODE_B_VALUE = 2;
        public static final int MODE_C_VALUE = 3;

        public static final Companion INSTANCE = new Companion();
    }
}
