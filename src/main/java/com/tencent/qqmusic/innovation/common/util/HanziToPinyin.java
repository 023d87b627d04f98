package com.tencent.qqmusic.innovation.common.util;

import com.ibm.icu.text.Transliterator;

/**
 * Spells Chinese characters in pinyin (without tone marks), for sort keys; other characters pass
 * through.
 */
public final class HanziToPinyin {

    private static final Transliterator HAN_TO_LATIN = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    private HanziToPinyin() {
    }

    /** Null gives "". */
    public static String toPinyin(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        return HAN_TO_LATIN.transliterate(text);
    }
}
