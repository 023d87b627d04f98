/*
 * Holds a song list reply. The base store is keyed by the names in KEYS, and storeBytes also
 * parses the same payload with Gson into SongInfo objects collected in songs. Scalar fields are
 * read back from the store by index. Text goes through decodeString, and numbers go through
 * parseInt or parseLong with a fallback value. Call storeBytes before reading getSongs. clearStore
 * empties the store groups but leaves songs as it is.
 */
package com.tencent.qqmusicwatch.network.request.module.response;

import com.tencent.blackkey.common.utils.GsonHelper;
import com.tencent.component.song.SongInfo;
import com.tencent.component.song.remotesource.entity.SongInfo2;
import com.tencent.component.song.remotesource.entity.SongListResult;
import com.tencent.qqmusicwatch.network.request.JsonResponse;
import com.tencent.qqmusicwatch.songinfo.SongInfoParser;

import java.util.ArrayList;
import java.util.List;

public final class SongListResponse extends JsonResponse implements Cloneable {
    /**
     * Each index constant equals the position of its name in KEYS (0 "code", 7 "title", 23
     * "songlist"). Inserting or reordering names in KEYS shifts what every getter reads.
     */
    private static final int CODE_INDEX = 0;
    private static final int KEY_PIC_URL = 5;
    private static final int KEY_SMALL_PIC_URL = 6;
    private static final int KEY_TITLE = 7;
    private static final int KEY_TYPE = 8;
    private static final int KEY_ID = 9;
    private static final int KEY_INTRODUCTION = 11;
    private static final int KEY_NEXT_URL = 16;
    private static final int KEY_ORDER_ID = 18;
    private static final int KEY_EXPIRED = 19;
    private static final int KEY_ALL_NUM = 22;
    private static final int KEY_SONG_LIST = 23;
    private static final int KEY_RC_GROUP_REASON = 24;
    private static final int KEY_RC_GROUP_REASON_ID = 25;
    private static final int KEY_TIMEOUT1 = 26;
    private static final int KEY_TIMEOUT2 = 27;
    /**
     * Built by the first constructor call and then shared by every later instance.
     */
    private static String[] KEYS;

    public final List<SongInfo> songs = new ArrayList<SongInfo>();

    public SongListResponse() {
        if (KEYS == null) {
            KEYS = new String[] {"code", "msg", "uin", "uid", "isvip", "picUrl", "smallPicUrl", "title", "type",
                    "id", "subtitle", "introduction", "introurl", "language", "date", "listennum", "nexturl",
                    "ordertype", "orderid", "expired", "sin", "ein", "allnum", "songlist", "rc_group_reason",
                    "rc_group_reason_id", "timeout1", "timeout2", };
        }

        // Registers the names in KEYS order, which is what gives the index constants their
        // meaning.
        this.store.addEntries(KEYS);

    }



    private String getTitle() {
        return decodeString(this.store.getEntry(KEY_TITLE));
    }

    private String getPicUrl() {
        return this.store.getEntry(KEY_PIC_URL);
    }

    private String getType() {
        return this.store.getEntry(KEY_TYPE);
    }

    private String getSmallPicUrl() {
        return this.store.getEntry(KEY_SMALL_PIC_URL);
    }

    private int getId() {
        // Passes -1 as the fallback, where the other int fields pass 0.
        return parseInt(this.store.getEntry(KEY_ID), -1);
    }

    private String getNextUrl() {
        return this.store.getEntry(KEY_NEXT_URL);
    }

    private String getOrderId() {
        return decodeString(this.store.getEntry(KEY_RC_GROUP_REASON));
    }



    private int getExpired() {
        return parseInt(this.store.getEntry(KEY_RC_GROUP_REASON_ID), 0);
    }

    private long getTimeout1() {
        // Scaled by 1000, so a stored "30" becomes 30000, and the fallback 0L stays 0.
        return parseLong(this.store.getEntry(KEY_TIMEOUT1), 0L) * 1000L;
    }

    private long getTimeout2() {
        return parseLong(this.store.getEntry(KEY_TIMEOUT2), 0L) * 1000L;
    }

    public final int getCode() {
        return parseInt(this.store.getEntry(CODE_INDEX), 0);
    }

    @Override
    public final void storeBytes(final byte[] payload) {
        // The base class stores the raw payload first. The same bytes are then parsed a second
        // time into SongListResult for the song entries.
        super.storeBytes(payload);

        final List<SongInfo> songs = this.songs;
        final SongListResult ret = GsonHelper.fromJson2(payload, SongListResult.class);

        List<SongInfo2> decoded = new ArrayList<>();
        // A payload Gson can't map, or one with no song list, adds no songs instead of failing.
        if (ret != null && ret.songList != null) {
            decoded.addAll(ret.songList);
        }

        // Songs are appended, so two storeBytes calls on one instance keep the songs from both
        // payloads.
        songs.addAll(SongInfoParser.toSongInfoList(decoded));
    }

    /**
     * Reads the "allnum" entry from the store, not the size of songs.
     */
    public final int getStoreCount() {
        return parseInt(this.store.getEntry(KEY_ALL_NUM), 0);
    }

    public final List<SongInfo> getSongs() {
        return this.songs;
    }

    @Override
    public final Object clone() {
        // Returns null if super.clone throws CloneNotSupportedException, since the exception is
        // only printed.
        SongListResponse ret = null;
        try {
            ret = (SongListResponse) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public final void clearStore() {
        // Only the store groups are cleared, and songs keeps its contents.
        this.store.clearGroups();
    }
}
