/*
 * Converts song type codes between the internal form and the form sent in requests, and turns JSON
 * track data into SongInfo objects. Parsing runs through parseTrack, which uses GsonHelper to
 * produce a SongInfo2 entity, and then toSongInfo, which wraps that entity. Either step yields
 * null for empty input, so callers must handle null. SongQueryRequest uses the type helpers to
 * decide which codes are sent as they are.
 */
package com.tencent.qqmusicwatch.songinfo;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.blackkey.common.utils.GsonHelper;
import com.tencent.component.song.SongInfo;
import com.tencent.component.song.remotesource.entity.SongInfo2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 歌曲信息解析
 */
public final class SongInfoParser
{
  private static final String LOG_TAG = "SongInfoParser";

  /**
   * Maps 2 to 1 and passes 111, 112 and 113 through unchanged; every other value becomes 0, so for
   * example 21 gives 0.
   */
  public static int toExternalType(int qqMTypeV5)
  {
    if (qqMTypeV5 != 2)
    {
      switch (qqMTypeV5)
      {
        case 111:
        case 112:
        case 113:
          break;
        default:
          qqMTypeV5 = 0;
          break;
      }
    }
    else
    {
      qqMTypeV5 = 1;
    }
    return qqMTypeV5;
  }

  public static boolean isPlayable(SongInfo songInfo)
  {
    // Returns true only for types 2, 6, 8, 111, 112 and 113.
    int type = songInfo.getSongType().getValue();
    boolean bool = false;
    if ((type == SongTypeCode.TYPE_TWO)
        || (type == SongTypeCode.TYPE_SIX)
        || (type == SongTypeCode.TYPE_EIGHT)
          || (type == SongTypeCode.TYPE_111)
          || (type == SongTypeCode.TYPE_112)
          || (type == SongTypeCode.TYPE_113))
      bool = true;
    return bool;
  }

  @Nullable
  public static SongInfo parseSongInfo(String json)
  {
    return toSongInfo(parseTrack(json));
  }

  @Nullable
  public static SongInfo parseSongInfoField(byte[] data, String key)
  {
    SongInfo songInfo = null;
    // Null or empty data, a missing key or a JSON error each give null, because the JSONException
    // is caught and ignored.
    if ((data != null) && (data.length != 0))
    {
      try
      {
        JSONObject jsonObject = new JSONObject(new String(data));
        if (!jsonObject.has(key))
          return null;
        // The nested object is turned back into a string so that it goes through the same Gson
        // path as parseSongInfo.
        songInfo = toSongInfo(parseTrack(jsonObject.getJSONObject(key).toString()));
      }
      catch (JSONException e)
      {
      }
    }
    return songInfo;
  }

  private static int mapType(int qqMidTypeV5)
  {
    // Maps 0 to 2, keeps 111 to 113 unchanged, and maps anything else to 4.
    switch (qqMidTypeV5)
    {
    case 0:
      return 2;
    case 111:
    case 112:
    case 113:
      return qqMidTypeV5;
    default:
      return 4;
    }
  }

  private static int mapTypeReverse(int type)
  {
    // Maps 2 to 0, keeps 111 to 113 unchanged, and maps anything else to 1.
    switch (type)
    {
    case 2:
      return 0;
    case 111:
    case 112:
    case 113:
      return type;
    default:
      return 1;
    }
  }

  @Nullable
  public static SongInfo2 parseTrack(@Nullable String json)
  {
    if (TextUtils.isEmpty(json))
      return null;
    return GsonHelper.fromJsonSafe(json, SongInfo2.class);
  }

  @NonNull
  public static List<SongInfo> toSongInfoList(@Nullable List<SongInfo2> list)
  {
    List<SongInfo> songInfos = new ArrayList<>();
    if (list == null)
      return songInfos;
    Iterator<SongInfo2> iterator = list.iterator();
    while (iterator.hasNext())
    {
      SongInfo2 track = iterator.next();
      songInfos.add(new SongInfo(track));
    }
    return songInfos;
  }

  public static boolean isSupportedType(int qmType)
  {
    // Accepts types 2, 0, 111, 112, 113 and 21; SongQueryRequest sends any other type raw and
    // remaps its key.
    return (qmType == SongTypeCode.TYPE_TWO)
        || (qmType == SongTypeCode.TYPE_DEFAULT)
        || (qmType == SongTypeCode.TYPE_113)
        || (qmType == SongTypeCode.TYPE_112)
        || (qmType == SongTypeCode.TYPE_111)
        || (qmType == SongTypeCode.TYPE_21);
  }

  public static int toInternalType(int externalType) {
    // Maps 0 and 1 to 2 and 5 to 21. The default branch keeps 111 to 113 unchanged and maps all
    // else to 4, so 7 gives 4.
    switch (externalType) {
      case 0:
      case 1:
        return SongTypeCode.TYPE_TWO;
      case 5:
        return SongTypeCode.TYPE_21;
      default:
        switch (externalType) {
          case SongTypeCode.TYPE_111:
          case SongTypeCode.TYPE_112:
          case SongTypeCode.TYPE_113:
            return externalType;
          default:
            return SongTypeCode.TYPE_FOUR;
        }
    }
  }

  @Nullable
  public static SongInfo toSongInfo(@Nullable SongInfo2 entity)
  {
    if (entity == null)
      return null;
    return new SongInfo(entity);
  }
}
