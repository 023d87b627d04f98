/*
 * Selectable server environments, each mapped to the lowercase string returned by getValue, so
 * TEST gives "test".
 */
package com.tencent.ai.tvs.tvsinterface;

/**
 * 为接入平台提供 3 个可选的环境
 */
public enum Env {
    FORMAL("formal"), TEST("test"), EXP("exp");

    private String value;

    Env(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
