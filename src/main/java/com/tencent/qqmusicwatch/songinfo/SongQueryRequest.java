/*
 * Turns a list of SongKey into parallel id, type and modify-stamp lists, which are sent as
 * GetTrackInfo params along with a ctx flag. The constructor also builds songs, the keys that
 * SongInfoRequester marks and caches; keys with unsupported types are given an internal code. The
 * three lists stay aligned by index because each input key appends once to each of them.
 */
package com.tencent.qqmusicwatch.songinfo;

import com.tencent.qqmusicwatch.network.request.module.request.ModuleParams;

import java.util.ArrayList;
import java.util.List;

final class SongQueryRequest {
    private static final String KEY_CTX = "ctx";
    private static final String KEY_IDS = "ids";
    private static final String KEY_MODIFY_STAMP = "modify_stamp";
    private static final String KEY_TYPES = "types";
    private static final String TAG = "SongQueryJsonRequest";
    private List<Long> ids;
    private List<Long> modifyStamps;
    final List<SongKey> songs;
    final boolean withContext;
    private final List<SongKey> sourceSongs;
    private List<Integer> types;

    SongQueryRequest(List<SongKey> songs, boolean withContext)
    {
        this.ids = new ArrayList();
        this.songs = new ArrayList();
        this.types = new ArrayList();
        this.modifyStamps = new ArrayList();
        this.sourceSongs = songs;
        this.withContext = withContext;
        StringBuilder songsLog = new StringBuilder();
        for (SongKey song : songs) {
            this.ids.add(song.getId());
            boolean supported = SongInfoParser.isSupportedType(song.getType());
            // For a supported type, the code is sent converted by toExternalType and the key is
            // kept as it is. For example, 2 is sent as 1, 21 as 0 and 111 as 111.
            if (supported) {
                this.types.add(SongInfoParser.toExternalType(song.getType()));
                this.songs.add(song);
            } else {
                // For an unsupported type, the raw code is sent, and the stored key uses
                // toInternalType with the same stamp. For example, type 5 is sent as 5 and stored
                // as 21.
                this.types.add(song.getType());

                SongKey songKey = new SongKey(song.getId(), SongInfoParser.toInternalType(song.getType()));
                songKey.setMModifyStamp(song.getMModifyStamp());
                this.songs.add(songKey);
            }
            this.modifyStamps.add(song.getMModifyStamp());
            songsLog.append(String.format("[songId = %s,songType = %s,modifyStamp = %s]",
                    new Object[]{Long.valueOf(song.getId()), Integer.valueOf(song.getType()), Long.valueOf(song.getMModifyStamp())}));
        }
    }

    private int size() {
        return this.sourceSongs.size();
    }

    public final ModuleParams toRequest()
    {
        ModuleParams requestParams = new ModuleParams();
        requestParams.putLongList("ids", this.ids);
        requestParams.putIntList("types", this.types);
        requestParams.putLongList("modify_stamp", this.modifyStamps);
        // ctx is sent as 1 when withContext is true and as 0 otherwise.
        requestParams.putInt("ctx", this.withContext ? 1 : 0);
        return requestParams;
    }

    public final List<SongKey> getSongs()
    {
        return this.songs;
    }

    public final boolean isWithContext()
    {
        return this.withContext;
    }
}
