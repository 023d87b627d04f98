// Stand-in for the TAF/JCE runtime class com.qq.taf.jce.JceInputStream (outside library, not served).
// Reads the standard JCE wire format written by JceOutputStream: fields are found by tag, a
// missing optional field leaves the given default, a missing required one throws.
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
    private ByteBuffer bs;
    protected String sServerEncoding = "GBK";

    public static class HeadData {
        public byte type;
        public int tag;

        public void clear() {
            type = 0;
            tag = 0;
        }
    }

    public JceInputStream() {
    }

    public JceInputStream(ByteBuffer bs) {
        this.bs = bs;
    }

    public JceInputStream(byte[] bs) {
        this.bs = ByteBuffer.wrap(bs);
    }

    public JceInputStream(byte[] bs, int pos) {
        this.bs = ByteBuffer.wrap(bs);
        this.bs.position(pos);
    }

    public void wrap(byte[] bs) {
        this.bs = ByteBuffer.wrap(bs);
    }

    public int setServerEncoding(String se) {
        sServerEncoding = se;
        return 0;
    }

    public ByteBuffer getBs() {
        return bs;
    }

    public static int readHead(HeadData hd, ByteBuffer bb) {
        byte b = bb.get();
        hd.type = (byte) (b & 0x0F);
        hd.tag = (b & 0xF0) >> 4;
        if (hd.tag == 15) {
            hd.tag = bb.get() & 0xFF;
            return 2;
        }
        return 1;
    }

    public void readHead(HeadData hd) {
        readHead(hd, bs);
    }

    private int peakHead(HeadData hd) {
        return readHead(hd, bs.duplicate());
    }

    private void skip(int len) {
        bs.position(bs.position() + len);
    }

    /** Moves to the field with this tag; false when a larger tag, the struct end or the data end comes first. */
    public boolean skipToTag(int tag) {
        try {
            HeadData hd = new HeadData();
            while (true) {
                int len = peakHead(hd);
                if (tag <= hd.tag || hd.type == JceStruct.STRUCT_END) {
                    return tag == hd.tag;
                }
                skip(len);
                skipField(hd.type);
            }
        } catch (JceDecodeException | BufferUnderflowException | IllegalArgumentException e) {
            return false;
        }
    }

    public void skipToStructEnd() {
        HeadData hd = new HeadData();
        do {
            readHead(hd);
            skipField(hd.type);
        } while (hd.type != JceStruct.STRUCT_END);
    }

    private void skipField(byte type) {
        switch (type) {
            case JceStruct.BYTE: skip(1); break;
            case JceStruct.SHORT: skip(2); break;
            case JceStruct.INT: case JceStruct.FLOAT: skip(4); break;
            case JceStruct.LONG: case JceStruct.DOUBLE: skip(8); break;
            case JceStruct.STRING1: skip(bs.get() & 0xFF); break;
            case JceStruct.STRING4: skip(bs.getInt()); break;
            case JceStruct.MAP: {
                int size = read(0, 0, true);
                for (int i = 0; i < size * 2; i++) {
                    skipField();
                }
                break;
            }
            case JceStruct.LIST: {
                int size = read(0, 0, true);
                for (int i = 0; i < size; i++) {
                    skipField();
                }
                break;
            }
            case JceStruct.SIMPLE_LIST: {
                HeadData hd = new HeadData();
                readHead(hd);
                if (hd.type != JceStruct.BYTE) {
                    throw new JceDecodeException("skipField with invalid type, type value: " + type + ", " + hd.type);
                }
                skip(read(0, 0, true));
                break;
            }
            case JceStruct.STRUCT_BEGIN: skipToStructEnd(); break;
            case JceStruct.STRUCT_END: case JceStruct.ZERO_TAG: break;
            default: throw new JceDecodeException("invalid type.");
        }
    }

    private void skipField() {
        HeadData hd = new HeadData();
        readHead(hd);
        skipField(hd.type);
    }

    /** Reads the head of a present field, or returns null (throwing if it is required and absent). */
    private HeadData head(int tag, boolean isRequire) {
        if (skipToTag(tag)) {
            HeadData hd = new HeadData();
            readHead(hd);
            return hd;
        }
        if (isRequire) {
            throw new JceDecodeException("require field not exist.");
        }
        return null;
    }

    private static JceDecodeException mismatch() {
        return new JceDecodeException("type mismatch.");
    }

    public boolean read(boolean b, int tag, boolean isRequire) {
        return read((byte) (b ? 1 : 0), tag, isRequire) != 0;
    }

    public byte read(byte c, int tag, boolean isRequire) {
        HeadData hd = head(tag, isRequire);
        if (hd == null) return c;
        switch (hd.type) {
            case JceStruct.ZERO_TAG: return 0;
            case JceStruct.BYTE: return bs.get();
            default: throw mismatch();
        }
    }

    public short read(short n, int tag, boolean isRequire) {
        HeadData hd = head(tag, isRequire);
        if (hd == null) return n;
        switch (hd.type) {
            case JceStruct.ZERO_TAG: return 0;
            case JceStruct.BYTE: return bs.get();
            case JceStruct.SHORT: return bs.getShort();
            default: throw mismatch();
        }
    }

    public int read(int n, int tag, boolean isRequire) {
        HeadData hd = head(tag, isRequire);
        if (hd == null) return n;
        switch (hd.type) {
            case JceStruct.ZERO_TAG: return 0;
            case JceStruct.BYTE: return bs.get();
            case JceStruct.SHORT: return bs.getShort();
            case JceStruct.INT: return bs.getInt();
            default: throw mismatch();
        }
    }

    public long read(long n, int tag, boolean isRequire) {
        HeadData hd = head(tag, isRequire);
        if (hd == null) return n;
        switch (hd.type) {
            case JceStruct.ZERO_TAG: return 0;
            case JceStruct.BYTE: return bs.get();
            case JceStruct.SHORT: return bs.getShort();
            case JceStruct.INT: return bs.getInt();
            case JceStruct.LONG: return bs.getLong();
            default: throw mismatch();
        }
    }

    public float read(float n, int tag, boolean isRequire) {
        HeadData hd = head(tag, isRequire);
        if (hd == null) return n;
        switch (hd.type) {
            case JceStruct.ZERO_TAG: return 0;
            case JceStruct.FLOAT: return bs.getFloat();
            default: throw mismatch();
        }
    }

    public double read(double n, int tag, boolean isRequire) {
        HeadData hd = head(tag, isRequire);
        if (hd == null) return n;
        switch (hd.type) {
            case JceStruct.ZERO_TAG: return 0;
            case JceStruct.FLOAT: return bs.getFloat();
            case JceStruct.DOUBLE: return bs.getDouble();
            default: throw mismatch();
        }
    }

    public String read(String s, int tag, boolean isRequire) {
        HeadData hd = head(tag, isRequire);
        if (hd == null) return s;
        int len;
        if (hd.type == JceStruct.STRING1) {
            len = bs.get() & 0xFF;
        } else if (hd.type == JceStruct.STRING4) {
            len = bs.getInt();
            if (len < 0 || len > JceStruct.JCE_MAX_STRING_LENGTH) {
                throw new JceDecodeException("String too long: " + len);
            }
        } else {
            throw mismatch();
        }
        byte[] ss = new byte[len];
        bs.get(ss);
        try {
            return new String(ss, sServerEncoding);
        } catch (UnsupportedEncodingException e) {
            return new String(ss);
        }
    }

    public String readString(int tag, boolean isRequire) {
        return read((String) null, tag, isRequire);
    }

    private int readSize() {
        int size = read(0, 0, true);
        if (size < 0) {
            throw new JceDecodeException("size invalid: " + size);
        }
        return size;
    }

    public byte[] read(byte[] l, int tag, boolean isRequire) {
        HeadData hd = head(tag, isRequire);
        if (hd == null) return null;
        if (hd.type == JceStruct.SIMPLE_LIST) {
            HeadData hh = new HeadData();
            readHead(hh);
            if (hh.type != JceStruct.BYTE) {
                throw new JceDecodeException("type mismatch, tag: " + tag + ", type: " + hd.type + ", " + hh.type);
            }
            byte[] lr = new byte[readSize()];
            bs.get(lr);
            return lr;
        }
        if (hd.type == JceStruct.LIST) {
            byte[] lr = new byte[readSize()];
            for (int i = 0; i < lr.length; i++) {
                lr[i] = read(lr[i], 0, true);
            }
            return lr;
        }
        throw mismatch();
    }

    /** Reads a map whose key and value types are shown by the template's first entry; absent gives an empty map. */
    public <K, V> HashMap<K, V> readMap(Map<K, V> m, int tag, boolean isRequire) {
        HashMap<K, V> mr = new HashMap<K, V>();
        if (m == null || m.isEmpty()) {
            return mr;
        }
        Map.Entry<K, V> en = m.entrySet().iterator().next();
        HeadData hd = head(tag, isRequire);
        if (hd == null) return mr;
        if (hd.type != JceStruct.MAP) throw mismatch();
        int size = readSize();
        for (int i = 0; i < size; i++) {
            @SuppressWarnings("unchecked") K k = (K) read(en.getKey(), 0, true);
            @SuppressWarnings("unchecked") V v = (V) read(en.getValue(), 1, true);
            mr.put(k, v);
        }
        return mr;
    }

    /** Reads a list whose element type is shown by the template's first element; absent gives null. */
    @SuppressWarnings("unchecked")
    public <T> List<T> readArray(List<T> l, int tag, boolean isRequire) {
        if (l == null || l.isEmpty()) {
            return new ArrayList<T>();
        }
        Object arr = readArrayImpl(l.get(0), l.get(0).getClass(), tag, isRequire);
        if (arr == null) return null;
        ArrayList<T> ll = new ArrayList<T>();
        for (int i = 0; i < Array.getLength(arr); i++) {
            ll.add((T) Array.get(arr, i));
        }
        return ll;
    }

    private Object readArrayImpl(Object mt, Class<?> type, int tag, boolean isRequire) {
        HeadData hd = head(tag, isRequire);
        if (hd == null) return null;
        if (hd.type != JceStruct.LIST) throw mismatch();
        int size = readSize();
        Object lr = Array.newInstance(type, size);
        for (int i = 0; i < size; i++) {
            Array.set(lr, i, read(mt, 0, true));
        }
        return lr;
    }

    /** Reads a struct of the template's class into a new instance; absent gives null. */
    public JceStruct read(JceStruct o, int tag, boolean isRequire) {
        if (!skipToTag(tag)) {
            if (isRequire) throw new JceDecodeException("require field not exist.");
            return null;
        }
        JceStruct ref;
        try {
            ref = o.getClass().newInstance();
        } catch (Exception e) {
            throw new JceDecodeException(String.valueOf(e));
        }
        HeadData hd = new HeadData();
        readHead(hd);
        if (hd.type != JceStruct.STRUCT_BEGIN) throw mismatch();
        ref.readFrom(this);
        skipToStructEnd();
        return ref;
    }

    /** Reads a value of the template's type (boxed numbers, strings, maps, lists, arrays, structs). */
    public <T> Object read(T o, int tag, boolean isRequire) {
        if (o instanceof Byte) return read((byte) 0, tag, isRequire);
        if (o instanceof Boolean) return read(false, tag, isRequire);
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
        if (o != null && o.getClass().isArray()) {
            if (Array.getLength(o) == 0) throw new JceDecodeException("unable to get type of key and value.");
            Class<?> type = o.getClass().getComponentType();
            return readArrayImpl(Array.get(o, 0), type, tag, isRequire);
        }
        throw new JceDecodeException("read object error: unsupport type.");
    }
}
