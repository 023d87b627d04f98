package com.tencent.wns.data.protocol;

/** Keys of the ext_key map of a QmfTokenInfo. */
public enum TokenMapKey {
    TOKEN_MAP_OPENID_KEY("openid"),
    TOKEN_MAP_LOGIN_TYPE_KEY("login_type");

    private final String value;

    TokenMapKey(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
