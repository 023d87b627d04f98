/*
 * Keeps one process-wide block id in a static Integer and maps player quality codes to BlockID
 * constants. mapQualityToBlockId only computes an id, and nothing is stored until markBlockId is
 * called. getBlockId returns null before any mark or after resetBlockId. INSTANCE is created in
 * the static initializer, and every call through it reads or writes the same static field.
 */
package com.tencent.qqmusic.openapisdk.business_common.player;

import com.tencent.qqmusic.innovation.common.logging.MLog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationTarget;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BlockManage {

    @NotNull public static final String TAG = "BlockManage";
    @NotNull public static final BlockManage INSTANCE;
    /**
     * This field is public and static, so code can also change it directly without going through
     * markBlockId or resetBlockId.
     */
    @Nullable
    public static Integer blockId;

    static {
        BlockManage instance = new BlockManage();
        INSTANCE = instance;
    }

    public final void resetBlockId() {
        blockId = null;
    }

    @Nullable
    public final Integer getBlockId() {
        return blockId;
    }

    @Nullable
    public final Integer mapQualityToBlockId(int quality) {
        Integer id;
        // Several qualities share an id: 4 and 5 both give 2, 18 and 19 give 7, and 23 and 24 give
        // 12. Any other value, such as 7, is logged and yields null. No quality maps to 1 or 11.
        switch (quality) {
            case 4:
            case 5:
                id = BlockID.BLOCK_ID_2;
                break;
            case 6:
                id = BlockID.BLOCK_ID_3;
                break;
            case 12:
                id = BlockID.BLOCK_ID_8;
                break;
            case 13:
                id = BlockID.BLOCK_ID_4;
                break;
            case 14:
                id = BlockID.BLOCK_ID_5;
                break;
            case 15:
                id = BlockID.BLOCK_ID_6;
                break;
            case 16:
                id = BlockID.BLOCK_ID_10;
                break;
            case 18:
            case 19:
                id = BlockID.BLOCK_ID_7;
                break;
            case 20:
                id = BlockID.BLOCK_ID_9;
                break;
            case 23:
            case 24:
                id = BlockID.BLOCK_ID_12;
                break;
            default:
                MLog.i("BlockManage", "BlockManage not support this quality:" + quality);
                id = null;
                break;
        }
        return id;
    }

    public final void markBlockId(int blockId) {
        MLog.r("BlockManage", "markBlockId : " + blockId);
        // The parameter shadows the static field, so the class-qualified name is needed. The int
        // is boxed into the Integer field.
        BlockManage.blockId = blockId;
    }

    /**
     * An annotation type that carries twelve int constants. Companion repeats the same values so
     * that access through COMPANION sees them too.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.TYPE_USE})
    @kotlin.annotation.Target(
            allowedTargets = {AnnotationTarget.TYPE}
    )
    public @interface BlockID {
        int BLOCK_ID_1 = 1;
        int BLOCK_ID_10 = 10;
        int BLOCK_ID_11 = 11;
        int BLOCK_ID_12 = 12;
        int BLOCK_ID_2 = 2;
        int BLOCK_ID_3 = 3;
        int BLOCK_ID_4 = 4;
        int BLOCK_ID_5 = 5;
        int BLOCK_ID_6 = 6;
        int BLOCK_ID_7 = 7;
        int BLOCK_ID_8 = 8;
        int BLOCK_ID_9 = 9;
        @NotNull BlockManage.BlockID.Companion COMPANION = BlockManage.BlockID.Companion.INSTANCE;

        public static final class Companion {
            public static final int BLOCK_ID_1 = 1;
            public static final int BLOCK_ID_10 = 10;
            public static final int BLOCK_ID_11 = 11;
            public static final int BLOCK_ID_12 = 12;
            public static final int BLOCK_ID_2 = 2;
            public static final int BLOCK_ID_3 = 3;
            public static final int BLOCK_ID_4 = 4;
            public static final int BLOCK_ID_5 = 5;
            public static final int BLOCK_ID_6 = 6;
            public static final int BLOCK_ID_7 = 7;
            public static final int BLOCK_ID_8 = 8;
            public static final int BLOCK_ID_9 = 9;
            public static final BlockManage.BlockID.Companion INSTANCE;

            static {
                BlockManage.BlockID.Companion instance = new BlockManage.BlockID.Companion();
                INSTANCE = instance;
            }
        }
    }
}
