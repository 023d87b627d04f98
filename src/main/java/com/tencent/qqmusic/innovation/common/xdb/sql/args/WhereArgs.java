/*
 * Collects WHERE clauses and their bound values in two parallel lists, then renders them as one
 * condition joined with AND. Methods that write a "?" placeholder also append one value to args.
 * equalToColumn, in, notIn, isNull and lengthGreaterThan write their text straight into the clause
 * and add no value. This keeps the order of args matching the order of placeholders. Each builder
 * method returns this for chaining, and clear empties both lists so the object can be reused.
 */
package com.tencent.qqmusic.innovation.common.xdb.sql.args;

import android.text.TextUtils;

import com.tencent.qqmusic.innovation.common.xdb.sql.args.where.Condition;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WhereArgs extends Condition {

    public static final String TAG = "WhereArgs";

    public static final String AND = " AND ";

    public final List<String> clauses = new ArrayList<String>();
    public final List<String> args = new ArrayList<String>();
    public final String joinSeparator;

    public WhereArgs() {
        this.joinSeparator = AND;
    }

    @Override
    public String[] getArgs() {
        return args.toArray(new String[0]);
    }

    @Override
    public String getClause() {
        return TextUtils.join(joinSeparator, clauses);
    }

    public void clear() {
        clauses.clear();
        args.clear();
    }

    public WhereArgs equalTo(String column, Object object) {
        clauses.add(column + "= ? ");
        // A null value is bound as the empty string, not as SQL NULL; isNull covers the NULL test.
        args.add(object == null ? "" : object.toString());
        return this;
    }

    public WhereArgs equalToColumn(String column, String otherColumn) {
        clauses.add(column + " = " + otherColumn);
        return this;
    }

    public WhereArgs greaterOrEqual(String column, Object other) {
        clauses.add(column + " >= ? ");
        args.add(other.toString());
        return this;
    }

    public WhereArgs greaterThan(String column, Object other) {
        clauses.add(column + " > ? ");
        args.add(other.toString());
        return this;
    }

    public WhereArgs in(String column, Object... objects) {
        // The values are joined with commas through their toString and written inline, e.g.
        // in("id", 1, 2) gives "id in ( 1,2 ) ".
        clauses.add(column + " in ( " + TextUtils.join(",", objects) + " ) ");
        return this;
    }

    public WhereArgs isNull(String column) {
        clauses.add(column + " is NULL ");
        return this;
    }

    public WhereArgs lengthGreaterThan(String column, int length) {
        clauses.add(String.format(Locale.US, "length(%s) > %s", column, length));
        return this;
    }

    public WhereArgs lessThan(String column, Object other) {
        clauses.add(column + " < ? ");
        args.add(other.toString());
        return this;
    }

    public WhereArgs notIn(String column, Object... objects) {
        clauses.add(column + " not in (" + TextUtils.join(",", objects) + " ) ");
        return this;
    }

    public WhereArgs notEqualTo(String column, Object object) {
        clauses.add(column + " != ? ");
        args.add(object == null ? "" : object.toString());
        return this;
    }

    @Override
    public String toString() {
        // For display only, each arg replaces the next "?" in the listed clauses. quoteReplacement
        // keeps a $ or backslash in a value literal.
        String clause = clauses.toString();
        for (String arg : args) {
            clause = clause.replaceFirst("\\?", java.util.regex.Matcher.quoteReplacement(arg));
        }
        return "[Where = " + clause + " ]";
    }
}
