// Stand-in for MMKV's com.tencent.mmkv.MMKVLogLevel (outside library, the maker's, not used).
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelDebug, LevelInfo, LevelWarning, LevelError, LevelNone
}
