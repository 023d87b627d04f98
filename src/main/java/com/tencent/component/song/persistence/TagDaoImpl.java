/*
 * Reads and writes TagEntity rows (id, type, title) in the TagEntity table of a Room database. The
 * constructor builds three statement adapters once, for insert, delete and update, and all of them
 * share the database field. Reads acquire a pooled RoomSQLiteQuery and map each cursor row into a
 * new TagEntity. Every write method, including the inherited upsert pair, runs in its own
 * transaction that commits only when no exception escapes.
 */
package com.tencent.component.song.persistence;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.tencent.component.song.definition.TagEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Room data access implementation for {@link TagEntity}.
 */
public final class TagDaoImpl
        extends TagDao {
    /**
     * Used by all three adapters and both queries, and each write method opens and ends its
     * transaction on it.
     */
    private final RoomDatabase database;

    private final EntityDeletionOrUpdateAdapter<TagEntity> deleteAdapter;

    private final EntityInsertionAdapter<TagEntity> insertAdapter;

    private final EntityDeletionOrUpdateAdapter<TagEntity> updateAdapter;

    public TagDaoImpl(RoomDatabase database) {
        this.database = database;
        // Bind indices 1 to 3 follow the column order in createQuery, and a null title binds SQL
        // NULL and returns early so bindString never receives null.
        insertAdapter = new EntityInsertionAdapter<TagEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, TagEntity tag) {
                statement.bindLong(1, tag.id);
                statement.bindLong(2, tag.type);
                if (tag.title == null) {
                    statement.bindNull(3);
                    return;
                }
                statement.bindString(3, tag.title);
            }

            @Override
            public String createQuery() {
                // OR IGNORE skips a row whose id already exists instead of failing, so an existing
                // tag is never overwritten by insert or insertBulk.
                return "INSERT OR IGNORE INTO `TagEntity`(`id`,`type`,`title`) VALUES (?,?,?)";
            }
        };
        // Only the id is bound, so rows are matched by key alone and the other fields of the
        // passed entity play no part.
        deleteAdapter = new EntityDeletionOrUpdateAdapter<TagEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, TagEntity tag) {
                statement.bindLong(1, tag.id);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `TagEntity` WHERE `id` = ?";
            }
        };
        updateAdapter = new EntityDeletionOrUpdateAdapter<TagEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, TagEntity tag) {
                statement.bindLong(1, tag.id);
                statement.bindLong(2, tag.type);
                if (tag.title == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, tag.title);
                }
                // The id is bound twice: once in SET, to the same value so the key stays
                // unchanged, and once at index 4 for the WHERE clause.
                statement.bindLong(4, tag.id);
            }

            @Override
            public String createQuery() {
                // OR IGNORE makes a constraint conflict skip that row instead of aborting the
                // statement, so the row counts as not updated.
                return "UPDATE OR IGNORE `TagEntity` SET `id` = ?,`type` = ?,`title` = ? WHERE `id` = ?";
            }
        };
    }

    @Override
    public TagEntity query(long id) {
        // The second argument tells the pooled query how many bind slots it needs, and LIMIT 1
        // stops after the first match.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM TagEntity WHERE id=? LIMIT 1", 1);
        query.bindLong(1, id);
        Cursor cursor = database.query(query);
        try {
            // Columns are resolved by name, so the positional order of SELECT * does not matter,
            // and a missing column throws.
            int idColumn = cursor.getColumnIndexOrThrow("id");
            int typeColumn = cursor.getColumnIndexOrThrow("type");
            int titleColumn = cursor.getColumnIndexOrThrow("title");
            if (cursor.moveToFirst()) {
                TagEntity tag = new TagEntity(cursor.getLong(idColumn), cursor.getInt(typeColumn), cursor.getString(titleColumn));
                return tag;
            }
            return null;
        } finally {
            // The cursor is closed and the pooled query released even if mapping throws, and every
            // acquire must be paired with a release.
            cursor.close();
            query.release();
        }
    }

    /**
     * Runs the inherited implementation inside a transaction.
     */
    @Override
    public TagEntity upsert(TagEntity tag) {
        // Every statement the inherited upsert runs commits or rolls back together.
        database.beginTransaction();
        try {
            TagEntity saved = super.upsert(tag);
            database.setTransactionSuccessful();
            return saved;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Runs the inherited implementation inside a transaction.
     */
    @Override
    public void upsertBulk(Collection<TagEntity> tags) {
        database.beginTransaction();
        try {
            // One transaction covers the whole collection, so a failure on any element undoes the
            // work already done for earlier ones.
            super.upsertBulk(tags);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(TagEntity tag) {
        database.beginTransaction();
        try {
            // The affected-row count from handle is discarded, and a tag whose id is absent simply
            // changes nothing.
            deleteAdapter.handle(tag);
            database.setTransactionSuccessful();
            return;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteBulk(Collection<TagEntity> tags) {
        database.beginTransaction();
        try {
            deleteAdapter.handleMultiple(tags);
            database.setTransactionSuccessful();
            return;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<TagEntity> query(List<Long> ids) {
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("SELECT * FROM TagEntity WHERE `id` IN (");
        int size = ids.size();
        // For ids [3, 7] this yields "IN (?,?)" with size 2, and the loop below binds 3 at index 1
        // and 7 at index 2.
        StringUtil.appendPlaceholders(builder, size);
        builder.append(")");
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), size + 0);
        Iterator<Long> iterator = ids.iterator();
        for (int index = 1; iterator.hasNext(); index++) {
            Long id = iterator.next();
            // A null element binds SQL NULL, which matches no row in an IN list, so it adds
            // nothing to the result.
            if (id == null) {
                query.bindNull(index);
            } else {
                query.bindLong(index, id.longValue());
            }
        }
        Cursor cursor = database.query(query);
        try {
            int idColumn = cursor.getColumnIndexOrThrow("id");
            int typeColumn = cursor.getColumnIndexOrThrow("type");
            int titleColumn = cursor.getColumnIndexOrThrow("title");
            // Rows come back in database order, not in the order of ids, and a repeated id still
            // yields at most one row per stored tag.
            ArrayList<TagEntity> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                TagEntity tag = new TagEntity(cursor.getLong(idColumn), cursor.getInt(typeColumn), cursor.getString(titleColumn));
                result.add(tag);
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public long insert(TagEntity tag) {
        database.beginTransaction();
        try {
            // The value is the row id from insertAndReturnId, and because of OR IGNORE an existing
            // id is left as it was.
            long rowId = insertAdapter.insertAndReturnId(tag);
            database.setTransactionSuccessful();
            return rowId;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public long[] insertBulk(Collection<TagEntity> tags) {
        database.beginTransaction();
        try {
            // The array holds one row id per element, in the collection's iteration order.
            long[] rowIds = insertAdapter.insertAndReturnIdsArray(tags);
            database.setTransactionSuccessful();
            return rowIds;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int update(TagEntity tag) {
        database.beginTransaction();
        try {
            // The count is 1 when a row with tag.id was updated, and 0 otherwise.
            int count = 0 + updateAdapter.handle(tag);
            database.setTransactionSuccessful();
            return count;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateBulk(Collection<TagEntity> tags) {
        database.beginTransaction();
        try {
            // Per-element counts are discarded, so callers cannot tell which tags matched a stored
            // row.
            updateAdapter.handleMultiple(tags);
            database.setTransactionSuccessful();
            return;
        } finally {
            database.endTransaction();
        }
    }
}
