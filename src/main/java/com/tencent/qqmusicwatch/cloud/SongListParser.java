/*
 * Turns song-list replies into SongInfo lists. Most paths decode the bytes into a SongListResult
 * with GsonHelper and pass its songList to SongInfoParser. parseJsonSongs instead walks a JSON
 * array under a given key with org.json and converts each track on its own.
 */
package com.tencent.qqmusicwatch.cloud;

import com.tencent.blackkey.common.utils.GsonHelper;
import com.tencent.component.song.SongInfo;
import com.tencent.component.song.remotesource.entity.SongInfo2;
import com.tencent.component.song.remotesource.entity.SongListResult;
import com.tencent.qqmusicwatch.common.Logger;
import com.tencent.qqmusicwatch.songinfo.SongInfoParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SongListParser {
    private static final String TAG = "SongListParser";

    public static List<SongInfo> parseSongs(byte[] bytes) {
        SongListResult result = GsonHelper.fromJson2(bytes, SongListResult.class);
        List<SongInfo2> songList = new ArrayList<>();
        // A null result or a null songList leaves the list empty, so SongInfoParser receives a
        // non-null list here.
        if (result != null && result.songList != null) {
            songList.addAll(result.songList);
        }
        return SongInfoParser.toSongInfoList(songList);
    }

    private static List<SongInfo> parseJsonSongs(byte[] data, String key) {
        List<SongInfo> songInfoList = new ArrayList<>();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(GsonHelper.bytesToString(data));
            // A missing key returns an empty list with a warning rather than an error.
            if (!jsonObject.has(key)) {
                Logger.warn(TAG, "[parse] jsonObject not has key:" + key);
                return songInfoList;
            }
            JSONArray array = jsonObject.getJSONArray(key);
            for (int i = 0; i < array.length(); i++) {
                SongInfo songInfo = SongInfoParser.toSongInfo(SongInfoParser.parseTrack(array.getJSONObject(i).toString()));
                // Tracks that SongInfoParser returns as null are skipped.
                if (songInfo != null) {
                    songInfoList.add(songInfo);
                }
            }
        } catch (JSONException jsonEx) {
            // On a JSONException the data is parsed again as a single song under key, and songs
            // added before the error stay in the list.
            Logger.error(TAG, "[parse] ", jsonEx);
            SongInfo songInfo = SongInfoParser.parseSongInfoField(data, key);
            if (songInfo != null) {
                songInfoList.add(songInfo);
            }
        }
        return songInfoList;
    }

    public static List<SongInfo> parseSongsFromBytes(byte[] data) {
        SongListResult result = GsonHelper.fromJson(data, SongListResult.class);
        // Unlike parseSongs, this uses GsonHelper.fromJson and passes null on to SongInfoParser
        // when nothing was decoded.
        return SongInfoParser.toSongInfoList(result == null ? null : result.songList);
    }

    private static SongListResult parseSongEntity(byte[] data) {
        return GsonHelper.fromJson2(data, SongListResult.class);
    }

    /**
     * Returns a new list copied from the decoded songList, empty when nothing was decoded.
     */
    private static List<SongInfo2> parseEntitySongList(byte[] data) {
        SongListResult result = parseSongEntity(data);
        List<SongInfo2> songList = new ArrayList<>();
        if (result != null && result.songList != null) {
            songList.addAll(result.songList);
        }
        return songList;
    }
}
