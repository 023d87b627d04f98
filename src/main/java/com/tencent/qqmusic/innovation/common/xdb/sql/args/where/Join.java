package com.tencent.qqmusic.innovation.common.xdb.sql.args.where;

public enum Join {

    /**
     * get returns lowercase words, while Where.getClause appends the constant itself.
     */
    AND("and"), OR("or");

    private String join;

    Join(String join) {
        this.join = join;
    }

    public String get() {
        return join;
    }
}
