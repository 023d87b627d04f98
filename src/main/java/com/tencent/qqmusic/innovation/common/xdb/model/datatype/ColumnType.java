/*
 * Lists the column storage types, each carrying its lowercase SQL type word in the public text
 * field.
 */
package com.tencent.qqmusic.innovation.common.xdb.model.datatype;

/**
 * define simple type of column.
 */
public enum ColumnType {

    TEXT("text"),
    INTEGER("integer"),
    LONG("long"),
    FLOAT("float"),
    BLOB("blob"),
    Double("double");

    public String text;

    ColumnType(String text) {
        this.text = text;
    }
}
