/*
 * Produces the SQL needed to bring one table in line with its model, without executing it.
 * checkUpgrade reads the column names the database already has. It emits a create statement if
 * none are found, and an add-column statement for each model column that is missing. If adding a
 * column would require a primary key change, it emits a drop and a create instead. Columns present
 * in the database but absent from the model are left untouched. XdbOpenHelper runs the returned
 * list in order.
 */
package com.tencent.qqmusic.innovation.common.xdb.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.qqmusic.innovation.common.xdb.log.XdbLog;
import com.tencent.qqmusic.innovation.common.xdb.throwable.XdbPrimaryKeyChangeException;
import com.tencent.qqmusic.innovation.common.xdb.util.SQLBuilder;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * 生成完整的建表和增加字段的语句
 */
public class TableBuilder {

    public static final String TAG = "TableBuilder";

    /**
     * 开始检查升级,如果发现更新行不通,则删除后重新创建
     */
    public static List<String> checkUpgrade(SQLiteDatabase db, Table table) {
        //没有该表就会自动创建
        List<String> ret = new ArrayList<>();

        // An empty set means the table is missing or its columns could not be read. Either way, a
        // create statement is returned.
        HashSet<String> existColumns = getExistColumns(db, table.tableName);
        if (existColumns.isEmpty()) {
            //创建
            XdbLog.info(TAG, "[checkUpgrade] empty columns and create " + table);
            ret.add(createTableSql(table));
            return ret;
        }
        Collection<Column> allColumns = table.getAllColumns();
        List<Column> addColumns = new ArrayList<>();
        // Only names are compared, so a column whose type or constraints changed is not detected.
        for (Column column : allColumns) {
            //不存在的字段认为是新增的
            if (!existColumns.contains(column.columnName)) {
                addColumns.add(column);
            }
        }
        if (addColumns.size() > 0) {
            XdbLog.info(TAG, "[checkUpgrade] " + table + " new column size = " + addColumns.size());

            // The statements are collected in a separate list first. If any column throws, the
            // alters already built are discarded and only the drop and create are returned.
            List<String> sqlList = new ArrayList<>();
            try {
                for (Column column : addColumns) {
                    String sql = SQLBuilder.alterAddColumn(table.tableName, column);
                    sqlList.add(sql);
                }

                ret.addAll(sqlList);
            } catch (XdbPrimaryKeyChangeException e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/xdb/model/TableBuilder",
                        "checkUpgrade");
                XdbLog.warn(TAG, "[checkUpgrade] recreate for reason " + e.toString());
                //主键变化，删除后重建
                String dropSql = SQLBuilder.dropTable(table.tableName);
                XdbLog.warn(TAG, "[checkUpgrade] to drop : " + dropSql);
                ret.add(dropSql);
                String createSql = SQLBuilder.createTable(table);
                XdbLog.warn(TAG, "[checkUpgrade] to recreate\n" + createSql);
                ret.add(createSql);
            }
        }
        return ret;
    }

    public static String createTableSql(Table table) {
        return SQLBuilder.createTable(table);
    }

    /**
     * 获取表的列信息
     */
    public static HashSet<String> getExistColumns(SQLiteDatabase db, String tableName) {
        HashSet<String> ret = new HashSet<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(SQLBuilder.tableInfo(tableName), null);
            if (cursor != null) {
                // On an empty result, moveToFirst leaves the cursor after the last row, so the
                // loop does not run.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Each row of the table info result describes one column, and its name is read
                    // from the "name" field.
                    final String colName = cursor
                            .getString(cursor.getColumnIndex("name"));
                    ret.add(colName);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/xdb/model/TableBuilder",
                    "getExistColumn");
            XdbLog.error(TAG, "[checkUpgrade] ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        //未取到列信息时，改用空表查询获取列名
        if (ret.isEmpty()) {
            try {
                cursor = db.rawQuery(SQLBuilder.selectEmptyTable(tableName), null);
                if (cursor != null) {
                    Collections.addAll(ret, cursor.getColumnNames());
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/xdb/model/TableBuilder",
                        "getExistColumn");
                XdbLog.warn(TAG, "[checkUpgrade] " + e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return ret;
    }
}
