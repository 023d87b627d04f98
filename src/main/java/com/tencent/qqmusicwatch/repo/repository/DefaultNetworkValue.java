/*
 * Holds a fixed JSON text shaped like a shelf-list response, reachable as a static constant or
 * through the singleton's getter. The payload has a "shelfs" array whose entries each carry name,
 * pic, schema and stype. The array is followed by top-level errorMsg, ret, subRet, ts and traceId
 * fields.
 */
package com.tencent.qqmusicwatch.repo.repository;

import org.jetbrains.annotations.NotNull;

public final class DefaultNetworkValue {
    @NotNull
    public static final DefaultNetworkValue instance = new DefaultNetworkValue();
    
    /**
     * Each schema is a qqmusicwatch deep link that names an activity, with any parameters in its
     * query string. Three entries add key_need_login=true, only the first entry has a non-empty
     * pic, and ret and subRet are both 0.
     */
    @NotNull
    public static final String shelfJson = "{\n  \"shelfs\" : [ {\n    \"name\" : \"\u6d41\u884c\u6b4c\u66f2\",\n    \"pic\" : \"https://cdn.example/music/common/upload/ocs/289af56a90a02240fc1d9bbcc759c141.png\",\n    \"schema\" : \"qqmusicwatch://SongListActivity?key_type_list=popMusic&key_title=\u6d41\u884c\u6b4c\u66f2\",\n    \"stype\" : \"popMusic\"\n  }, {\n    \"name\" : \"\u513f\u7ae5\u6b4c\u66f2\",\n    \"pic\" : \"\",\n    \"schema\" : \"qqmusicwatch://SongListActivity?key_type_list=childMusic&key_title=\u513f\u7ae5\u6b4c\u66f2&content_id=3200\",\n    \"stype\" : \"childMusic\"\n  }, {\n    \"name\" : \"\u4f1a\u5458\u4e2d\u5fc3\",\n    \"pic\" : \"\",\n    \"schema\" : \"qqmusicwatch://PayActivity?key_need_login=true\",\n    \"stype\" : \"memberCenter\"\n  }, {\n    \"name\" : \"\u6211\u7684\u6536\u85cf\",\n    \"pic\" : \"\",\n    \"schema\" : \"qqmusicwatch://SongListActivity?key_type_list=myFavorites&key_title=\u6211\u7684\u6536\u85cf&key_need_login=true\",\n    \"stype\" : \"myFavorites\"\n  }, {\n    \"name\" : \"\u6700\u8fd1\u64ad\u653e\",\n    \"pic\" : \"\",\n    \"schema\" : \"qqmusicwatch://SongListActivity?key_type_list=playRecently&key_title=\u6700\u8fd1\u64ad\u653e&key_need_login=true\",\n    \"stype\" : \"playRecently\"\n  }, {\n    \"name\" : \"\u8bbe\u7f6e\",\n    \"pic\" : \"\",\n    \"schema\" : \"qqmusicwatch://SettingActivity\",\n    \"stype\" : \"setting\"\n  } ],\n  \"errorMsg\" : \"\",\n  \"ret\" : 0,\n  \"subRet\" : 0,\n  \"ts\" : 1758593808522,\n  \"traceId\" : \"1e5e5936e2945887\"\n}";
    
    @NotNull
    public final String getShelfJson() {
        return DefaultNetworkValue.shelfJson;
    }
}
