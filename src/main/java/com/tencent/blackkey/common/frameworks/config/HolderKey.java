package com.tencent.blackkey.common.frameworks.config;

/** Names one registered config holder of BasicConfig: the parsed class and its key. */
final class HolderKey {
    final Class<?> clz;
    final String key;

    HolderKey(Class<?> clz, String key) {
        this.clz = clz;
        this.key = key;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof HolderKey)) {
            return false;
        }
        HolderKey other = (HolderKey) o;
        return clz == other.clz && (key == null ? other.key == null : key.equals(other.key));
    }

    @Override
    public int hashCode() {
        return 31 * clz.hashCode() + (key == null ? 0 : key.hashCode());
    }
}
