/*
 * Stores and reads rows of the SongRelate table, where each row links a song key to a related id
 * of a relate type under an owner uin and carries an order, a status, a modify status and an extra
 * string. The constructor builds reusable insert, delete and update adapters that identify a row
 * by four columns (uin, related id, relate type and song key). It also builds two shared
 * statements, one for reordering a row and one for wiping the table. Every write method runs
 * inside a database transaction, which commits only if setTransactionSuccessful is reached before
 * endTransaction. Read methods build SQL with one placeholder per requested status, bind arguments
 * by position, and map cursor rows to a count, to related ids, or to full Song objects joined from
 * the song table.
 */
package com.tencent.component.song.persistence;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.tencent.component.song.Song;
import com.tencent.component.song.definition.SongType;
import dordara.paradox.data.store.model.LocalFileInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Keeps one database handle and the statement objects built once in the constructor, so every
 * method reads and writes the same songrelate table through __db.
 */
public final class SongRelateDaoImpl extends SongRelateDao {
  /**
   * Database that every query and transaction here goes through; the constructor receives a
   * SongDatabase and keeps it under this RoomDatabase type.
   */
  private final RoomDatabase __db;

  /**
   * The insert uses INSERT OR IGNORE, so a row that would violate a table constraint is skipped
   * instead of raising an error, and the row already stored stays as it was.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSongRelate;

  /**
   * Deletes the row whose uin, related id, relate type and song key equal those of the passed
   * object; order, status, modifyStatus and extra of that object are not read.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSongRelate;

  /**
   * Rewrites all eight columns of the row that matches the object's four identifying columns;
   * because the SET and WHERE values come from the same object, this adapter cannot move a row to
   * a different key.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfSongRelate;

  /**
   * Shared statement that changes only order and modifyStatus of one row; each use must sit
   * between acquire and release so the compiled statement can be handed out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateOrder;

  /**
   * Shared statement that empties the whole table; only clearAll uses it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Each adapter pairs an SQL string with a bind routine, and the bind indexes must follow the
   * order of the ? marks in that string, or values land in the wrong columns.
   */
  public SongRelateDaoImpl(SongDatabase __db) {
    super(__db);
    this.__db = __db;
    this.__insertionAdapterOfSongRelate = new EntityInsertionAdapter<SongRelate>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `SongRelate`(`relate_uin`,`relate_id`,`relate_type`,`relate_song_key`,`order`,`status`,`modifyStatus`,`extra`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SongRelate value) {
        // uin and extra are the only values that are checked for null; a null value is bound as
        // SQL NULL instead of a string.
        if (value.uin == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uin);
        }
        stmt.bindLong(2, value.id);
        // The relate type enum is stored as the int from RelateTypeConverter.toInt, and every
        // query here converts it the same way, so the stored int for a type must not change.
        stmt.bindLong(3, RelateTypeConverter.toInt(value.type));
        stmt.bindLong(4, value.songKey);
        stmt.bindLong(5, value.order);
        stmt.bindLong(6, value.status);
        stmt.bindLong(7, value.modifyStatus);
        if (value.extra == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.extra);
        }
      }
    };
    this.__deletionAdapterOfSongRelate = new EntityDeletionOrUpdateAdapter<SongRelate>(__db) {
      @Override
      public String createQuery() {
        // A null uin binds NULL to `relate_uin = ?`, and SQL never treats NULL as equal, so an
        // object with a null uin deletes no row.
        return "DELETE FROM `SongRelate` WHERE `relate_uin` = ? AND `relate_id` = ? AND `relate_type` = ? AND `relate_song_key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SongRelate value) {
        if (value.uin == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uin);
        }
        stmt.bindLong(2, value.id);
        stmt.bindLong(3, RelateTypeConverter.toInt(value.type));
        stmt.bindLong(4, value.songKey);
      }
    };
    this.__updateAdapterOfSongRelate = new EntityDeletionOrUpdateAdapter<SongRelate>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR IGNORE makes an update that would violate a constraint skip that row silently,
        // so the changed count can be 0 even when the row exists.
        return "UPDATE OR IGNORE `SongRelate` SET `relate_uin` = ?,`relate_id` = ?,`relate_type` = ?,`relate_song_key` = ?,`order` = ?,`status` = ?,`modifyStatus` = ?,`extra` = ? WHERE `relate_uin` = ? AND `relate_id` = ? AND `relate_type` = ? AND `relate_song_key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SongRelate value) {
        if (value.uin == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uin);
        }
        stmt.bindLong(2, value.id);
        stmt.bindLong(3, RelateTypeConverter.toInt(value.type));
        stmt.bindLong(4, value.songKey);
        stmt.bindLong(5, value.order);
        stmt.bindLong(6, value.status);
        stmt.bindLong(7, value.modifyStatus);
        if (value.extra == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.extra);
        }
        // Positions 9 to 12 repeat the key from the same object for the WHERE clause, while
        // positions 1 to 8 follow the column order of the SET list.
        if (value.uin == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.uin);
        }
        stmt.bindLong(10, value.id);
        stmt.bindLong(11, RelateTypeConverter.toInt(value.type));
        stmt.bindLong(12, value.songKey);
      }
    };
    this.__preparedStmtOfUpdateOrder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder order is 1 order, 2 modifyStatus, 3 uin, 4 related id, 5 relate type, 6 song
        // key, and updateOrder binds in exactly this order.
        final String _query = "UPDATE songrelate SET 'order'=?,'modifyStatus'=? WHERE relate_uin=? AND relate_id=? AND relate_type=? AND relate_song_key=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM songrelate";
        return _query;
      }
    };
  }

  /**
   * Inserts one relation in its own transaction and returns the id that the insertion adapter
   * reports; insert forwards here.
   */
  private long insertRelate(SongRelate value) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfSongRelate.insertAndReturnId(value);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes one relation by its four key columns; if handle throws, setTransactionSuccessful is
   * skipped and endTransaction rolls the deletion back.
   */
  private void deleteRelate(SongRelate object) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfSongRelate.handle(object);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows the update changed. This is 0 when no row has that key or when the
   * update was ignored. update forwards here.
   */
  private int updateRelate(SongRelate object) {
    __db.beginTransaction();
    try {
      int _total = 0;
      _total += __updateAdapterOfSongRelate.handle(object);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Counts the relations that match a song key, related id, relate type and uin and whose status
   * is one of statuses. The SQL places song key first, unlike the query methods below.
   */
  @Override
  public int inRelation(String uin, long songKey, long relatedId, RelateType relateType,
      int[] statuses) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT count(relate_id) FROM songrelate WHERE songrelate.relate_song_key = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND songrelate.relate_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND songrelate.relate_type = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND songrelate.relate_uin = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND status in (");
    // statuses must not be null. An empty array produces `status in ()`, which SQLite accepts and
    // which matches no row, so the count is then 0.
    final int _inputSize = statuses.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // count() always yields exactly one row, so LIMIT 1 does not cap the result; the value
    // returned is the number of matching rows.
    _stringBuilder.append(") LIMIT 1");
    final String _sql = _stringBuilder.toString();
    // There are four fixed arguments plus one per status. For statuses {1, 2} the total is 6:
    // songKey at 1, relatedId at 2, type at 3, uin at 4, and the statuses at 5 and 6.
    final int _argCount = 4 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, songKey);
    _argIndex = 2;
    _statement.bindLong(_argIndex, relatedId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, RelateTypeConverter.toInt(relateType));
    _argIndex = 4;
    // As in the adapters, a null uin binds NULL to an equality test, which matches no row, so the
    // count is 0.
    if (uin == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uin);
    }
    _argIndex = 5;
    for (int _item : statuses) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // moveToFirst fails only if no row came back, and 0 is returned in that case.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if reading throws; the released
      // RoomSQLiteQuery must not be touched after this.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SongRelate upsert(SongRelate relate) {
    __db.beginTransaction();
    try {
      SongRelate _result = super.upsert(relate);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Song> query0(String uin, long relatedId, RelateType relateType, int... statuses) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT song.* FROM songrelate INNER JOIN song ON songrelate.relate_song_key = song.songKey WHERE songrelate.relate_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND songrelate.relate_type = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND songrelate.relate_uin = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND songrelate.status IN (");
    final int _inputSize = statuses.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY songrelate.`order` DESC");
    final String _sql = _stringBuilder.toString();
    // For statuses {0, 1} the argument count is 5: relatedId at 1, type at 2, uin at 3, and the
    // statuses at 4 and 5.
    final int _argCount = 3 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, relatedId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, RelateTypeConverter.toInt(relateType));
    _argIndex = 3;
    if (uin == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uin);
    }
    _argIndex = 4;
    for (int _item : statuses) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if a name is absent from song.*, so renaming a song column must be matched in these
      // lookups.
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAlbumId = _cursor.getColumnIndexOrThrow("albumId");
      final int _cursorIndexOfAlbumMid = _cursor.getColumnIndexOrThrow("albumMid");
      final int _cursorIndexOfAlbumName = _cursor.getColumnIndexOrThrow("albumName");
      final int _cursorIndexOfAlbumDisplayName = _cursor.getColumnIndexOrThrow("albumDisplayName");
      final int _cursorIndexOfSingers = _cursor.getColumnIndexOrThrow("singers");
      final int _cursorIndexOfMid = _cursor.getColumnIndexOrThrow("mid");
      final int _cursorIndexOfMediaMid = _cursor.getColumnIndexOrThrow("mediaMid");
      final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
      final int _cursorIndexOfDownloadFinish = _cursor.getColumnIndexOrThrow("downloadFinish");
      final int _cursorIndexOfMvId = _cursor.getColumnIndexOrThrow("mvid");
      final int _cursorIndexOfMvWatchId = _cursor.getColumnIndexOrThrow("mvWatchId");
      final int _cursorIndexOfMvWatchType = _cursor.getColumnIndexOrThrow("mvWatchType");
      final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfVolumeGain = _cursor.getColumnIndexOrThrow("volumeGain");
      final int _cursorIndexOfVolumePeak = _cursor.getColumnIndexOrThrow("volumePeak");
      final int _cursorIndexOfVolumeLra = _cursor.getColumnIndexOrThrow("volumeLra");
      final int _cursorIndexOfTryBegin = _cursor.getColumnIndexOrThrow("tryBegin");
      final int _cursorIndexOfTryEnd = _cursor.getColumnIndexOrThrow("tryEnd");
      final int _cursorIndexOfBelongCD = _cursor.getColumnIndexOrThrow("belongCD");
      final int _cursorIndexOfCDIndex = _cursor.getColumnIndexOrThrow("cdIndex");
      final int _cursorIndexOfSongSwitch = _cursor.getColumnIndexOrThrow("songSwitch");
      final int _cursorIndexOfActionIcons = _cursor.getColumnIndexOrThrow("actionIcons");
      final int _cursorIndexOfPayPlay = _cursor.getColumnIndexOrThrow("payPlay");
      final int _cursorIndexOfPayDownload = _cursor.getColumnIndexOrThrow("payDownload");
      final int _cursorIndexOfAlert = _cursor.getColumnIndexOrThrow("alert");
      final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msgId");
      final int _cursorIndexOfMsgPay = _cursor.getColumnIndexOrThrow("msgPay");
      final int _cursorIndexOfMsgShare = _cursor.getColumnIndexOrThrow("msgShare");
      final int _cursorIndexOfMsgFav = _cursor.getColumnIndexOrThrow("msgFav");
      final int _cursorIndexOfMsgDownload = _cursor.getColumnIndexOrThrow("msgDownload");
      final int _cursorIndexOfPayTrackMonth = _cursor.getColumnIndexOrThrow("payTrackMonth");
      final int _cursorIndexOfPayTrackPrice = _cursor.getColumnIndexOrThrow("payTrackPrice");
      final int _cursorIndexOfPayAlbumPrice = _cursor.getColumnIndexOrThrow("payAlbumPrice");
      final int _cursorIndexOfPayStatus = _cursor.getColumnIndexOrThrow("payStatus");
      final int _cursorIndexOfSosoUrl = _cursor.getColumnIndexOrThrow("sosoUrl");
      final int _cursorIndexOfDocId = _cursor.getColumnIndexOrThrow("docId");
      final int _cursorIndexOfBpm = _cursor.getColumnIndexOrThrow("bpm");
      final int _cursorIndexOfSongFlag = _cursor.getColumnIndexOrThrow("songFlag");
      final int _cursorIndexOfLastModified = _cursor.getColumnIndexOrThrow("lastModified");
      final int _cursorIndexOfGenre = _cursor.getColumnIndexOrThrow("genre");
      final int _cursorIndexOfSongKey = _cursor.getColumnIndexOrThrow("songKey");
      final int _cursorIndexOfSongId = _cursor.getColumnIndexOrThrow("songId");
      final int _cursorIndexOfSongType = _cursor.getColumnIndexOrThrow("songType");
      final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfLocalQuality = _cursor.getColumnIndexOrThrow("localQuality");
      // The list is sized to the row count up front, and songs are appended in the ORDER BY
      // sequence, so the list stays sorted by relation order descending.
      final List<Song> _result = new ArrayList<Song>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_cursorIndexOfSongKey);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfSongId);
        final SongType _tmpType;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSongType);
        _tmpType = Song.SongTypeConverter.toSongType(_tmp);
        final LocalFileInfo _tmpLocalFileInfo;
        // A local file is attached only if at least one of localPath and localQuality is non-null.
        // Otherwise filePath ends up null.
        if (_cursor.isNull(_cursorIndexOfLocalPath) && _cursor.isNull(_cursorIndexOfLocalQuality)) {
          _tmpLocalFileInfo = null;
        } else {
          final String _tmpPath;
          _tmpPath = _cursor.getString(_cursorIndexOfLocalPath);
          final int _tmpQuality;
          _tmpQuality = _cursor.getInt(_cursorIndexOfLocalQuality);
          _tmpLocalFileInfo = new LocalFileInfo(_tmpPath, _tmpQuality);
        }
        final Song _item;
        // The Song constructor takes only key, id and type; every other column is assigned
        // afterward, field by field or through a setter with a converter.
        _item = new Song(_tmpKey,_tmpId,_tmpType);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.albumId = _cursor.getLong(_cursorIndexOfAlbumId);
        _item.albumMid = _cursor.getString(_cursorIndexOfAlbumMid);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfAlbumName);
        _item.albumName = _tmp_1;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfAlbumDisplayName);
        _item.albumDisplayName = _tmp_2;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfSingers);
        // Singers are stored as one string column and turned back into the in-memory form by
        // Song.SingerConverter before being passed to setSingers.
        _item.setSingers(Song.SingerConverter.toSingers(_tmp_3));
        _item.mid = _cursor.getString(_cursorIndexOfMid);
        _item.mediaMid = _cursor.getString(_cursorIndexOfMediaMid);
        _item.index = _cursor.getInt(_cursorIndexOfIndex);
        _item.downloadFinish = _cursor.getInt(_cursorIndexOfDownloadFinish);
        _item.mvid = _cursor.getString(_cursorIndexOfMvId);
        _item.mvWatchId = _cursor.getLong(_cursorIndexOfMvWatchId);
        _item.mvWatchType = _cursor.getInt(_cursorIndexOfMvWatchType);
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfFile);
        // The file column is likewise a single string decoded by Song.SongFileConverter and
        // applied through setFile instead of a direct field write.
        _item.setFile(Song.SongFileConverter.toSongFile(_tmp_5));
        _item.duration = _cursor.getLong(_cursorIndexOfDuration);
        _item.volumeGain = _cursor.getDouble(_cursorIndexOfVolumeGain);
        _item.volumePeak = _cursor.getDouble(_cursorIndexOfVolumePeak);
        _item.volumeLra = _cursor.getDouble(_cursorIndexOfVolumeLra);
        _item.tryBegin = _cursor.getInt(_cursorIndexOfTryBegin);
        _item.tryEnd = _cursor.getInt(_cursorIndexOfTryEnd);
        _item.belongCD = _cursor.getInt(_cursorIndexOfBelongCD);
        _item.cdIndex = _cursor.getString(_cursorIndexOfCDIndex);
        _item.songSwitch = _cursor.getInt(_cursorIndexOfSongSwitch);
        _item.actionIcons = _cursor.getInt(_cursorIndexOfActionIcons);
        _item.payPlay = _cursor.getInt(_cursorIndexOfPayPlay);
        _item.payDownload = _cursor.getInt(_cursorIndexOfPayDownload);
        _item.alert = _cursor.getInt(_cursorIndexOfAlert);
        _item.msgId = _cursor.getInt(_cursorIndexOfMsgId);
        _item.msgPay = _cursor.getInt(_cursorIndexOfMsgPay);
        _item.msgShare = _cursor.getInt(_cursorIndexOfMsgShare);
        _item.msgFav = _cursor.getInt(_cursorIndexOfMsgFav);
        _item.msgDownload = _cursor.getInt(_cursorIndexOfMsgDownload);
        _item.payTrackMonth = _cursor.getInt(_cursorIndexOfPayTrackMonth);
        _item.payTrackPrice = _cursor.getInt(_cursorIndexOfPayTrackPrice);
        _item.payAlbumPrice = _cursor.getInt(_cursorIndexOfPayAlbumPrice);
        _item.payStatus = _cursor.getInt(_cursorIndexOfPayStatus);
        _item.sosoUrl = _cursor.getString(_cursorIndexOfSosoUrl);
        _item.docId = _cursor.getString(_cursorIndexOfDocId);
        _item.bpm = _cursor.getLong(_cursorIndexOfBpm);
        _item.songFlag = _cursor.getInt(_cursorIndexOfSongFlag);
        _item.lastModified = _cursor.getLong(_cursorIndexOfLastModified);
        _item.genre = _cursor.getInt(_cursorIndexOfGenre);
        // The LocalFileInfo built above is assigned last; it is null when both local columns were
        // null.
        _item.filePath = _tmpLocalFileInfo;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Song> query1(String uin, long relatedId, RelateType relateType,
      int[] statuses, int modifyStatus) {
    // Same join, filter and ordering as query0, with one more condition that the relation's
    // modifyStatus equals the given value.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT song.* FROM songrelate INNER JOIN song ON songrelate.relate_song_key = song.songKey WHERE songrelate.relate_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND songrelate.relate_type = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND songrelate.relate_uin = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND songrelate.status IN (");
    final int _inputSize = statuses.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND songrelate.modifyStatus = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ORDER BY songrelate.`order` DESC");
    final String _sql = _stringBuilder.toString();
    // There are four fixed arguments plus one per status: three before the statuses and
    // modifyStatus after them.
    final int _argCount = 4 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, relatedId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, RelateTypeConverter.toInt(relateType));
    _argIndex = 3;
    if (uin == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uin);
    }
    _argIndex = 4;
    for (int _item : statuses) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // This index is reset to the slot right after the statuses. For statuses {1, 2} the statuses
    // take 4 and 5, so modifyStatus goes to 6, which is 4 + 2.
    _argIndex = 4 + _inputSize;
    _statement.bindLong(_argIndex, modifyStatus);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAlbumId = _cursor.getColumnIndexOrThrow("albumId");
      final int _cursorIndexOfAlbumMid = _cursor.getColumnIndexOrThrow("albumMid");
      final int _cursorIndexOfAlbumName = _cursor.getColumnIndexOrThrow("albumName");
      final int _cursorIndexOfAlbumDisplayName = _cursor.getColumnIndexOrThrow("albumDisplayName");
      final int _cursorIndexOfSingers = _cursor.getColumnIndexOrThrow("singers");
      final int _cursorIndexOfMid = _cursor.getColumnIndexOrThrow("mid");
      final int _cursorIndexOfMediaMid = _cursor.getColumnIndexOrThrow("mediaMid");
      final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
      final int _cursorIndexOfDownloadFinish = _cursor.getColumnIndexOrThrow("downloadFinish");
      final int _cursorIndexOfMvId = _cursor.getColumnIndexOrThrow("mvid");
      final int _cursorIndexOfMvWatchId = _cursor.getColumnIndexOrThrow("mvWatchId");
      final int _cursorIndexOfMvWatchType = _cursor.getColumnIndexOrThrow("mvWatchType");
      final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfVolumeGain = _cursor.getColumnIndexOrThrow("volumeGain");
      final int _cursorIndexOfVolumePeak = _cursor.getColumnIndexOrThrow("volumePeak");
      final int _cursorIndexOfVolumeLra = _cursor.getColumnIndexOrThrow("volumeLra");
      final int _cursorIndexOfTryBegin = _cursor.getColumnIndexOrThrow("tryBegin");
      final int _cursorIndexOfTryEnd = _cursor.getColumnIndexOrThrow("tryEnd");
      final int _cursorIndexOfBelongCD = _cursor.getColumnIndexOrThrow("belongCD");
      final int _cursorIndexOfCDIndex = _cursor.getColumnIndexOrThrow("cdIndex");
      final int _cursorIndexOfSongSwitch = _cursor.getColumnIndexOrThrow("songSwitch");
      final int _cursorIndexOfActionIcons = _cursor.getColumnIndexOrThrow("actionIcons");
      final int _cursorIndexOfPayPlay = _cursor.getColumnIndexOrThrow("payPlay");
      final int _cursorIndexOfPayDownload = _cursor.getColumnIndexOrThrow("payDownload");
      final int _cursorIndexOfAlert = _cursor.getColumnIndexOrThrow("alert");
      final int _cursorIndexOfMsgId = _cursor.getColumnIndexOrThrow("msgId");
      final int _cursorIndexOfMsgPay = _cursor.getColumnIndexOrThrow("msgPay");
      final int _cursorIndexOfMsgShare = _cursor.getColumnIndexOrThrow("msgShare");
      final int _cursorIndexOfMsgFav = _cursor.getColumnIndexOrThrow("msgFav");
      final int _cursorIndexOfMsgDownload = _cursor.getColumnIndexOrThrow("msgDownload");
      final int _cursorIndexOfPayTrackMonth = _cursor.getColumnIndexOrThrow("payTrackMonth");
      final int _cursorIndexOfPayTrackPrice = _cursor.getColumnIndexOrThrow("payTrackPrice");
      final int _cursorIndexOfPayAlbumPrice = _cursor.getColumnIndexOrThrow("payAlbumPrice");
      final int _cursorIndexOfPayStatus = _cursor.getColumnIndexOrThrow("payStatus");
      final int _cursorIndexOfSosoUrl = _cursor.getColumnIndexOrThrow("sosoUrl");
      final int _cursorIndexOfDocId = _cursor.getColumnIndexOrThrow("docId");
      final int _cursorIndexOfBpm = _cursor.getColumnIndexOrThrow("bpm");
      final int _cursorIndexOfSongFlag = _cursor.getColumnIndexOrThrow("songFlag");
      final int _cursorIndexOfLastModified = _cursor.getColumnIndexOrThrow("lastModified");
      final int _cursorIndexOfGenre = _cursor.getColumnIndexOrThrow("genre");
      final int _cursorIndexOfSongKey = _cursor.getColumnIndexOrThrow("songKey");
      final int _cursorIndexOfSongId = _cursor.getColumnIndexOrThrow("songId");
      final int _cursorIndexOfSongType = _cursor.getColumnIndexOrThrow("songType");
      final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfLocalQuality = _cursor.getColumnIndexOrThrow("localQuality");
      final List<Song> _result = new ArrayList<Song>(_cursor.getCount());
      // Each row becomes a Song exactly as in query0, so a change to one mapping needs the same
      // change in the other.
      while(_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_cursorIndexOfSongKey);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfSongId);
        final SongType _tmpType;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSongType);
        _tmpType = Song.SongTypeConverter.toSongType(_tmp);
        final LocalFileInfo _tmpLocalFileInfo;
        if (_cursor.isNull(_cursorIndexOfLocalPath) && _cursor.isNull(_cursorIndexOfLocalQuality)) {
          _tmpLocalFileInfo = null;
        } else {
          final String _tmpPath;
          _tmpPath = _cursor.getString(_cursorIndexOfLocalPath);
          final int _tmpQuality;
          _tmpQuality = _cursor.getInt(_cursorIndexOfLocalQuality);
          _tmpLocalFileInfo = new LocalFileInfo(_tmpPath, _tmpQuality);
        }
        final Song _item;
        _item = new Song(_tmpKey,_tmpId,_tmpType);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.albumId = _cursor.getLong(_cursorIndexOfAlbumId);
        _item.albumMid = _cursor.getString(_cursorIndexOfAlbumMid);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfAlbumName);
        _item.albumName = _tmp_1;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfAlbumDisplayName);
        _item.albumDisplayName = _tmp_2;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfSingers);
        _item.setSingers(Song.SingerConverter.toSingers(_tmp_3));
        _item.mid = _cursor.getString(_cursorIndexOfMid);
        _item.mediaMid = _cursor.getString(_cursorIndexOfMediaMid);
        _item.index = _cursor.getInt(_cursorIndexOfIndex);
        _item.downloadFinish = _cursor.getInt(_cursorIndexOfDownloadFinish);
        _item.mvid = _cursor.getString(_cursorIndexOfMvId);
        _item.mvWatchId = _cursor.getLong(_cursorIndexOfMvWatchId);
        _item.mvWatchType = _cursor.getInt(_cursorIndexOfMvWatchType);
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfFile);
        _item.setFile(Song.SongFileConverter.toSongFile(_tmp_5));
        _item.duration = _cursor.getLong(_cursorIndexOfDuration);
        _item.volumeGain = _cursor.getDouble(_cursorIndexOfVolumeGain);
        _item.volumePeak = _cursor.getDouble(_cursorIndexOfVolumePeak);
        _item.volumeLra = _cursor.getDouble(_cursorIndexOfVolumeLra);
        _item.tryBegin = _cursor.getInt(_cursorIndexOfTryBegin);
        _item.tryEnd = _cursor.getInt(_cursorIndexOfTryEnd);
        _item.belongCD = _cursor.getInt(_cursorIndexOfBelongCD);
        _item.cdIndex = _cursor.getString(_cursorIndexOfCDIndex);
        _item.songSwitch = _cursor.getInt(_cursorIndexOfSongSwitch);
        _item.actionIcons = _cursor.getInt(_cursorIndexOfActionIcons);
        _item.payPlay = _cursor.getInt(_cursorIndexOfPayPlay);
        _item.payDownload = _cursor.getInt(_cursorIndexOfPayDownload);
        _item.alert = _cursor.getInt(_cursorIndexOfAlert);
        _item.msgId = _cursor.getInt(_cursorIndexOfMsgId);
        _item.msgPay = _cursor.getInt(_cursorIndexOfMsgPay);
        _item.msgShare = _cursor.getInt(_cursorIndexOfMsgShare);
        _item.msgFav = _cursor.getInt(_cursorIndexOfMsgFav);
        _item.msgDownload = _cursor.getInt(_cursorIndexOfMsgDownload);
        _item.payTrackMonth = _cursor.getInt(_cursorIndexOfPayTrackMonth);
        _item.payTrackPrice = _cursor.getInt(_cursorIndexOfPayTrackPrice);
        _item.payAlbumPrice = _cursor.getInt(_cursorIndexOfPayAlbumPrice);
        _item.payStatus = _cursor.getInt(_cursorIndexOfPayStatus);
        _item.sosoUrl = _cursor.getString(_cursorIndexOfSosoUrl);
        _item.docId = _cursor.getString(_cursorIndexOfDocId);
        _item.bpm = _cursor.getLong(_cursorIndexOfBpm);
        _item.songFlag = _cursor.getInt(_cursorIndexOfSongFlag);
        _item.lastModified = _cursor.getLong(_cursorIndexOfLastModified);
        _item.genre = _cursor.getInt(_cursorIndexOfGenre);
        _item.filePath = _tmpLocalFileInfo;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Long> queryValidIds(String uin, RelateType relateType, int[] statuses) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT DISTINCT relate_id FROM songrelate WHERE relate_uin=");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND relate_type=");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND relate_id > 0 AND status in (");
    // The status list has one placeholder per status; every status is bound.
    final int _inputSize = statuses.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Two fixed arguments come before the statuses. For statuses {3, 4}, uin goes to 1, type to 2
    // and the statuses to 3 and 4, which gives 4 in all.
    final int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (uin == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uin);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, RelateTypeConverter.toInt(relateType));
    _argIndex = 3;
    for (int _i = 0; _i < _inputSize; _i++) {
      _statement.bindLong(_argIndex, statuses[_i]);
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each result row holds a single relate_id in column 0, which is boxed into the returned
      // list.
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _item_1;
        if (_cursor.isNull(0)) {
          _item_1 = null;
        } else {
          _item_1 = _cursor.getLong(0);
        }
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Long> queryValidIds(String uin, RelateType relateType, int[] statuses,
      int modifyStatus) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT DISTINCT relate_id FROM songrelate WHERE relate_uin=");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND relate_type=");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND relate_id > 0 AND status in (");
    // The status list has one placeholder per status; every status is bound.
    final int _inputSize = statuses.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND modifyStatus = ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 3 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (uin == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uin);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, RelateTypeConverter.toInt(relateType));
    _argIndex = 3;
    for (int _i = 0; _i < _inputSize; _i++) {
      _statement.bindLong(_argIndex, statuses[_i]);
      _argIndex ++;
    }
    // modifyStatus follows the statuses. For statuses {3, 4} the statuses occupy 3 and 4, so
    // modifyStatus goes to 5, which is 3 + 2.
    _argIndex = 3 + _inputSize;
    _statement.bindLong(_argIndex, modifyStatus);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _item_1;
        if (_cursor.isNull(0)) {
          _item_1 = null;
        } else {
          _item_1 = _cursor.getLong(0);
        }
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void clearAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Changes only order and modifyStatus of the relation identified by uin, related id, relate type
   * and song key. All other columns keep their values, and nothing changes if no row has that key
   * or if relateUin is null.
   */
  @Override
  public void updateOrder(String relateUin, long relateId, RelateType relateType, long songKey,
      long order, int modifyStatus) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrder.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, order);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, modifyStatus);
      _argIndex = 3;
      if (relateUin == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, relateUin);
      }
      _argIndex = 4;
      _stmt.bindLong(_argIndex, relateId);
      _argIndex = 5;
      _stmt.bindLong(_argIndex, RelateTypeConverter.toInt(relateType));
      _argIndex = 6;
      _stmt.bindLong(_argIndex, songKey);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateOrder.release(_stmt);
    }
  }

  @Override
  public void upsertBulk(Collection<SongRelate> relates) {
    __db.beginTransaction();
    try {
      super.upsertBulk(relates);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int size() {
    final String _sql = "SELECT count(*) FROM songrelate";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete(SongRelate obj) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfSongRelate.handle((SongRelate) obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insertBulk(Collection<SongRelate> values) {
    __db.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfSongRelate.insertAndReturnIdsArray(values);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(SongRelate obj) {
    return updateRelate((SongRelate) obj);
  }

  @Override
  public void deleteBulk(Collection<SongRelate> objs) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfSongRelate.handleMultiple(objs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(SongRelate obj) {
    return insertRelate((SongRelate) obj);
  }

  @Override
  public void updateBulk(Collection<SongRelate> objs) {
    __db.beginTransaction();
    try {
      __updateAdapterOfSongRelate.handleMultiple(objs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
