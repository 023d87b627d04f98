package com.tencent.qqmusic.innovation.common.util;

import java.util.Map;

/** Text with its highlighted parts, each keyed by its start offset in text. */
public final class ColorSet {
    public String text;
    public Map<Integer, String> highlights;
}
