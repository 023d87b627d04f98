/*
 * Produces SQLite statement strings for table schema work: create a table, inspect it, add a
 * column, read column names without rows, and drop it. Table and column names are concatenated
 * directly into the text. Each column's text comes from Column.toSqlDefinition, so createTable,
 * joinColumns and alterAddColumn share one column format.
 */
package com.tencent.qqmusic.innovation.common.xdb.util;

import android.text.TextUtils;

import com.tencent.qqmusic.innovation.common.xdb.model.Column;
import com.tencent.qqmusic.innovation.common.xdb.model.Table;
import com.tencent.qqmusic.innovation.common.xdb.model.datatype.UniqueType;
import com.tencent.qqmusic.innovation.common.xdb.throwable.XdbPrimaryKeyChangeException;

import java.util.Collection;

public class SQLBuilder {

    public static String createTable(Table table) {
        StringBuilder builder = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        builder.append(table.tableName);
        builder.append("(\n");
        builder.append(joinColumns(",", table.getAllColumns()));
        // The UNIQUE clause is added only when a conflict policy is set and unique columns exist,
        // e.g. UNIQUE (a,b) ON CONFLICT REPLACE after a comma and a newline.
        if (table.uniqueType != UniqueType.CONFLICT_NONE && table.uniqueColumns.size() > 0) {
            builder.append(",");
            builder.append("\nUNIQUE (");
            builder.append(TextUtils.join(",", table.getUniqueColumnNames()));
            builder.append(")");
            builder.append(" ON CONFLICT ");
            builder.append(table.uniqueType.text);
        }
        // Without a generated id, the table gets an explicit PRIMARY KEY, possibly over several
        // columns, built from getPrimaryKeyNames.
        if (!table.hasGenerateId) {
            builder.append(",");
            builder.append("\nPRIMARY KEY (");
            builder.append(TextUtils.join(",", table.getPrimaryKeyNames()));
            builder.append(")");
        }
        builder.append(");");
        return builder.toString();
    }

    public static String tableInfo(String tableName) {
        return "PRAGMA table_info (" + tableName + " )";
    }

    public static String alterAddColumn(String tableName, Column column) throws XdbPrimaryKeyChangeException {
        // SQLite's ADD COLUMN cannot add a primary key, so such columns are rejected with
        // XdbPrimaryKeyChangeException before any SQL is built.
        if (column.primaryKey || column.generateId) {
            throw new XdbPrimaryKeyChangeException("column not allow primary key or generate id, column = " + column.columnName + " and table = " + tableName);
        }
        StringBuilder builder = new StringBuilder();
        builder.append("ALTER TABLE ");
        builder.append(tableName);
        builder.append(" ADD COLUMN ");
        builder.append(column.toSqlDefinition());
        return builder.toString();
    }

    public static String selectEmptyTable(String originTable) {
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT ");
        builder.append("* ");
        builder.append(" FROM ");
        builder.append(originTable);
        // limit 0 returns no rows, but the cursor still reports the table's column names.
        builder.append(" limit 0");
        return builder.toString();
    }

    public static String dropTable(String table) {
        StringBuilder builder = new StringBuilder();
        builder.append("DROP TABLE IF EXISTS ");
        builder.append(table);
        return builder.toString();
    }

    public static String joinColumns(CharSequence delimiter, Collection<Column> columns) {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (Column column : columns) {
            // The delimiter goes only between definitions, and an empty collection yields an empty
            // string.
            if (first) {
                first = false;
            } else {
                builder.append(delimiter);
            }
            builder.append(column.toSqlDefinition());
        }
        return builder.toString();
    }
}
