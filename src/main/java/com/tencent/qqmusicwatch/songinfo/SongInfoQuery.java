/*
 * Looks up SongInfo for lists of song keys through SongInfoRequester. Lists of 200 or more keys
 * are split into batches of at most 200, and the results are merged into one callback. Public
 * entry points build SongKey lists, either from one id and type or from SongInfo objects via
 * SongKeyFactory, and pass them to queryInBatches. queryInBatches either sends one request through
 * queryOneBatch or sends one request per batch, sharing counters between them. queryOneBatch
 * converts the returned SongInfo2 tracks into a SongInfo array.
 */
package com.tencent.qqmusicwatch.songinfo;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.tencent.component.song.SongInfo;
import com.tencent.component.song.definition.SongType;
import com.tencent.component.song.remotesource.entity.SongInfo2;
import com.tencent.qqmusic.innovation.common.filelog.Logger;
import com.tencent.qqmusicwatch.network.session.BaseSessionParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 歌曲查询
 */
public final class SongInfoQuery
{
  private static final int BATCH_SIZE = 200;
  private static final String LOG_TAG = "SongInfoQuery";
  /**
   * 按每份最多200个拆分
   * @param songs
   * @return
   */
  private static List<List<SongKey>> splitIntoBatches(List<SongKey> songs){
      List<List<SongKey>> batches = new ArrayList();
      // The batch count rounds up. For example, 450 keys give 3 batches covering 0–200, 200–400
      // and 400–450. Each batch is a subList view of songs, so songs must not be structurally
      // changed while the batches are used.
      int batchCount = songs.size() % 200 == 0 ? songs.size() / 200 : 1 + songs.size() / 200;
      for (int batch = 0; batch < batchCount; batch++)
          batches.add(songs.size() > 200 * (batch + 1) ? songs.subList(batch * 200, 200 * (batch + 1)) : songs.subList(batch * 200, songs.size()));
      return batches;
  }

  public static void querySongInfo(final long songId, final int songType, final SongLookupListener listener)
  {
      // A single key is below the batch size, so the query goes straight to queryOneBatch, and
      // FirstSongCallback reduces the result to one song.
      List<SongKey> songKeys = new ArrayList<>();
      songKeys.add(new SongKey(songId, songType));
      queryInBatches(songKeys, false, new FirstSongCallback(listener, songId));
  }

  private static void querySongInfoWithFlag(long songId, int songType, boolean flag, SongLookupListener listener)
  {
      List<SongKey> songKeys = new ArrayList<>();
      songKeys.add(new SongKey(songId, songType));
      queryInBatches(songKeys, false, new FirstSongCallback(listener, songId));
  }

  public static void querySongInfoList(List<SongInfo> songs, SongInfoCallback listener)
  {
      querySongInfoListInternal(songs, false, listener);
  }

  private static void querySongInfoListInternal(List<SongInfo> songs, boolean withContext, SongInfoCallback listener)
  {
      // Null lists and null entries are skipped. An empty list still reaches queryInBatches and is
      // sent as one request with no keys.
      List<SongKey> songKeys = new ArrayList<>();

      //keys
      if (songs != null) {
          for (SongInfo songInfo : songs) {
              if (songInfo != null) {
                  songKeys.add(SongKeyFactory.fromSongInfo(songInfo));
              }
          }
      }

      queryInBatches(songKeys, withContext, listener);
  }

  private static void queryBySongKeys(String[] songIds, final SongInfoCallback listener) {
      // A null array returns without calling the listener at all.
      if (songIds == null) {
          return;
      }
      List<SongKey> songKeys = new ArrayList<>();
      //array to songKeys

      for (String songId : songIds) {
          //getLong
          long id = BaseSessionParser.parseLong(songId, 0L);
          // Ids that cannot be parsed fall back to 0. Every key is typed as SongType.NORMAL.
          songKeys.add(new SongKey(id, SongType.NORMAL.getValue()));
      }
      queryInBatches(songKeys, false, listener);
  }

  private static void queryDefault(List<SongKey> songKeys, final SongInfoCallback listener) {
      queryInBatches(songKeys,false,listener);
  }

  private static void queryInBatches(final List<SongKey> songKeys, final boolean withContext, final SongInfoCallback listener) {
      // State shared by the batch callbacks: succeeded counts the batches that succeeded,
      // completed counts all finished batches, and collected gathers the songs from every
      // successful batch.
      final AtomicInteger succeeded = new AtomicInteger(0);
      final AtomicInteger completed = new AtomicInteger(0);
      final List<SongInfo> collected = new ArrayList<>();
      // A null listener is only logged; null keys fail immediately through onFailure.
      if (listener == null) {
          Logger.info(LOG_TAG, "[getSongInfoBySongKeyArray] null listener");
          return;
      }

      if (songKeys == null) {
          listener.onFailure();
          return;
      }
      // 不少于200个,拆分,需要汇总所有结果
      if (songKeys.size() >= BATCH_SIZE) {
          //按 200 / batch
          List<List<SongKey>> batches = splitIntoBatches(songKeys);
          // Exactly 200 keys also take this path and form one batch, so the merged result arrives
          // after that single reply.
          final int batchCount = batches.size();
          for (List<SongKey> batch : batches)
              queryOneBatch(batch, withContext, new SongInfoCallback() {
                  @Override
                  public void onSuccess(@NonNull SongInfo[] songs) {
                      boolean last;
                      // Additions to collected and both counter increments share one lock.
                      // completed is atomic, so only the callback whose increment brings it to
                      // batchCount delivers the merged result.
                      synchronized (succeeded) {
                          collected.addAll(Arrays.asList(songs));
                          succeeded.incrementAndGet();
                          last = completed.incrementAndGet() == batchCount;
                      }
                      if (last) {
                          SongInfo[] infos = new SongInfo[collected.size()];
                          listener.onSuccess(collected.toArray(infos));
                          collected.clear();
                      }
                  }

                  @Override
                  public void onFailure() {
                      // If any batch succeeded, the merged songs are still delivered as a success.
                      // For example, with 3 batches of which 1 fails, onSuccess gets the songs
                      // from the other 2. onFailure is called only when every batch has failed.
                      if (completed.incrementAndGet() == batchCount) {
                          if (succeeded.get() > 0) {
                              //有成功
                              SongInfo[] infos = new SongInfo[collected.size()];
                              listener.onSuccess(collected.toArray(infos));
                              collected.clear();
                              return;
                          }
                          //all failure
                          listener.onFailure();
                      }
                  }
              });
          // Returns here so the full list is not also sent as one request.
          return;
      }
      // Under 200 keys, one request is sent, and its callback goes straight to the caller's
      // listener.
      queryOneBatch(songKeys, withContext, listener);
  }

  private static void queryOneBatch(final List<SongKey> songKeys, boolean withContext, final SongInfoCallback listener) {
      if (listener == null) {
          Logger.info(LOG_TAG, "[getSongInfoBySongKeyArrayLogic] null listener");
          return;
      }
      if (songKeys == null) {
          listener.onFailure();
          return;
      }
      // requestSongs copies the keys before the request is built.
      SongInfoRequester.getInstance().requestSongs(songKeys, withContext, new ResultCallback<SongInfoQuery.TrackResponse.TrackData>() {
          @Override
          public void onSuccess(SongInfoQuery.TrackResponse.TrackData trackResponse) {
          com.tencent.qqmusicwatch.common.Logger.d(LOG_TAG, "[getSongInfoBySongKeyArrayLogic] onSuccess");
          // One SongInfo per SongInfo2, in the same order. tracks is never null here, because
          // SongInfoRequester calls onSuccess only when tracks is non-null.
          SongInfo[] songs = new SongInfo[trackResponse.tracks.size()];
          int index = 0;
          for (SongInfo2 track : trackResponse.tracks){
              songs[index] = new SongInfo(track);
              index += 1;
          }
          listener.onSuccess(songs);
          }

          @Override
          public void onFailure() {
              Logger.info(LOG_TAG, "[getSongInfoBySongKeyArray] null result");
              listener.onFailure();
          }
      });
  }

  public static abstract interface SongInfoCallback {
        abstract void onFailure();
        abstract void onSuccess(@NonNull SongInfo[] songs);
    }

  /**
   * Receives the result for one song id, either as found with its SongInfo or as not found.
   */
  public static abstract interface SongLookupListener {

      abstract void onNotFound(long songId);

      abstract void onFound(long songId, SongInfo songInfo);
  }

  /**
   * Gson mapping of a song-list reply: a code, plus data holding default settings, a switch value
   * and the "songlist" entries.
   */
  public static final class SongListResponse
  {

    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public SongInfoQuery.SongListResponse.SongListData data;

    public static final class SongListData
    {

      @SerializedName("default")
      public SongInfoQuery.SongListResponse.SongListData.SongListDefaultConfig defaultConfig;

      @SerializedName("defaultSwitch")
      public int defaultSwitch;

      @SerializedName("songlist")
      public List<SongInfo2> songList;

      public static final class SongListDefaultConfig
      {

        @SerializedName("inner")
        public int inner;

        @SerializedName("outer")
        public int outer;
      }
    }
  }

  /**
   * Gson mapping of a track reply; SongInfoRequester parses only its TrackData part, directly from
   * the module payload.
   */
  public static final class TrackResponse
  {

    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public SongInfoQuery.TrackResponse.TrackData data;

    public static class TrackData {

      @SerializedName("default")
      public SongInfoQuery.TrackResponse.TrackData.TrackDefaultConfig defaultConfig;
      @SerializedName("defaultSwitch")
      public int defaultSwitch;
      @SerializedName("tracks")
      public List<SongInfo2> tracks;

        public static final class TrackDefaultConfig
        {

          @SerializedName("inner")
          public int inner;

          @SerializedName("outer")
          public int outer;
        }
    }
  }
}
