package com.tencent.qqmusic.innovation.common.xdb.model.datatype;

/**
 * define the action type while unique union columns
 */
public enum UniqueType {

    /** When a UNIQUE constraint violation occurs, the pre-existing row that caused the constraint violation is removed prior to inserting or updating the current row. Thus the insert or update always occurs. The command continues executing normally. If a NOT NULL constraint violation occurs, the NULL value is replaced by the default value for that column. If the column has no default value, then the ABORT algorithm is used. If a CHECK constraint violation occurs, the insert or update is aborted just like for ABORT. */
    CONFLICT_REPLACE("REPLACE"),

    /** When an applicable constraint violation occurs, the ABORT resolution algorithm aborts the current SQL statement with an SQLITE_CONSTRAINT error and backs out any changes made by the current SQL statement; but changes caused by prior SQL statements within the same transaction are preserved and the transaction remains active. This is the default behavior and the behavior specified by the SQL standard. */
    CONFLICT_ABORT("ABORT"),

    /** When a constraint violation occurs, the ROLLBACK resolution algorithm aborts the current SQL statement with an SQLITE_CONSTRAINT error and rolls back the current transaction. If no transaction is active (other than the implied transaction that is created on every command) then the ROLLBACK resolution algorithm works the same as the ABORT algorithm. */
    CONFLICT_ROLLBACK("ROLLBACK"),

    /** When a constraint violation occurs, the one row that contains the constraint violation is not inserted, changed or deleted. But the command continues executing normally. Other rows before and after the row that contained the constraint violation continue to be inserted, updated or deleted normally. No error is returned when the IGNORE conflict-resolution algorithm is used. */
    CONFLICT_IGNORE("IGNORE"),

    /** When a constraint violation occurs, the FAIL resolution algorithm aborts the current SQL statement with an SQLITE_CONSTRAINT error. But the FAIL resolution does not back out prior changes of the SQL statement that failed nor does it end the transaction. For example, if an UPDATE statement encountered a constraint violation on the 100th row that it attempts to update, then the first 99 row changes are preserved but changes to rows 100 and beyond never occur. */
    CONFLICT_FAIL("FAIL"),

    /**
     * SQLBuilder.createTable leaves out the whole UNIQUE clause for this constant, so its text
     * never reaches the generated SQL.
     */
    CONFLICT_NONE("");

    /**
     * createTable writes this text right after ON CONFLICT in the UNIQUE clause, so each value
     * other than CONFLICT_NONE must be a conflict action keyword SQLite accepts.
     */
    public String text;

    UniqueType(String text) {
        this.text = text;
    }
}
