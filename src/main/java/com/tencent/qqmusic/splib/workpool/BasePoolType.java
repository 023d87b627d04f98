package com.tencent.qqmusic.splib.workpool;

/**
 * The kinds of pool a BasePoolBuilder makes; the name is part of the pool cache key.
 */
public enum BasePoolType {
    CUSTOM
}
