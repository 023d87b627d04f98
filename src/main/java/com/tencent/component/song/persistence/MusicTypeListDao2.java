/*
 * Stores and reads MusicTypeList rows through Room, with single and bulk inserts, deletes and
 * updates, single-column updates, and lookups that rebuild entities from cursors. The constructor
 * builds every statement template once. Each write method opens a transaction on database2, runs
 * an adapter or shared statement, marks success and ends the transaction in finally, so an
 * exception rolls the work back. Rows are addressed by the triple uin, id and type, with type
 * stored as the int produced by RelateTypeConverter. upsert and upsertBulk run the superclass
 * logic inside a transaction opened here.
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Supplies concrete Room statements for the MusicTypeListDao operations; every override is final,
 * and the two upsert methods defer their logic to the superclass while this class only wraps it in
 * a transaction.
 */
public final class MusicTypeListDao2 extends MusicTypeListDao {
    /** The database. */
    private final RoomDatabase database2;
    /** The insert adapter. */
    private final EntityInsertionAdapter<MusicTypeList> insertAdapter;
    /** The delete adapter. */
    private final EntityDeletionOrUpdateAdapter<MusicTypeList> deleteAdapter;
    /** The update adapter. */
    private final EntityDeletionOrUpdateAdapter<MusicTypeList> updateAdapter;
    /** The update num statement. */
    private final SharedSQLiteStatement updateNumStatement;
    /** The update order statement. */
    private final SharedSQLiteStatement updateOrderStatement;
    /** The update pic statement. */
    private final SharedSQLiteStatement updatePicStatement;
    /** The update modify statement. */
    private final SharedSQLiteStatement updateModifyStatement;
    /** The delete all statement. */
    private final SharedSQLiteStatement deleteAllStatement;

    /**
     * Instantiates a new music type list dao2.
     *
     * @param database the database
     */
    public MusicTypeListDao2(SongDatabase database) {
        // The same database goes to the superclass and into database2, and every transaction and
        // query below runs through database2.
        super(database);
        this.database2 = database;
        // One insertion adapter serves both insert and insertBulk, and its bind method fills all
        // 17 placeholders from one entity.
        this.insertAdapter = new EntityInsertionAdapter<MusicTypeList>(database) {
            @Override
            public final String createQuery() {
                // INSERT OR IGNORE skips a row that would break a uniqueness constraint and keeps
                // the stored row untouched, so the reported row id for that row is -1. The order
                // of the 17 column names fixes the placeholder numbers used in bind.
                return "INSERT OR IGNORE INTO `MusicTypeList`(`order`,`status`,`modifyStatus`,`name`,`author`,`authorId`,`num`,`pic`,`condition`,`fid`,`create`,`modify`,`playCount`,`favCount`,`uin`,`id`,`type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public final void bind(SupportSQLiteStatement stmt, MusicTypeList musicTypeList) {
                // Placeholder numbers follow the column list: 1-3 order, status, modifyStatus; 4-6
                // name, author, authorId; 7 num; 8 pic; 9-12 condition, fid, create, modify; 13-15
                // playCount, favCount, uin; 16 id; 17 type. Reordering only one side shifts every
                // value into the wrong column without any error.
                MusicTypeList value = musicTypeList;
                stmt.bindLong(1, value.getOrder());
                stmt.bindLong(2, value.getStatus());
                stmt.bindLong(3, value.getModifyStatus());
                // On Android's SQLite statements bindString rejects a null value, so each nullable
                // text column takes a bindNull branch like this one.
                if (value.getName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getName());
                }
                if (value.getAuthor() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getAuthor());
                }
                if (value.getAuthorId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getAuthorId());
                }
                // num, condition, fid, create and modify are bound as longs with no null check.
                stmt.bindLong(7, value.getNum());
                if (value.getPic() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getPic());
                }
                stmt.bindLong(9, value.getCondition());
                stmt.bindLong(10, value.getFid());
                stmt.bindLong(11, value.getCreate());
                stmt.bindLong(12, value.getModify());
                if (value.getPlayCount() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getPlayCount());
                }
                if (value.getFavCount() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getFavCount());
                }
                if (value.getUin() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getUin());
                }
                stmt.bindLong(16, value.getId());
                // type is stored as the int from RelateTypeConverter.toInt, and the queries read
                // it back with toRelateType, so the two conversions must stay paired.
                stmt.bindLong(17, RelateTypeConverter.toInt(value.getType()));
            }
        };
        // Deletion matches only on the uin, id and type of the passed entity; the entity's other
        // fields play no part.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<MusicTypeList>(database) {
            @Override
            public final String createQuery() {
                // uin is compared with =, so an entity whose uin is null matches no row, because
                // NULL = NULL is not true in SQL.
                return "DELETE FROM `MusicTypeList` WHERE `uin` = ? AND `id` = ? AND `type` = ?";
            }

            @Override
            public final void bind(SupportSQLiteStatement stmt, MusicTypeList musicTypeList) {
                MusicTypeList value = musicTypeList;
                if (value.getUin() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUin());
                }
                stmt.bindLong(2, value.getId());
                stmt.bindLong(3, RelateTypeConverter.toInt(value.getType()));
            }
        };
        // The update adapter backs both update and updateBulk and writes the full row, not just
        // the fields that changed.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<MusicTypeList>(database) {
            @Override
            public final String createQuery() {
                // UPDATE OR IGNORE rewrites all 17 columns of the row found by the key triple; a
                // constraint conflict skips that row instead of throwing.
                return "UPDATE OR IGNORE `MusicTypeList` SET `order` = ?,`status` = ?,`modifyStatus` = ?,`name` = ?,`author` = ?,`authorId` = ?,`num` = ?,`pic` = ?,`condition` = ?,`fid` = ?,`create` = ?,`modify` = ?,`playCount` = ?,`favCount` = ?,`uin` = ?,`id` = ?,`type` = ? WHERE `uin` = ? AND `id` = ? AND `type` = ?";
            }

            @Override
            public final void bind(SupportSQLiteStatement stmt, MusicTypeList musicTypeList) {
                MusicTypeList value = musicTypeList;
                // Placeholders 1-17 carry the same numbering as the insert adapter's bind, so both
                // lists must change together.
                stmt.bindLong(1, value.getOrder());
                stmt.bindLong(2, value.getStatus());
                stmt.bindLong(3, value.getModifyStatus());
                if (value.getName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getName());
                }
                if (value.getAuthor() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getAuthor());
                }
                if (value.getAuthorId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getAuthorId());
                }
                stmt.bindLong(7, value.getNum());
                if (value.getPic() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getPic());
                }
                stmt.bindLong(9, value.getCondition());
                stmt.bindLong(10, value.getFid());
                stmt.bindLong(11, value.getCreate());
                stmt.bindLong(12, value.getModify());
                if (value.getPlayCount() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getPlayCount());
                }
                if (value.getFavCount() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getFavCount());
                }
                if (value.getUin() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getUin());
                }
                stmt.bindLong(16, value.getId());
                stmt.bindLong(17, RelateTypeConverter.toInt(value.getType()));
                // Placeholders 18-20 bind the WHERE clause from the same entity that filled 15-17,
                // so the key columns are written back with their own values and only the other 14
                // columns can change.
                if (value.getUin() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getUin());
                }
                stmt.bindLong(19, value.getId());
                stmt.bindLong(20, RelateTypeConverter.toInt(value.getType()));
            }
        };
        // Each of the following five shared statements is built from fixed SQL and reused. A
        // method acquires it, binds it, executes it and releases it. The lowercase table name
        // refers to the same table as `MusicTypeList`, because SQLite table names are
        // case-insensitive.
        this.updateNumStatement = new SharedSQLiteStatement(database) {
            @Override
            public final String createQuery() {
                // UPDATE OR ABORT throws on a constraint violation. The calling method then never
                // reaches setTransactionSuccessful, and its transaction rolls back.
                return "UPDATE OR ABORT musictypelist SET num=? WHERE uin=? AND id=? AND type=?";
            }
        };
        this.updateOrderStatement = new SharedSQLiteStatement(database) {
            @Override
            public final String createQuery() {
                // order is back-quoted because ORDER is an SQL keyword; this one statement changes
                // both the position and the modifyStatus of a row.
                return "UPDATE OR ABORT musictypelist SET `order`=?,`modifyStatus`=? WHERE uin=? AND id=? AND type=?";
            }
        };
        this.updatePicStatement = new SharedSQLiteStatement(database) {
            @Override
            public final String createQuery() {
                // Sets only pic for the keyed row; placeholder 1 is the new value and 2-4 are uin,
                // id and type.
                return "UPDATE OR ABORT musictypelist SET pic=? WHERE uin=? AND id=? AND type=?";
            }
        };
        this.updateModifyStatement = new SharedSQLiteStatement(database) {
            @Override
            public final String createQuery() {
                // Sets only modify for the keyed row, with the same placeholder layout as the num
                // and pic statements.
                return "UPDATE OR ABORT musictypelist SET modify=? WHERE uin=? AND id=? AND type=?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public final String createQuery() {
                // No WHERE clause, so every row for every uin and type is removed.
                return "DELETE FROM musictypelist";
            }
        };
    }

    /**
     * insert returns the new row id, or -1 when INSERT OR IGNORE skipped the row. If
     * insertAndReturnId throws, setTransactionSuccessful is never reached and endTransaction rolls
     * back.
     */
    @Override
    public final long insert(MusicTypeList value) {
        this.database2.beginTransaction();
        try {
            long rowId = this.insertAdapter.insertAndReturnId(value);
            // Marking success has to come after the work and before endTransaction; ending the
            // transaction without it discards the change.
            this.database2.setTransactionSuccessful();
            return rowId;
        } finally {
            this.database2.endTransaction();
        }
    }

    /**
     * delete throws away the affected-row count from handle, so deleting a row that does not exist
     * does nothing and reports nothing.
     */
    @Override
    public final void delete(MusicTypeList value) {
        this.database2.beginTransaction();
        try {
            this.deleteAdapter.handle(value);
            this.database2.setTransactionSuccessful();
        } finally {
            this.database2.endTransaction();
        }
    }

    @Override
    public final int update(MusicTypeList value) {
        this.database2.beginTransaction();
        try {
            // The count from handle is 1 when the keyed row existed and was rewritten, and 0 when
            // it is absent or was skipped by UPDATE OR IGNORE; adding 0 leaves it unchanged.
            int total = 0 + this.updateAdapter.handle(value);
            this.database2.setTransactionSuccessful();
            return total;
        } finally {
            this.database2.endTransaction();
        }
    }

    /**
     * Insert and return the entity.
     *
     * @param musicTypeList the music type list
     * @return the music type list
     */
    @Override
    public final MusicTypeList upsert(MusicTypeList musicTypeList) {
        // Every read and write the superclass upsert performs here shares this one transaction, so
        // they commit together, or roll back together if it throws.
        this.database2.beginTransaction();
        try {
            MusicTypeList result = super.upsert(musicTypeList);
            this.database2.setTransactionSuccessful();
            return result;
        } finally {
            this.database2.endTransaction();
        }
    }

    /**
     * Query by id.
     *
     * @param uin       the uin
     * @param id        the id
     * @param type the relate type
     * @return the music type list
     */
    @Override
    public final MusicTypeList queryById(String uin, long id, RelateType type) {
        MusicTypeList musicTypeList;
        // acquire takes a query object sized for 3 arguments, and that object has to be released
        // in finally. LIMIT 1 returns at most one row.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM musictypelist WHERE uin=? AND id=? AND type=? LIMIT 1", 3);
        // A null uin is bound as NULL, which never equals anything under =, so the lookup then
        // finds nothing and returns null.
        if (uin == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, uin);
        }
        query.bindLong(2, id);
        query.bindLong(3, RelateTypeConverter.toInt(type));
        // The cursor is opened before the try, so the finally block only has to close a cursor
        // that really exists.
        Cursor cursor = this.database2.query(query);
        try {
            // Column positions are looked up by name once, before any row is read;
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from
            // the result.
            int order = cursor.getColumnIndexOrThrow("order");
            int status = cursor.getColumnIndexOrThrow("status");
            int modifyStatus = cursor.getColumnIndexOrThrow("modifyStatus");
            int name = cursor.getColumnIndexOrThrow("name");
            int author = cursor.getColumnIndexOrThrow("author");
            int authorId = cursor.getColumnIndexOrThrow("authorId");
            int num = cursor.getColumnIndexOrThrow("num");
            int pic = cursor.getColumnIndexOrThrow("pic");
            int condition = cursor.getColumnIndexOrThrow("condition");
            int fid = cursor.getColumnIndexOrThrow("fid");
            int create = cursor.getColumnIndexOrThrow("create");
            int modify = cursor.getColumnIndexOrThrow("modify");
            int playCount = cursor.getColumnIndexOrThrow("playCount");
            int favCount = cursor.getColumnIndexOrThrow("favCount");
            int uin3 = cursor.getColumnIndexOrThrow("uin");
            int id2 = cursor.getColumnIndexOrThrow("id");
            int type2 = cursor.getColumnIndexOrThrow("type");
            // moveToFirst returns false on an empty result, which gives null. Otherwise uin, id
            // and type go to the constructor and the remaining 14 columns go through setters.
            if (cursor.moveToFirst()) {
                musicTypeList = new MusicTypeList(cursor.getString(uin3), cursor.getLong(id2), RelateTypeConverter.toRelateType(cursor.getInt(type2)));
                musicTypeList.setOrder(cursor.getLong(order));
                musicTypeList.setStatus(cursor.getInt(status));
                musicTypeList.setModifyStatus(cursor.getInt(modifyStatus));
                musicTypeList.setName(cursor.getString(name));
                musicTypeList.setAuthor(cursor.getString(author));
                musicTypeList.setAuthorId(cursor.getString(authorId));
                musicTypeList.setNum(cursor.getInt(num));
                musicTypeList.setPic(cursor.getString(pic));
                musicTypeList.setCondition(cursor.getInt(condition));
                musicTypeList.setFid(cursor.getLong(fid));
                musicTypeList.setCreate(cursor.getLong(create));
                musicTypeList.setModify(cursor.getLong(modify));
                musicTypeList.setPlayCount(cursor.getString(playCount));
                musicTypeList.setFavCount(cursor.getString(favCount));
            } else {
                musicTypeList = null;
            }
            return musicTypeList;
        } finally {
            // The cursor closes before the query object goes back to its pool, and both steps run
            // even when mapping a row throws.
            cursor.close();
            query.release();
        }
    }

    /**
     * Find by name.
     *
     * @param uin  the uin
     * @param type the relate type
     * @param name the name
     * @return the music type list
     */
    @Override
    public final MusicTypeList findByName(String uin, RelateType type, String name) {
        MusicTypeList musicTypeList;
        // Matches on uin, type and name. If several rows share the name, LIMIT 1 with no ORDER BY
        // returns one of them, and which one is not fixed.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM musictypelist WHERE uin=? AND type=? AND name=? LIMIT 1", 3);
        if (uin == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, uin);
        }
        query.bindLong(2, RelateTypeConverter.toInt(type));
        // A null name binds NULL, which matches no row under =, so findByName then returns null.
        if (name == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, name);
        }
        Cursor cursor = this.database2.query(query);
        try {
            int order = cursor.getColumnIndexOrThrow("order");
            int status = cursor.getColumnIndexOrThrow("status");
            int modifyStatus = cursor.getColumnIndexOrThrow("modifyStatus");
            int name2 = cursor.getColumnIndexOrThrow("name");
            int author = cursor.getColumnIndexOrThrow("author");
            int authorId = cursor.getColumnIndexOrThrow("authorId");
            int num = cursor.getColumnIndexOrThrow("num");
            int pic = cursor.getColumnIndexOrThrow("pic");
            int condition = cursor.getColumnIndexOrThrow("condition");
            int fid = cursor.getColumnIndexOrThrow("fid");
            int create = cursor.getColumnIndexOrThrow("create");
            int modify = cursor.getColumnIndexOrThrow("modify");
            int playCount = cursor.getColumnIndexOrThrow("playCount");
            int favCount = cursor.getColumnIndexOrThrow("favCount");
            int uin3 = cursor.getColumnIndexOrThrow("uin");
            int id = cursor.getColumnIndexOrThrow("id");
            int type2 = cursor.getColumnIndexOrThrow("type");
            // Row mapping is the same as in queryById: the key triple goes to the constructor and
            // the other columns through setters.
            if (cursor.moveToFirst()) {
                musicTypeList = new MusicTypeList(cursor.getString(uin3), cursor.getLong(id), RelateTypeConverter.toRelateType(cursor.getInt(type2)));
                musicTypeList.setOrder(cursor.getLong(order));
                musicTypeList.setStatus(cursor.getInt(status));
                musicTypeList.setModifyStatus(cursor.getInt(modifyStatus));
                musicTypeList.setName(cursor.getString(name2));
                musicTypeList.setAuthor(cursor.getString(author));
                musicTypeList.setAuthorId(cursor.getString(authorId));
                musicTypeList.setNum(cursor.getInt(num));
                musicTypeList.setPic(cursor.getString(pic));
                musicTypeList.setCondition(cursor.getInt(condition));
                musicTypeList.setFid(cursor.getLong(fid));
                musicTypeList.setCreate(cursor.getLong(create));
                musicTypeList.setModify(cursor.getLong(modify));
                musicTypeList.setPlayCount(cursor.getString(playCount));
                musicTypeList.setFavCount(cursor.getString(favCount));
            } else {
                musicTypeList = null;
            }
            return musicTypeList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Query by modify status.
     *
     * @param uin          the uin
     * @param type    the relate type
     * @param modifyState the modify state
     * @return the list
     */
    @Override
    public final List<MusicTypeList> _query2(String uin, RelateType type, int modifyState) {
        // Selects every row for one uin and type whose modifyStatus equals the given value,
        // highest order first; the parentheses around the placeholder do not change the
        // comparison.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM musictypelist WHERE uin=? AND type=? AND modifyStatus=(?) ORDER BY `order` DESC", 3);
        if (uin == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, uin);
        }
        query.bindLong(2, RelateTypeConverter.toInt(type));
        query.bindLong(3, modifyState);
        Cursor cursor = this.database2.query(query);
        try {
            int order = cursor.getColumnIndexOrThrow("order");
            int status = cursor.getColumnIndexOrThrow("status");
            int modifyStatus = cursor.getColumnIndexOrThrow("modifyStatus");
            int name = cursor.getColumnIndexOrThrow("name");
            int author = cursor.getColumnIndexOrThrow("author");
            int authorId = cursor.getColumnIndexOrThrow("authorId");
            int num = cursor.getColumnIndexOrThrow("num");
            int pic = cursor.getColumnIndexOrThrow("pic");
            int condition = cursor.getColumnIndexOrThrow("condition");
            int fid = cursor.getColumnIndexOrThrow("fid");
            int create = cursor.getColumnIndexOrThrow("create");
            int modify = cursor.getColumnIndexOrThrow("modify");
            int playCount = cursor.getColumnIndexOrThrow("playCount");
            int favCount = cursor.getColumnIndexOrThrow("favCount");
            int uin3 = cursor.getColumnIndexOrThrow("uin");
            int id = cursor.getColumnIndexOrThrow("id");
            int type2 = cursor.getColumnIndexOrThrow("type");
            // getCount sizes the list up front. An empty result gives an empty list, never null.
            List<MusicTypeList> result = new ArrayList<>(cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row exactly once,
            // in the ORDER BY sequence.
            while (cursor.moveToNext()) {
                MusicTypeList musicTypeList = new MusicTypeList(cursor.getString(uin3), cursor.getLong(id), RelateTypeConverter.toRelateType(cursor.getInt(type2)));
                musicTypeList.setOrder(cursor.getLong(order));
                musicTypeList.setStatus(cursor.getInt(status));
                musicTypeList.setModifyStatus(cursor.getInt(modifyStatus));
                musicTypeList.setName(cursor.getString(name));
                musicTypeList.setAuthor(cursor.getString(author));
                musicTypeList.setAuthorId(cursor.getString(authorId));
                musicTypeList.setNum(cursor.getInt(num));
                musicTypeList.setPic(cursor.getString(pic));
                musicTypeList.setCondition(cursor.getInt(condition));
                musicTypeList.setFid(cursor.getLong(fid));
                musicTypeList.setCreate(cursor.getLong(create));
                musicTypeList.setModify(cursor.getLong(modify));
                musicTypeList.setPlayCount(cursor.getString(playCount));
                musicTypeList.setFavCount(cursor.getString(favCount));
                result.add(musicTypeList);
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Query by status.
     *
     * @param uin      the uin
     * @param type the relate type
     * @param status   the status
     * @return the list
     */
    @Override
    public final List<MusicTypeList> _query1(String uin, RelateType type, int... status) {
        // The SQL is assembled at call time because the IN list needs one placeholder per status
        // value.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM musictypelist WHERE uin=");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND type=");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND status in (");
        int _inputSize = status.length;
        // appendPlaceholders writes comma-separated question marks: for status {1, 2} the SQL
        // becomes "... AND status in (?,?) ORDER BY `order` DESC".
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ORDER BY `order` DESC");
        // The argument count is the status length plus the two fixed parameters. For {1, 2} it is
        // 4: uin at 1, type at 2 and the statuses at 3 and 4.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize + 2);
        if (uin == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, uin);
        }
        query.bindLong(2, RelateTypeConverter.toInt(type));
        // Status values start at index 3 because indices 1 and 2 hold uin and type.
        int _argIndex = 3;
        for (int i : status) {
            query.bindLong(_argIndex, i);
            _argIndex++;
        }
        Cursor cursor = this.database2.query(query);
        try {
            int order = cursor.getColumnIndexOrThrow("order");
            int status2 = cursor.getColumnIndexOrThrow("status");
            int modifyStatus = cursor.getColumnIndexOrThrow("modifyStatus");
            int name = cursor.getColumnIndexOrThrow("name");
            int author = cursor.getColumnIndexOrThrow("author");
            int authorId = cursor.getColumnIndexOrThrow("authorId");
            int num = cursor.getColumnIndexOrThrow("num");
            int pic = cursor.getColumnIndexOrThrow("pic");
            int condition = cursor.getColumnIndexOrThrow("condition");
            int fid = cursor.getColumnIndexOrThrow("fid");
            int create = cursor.getColumnIndexOrThrow("create");
            int modify = cursor.getColumnIndexOrThrow("modify");
            int playCount = cursor.getColumnIndexOrThrow("playCount");
            int favCount = cursor.getColumnIndexOrThrow("favCount");
            int uin3 = cursor.getColumnIndexOrThrow("uin");
            int id = cursor.getColumnIndexOrThrow("id");
            int type2 = cursor.getColumnIndexOrThrow("type");
            // Each matching row becomes one entity, whatever its status value, and the list keeps
            // the descending order sequence.
            List<MusicTypeList> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                MusicTypeList musicTypeList = new MusicTypeList(cursor.getString(uin3), cursor.getLong(id), RelateTypeConverter.toRelateType(cursor.getInt(type2)));
                musicTypeList.setOrder(cursor.getLong(order));
                musicTypeList.setStatus(cursor.getInt(status2));
                musicTypeList.setModifyStatus(cursor.getInt(modifyStatus));
                musicTypeList.setName(cursor.getString(name));
                musicTypeList.setAuthor(cursor.getString(author));
                musicTypeList.setAuthorId(cursor.getString(authorId));
                musicTypeList.setNum(cursor.getInt(num));
                musicTypeList.setPic(cursor.getString(pic));
                musicTypeList.setCondition(cursor.getInt(condition));
                musicTypeList.setFid(cursor.getLong(fid));
                musicTypeList.setCreate(cursor.getLong(create));
                musicTypeList.setModify(cursor.getLong(modify));
                musicTypeList.setPlayCount(cursor.getString(playCount));
                musicTypeList.setFavCount(cursor.getString(favCount));
                result.add(musicTypeList);
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Query by status and modify status.
     *
     * @param uin          the uin
     * @param type     the relate type
     * @param status       the status
     * @param modifyStatus the modify status
     * @return the list
     */
    @Override
    public final List<MusicTypeList> _query3(String uin, RelateType type, int[] status, int modifyStatus) {
        // Like _query1, but with an extra modifyStatus filter placed after the IN list, so its
        // placeholder's index depends on the length of status.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM musictypelist WHERE uin=");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND type=");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND status in (");
        int _inputSize = status.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND modifyStatus=(");
        _stringBuilder.append("?");
        _stringBuilder.append(") ORDER BY `order` DESC");
        int _argIndex = 3;
        // The argument count is status.length + 3. For status {1, 2} it is 5: the statuses sit at
        // 3 and 4 and modifyStatus at 5.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize + 2 + 1);
        if (uin == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, uin);
        }
        query.bindLong(2, RelateTypeConverter.toInt(type));
        for (int i : status) {
            query.bindLong(_argIndex, i);
            _argIndex++;
        }
        // After the loop _argIndex equals 3 + status.length, the last placeholder. For {1, 2} that
        // is 5, and for an empty array it is 3.
        query.bindLong(_argIndex, modifyStatus);
        Cursor cursor = this.database2.query(query);
        try {
            int order = cursor.getColumnIndexOrThrow("order");
            int status2 = cursor.getColumnIndexOrThrow("status");
            int modifyStatus2 = cursor.getColumnIndexOrThrow("modifyStatus");
            int name = cursor.getColumnIndexOrThrow("name");
            int author = cursor.getColumnIndexOrThrow("author");
            int authorId = cursor.getColumnIndexOrThrow("authorId");
            int num = cursor.getColumnIndexOrThrow("num");
            int pic = cursor.getColumnIndexOrThrow("pic");
            int condition = cursor.getColumnIndexOrThrow("condition");
            int fid = cursor.getColumnIndexOrThrow("fid");
            int create = cursor.getColumnIndexOrThrow("create");
            int modify = cursor.getColumnIndexOrThrow("modify");
            int playCount = cursor.getColumnIndexOrThrow("playCount");
            int favCount = cursor.getColumnIndexOrThrow("favCount");
            int uin3 = cursor.getColumnIndexOrThrow("uin");
            int id = cursor.getColumnIndexOrThrow("id");
            int type2 = cursor.getColumnIndexOrThrow("type");
            // Mapping matches _query1; modifyStatus2 is the column index and is kept apart from
            // the modifyStatus parameter bound above.
            List<MusicTypeList> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                MusicTypeList musicTypeList = new MusicTypeList(cursor.getString(uin3), cursor.getLong(id), RelateTypeConverter.toRelateType(cursor.getInt(type2)));
                musicTypeList.setOrder(cursor.getLong(order));
                musicTypeList.setStatus(cursor.getInt(status2));
                musicTypeList.setModifyStatus(cursor.getInt(modifyStatus2));
                musicTypeList.setName(cursor.getString(name));
                musicTypeList.setAuthor(cursor.getString(author));
                musicTypeList.setAuthorId(cursor.getString(authorId));
                musicTypeList.setNum(cursor.getInt(num));
                musicTypeList.setPic(cursor.getString(pic));
                musicTypeList.setCondition(cursor.getInt(condition));
                musicTypeList.setFid(cursor.getLong(fid));
                musicTypeList.setCreate(cursor.getLong(create));
                musicTypeList.setModify(cursor.getLong(modify));
                musicTypeList.setPlayCount(cursor.getString(playCount));
                musicTypeList.setFavCount(cursor.getString(favCount));
                result.add(musicTypeList);
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Insert bulk.
     *
     * @param musicTypeLists the music type lists
     * @return the long[]
     */
    @Override
    public final long[] insertBulk(Collection<MusicTypeList> musicTypeLists) {
        // All rows are inserted in one transaction, so an exception part way through keeps none of
        // them. The array has one entry per element in iteration order, with -1 for each row that
        // INSERT OR IGNORE skipped.
        this.database2.beginTransaction();
        try {
            long[] rowIds = this.insertAdapter.insertAndReturnIdsArray(musicTypeLists);
            this.database2.setTransactionSuccessful();
            return rowIds;
        } finally {
            this.database2.endTransaction();
        }
    }

    /**
     * Delete all.
     */
    @Override
    public final void deleteAll() {
        // The statement is acquired before the transaction begins and released in finally after
        // endTransaction, so it goes back for reuse even when execution throws.
        SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        this.database2.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database2.setTransactionSuccessful();
        } finally {
            this.database2.endTransaction();
            this.deleteAllStatement.release(_stmt);
        }
    }

    /**
     * Update num by id.
     *
     * @param uin  the uin
     * @param id   the id
     * @param type the relate type
     * @param num  the num
     */
    @Override
    public final void updateNum(String uin, long id, RelateType type, int num) {
        // Binding follows the SQL text: num at 1, then uin, id and type at 2-4. A missing row
        // changes nothing and raises no error, since the count from executeUpdateDelete is
        // discarded.
        SupportSQLiteStatement _stmt = this.updateNumStatement.acquire();
        this.database2.beginTransaction();
        try {
            _stmt.bindLong(1, num);
            if (uin == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindString(2, uin);
            }
            _stmt.bindLong(3, id);
            _stmt.bindLong(4, RelateTypeConverter.toInt(type));
            _stmt.executeUpdateDelete();
            this.database2.setTransactionSuccessful();
        } finally {
            this.database2.endTransaction();
            this.updateNumStatement.release(_stmt);
        }
    }

    /**
     * Update modify by id.
     *
     * @param uin    the uin
     * @param id     the id
     * @param type   the relate type
     * @param modify the modify
     */
    @Override
    public final void _updateModify(String uin, long id, RelateType type, long modify) {
        // Writes only the modify column, with the same binding layout as updateNum and modify at
        // 1.
        SupportSQLiteStatement _stmt = this.updateModifyStatement.acquire();
        this.database2.beginTransaction();
        try {
            _stmt.bindLong(1, modify);
            if (uin == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindString(2, uin);
            }
            _stmt.bindLong(3, id);
            _stmt.bindLong(4, RelateTypeConverter.toInt(type));
            _stmt.executeUpdateDelete();
            this.database2.setTransactionSuccessful();
        } finally {
            this.database2.endTransaction();
            this.updateModifyStatement.release(_stmt);
        }
    }

    /**
     * Update order by id.
     *
     * @param uin          the uin
     * @param id           the id
     * @param type         the relate type
     * @param order        the order
     * @param modifyStatus the modify status
     */
    @Override
    public final void updateOrder(String uin, long id, RelateType type, long order, int modifyStatus) {
        // order and modifyStatus are written by one statement, so a row never holds one without
        // the other. The indices are shifted by one: order 1, modifyStatus 2, uin 3, id 4, type 5.
        SupportSQLiteStatement _stmt = this.updateOrderStatement.acquire();
        this.database2.beginTransaction();
        try {
            _stmt.bindLong(1, order);
            _stmt.bindLong(2, modifyStatus);
            if (uin == null) {
                _stmt.bindNull(3);
            } else {
                _stmt.bindString(3, uin);
            }
            _stmt.bindLong(4, id);
            _stmt.bindLong(5, RelateTypeConverter.toInt(type));
            _stmt.executeUpdateDelete();
            this.database2.setTransactionSuccessful();
        } finally {
            this.database2.endTransaction();
            this.updateOrderStatement.release(_stmt);
        }
    }

    /**
     * Update pic.
     *
     * @param uin  the uin
     * @param id   the id
     * @param type the relate type
     * @param pic  the pic
     */
    @Override
    public final void updatePicture(String uin, long id, RelateType type, String pic) {
        // A null pic is stored as NULL and clears the column; a null uin matches no row, so
        // nothing is written.
        SupportSQLiteStatement _stmt = this.updatePicStatement.acquire();
        this.database2.beginTransaction();
        try {
            if (pic == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, pic);
            }
            if (uin == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindString(2, uin);
            }
            _stmt.bindLong(3, id);
            _stmt.bindLong(4, RelateTypeConverter.toInt(type));
            _stmt.executeUpdateDelete();
            this.database2.setTransactionSuccessful();
        } finally {
            this.database2.endTransaction();
            this.updatePicStatement.release(_stmt);
        }
    }

    /**
     * Upsert bulk.
     *
     * @param musicTypeLists the music type lists
     */
    @Override
    public final void upsertBulk(Collection<MusicTypeList> musicTypeLists) {
        // The superclass handles the whole collection inside this one transaction, so it commits
        // once, and an exception on any element rolls back the work done for earlier ones.
        this.database2.beginTransaction();
        try {
            super.upsertBulk(musicTypeLists);
            this.database2.setTransactionSuccessful();
        } finally {
            this.database2.endTransaction();
        }
    }

    /**
     * Delete bulk.
     *
     * @param musicTypeLists the music type lists
     */
    @Override
    public final void deleteBulk(Collection<MusicTypeList> musicTypeLists) {
        // handleMultiple deletes each element by its key triple inside one transaction; the total
        // count it returns is discarded.
        this.database2.beginTransaction();
        try {
            this.deleteAdapter.handleMultiple(musicTypeLists);
            this.database2.setTransactionSuccessful();
        } finally {
            this.database2.endTransaction();
        }
    }

    /**
     * Update bulk.
     *
     * @param musicTypeLists the music type lists
     */
    @Override
    public final void updateBulk(Collection<MusicTypeList> musicTypeLists) {
        // handleMultiple applies the full-row update to each element. Rows that are absent or
        // skipped by UPDATE OR IGNORE add nothing and raise no error.
        this.database2.beginTransaction();
        try {
            this.updateAdapter.handleMultiple(musicTypeLists);
            this.database2.setTransactionSuccessful();
        } finally {
            this.database2.endTransaction();
        }
    }
}
