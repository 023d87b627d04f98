// Stand-in for the TAF/JCE runtime class com.qq.taf.jce.JceOutputStream (outside library, not served).
// Writes the JCE tagged wire format: each field starts with a head byte (tag << 4 | type; tags 15..255
// take 0xF0 | type and then a tag byte); whole numbers go in the narrowest type that holds them, and
// zero as ZERO_TAG with no body; strings up to 255 bytes as STRING1, longer ones as STRING4; byte[]
// as SIMPLE_LIST; maps and lists with a count at tag 0, then key at tag 0 / value at tag 1, or items
// at tag 0; a struct between STRUCT_BEGIN and STRUCT_END. Numbers are big-endian.
package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class JceOutputStream {
    private final ByteArrayOutputStream out;
    private String charset = "GBK";

    public JceOutputStream() {
        this(128);
    }

    public JceOutputStream(int capacity) {
        out = new ByteArrayOutputStream(Math.max(capacity, 16));
    }

    public int setServerEncoding(String encoding) {
        charset = encoding;
        return 0;
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    private void head(int type, int tag) {
        if (tag < 0 || tag > 255) {
            throw new JceEncodeException("JCE tags run from 0 to 255, not " + tag);
        }
        if (tag < 15) {
            out.write(tag << 4 | type);
        } else {
            out.write(0xF0 | type);
            out.write(tag);
        }
    }

    private void bigEndian(long v, int bytes) {
        for (int shift = (bytes - 1) * 8; shift >= 0; shift -= 8) {
            out.write((int) (v >>> shift));
        }
    }

    public void write(boolean b, int tag) {
        write(b ? 1L : 0L, tag);
    }

    public void write(byte b, int tag) {
        write((long) b, tag);
    }

    public void write(short n, int tag) {
        write((long) n, tag);
    }

    public void write(int n, int tag) {
        write((long) n, tag);
    }

    public void write(long n, int tag) {
        if (n == 0) {
            head(JceStruct.ZERO_TAG, tag);
        } else if (n == (byte) n) {
            head(JceStruct.BYTE, tag);
            bigEndian(n, 1);
        } else if (n == (short) n) {
            head(JceStruct.SHORT, tag);
            bigEndian(n, 2);
        } else if (n == (int) n) {
            head(JceStruct.INT, tag);
            bigEndian(n, 4);
        } else {
            head(JceStruct.LONG, tag);
            bigEndian(n, 8);
        }
    }

    public void write(float n, int tag) {
        head(JceStruct.FLOAT, tag);
        bigEndian(Float.floatToIntBits(n), 4);
    }

    public void write(double n, int tag) {
        head(JceStruct.DOUBLE, tag);
        bigEndian(Double.doubleToLongBits(n), 8);
    }

    public void write(String s, int tag) {
        byte[] bytes;
        try {
            bytes = s.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            bytes = s.getBytes();
        }
        if (bytes.length <= 255) {
            head(JceStruct.STRING1, tag);
            bigEndian(bytes.length, 1);
        } else {
            head(JceStruct.STRING4, tag);
            bigEndian(bytes.length, 4);
        }
        out.write(bytes, 0, bytes.length);
    }

    public <K, V> void write(Map<K, V> m, int tag) {
        head(JceStruct.MAP, tag);
        write(m == null ? 0 : m.size(), 0);
        if (m != null) {
            for (Map.Entry<K, V> e : m.entrySet()) {
                write(e.getKey(), 0);
                write(e.getValue(), 1);
            }
        }
    }

    public <T> void write(Collection<T> items, int tag) {
        head(JceStruct.LIST, tag);
        write(items == null ? 0 : items.size(), 0);
        if (items != null) {
            for (T item : items) {
                write(item, 0);
            }
        }
    }

    public void write(byte[] bytes, int tag) {
        head(JceStruct.SIMPLE_LIST, tag);
        head(JceStruct.BYTE, 0);
        write(bytes.length, 0);
        out.write(bytes, 0, bytes.length);
    }

    public void write(JceStruct struct, int tag) {
        head(JceStruct.STRUCT_BEGIN, tag);
        struct.writeTo(this);
        head(JceStruct.STRUCT_END, 0);
    }

    /** Writes a boxed number, string, map, collection, array or struct by its runtime type. */
    public void write(Object o, int tag) {
        if (o instanceof Boolean) {
            write(((Boolean) o).booleanValue(), tag);
        } else if (o instanceof Byte || o instanceof Short || o instanceof Integer || o instanceof Long) {
            write(((Number) o).longValue(), tag);
        } else if (o instanceof Float) {
            write(((Float) o).floatValue(), tag);
        } else if (o instanceof Double) {
            write(((Double) o).doubleValue(), tag);
        } else if (o instanceof String) {
            write((String) o, tag);
        } else if (o instanceof Map) {
            write((Map<?, ?>) o, tag);
        } else if (o instanceof Collection) {
            write((Collection<?>) o, tag);
        } else if (o instanceof JceStruct) {
            write((JceStruct) o, tag);
        } else if (o instanceof byte[]) {
            write((byte[]) o, tag);
        } else if (o != null && o.getClass().isArray()) {
            int n = Array.getLength(o);
            head(JceStruct.LIST, tag);
            write(n, 0);
            for (int i = 0; i < n; i++) {
                write(Array.get(o, i), 0);
            }
        } else {
            throw new JceEncodeException("no JCE encoding for " + (o == null ? "null" : o.getClass().getName()));
        }
    }
}
