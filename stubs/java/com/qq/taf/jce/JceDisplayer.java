// Stand-in for the TAF/JCE runtime class com.qq.taf.jce.JceDisplayer (outside library, not served):
// the readable dump a struct's display() builds, one "name = value" line a field, indented two spaces
// a nesting level; a map is shown in one line as {key=value, ...}.
package com.qq.taf.jce;

import java.util.Map;

public final class JceDisplayer {
    private final StringBuilder out;
    private final int level;

    public JceDisplayer(StringBuilder out, int level) {
        this.out = out;
        this.level = level;
    }

    private JceDisplayer line(String fieldName, Object value) {
        for (int i = 0; i < level; i++) {
            out.append("  ");
        }
        if (fieldName != null) {
            out.append(fieldName).append(" = ");
        }
        out.append(value).append('\n');
        return this;
    }

    public JceDisplayer display(boolean b, String fieldName) {
        return line(fieldName, b);
    }

    public JceDisplayer display(int n, String fieldName) {
        return line(fieldName, n);
    }

    public JceDisplayer display(long n, String fieldName) {
        return line(fieldName, n);
    }

    public JceDisplayer display(String s, String fieldName) {
        return line(fieldName, s);
    }

    public <K, V> JceDisplayer display(Map<K, V> m, String fieldName) {
        return line(fieldName, m);
    }
}
