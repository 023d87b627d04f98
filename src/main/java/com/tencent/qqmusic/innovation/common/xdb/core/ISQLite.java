package com.tencent.qqmusic.innovation.common.xdb.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;

/**
 * 数据库的统一抽象
 */
public interface ISQLite {

    /**
     * Schema callbacks fired while the database is opened. SQLiteOpenHelper calls at most one of
     * create, upgrade or downgrade per open. The corruption callback comes from the error handler
     * instead.
     */
    public static interface InitListener {
        /**
         * XdbOpenHelper uses these versions only for logging and the result. The SQL it runs comes
         * from comparing live columns with the table classes, so skipped versions need no special
         * steps.
         */
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

        /**
         * Called when the file has no version yet. Every table of the database must be created
         * here.
         */
        void onCreate(SQLiteDatabase db);

        /**
         * Receives the open database, but the shown implementations run no SQL on downgrade.
         */
        void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion);

        /**
         * 数据库损坏时回调
         */
        void onCorruption();
    }

    /**
     * @return 底层数据库的最大可用空间
     */
    public long getMaxSize();

    /**
     * 执行某条sql语句
     */
    public void execSQL(String sql);

    /**
     * 初始化数据库
     * @param enableWAL 是否开启WAL
     */
    public void init(final Context context, String name, int version, boolean enableWAL, InitListener listener);

    /**
     * 执行某条sql语句
     */
    public void execSQL(String sql, Object[] args);

    /**
     * 更新
     * @return 更新的行数
     */
    public int update(String table, ContentValues values, String where, String[] whereArgs);

    /**
     * 开启事务
     */
    public void beginTransaction();

    /**
     * 查询
     */
    public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit);

    /**
     * 返回底层数据库结构
     */
    public SQLiteDatabase get();

    /**
     * 预编译sql语句
     * 返回SQLiteStatement可以执行execute*方法
     */
    public SQLiteStatement compileStatement(String sql) throws SQLException;

    /**
     * 直接执行sql
     */
    public Cursor rawQuery(String sql, String[] selectionArgs);

    /**
     * 设置事务成功
     */
    public void setTransactionSuccessful();

    /**
     * 结束事务
     */
    public void endTransaction();

    /**
     * 插入
     */
    public long insertWithOnConflict(final String table, final String nullColumnHack,
                                     final ContentValues initialValues, int conflictAlgorithm);

    /**
     * 更新
     */
    public int updateWithOnConflict(final String table, final ContentValues values,
                                    final String whereClause, final String[] whereArgs,
                                    int conflictAlgorithm);

    /**
     * @param groupBy A filter declaring how to group rows, formatted as an SQL
     * GROUP BY clause (excluding the GROUP BY itself). Passing null
     * will cause the rows to not be grouped.
     * @param having A filter declare which row groups to include in the cursor,
     * if row grouping is being used, formatted as an SQL HAVING
     * clause (excluding the HAVING itself). Passing null will cause
     * all row groups to be included, and is required when row
     * grouping is not being used.
     * @param sortOrder How to order the rows, formatted as an SQL ORDER BY clause
     * (excluding the ORDER BY itself). Passing null will use the
     * default sort order, which may be unordered.
     * @param limit Limits the number of rows returned by the query,
     * formatted as LIMIT clause. Passing null denotes no LIMIT clause.
     */
    public Cursor query(SQLiteQueryBuilder builder, String[] projectionIn, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String sortOrder, String limit);

    /**
     * 删除
     */
    public int delete(String table, String whereClause, String[] whereArgs);

    /**
     * 插入
     */
    public long insert(String table, String nullColumnHack, ContentValues initialValues);
}
