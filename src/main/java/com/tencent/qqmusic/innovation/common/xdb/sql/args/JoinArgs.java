/*
 * Builds a FROM-clause string by appending join clauses to the starting table text. Each call
 * changes and returns the same object, so calls chain. Each join's ON condition is its Equal pairs
 * joined with AND. TextUtils.join uses each Equal's toString, so Equal("a.id", "b.id") yields
 * "a.id = b.id". Both sides are pasted in as raw text, not bound as arguments.
 */
package com.tencent.qqmusic.innovation.common.xdb.sql.args;

import android.text.TextUtils;

public class JoinArgs {
    public String sql;

    public JoinArgs(String from) {
        this.sql = from;
    }

    public String getSql() {
        return this.sql;
    }

    public JoinArgs innerJoinAs(String table, String tableAlias, Equal... equals) {
        this.sql += " INNER JOIN " + table + " AS " + tableAlias + " ON ";
        this.sql += TextUtils.join(" AND ", equals);
        return this;
    }

    public JoinArgs innerJoin(String table, Equal... equals) {
        this.sql += " INNER JOIN " + table + " ON ";
        this.sql += TextUtils.join(" AND ", equals);
        return this;
    }

    public JoinArgs leftJoin(String table, Equal... equals) {
        this.sql += " LEFT JOIN " + table + " ON ";
        this.sql += TextUtils.join(" AND ", equals);
        return this;
    }

    public static class Equal {

        public String left;
        public String right;

        public Equal(String left, String right) {
            this.left = left;
            this.right = right;
        }

        @Override
        public String toString() {
            return this.left + " = " + this.right;
        }
    }

}
