/*
 * Holds string constants that name keys, in groups split by blank lines. Each value is the literal
 * key text, so renaming a constant keeps the key the same, while editing its string changes the
 * key wherever the constant is read.
 */
package com.tencent.qqmusicwatch.data.message;

/**
 * Declared final with only static fields, so it cannot be subclassed, though it still has the
 * implicit public constructor.
 */
public final class MessageKeys {
    public static final String VERSION = "version";
    public static final String CODE = "code";
    public static final String ERROR = "error";
    public static final String DATA = "data";

    public static final String PLAY_STATE = "playState";
    public static final String PLAY_SONG = "playSong";
    public static final String PLAY_LIST_SIZE = "playListSize";
    public static final String HAS_MORE = "hasMore";
    public static final String PLAY_MODE = "playMode";

    public static final String SONG = "song";
    public static final String IS_FAVORITE = "isFavorite";

    /**
     * Values keep their exact camelCase spelling, and Java string comparison is case-sensitive, so
     * "appid" would not equal APP_ID.
     */
    public static final String APP_ID = "appId";
    public static final String ENCRYPT_STRING = "encryptString";
    public static final String SIGN = "sign";
    public static final String NONCE = "nonce";

    public static final String OPEN_ID = "openId";
    public static final String OPEN_TOKEN = "openToken";
    public static final String CALLBACK_URL = "callbackUrl";
    public static final String SDK_VERSION_CODE = "sdkVersionCode";
    public static final String EXPIRE_TIME = "expireTime";
}
