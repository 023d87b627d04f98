package com.tencent.component.song.remotesource.keys;

/**
 * Constant string keys whose values mix camelCase (rankFlag, rankType) with lower-case and
 * underscore forms (rc_reason, addtime). Each must be matched exactly as written.
 */
public interface RankKeys {
    String RANK_FLAG = "rankFlag";
    String RANK_TYPE_URL = "rankTypeUrl";
    String RC_REASON = "rc_reason";
    String ADD_TIME = "addtime";
    String BPM = "bpm";
    String SUBTYPE = "subtype";
    String RANK_TYPE = "rankType";
    String RANK_VALUE = "rankValue";
    String RC_OUT_REASON = "rc_out_reason";
    String RC_LINK = "rc_link";
    String LONG_RADIO = "longradio";
    String REPLACE_ID = "replaceid";
}
