package com.tencent.qqmusic.innovation.common.util;

/** Pinyin of a text; the conversion itself is HanziToPinyin's. */
public final class PinyinUtil {
    private PinyinUtil() {
    }

    public static String toPinyin(String text) {
        return HanziToPinyin.toPinyin(text);
    }
}
