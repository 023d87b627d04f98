package com.tencent.qqmusic.innovation.common.util;

import java.util.Map;

/** Text with its emphasised parts, each keyed by its start offset in text. */
public final class ParsedText {
    public String text;
    public Map<Integer, String> emphasisMap;
}
