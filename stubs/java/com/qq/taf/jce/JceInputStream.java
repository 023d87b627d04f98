// Stand-in for the TAF/JCE runtime class com.qq.taf.jce.JceInputStream (outside library, not served).
// Reads the wire format that JceOutputStream writes. Fields are looked up by tag, moving forward:
// fields with smaller tags are skipped; a larger tag, the end of the enclosing struct or of the data
// means the field is absent, which leaves the given default for an optional field and throws
// JceDecodeException for a required one. A whole number is read from any narrower type.
package com.qq.taf.jce;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JceInputStream {
    private final ByteBuffer in;
    private String charset = "GBK";
    // The head last looked at by peek(): field type, tag and the head's length in bytes.
    private int type;
    private int tag;
    private int headLength;

    public JceInputStream(byte[] data) {
        in = ByteBuffer.wrap(data);
    }

    public int setServerEncoding(String encoding) {
        charset = encoding;
        return 0;
    }

    private boolean peek() {
        int p = in.position();
        if (p >= in.limit()) {
            return false;
        }
        int b = in.get(p) & 0xFF;
        type = b & 0x0F;
        tag = b >>> 4;
        headLength = 1;
        if (tag == 15) {
            if (p + 1 >= in.limit()) {
                return false;
            }
            tag = in.get(p + 1) & 0xFF;
            headLength = 2;
        }
        return true;
    }

    /** Reads the next head; returns its type. */
    private int nextHead() {
        if (!peek()) {
            throw new JceDecodeException("data ends where a field head was expected");
        }
        in.position(in.position() + headLength);
        return type;
    }

    /** Positions at the head of the field with this tag; false if it is absent. */
    private boolean seek(int wanted) {
        try {
            while (peek()) {
                if (tag == wanted) {
                    return true;
                }
                if (type == JceStruct.STRUCT_END || tag > wanted) {
                    return false;
                }
                skipBody(nextHead());
            }
            return false;
        } catch (JceDecodeException | BufferUnderflowException | IllegalArgumentException e) {
            return false;
        }
    }

    /** Reads the head of the field with this tag and returns its type, or -1 if the field is absent. */
    private int open(int wanted, boolean required) {
        if (seek(wanted)) {
            return nextHead();
        }
        if (required) {
            throw new JceDecodeException("required field " + wanted + " is absent");
        }
        return -1;
    }

    private void skip(int n) {
        in.position(in.position() + n);
    }

    private void skipBody(int t) {
        switch (t) {
            case JceStruct.ZERO_TAG: case JceStruct.STRUCT_END: return;
            case JceStruct.BYTE: skip(1); return;
            case JceStruct.SHORT: skip(2); return;
            case JceStruct.INT: case JceStruct.FLOAT: skip(4); return;
            case JceStruct.LONG: case JceStruct.DOUBLE: skip(8); return;
            case JceStruct.STRING1: skip(in.get() & 0xFF); return;
            case JceStruct.STRING4: skip(in.getInt()); return;
            case JceStruct.MAP: case JceStruct.LIST: {
                int n = count() * (t == JceStruct.MAP ? 2 : 1);
                for (int i = 0; i < n; i++) {
                    skipBody(nextHead());
                }
                return;
            }
            case JceStruct.SIMPLE_LIST:
                if (nextHead() != JceStruct.BYTE) {
                    throw new JceDecodeException("a simple list holds bytes only");
                }
                skip(count());
                return;
            case JceStruct.STRUCT_BEGIN: {
                int inner;
                do {
                    inner = nextHead();
                    skipBody(inner);
                } while (inner != JceStruct.STRUCT_END);
                return;
            }
            default:
                throw new JceDecodeException("unknown field type " + t);
        }
    }

    /** The element count that starts a map or list (a whole number at tag 0). */
    private int count() {
        int n = (int) whole(0, true, 0, JceStruct.INT);
        if (n < 0) {
            throw new JceDecodeException("negative element count " + n);
        }
        return n;
    }

    private static JceDecodeException cannotRead(int t, int tag, String as) {
        return new JceDecodeException("field " + tag + " has type " + t + ", which can't be read as " + as);
    }

    /** A whole number stored in any type up to widest (BYTE < SHORT < INT < LONG); the default when absent. */
    private long whole(int wanted, boolean required, long dflt, int widest) {
        int t = open(wanted, required);
        if (t < 0) {
            return dflt;
        }
        if (t == JceStruct.ZERO_TAG) {
            return 0;
        }
        if (t > widest) {
            throw cannotRead(t, wanted, "a whole number of type " + widest);
        }
        switch (t) {
            case JceStruct.BYTE: return in.get();
            case JceStruct.SHORT: return in.getShort();
            case JceStruct.INT: return in.getInt();
            default: return in.getLong();
        }
    }

    public boolean read(boolean b, int tag, boolean isRequire) {
        return whole(tag, isRequire, b ? 1 : 0, JceStruct.BYTE) != 0;
    }

    public byte read(byte c, int tag, boolean isRequire) {
        return (byte) whole(tag, isRequire, c, JceStruct.BYTE);
    }

    public short read(short n, int tag, boolean isRequire) {
        return (short) whole(tag, isRequire, n, JceStruct.SHORT);
    }

    public int read(int n, int tag, boolean isRequire) {
        return (int) whole(tag, isRequire, n, JceStruct.INT);
    }

    public long read(long n, int tag, boolean isRequire) {
        return whole(tag, isRequire, n, JceStruct.LONG);
    }

    public float read(float n, int tag, boolean isRequire) {
        return (float) fraction(tag, isRequire, n, JceStruct.FLOAT);
    }

    public double read(double n, int tag, boolean isRequire) {
        return fraction(tag, isRequire, n, JceStruct.DOUBLE);
    }

    /** A FLOAT, or (widest DOUBLE) a DOUBLE too; the default when absent. */
    private double fraction(int wanted, boolean required, double dflt, int widest) {
        int t = open(wanted, required);
        if (t < 0) {
            return dflt;
        }
        if (t == JceStruct.ZERO_TAG) {
            return 0;
        }
        if (t == JceStruct.FLOAT) {
            return in.getFloat();
        }
        if (t == widest) {
            return in.getDouble();
        }
        throw cannotRead(t, wanted, "a fraction of type " + widest);
    }

    public String read(String s, int tag, boolean isRequire) {
        int t = open(tag, isRequire);
        if (t < 0) {
            return s;
        }
        int length;
        if (t == JceStruct.STRING1) {
            length = in.get() & 0xFF;
        } else if (t == JceStruct.STRING4) {
            length = in.getInt();
            if (length < 0 || length > JceStruct.JCE_MAX_STRING_LENGTH) {
                throw new JceDecodeException("string length " + length + " out of range");
            }
        } else {
            throw cannotRead(t, tag, "a string");
        }
        byte[] bytes = new byte[length];
        in.get(bytes);
        try {
            return new String(bytes, charset);
        } catch (UnsupportedEncodingException e) {
            return new String(bytes);
        }
    }

    public String readString(int tag, boolean isRequire) {
        return read((String) null, tag, isRequire);
    }

    /** Bytes stored as a simple list or as a list of BYTE items; null when absent. */
    public byte[] read(byte[] l, int tag, boolean isRequire) {
        int t = open(tag, isRequire);
        if (t < 0) {
            return null;
        }
        if (t == JceStruct.SIMPLE_LIST) {
            if (nextHead() != JceStruct.BYTE) {
                throw new JceDecodeException("field " + tag + ": a simple list holds bytes only");
            }
            byte[] bytes = new byte[count()];
            in.get(bytes);
            return bytes;
        }
        if (t != JceStruct.LIST) {
            throw cannotRead(t, tag, "bytes");
        }
        byte[] bytes = new byte[count()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = read((byte) 0, 0, true);
        }
        return bytes;
    }

    /** A map whose key and value types are those of the template's first entry; empty when absent. */
    public <K, V> HashMap<K, V> readMap(Map<K, V> m, int tag, boolean isRequire) {
        HashMap<K, V> result = new HashMap<K, V>();
        if (m == null || m.isEmpty()) {
            return result;
        }
        Map.Entry<K, V> sample = m.entrySet().iterator().next();
        int t = open(tag, isRequire);
        if (t < 0) {
            return result;
        }
        if (t != JceStruct.MAP) {
            throw cannotRead(t, tag, "a map");
        }
        for (int i = count(); i > 0; i--) {
            @SuppressWarnings("unchecked") K k = (K) read(sample.getKey(), 0, true);
            @SuppressWarnings("unchecked") V v = (V) read(sample.getValue(), 1, true);
            result.put(k, v);
        }
        return result;
    }

    /** A list whose item type is that of the template's first item; null when absent. */
    @SuppressWarnings("unchecked")
    public <T> List<T> readArray(List<T> l, int tag, boolean isRequire) {
        if (l == null || l.isEmpty()) {
            return new ArrayList<T>();
        }
        Object items = readItems(l.get(0), l.get(0).getClass(), tag, isRequire);
        if (items == null) {
            return null;
        }
        int n = Array.getLength(items);
        ArrayList<T> result = new ArrayList<T>(n);
        for (int i = 0; i < n; i++) {
            result.add((T) Array.get(items, i));
        }
        return result;
    }

    private Object readItems(Object sample, Class<?> itemClass, int tag, boolean isRequire) {
        int t = open(tag, isRequire);
        if (t < 0) {
            return null;
        }
        if (t != JceStruct.LIST) {
            throw cannotRead(t, tag, "a list");
        }
        int n = count();
        Object items = Array.newInstance(itemClass, n);
        for (int i = 0; i < n; i++) {
            Array.set(items, i, read(sample, 0, true));
        }
        return items;
    }

    /** A new struct of the template's class, filled by its readFrom; null when absent. */
    public JceStruct read(JceStruct o, int tag, boolean isRequire) {
        int t = open(tag, isRequire);
        if (t < 0) {
            return null;
        }
        if (t != JceStruct.STRUCT_BEGIN) {
            throw cannotRead(t, tag, "a struct");
        }
        JceStruct struct;
        try {
            struct = o.getClass().newInstance();
        } catch (Exception e) {
            throw new JceDecodeException("can't create " + o.getClass().getName() + ": " + e);
        }
        struct.readFrom(this);
        int inner;
        do {
            inner = nextHead();
            skipBody(inner);
        } while (inner != JceStruct.STRUCT_END);
        return struct;
    }

    /** A value of the template's type: boxed number, string, map, list, array or struct. */
    public <T> Object read(T o, int tag, boolean isRequire) {
        if (o instanceof Boolean) return read(false, tag, isRequire);
        if (o instanceof Byte) return read((byte) 0, tag, isRequire);
        if (o instanceof Short) return read((short) 0, tag, isRequire);
        if (o instanceof Integer) return read(0, tag, isRequire);
        if (o instanceof Long) return read(0L, tag, isRequire);
        if (o instanceof Float) return read(0f, tag, isRequire);
        if (o instanceof Double) return read(0d, tag, isRequire);
        if (o instanceof String) return readString(tag, isRequire);
        if (o instanceof Map) return readMap((Map<?, ?>) o, tag, isRequire);
        if (o instanceof List) return readArray((List<?>) o, tag, isRequire);
        if (o instanceof JceStruct) return read((JceStruct) o, tag, isRequire);
        if (o instanceof byte[]) return read((byte[]) o, tag, isRequire);
        if (o != null && o.getClass().isArray() && Array.getLength(o) > 0) {
            return readItems(Array.get(o, 0), o.getClass().getComponentType(), tag, isRequire);
        }
        throw new JceDecodeException("no JCE decoding for a template of " + (o == null ? "null" : o.getClass().getName()));
    }
}
