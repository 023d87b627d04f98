/*
 * Describes one table column, built from a static field marked with AColumn. The field's value
 * supplies the column name, and the annotation supplies the key, null, unique, default and type
 * settings. toSqlDefinition turns these into the column fragment that table SQL is built from.
 */
package com.tencent.qqmusic.innovation.common.xdb.model;

import android.text.TextUtils;

import com.tencent.qqmusic.innovation.common.xdb.log.XdbLog;
import com.tencent.qqmusic.innovation.common.xdb.model.annotation.AColumn;
import com.tencent.qqmusic.innovation.common.xdb.model.datatype.ColumnType;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.lang.reflect.Field;

/**
 * 表字段属性
 */
public class Column {

    public static final String TAG = "Column";
    /**
     * 字段名
     */
    public String columnName;

    /**
     * 是否是主键
     */
    public boolean primaryKey;

    /**
     * 是否生成自增主键ID
     * 只允许生成1个
     */
    public boolean generateId;

    /**
     * 是否非空
     */
    public boolean notNull = false;

    /**
     * 是否唯一关系
     */
    public boolean unique = false;

    /**
     * 本列的默认值
     */
    public String defaultValue;

    /**
     * 字段的SQL数据类型
     */
    public ColumnType columnType;

    /**
     * field.get(null) only works for static fields. If reading fails, or the value is not a
     * String, the Java field name becomes the column name instead.
     */
    public Column(Field field, AColumn column) {
        try {
            field.setAccessible(true);
            //静态字段
            columnName = (String) field.get(null);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/xdb/model/Column", "<init>");
            XdbLog.error(TAG, "get field value", e);
            //用变量名作为字段名
            columnName = field.getName();
        }

        this.primaryKey = column.primaryKey();
        this.defaultValue = column.defaultValue();
        this.columnType = column.columnType();
        this.generateId = column.generateId();
        this.notNull = column.notNull();
        this.unique = column.unique();
    }

    /**
     * Returns null for fields without AColumn. Table.fromClass skips these.
     */
    public static Column fromField(Field field) {
        AColumn column = field.getAnnotation(AColumn.class);
        if (column == null) {
            return null;
        }

        return new Column(field, column);
    }

    /**
     * generateId takes precedence and ignores the type, notNull and default. For example, "id"
     * becomes "id INTEGER PRIMARY KEY AUTOINCREMENT ". The primaryKey and unique flags are never
     * emitted in this fragment.
     */
    public String toSqlDefinition() {
        if (generateId) {
            return this.columnName + " INTEGER PRIMARY KEY AUTOINCREMENT ";
        } else {
            String basicDef = this.columnName + " " + this.columnType.text;
            if (this.notNull) {
                basicDef += " NOT NULL";
            }
            // The default value is appended verbatim, so a text default must carry its own quotes.
            // An empty or null default is left out.
            if (!TextUtils.isEmpty(defaultValue)) {
                basicDef += " DEFAULT " + defaultValue;
            }
            return basicDef;
        }
    }
}
