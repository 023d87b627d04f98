// Stand-in for the TAF/JCE runtime class com.qq.taf.jce.JceDisplayer (outside library, not served):
// writes a struct's fields one a line, "name: value", indented by tabs to the nesting level.
package com.qq.taf.jce;

import java.util.Map;

public final class JceDisplayer {
    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    private void ps(String fieldName) {
        for (int i = 0; i < level; i++) {
            sb.append('\t');
        }
        if (fieldName != null) {
            sb.append(fieldName).append(": ");
        }
    }

    public JceDisplayer display(boolean b, String fieldName) {
        ps(fieldName);
        sb.append(b ? 'T' : 'F').append('\n');
        return this;
    }

    public JceDisplayer display(int n, String fieldName) {
        ps(fieldName);
        sb.append(n).append('\n');
        return this;
    }

    public JceDisplayer display(long n, String fieldName) {
        ps(fieldName);
        sb.append(n).append('\n');
        return this;
    }

    public JceDisplayer display(String s, String fieldName) {
        ps(fieldName);
        sb.append(s == null ? "null" : s).append('\n');
        return this;
    }

    public <K, V> JceDisplayer display(Map<K, V> m, String fieldName) {
        ps(fieldName);
        if (m == null) {
            sb.append("null").append('\n');
            return this;
        }
        sb.append(m.size()).append(", {").append('\n');
        JceDisplayer inner = new JceDisplayer(sb, level + 1);
        for (Map.Entry<K, V> en : m.entrySet()) {
            inner.display(String.valueOf(en.getKey()) + " = " + en.getValue(), null);
        }
        ps(null);
        sb.append('}').append('\n');
        return this;
    }
}
