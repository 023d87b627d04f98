package com.tencent.qqmusic.innovation.common.util;

import java.util.Map;

/** Text with its tagged blocks, each keyed by its start offset in text. */
public final class ParseResult {
    public String text;
    public Map<Integer, String> blocks;
}
