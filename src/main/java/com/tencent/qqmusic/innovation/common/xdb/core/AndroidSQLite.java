/*
 * Implements ISQLite on the Android SQLite framework. init builds a SQLiteOpenHelper that forwards
 * create, upgrade, downgrade and corruption events to the caller's listener, and then opens a
 * writable database. All other methods delegate directly to that database. So init must be called
 * first, and only once per instance.
 */
package com.tencent.qqmusic.innovation.common.xdb.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;

import com.tencent.qqmusic.innovation.common.xdb.log.XdbLog;
import com.tencent.qqmusic.innovation.common.xdb.throwable.XdbException;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

public class AndroidSQLite implements ISQLite {
    /**
     * This is null until init succeeds. Every delegating method dereferences it, so calling them
     * before init throws NullPointerException.
     */
    public SQLiteDatabase database;
    /**
     * A non-null helper means init has already been called. It guards against a second init.
     */
    public SQLiteOpenHelper openHelper;

    @Override
    public long getMaxSize() {
        // Any failure, including a database that is not opened yet, is logged and reported as 0.
        try {
            return database.getMaximumSize();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/xdb/core/AndroidSQLite",
                    "getMaxSize");
            XdbLog.error("ContentValues", "getMaxSize", e);
        }
        return 0;
    }

    @Override
    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    @Override
    public synchronized void init(Context context,
                                  String name,
                                  int version,
                                  boolean enableWAL,
                                  final InitListener listener) {
        // A second call throws even if the first open failed, because the helper is assigned
        // before opening.
        if (openHelper != null) {
            throw new XdbException("already called init");
        }
        // On corruption, the platform's default handling runs first, and then the listener is
        // told. The listener does not receive the database object.
        openHelper = new SQLiteOpenHelper(context, name, null, version, new DatabaseErrorHandler() {
            @Override
            public void onCorruption(SQLiteDatabase dbObj) {
                DatabaseErrorHandler defaultHandler = new DefaultDatabaseErrorHandler();
                defaultHandler.onCorruption(dbObj);
                listener.onCorruption();
            }
        }) {

            @Override
            public void onCreate(SQLiteDatabase db) {
                listener.onCreate(db);
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                listener.onDowngrade(db, oldVersion, newVersion);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                listener.onUpgrade(db, oldVersion, newVersion);
            }
        };

        // WAL is configured on the helper before the database is opened, so it applies to the
        // first connection.
        if (enableWAL) {
            openHelper.setWriteAheadLoggingEnabled(true);
        }
        try {
            // Opening the writable database is what triggers onCreate, onUpgrade or onDowngrade on
            // the listener, in the calling thread.
            database = openHelper.getWritableDatabase();
        } catch (SQLiteDiskIOException | SQLiteDatabaseLockedException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/xdb/core/AndroidSQLite", "init");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/xdb/core/AndroidSQLite", "init");
            XdbLog.warn("ContentValues", "init and retry for " + e.toString());
            try {
                // The pause is 100 ms. An interrupt here is logged and swallowed, and the retry
                // still happens.
                Thread.sleep(100);
            } catch (Throwable throwable) {
                MethodCallLogger.logException(throwable,
                        "com/tencent/qqmusic/innovation/common/xdb/core/AndroidSQLite", "init");
            }

            //等待后重试一次
            database = openHelper.getWritableDatabase();
        }
    }

    @Override
    public void execSQL(String sql, Object[] args) {
        database.execSQL(sql, args);
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

    @Override
    public void beginTransaction() {
        database.beginTransaction();
    }

    @Override
    public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return database.query(distinct, table, columns, selection, selectionArgs,
                groupBy, having, orderBy, limit);
    }

    @Override
    public SQLiteDatabase get() {
        return database;
    }

    @Override
    public SQLiteStatement compileStatement(String sql) throws SQLException {
        return database.compileStatement(sql);
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return database.rawQuery(sql, selectionArgs);
    }

    @Override
    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    @Override
    public void endTransaction() {
        database.endTransaction();
    }

    @Override
    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        return database.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
    }

    @Override
    public int updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm) {
        return database.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm);
    }

    @Override
    public Cursor query(SQLiteQueryBuilder builder, String[] projectionIn, String selection, String[] selectionArgs,
                        String groupBy, String having, String sortOrder, String limit) {
        // The builder runs its query against this instance's database, so it sees the same
        // connection and any open transaction.
        return builder.query(database, projectionIn, selection, selectionArgs,
                groupBy, having, sortOrder, limit);
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return database.insert(table, nullColumnHack, values);
    }
}
