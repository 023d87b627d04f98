/*
 * Turns a parsed remote song record (SongInfo2) into a Song. createSongInfo finds a Song in
 * SongManager's basic cache by a key built from the id and type, or builds a new one, and
 * fillSongInfo then copies the record's nested blocks onto it. Each fill helper handles one block
 * and does nothing when that block is null, so fields fed by a missing block keep their earlier
 * values. The helpers write straight into Song's fields, and their order matters where two of them
 * write the same field. A Listener can be kept in a static field shared by all callers.
 */
package com.tencent.component.song;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.component.song.definition.Singer;
import com.tencent.component.song.definition.SongType;
import com.tencent.component.song.remotesource.entity.Album;
import com.tencent.component.song.remotesource.entity.FileInfo;
import com.tencent.component.song.remotesource.entity.KSong;
import com.tencent.component.song.remotesource.entity.MsgSwitch;
import com.tencent.component.song.remotesource.entity.PayInfo;
import com.tencent.component.song.remotesource.entity.Singer2;
import com.tencent.component.song.remotesource.entity.SongInfo2;
import com.tencent.component.song.remotesource.entity.SongMvGson;
import com.tencent.component.song.remotesource.entity.VolumeInfo;

import java.util.ArrayList;
import java.util.List;

public final class SongInfoWrapper {
   private static final String TAG = "SongInfoWrapper";
   private static SongInfoWrapper.Listener listener;

   /**
    * Runs the helpers in a fixed order on the given Song and returns that same instance, changed
    * in place; the record itself must be non-null because its nested blocks are read directly.
    */
   public static Song fillSongInfo(Song song, @Nullable SongInfo2 songInfoGson) {
      fillBase(song, songInfoGson);
      fillSingers(song, songInfoGson.singers);
      fillIdentity(song, songInfoGson.album);
      fillAlbum(song, songInfoGson.action);
      // fillTags runs after fillBase, so when a file block is present its mediaMid replaces the
      // mid that was taken from the base record.
      fillTags(song, songInfoGson.file);
      fillMv(song, songInfoGson.mv);
      fillStats(song, songInfoGson.pay);
      fillRights(song, songInfoGson.volume);
      fillMeta(song, songInfoGson);
      // Stamped last, after every fill step, with the current epoch time in seconds, which fits
      // the int that the tryEnd column holds.
      song.tryEnd = (int) (System.currentTimeMillis() / 1000);
      return song;
   }

   /**
    * Returns null for a null record. Otherwise a cached Song with the same id and type is reused
    * and refilled, so any holder of that object sees the new values; on a miss a fresh Song is
    * built with the same key, and this method only reads the cache and never adds to it.
    */
   static Song createSongInfo(@Nullable SongInfo2 songInfoGson) {
      if (songInfoGson == null) {
         return null;
      } else {
         long songId = songInfoGson.songId;
         SongType type = SongType.of(songInfoGson.type);
         SongManager manager = SongManager.getInstance();
         long key = SongInfo.computeKey(songId, type);
         Song cached = manager.basicCache.get(key);
         if (cached == null) {
            key = SongInfo.computeKey(songId, type);
            cached = new Song(key, songId, type);
         }

         return fillSongInfo(cached, songInfoGson);
      }
   }

   /**
    * Copies the MV block; mvType goes into volumeLra, a different field from the volumeLraValue
    * that fillRights sets.
    */
   private static void fillMv(@NonNull Song song, @Nullable SongMvGson mv) {
      if (mv != null) {
         song.docId = mv.vid;
         song.mvWatchId = mv.mvId;
         song.volumeLra = mv.mvType;
      }

   }

   /**
    * Copies the action block's switch and message fields; alert is stored as its decimal text, so
    * 3 becomes "3".
    */
   private static void fillAlbum(@NonNull Song song, @Nullable MsgSwitch action) {
      if (action != null) {
         song.payStatus = action.switchOn;
         song.bpm = action.msgId;
         song.cdIndex = String.valueOf(action.alert);
         song.msgId = action.msgShare;
         song.msgFav = action.msgFav;
         song.msgShare = action.msgDown;
         song.alert = action.msgPay;
         song.msgDownload = action.icons;
      }

   }

   /**
    * An album id of 8623 is skipped and leaves albumId, albumMid, albumName and albumDisplayName
    * as they were; any other id overwrites all four together.
    */
   private static void fillIdentity(@NonNull Song song, @Nullable Album album) {
      if (album != null) {
         if (album.albumId != 8623L) {
            song.albumId = album.albumId;
            song.albumMid = album.albumMid;
            song.albumName = album.albumName;
            song.albumDisplayName = album.albumTitle;
         }
      }
   }

   /**
    * Passes the whole file block to Song.setFile and then takes mid from its mediaMid.
    */
   private static void fillTags(@NonNull Song song, @Nullable FileInfo file) {
      if (file != null) {
         song.setFile(file);
         song.mid = file.mediaMid;
      }

   }

   private static void fillExtraInfo(@Nullable KSong extra) {
   }

   /**
    * Copies the pay block field by field; priceAlbum is stored as text through String.valueOf.
    */
   private static void fillStats(@NonNull Song song, @Nullable PayInfo pay) {
      if (pay != null) {
         song.mvWatchType = pay.payStatus;
         song.payAlbumPrice = pay.payPlay;
         song.payDownload = pay.payDown;
         song.payPlay = pay.payMonth;
         song.payTrackPrice = pay.priceTrack;
         song.mvid = String.valueOf(pay.priceAlbum);
      }

   }

   /**
    * Copies gain, peak and lra from the volume block unchanged.
    */
   private static void fillRights(@NonNull Song song, @Nullable VolumeInfo volume) {
      if (volume != null) {
         song.volumeGain = volume.gain;
         song.volumePeak = volume.peak;
         song.volumeLraValue = volume.lra;
      }

   }

   /**
    * Scales interval by 1000 into duration, so 215 becomes 215000, and turns indexAlbum into its
    * decimal text.
    */
   private static void fillBase(@NonNull Song song, @Nullable SongInfo2 basic) {
      if (basic != null) {
         song.mid = basic.mid;
         song.name = basic.title;
         song.duration = basic.interval * 1000;
         song.payTrackMonth = basic.indexCd;
         song.sosoUrl = basic.indexAlbum + "";
         song.payTrackPriceValue = basic.genre;
      }

   }

   /**
    * A null or empty list leaves the song's singers as they were; otherwise each Singer2 becomes a
    * new Singer in the same order, and the finished list goes to setSingers.
    */
   private static void fillSingers(@NonNull Song song, @Nullable List<Singer2> singers) {
      if (singers != null && singers.size() != 0) {
         ArrayList<Singer> songSingers = new ArrayList<>();
         new StringBuilder();
         StringBuilder nameBuilder = new StringBuilder();
         int i = 0;

         for(int count = singers.size(); i < count; ++i) {
            Singer2 singer = singers.get(i);
            Singer songSinger = new Singer();
            songSinger.id = singer.singerId;
            songSinger.setMid(singer.mid);
            songSinger.setTitle(singer.title);
            songSinger.setName(singer.name);
            songSinger.type = singer.singerType;
            songSingers.add(songSinger);
            // Names are joined with "/" only between non-empty names, so "A", "", "B" gives "A/B"
            // with no stray separator.
            if (!TextUtils.isEmpty(singer.name)) {
               if (i > 0 && nameBuilder.length() > 0) {
                  nameBuilder.append("/");
               }

               nameBuilder.append(singer.name);
            }
         }

         song.setSingers(songSingers);
      }
   }

   /**
    * Takes lastModified from the record's bpm; fillSongInfo passes the same top-level record here
    * that it passed to fillBase.
    */
   private static void fillMeta(@NonNull Song song, @Nullable SongInfo2 meta) {
      if (meta != null) {
         song.lastModified = meta.bpm;
      }

   }

   /**
    * Replaces any earlier listener, since only one is held in the static field.
    */
   private static void setListener(SongInfoWrapper.Listener l) {
      listener = l;
   }

   /**
    * Single no-argument callback that setListener can store.
    */
   public interface Listener {
      void onFinish();
   }
}
