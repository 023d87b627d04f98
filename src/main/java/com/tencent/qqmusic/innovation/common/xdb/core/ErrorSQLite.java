package com.tencent.qqmusic.innovation.common.xdb.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;

public class ErrorSQLite implements ISQLite {

    @Override
    public long getMaxSize() {
        // -1 differs from AndroidSQLite, which returns 0 when it fails to read the size.
        return -1;
    }

    @Override
    public void execSQL(String sql) {

    }

    @Override
    public void init(Context context, String name, int version, boolean enableWAL, InitListener listener) {

    }

    @Override
    public void execSQL(String sql, Object[] args) {

    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return 0;
    }

    @Override
    public void beginTransaction() {

    }

    @Override
    public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        // Returns null rather than an empty cursor. Code that iterates without a null check will
        // throw.
        return null;
    }

    @Override
    public SQLiteDatabase get() {
        return null;
    }

    @Override
    public SQLiteStatement compileStatement(String sql) throws SQLException {
        // Null here means callers cannot execute statements on it.
        return null;
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return null;
    }

    @Override
    public void setTransactionSuccessful() {

    }

    @Override
    public void endTransaction() {

    }

    @Override
    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        // 0 is returned even though no row was written.
        return 0;
    }

    @Override
    public int updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm) {
        return 0;
    }

    @Override
    public Cursor query(SQLiteQueryBuilder builder, String[] projectionIn, String selection, String[] selectionArgs, String groupBy, String having, String sortOrder, String limit) {
        return null;
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        return 0;
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return 0;
    }
}
