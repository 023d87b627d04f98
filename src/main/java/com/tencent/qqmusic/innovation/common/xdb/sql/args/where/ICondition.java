package com.tencent.qqmusic.innovation.common.xdb.sql.args.where;

/** A WHERE clause with '?' placeholders and the values that fill them. */
public interface ICondition {
    String getClause();

    String[] getArgs();
}
