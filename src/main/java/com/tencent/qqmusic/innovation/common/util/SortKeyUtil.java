package com.tencent.qqmusic.innovation.common.util;

import java.text.Normalizer;

/** Prepares names for sorting. */
public final class SortKeyUtil {
    private SortKeyUtil() {
    }

    /** The name trimmed, with full-width forms folded to their plain ones (NFKC); null gives "". */
    public static String normalize(String name) {
        return name == null ? "" : Normalizer.normalize(name.trim(), Normalizer.Form.NFKC);
    }
}
