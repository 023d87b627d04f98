/*
 * Holds the parts of a single-table SELECT: table, columns, distinct flag, where condition, group
 * by, having, order by and limit. They are set through chaining setters that each return the same
 * object. The fields are public and nothing checks them. getLimitText turns the limit into its
 * string form, with null meaning no limit.
 */
package com.tencent.qqmusic.innovation.common.xdb.sql.args;

import com.tencent.qqmusic.innovation.common.xdb.sql.args.where.ICondition;

public class QueryArgs {

    public String table;
    public String[] columns;
    public String groupBy;
    public String having;
    public String orderBy;
    public boolean distinct = false;

    public ICondition where;

    /**
     * -1 means no limit, and getLimitText maps it to null. Any other value becomes its decimal
     * text, e.g. 20 gives "20".
     */
    public int limit = -1;

    public QueryArgs(String table) {
        this.table = table;
    }

    public QueryArgs setColumn(String column) {
        this.columns = new String[]{column};
        return this;
    }

    public QueryArgs setColumns(String[] columns) {
        this.columns = columns;
        return this;
    }

    public QueryArgs setDistinct(boolean flag) {
        distinct = flag;
        return this;
    }

    public String getLimitText() {
        return limit == -1 ? null : String.valueOf(limit);
    }

    public QueryArgs setGroupBy(String groupBy) {
        this.groupBy = groupBy;
        return this;
    }

    public QueryArgs setHaving(String having) {
        this.having = having;
        return this;
    }

    public QueryArgs setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public QueryArgs setOrderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    /**
     * Replaces any earlier order, so orderByAsc("a") followed by orderByDesc("b") leaves only "b
     * DESC".
     */
    public QueryArgs orderByAsc(String column) {
        this.orderBy = column + " ASC";
        return this;
    }

    public QueryArgs orderByDesc(String column) {
        this.orderBy = column + " DESC";
        return this;
    }

    public QueryArgs setWhere(ICondition where) {
        this.where = where;
        return this;
    }

    @Override
    public String toString() {
        return "[QueryArgs(table=" + table + ")(" + "whereArgs=" + (where == null ? "null" : where) + ")]";
    }
}
