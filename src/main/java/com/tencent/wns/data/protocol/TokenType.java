package com.tencent.wns.data.protocol;

/** Kinds of sign-in token that a QmfTokenInfo carries in its Type field. */
public enum TokenType {
    EMPTY(0),
    REFRESHTOKEN_QQ(1),
    REFRESHTOKEN_WECHAT(2);

    private final int value;

    TokenType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
