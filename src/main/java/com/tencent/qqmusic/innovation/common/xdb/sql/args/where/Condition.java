/*
 * Builds SQL conditions as trees. Each static factory wraps a single leaf, made of a clause and
 * its args, in a Where, and Where.and and Where.or append further conditions, tagging each with
 * its connective. Where.getClause joins the children in order, and getArgs collects their args in
 * the same order, so placeholders and values stay aligned. Parentheses come from group, or from a
 * Where that is itself joined into another and holds more than one clause.
 */
package com.tencent.qqmusic.innovation.common.xdb.sql.args.where;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class Condition implements ICondition {

    static public Condition notEqual(String key, final Object object) {
        final String column = key;
        return new Where(new Condition() {
            @Override
            public String getClause() {
                return column + " != ? ";
            }

            @Override
            public String[] getArgs() {
                return new String[]{object == null ? "" : object.toString()};
            }
        });
    }

    static public Condition equal(String key, final Object object) {
        final String column = key;
        return new Where(new Condition() {
            @Override
            public String getClause() {
                return column + " = ? ";
            }

            @Override
            public String[] getArgs() {
                // Null is sent as an empty string, so equal("a", null) compares against '' rather
                // than testing IS NULL.
                return new String[]{object == null ? "" : object.toString()};
            }
        });
    }

    static public Condition equalRaw(String key, final String object) {
        final String column = key;
        return new Where(new Condition() {
            @Override
            public String getClause() {
                // The value is inlined as SQL text with no arguments, so equalRaw("a.id", "b.id")
                // compares two columns.
                return column + " = " + object;
            }

            @Override
            public String[] getArgs() {
                return new String[]{};
            }
        });
    }

    static public Condition like(String key, final Object object) {
        final String column = key;
        return new Where(new Condition() {
            @Override
            public String getClause() {
                return column + " like ? ";
            }

            @Override
            public String[] getArgs() {
                return new String[]{object == null ? "" : object.toString()};
            }
        });
    }

    static public Condition group(Condition one) {
        // Marks the wrapped condition as grouped. Only a Where reads that flag, so the parentheses
        // appear only when one is a Where.
        return new Where(one, true);
    }

    /**
     * and/or set this on the right-hand condition. The first child of a Where keeps null and is
     * never prefixed with a connective.
     */
    public Join join = null;
    public boolean grouped = false;

    public Condition and(Condition other) {
        other.join = Join.AND;
        return this;
    }

    public Condition or(Condition other) {
        other.join = Join.OR;
        return this;
    }

    public static class Where extends Condition {

        @Override
        public String[] getArgs() {
            List<String> argList = new ArrayList<String>();
            for (Condition clause : clauseList) {
                argList.addAll(Arrays.asList(clause.getArgs()));
            }
            return argList.toArray(new String[0]);
        }

        @Override
        public String getClause() {
            StringBuilder sb = new StringBuilder();
            boolean first = true;
            for (Condition clause : clauseList) {
                if (!first) {
                    sb.append(" ");
                    // The Join enum is appended through its toString, so the connective is written
                    // as its name, AND or OR.
                    sb.append(clause.join);
                } else {
                    first = false;
                }
                sb.append(" ");
                sb.append(clause.getClause());
            }
            // Example: equal("a",1).and(equal("b",2)) gives " a = ?  AND  b = ? " with args
            // ["1","2"]. If that Where is then passed to another and(), its join becomes set, and
            // because it holds two clauses it is wrapped in " ( ... ) ".
            if (grouped || (join != null && clauseList.size() > 1)) {
                sb.insert(0, " (");
                sb.append(") ");
            }
            return sb.toString();
        }

        public final List<Condition> clauseList = new ArrayList<Condition>();

        private Where(Condition one) {
            clauseList.add(one);
        }

        private Where(Condition one, boolean grouped) {
            one.grouped = grouped;
            clauseList.add(one);
        }

        @Override
        public Where and(Condition other) {
            super.and(other);
            clauseList.add(other);
            return this;
        }

        @Override
        public Where or(Condition other) {
            super.or(other);
            clauseList.add(other);
            return this;
        }

        @Override
        public String toString() {
            String clause = getClause();
            for (String arg : getArgs()) {
                clause = clause.replaceFirst("\\?", java.util.regex.Matcher.quoteReplacement(arg));
            }
            return "[Where = " + clause + " ]";
        }
    }
}
