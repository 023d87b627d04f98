/*
 * Implements EKeyDao over audio_file_ekey_table, which pairs a filePath with an ekey. The
 * constructor builds three reusable helpers on one RoomDatabase: an INSERT OR REPLACE adapter, an
 * UPDATE OR REPLACE adapter that finds the row by filePath, and a shared DELETE statement. Insert,
 * update and delete suspend through CoroutinesRoom.execute, and each wraps its statement in a
 * transaction that commits only if the statement finishes. findEkey is a blocking lookup that must
 * not run inside a suspending transaction.
 */
package com.tencent.qqmusiccommon.room.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tencent.qqmusiccommon.room.entity.EKeyAndFilePathEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class EKeyDao_Impl implements EKeyDao {
    /**
     * Database that every adapter and query here runs against; the caller supplies it.
     */
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<EKeyAndFilePathEntity> __insertionAdapterOfEKeyAndFilePathEntity;
    public final EntityDeletionOrUpdateAdapter<EKeyAndFilePathEntity> __updateAdapterOfEKeyAndFilePathEntity;
    /**
     * One compiled DELETE statement shared across calls. Each acquire must be paired with a
     * release so it can be handed out again.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteEKey;


    public EKeyDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfEKeyAndFilePathEntity = new EntityInsertionAdapter<EKeyAndFilePathEntity>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                return "INSERT OR REPLACE INTO `audio_file_ekey_table` (`filePath`,`ekey`) VALUES (?,?)";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                                      @NonNull final EKeyAndFilePathEntity entity) {
                // A null path or key goes through bindNull instead of bindString, so it is stored
                // as SQL NULL.
                if (entity.getFilePath() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getFilePath());
                }
                if (entity.getEkey() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getEkey());
                }
            }
        };
        this.__updateAdapterOfEKeyAndFilePathEntity = new EntityDeletionOrUpdateAdapter<EKeyAndFilePathEntity>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // The third placeholder feeds the WHERE clause from the same entity's filePath.
                // The row is found by its current path, so this adapter can change ekey but cannot
                // move a row to another path.
                return "UPDATE OR REPLACE `audio_file_ekey_table` SET `filePath` = ?,`ekey` = ? WHERE `filePath` = ?";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                                      @NonNull final EKeyAndFilePathEntity entity) {
                if (entity.getFilePath() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getFilePath());
                }
                if (entity.getEkey() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getEkey());
                }
                // Binds filePath a second time, for the WHERE clause rather than the SET list.
                if (entity.getFilePath() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getFilePath());
                }
            }
        };
        this.__preparedStmtOfDeleteEKey = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE from audio_file_ekey_table WHERE filePath = ?";
            }
        };
    }

    @Override
    public Object updateEKey(final EKeyAndFilePathEntity eKeyAndFilePathEntity,
                                               final Continuation<? super Unit> completion) {
        // The true flag runs the callable as a write inside a transaction; the coroutine resumes
        // with Unit once it returns.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // Runs the UPDATE. The affected-row count is ignored, so a path with no row
                    // writes nothing and raises no error.
                    __updateAdapterOfEKeyAndFilePathEntity.handle(eKeyAndFilePathEntity);
                    // Marking success before endTransaction is what commits. An exception from the
                    // update skips this line, and the finally rolls the write back.
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, completion);
    }

    @Override
    public Object insertEKey(final EKeyAndFilePathEntity eKeyAndFilePathEntity,
                                               final Continuation<? super Unit> completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // Because the insert is INSERT OR REPLACE, an entity whose filePath row
                    // already exists overwrites that row's ekey instead of failing.
                    __insertionAdapterOfEKeyAndFilePathEntity.insert(eKeyAndFilePathEntity);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, completion);
    }

    @Override
    public Object deleteEKey(final String filePath, final Continuation<? super Unit> completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            @NonNull
            public Unit call() throws Exception {
                // Borrows the shared DELETE statement; the outer finally returns it after
                // execution.
                final SupportSQLiteStatement stmt = __preparedStmtOfDeleteEKey.acquire();
                if (filePath == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, filePath);
                }
                try {
                    __db.beginTransaction();
                    try {
                        // Deletes every row with this path. A null path binds NULL, and filePath =
                        // NULL is never true in SQL, so that call deletes nothing.
                        stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfDeleteEKey.release(stmt);
                }
            }
        }, completion);
    }

    @Override
    public String findEkey(final String filePath) {
        final String _sql = "SELECT ekey from audio_file_ekey_table WHERE filePath = ?";
        // Pooled query with one argument slot; the finally releases it so the pool can reuse it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (filePath == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, filePath);
        }
        // Throws if the current thread is inside a suspending transaction, so this blocking read
        // is kept out of one.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final String _result;
            // Only the first row is read. No row and a NULL ekey both give null, so callers can't
            // tell the two apart.
            if (_cursor.moveToFirst()) {
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getString(0);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // No type converters are needed, because both columns are plain strings.
        return Collections.emptyList();
    }
}
