package com.tencent.qqmusic.innovation.common.xdb.model;

import com.tencent.qqmusic.innovation.common.xdb.model.annotation.ATable;
import com.tencent.qqmusic.innovation.common.xdb.model.datatype.UniqueType;
import com.tencent.qqmusic.innovation.common.xdb.throwable.XdbException;
import com.tencent.qqmusic.innovation.common.xdb.util.FieldUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 表属性
 */
public class Table {

    public static final String TAG = "Table";
    /**
     * 表名
     */
    public String tableName;

    /**
     * 表唯一关系
     */
    public UniqueType uniqueType;

    /**
     * 普通列，剔除主键列
     */
    public final List<Column> normalColumns = new ArrayList<>();

    /**
     * 主键列
     */
    public final List<Column> primaryKeyColumns = new ArrayList<>();

    /**
     * 唯一关系列
     */
    public final List<Column> uniqueColumns = new ArrayList<>();

    /**
     * 是否包含自生成的ID
     */
    public boolean hasGenerateId = false;

    /**
     * 构造表名
     * @param clz 必须加了ATable注解
     */
    public Table(Class clz) {
        // A class without ATable cannot be modelled and throws immediately.
        ATable annTable = (ATable) clz.getAnnotation(ATable.class);
        if (annTable == null) {
            throw new XdbException("miss table config");
        }

        this.tableName = annTable.value();
        this.uniqueType = annTable.unique();
    }

    /**
     * Only static final fields of the class and its direct superclass are scanned. Deeper
     * ancestors are ignored, and the class's own fields come before the superclass's fields.
     */
    public static Table fromClass(Class tableClass) {
        Table table = new Table(tableClass);
        List<Field> fields = FieldUtil.getStaticFinalFields(tableClass);
        Class superClass = tableClass.getSuperclass();
        if (superClass != null) {
            fields.addAll(FieldUtil.getStaticFinalFields(superClass));
        }
        for (Field field : fields) {
            Column column = Column.fromField(field);
            if (column == null) {
                continue;
            }
            // A generateId column always counts as a primary key, even if primaryKey is false.
            if (!column.primaryKey && !column.generateId) {
                table.normalColumns.add(column);
            } else {
                table.primaryKeyColumns.add(column);
                if (column.generateId) {
                    table.hasGenerateId = true;
                }
                // This check runs as each key is added, so an id plus any other key column throws
                // whichever is declared first.
                if (table.hasGenerateId && table.primaryKeyColumns.size() > 1) {
                    throw new XdbException("hasGenerateId can not set PrimaryKey > 1");
                }
            }
            // A unique column also stays in its key or normal list. uniqueColumns is an extra
            // view, not a separate group.
            if (column.unique) {
                table.uniqueColumns.add(column);
            }
        }
        // A table with only keys, or only normal columns, is rejected.
        if (table.normalColumns.isEmpty() || table.primaryKeyColumns.isEmpty()) {
            throw new XdbException("empty columns tableClass = " + tableClass);
        }
        return table;
    }

    public List<Column> getAllColumns() {
        // Key columns come first, then normal columns. Unique columns are not repeated because
        // they already sit in one of these lists.
        List<Column> list = new ArrayList<>(this.primaryKeyColumns);
        list.addAll(this.normalColumns);
        return list;
    }

    public List<String> getPrimaryKeyNames() {
        List<String> list = new ArrayList<>();
        for (Column column : this.primaryKeyColumns) {
            list.add(column.columnName);
        }
        return list;
    }

    public List<String> getUniqueColumnNames() {
        List<String> list = new ArrayList<>();
        for (Column column : this.uniqueColumns) {
            list.add(column.columnName);
        }
        return list;
    }

    @Override
    public String toString() {
        return "table = " + tableName;
    }
}
