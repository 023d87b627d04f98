// Stand-in for the TAF/WUP runtime class com.qq.jce.wup.UniAttribute (outside library, not served).
// A named attribute map in the WUP version-2 layout: map<string, map<type name, bytes>>, written at
// tag 0, where each value's bytes are that value JCE-encoded at tag 0 and the type name ("int32",
// "string", "list<char>", "map<string,int32>", a struct's class name, ...) lets a reader rebuild it.
package com.qq.jce.wup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UniAttribute {
    protected HashMap<String, HashMap<String, byte[]>> _data = new HashMap<String, HashMap<String, byte[]>>();
    private final HashMap<String, Object> cachedData = new HashMap<String, Object>();
    protected String encodeName = "GBK";

    public void setEncodeName(String encodeName) {
        this.encodeName = encodeName;
    }

    public <T> void put(String name, T t) {
        if (name == null) {
            throw new IllegalArgumentException("put key can not is null");
        }
        if (t == null) {
            throw new IllegalArgumentException("put value can not is null");
        }
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding(encodeName);
        os.write(t, 0);
        HashMap<String, byte[]> pair = new HashMap<String, byte[]>(1);
        pair.put(typeName(t), os.toByteArray());
        cachedData.remove(name);
        _data.put(name, pair);
    }

    /** The value under name rebuilt from its type name, or null when absent; with cache the object is kept for later calls. */
    public <T> T get(String name, boolean cache, ClassLoader loader) {
        if (!_data.containsKey(name)) {
            return null;
        }
        if (cachedData.containsKey(name)) {
            @SuppressWarnings("unchecked") T t = (T) cachedData.get(name);
            return t;
        }
        Map.Entry<String, byte[]> en = _data.get(name).entrySet().iterator().next();
        JceInputStream is = new JceInputStream(en.getValue());
        is.setServerEncoding(encodeName);
        @SuppressWarnings("unchecked") T t = (T) is.read(proxy(en.getKey(), loader), 0, true);
        if (cache) {
            cachedData.put(name, t);
        }
        return t;
    }

    public boolean containsKey(String name) {
        return _data.containsKey(name);
    }

    public Set<String> getKeySet() {
        return _data.keySet();
    }

    public boolean isEmpty() {
        return _data.isEmpty();
    }

    public int size() {
        return _data.size();
    }

    public byte[] encode() {
        JceOutputStream os = new JceOutputStream(0);
        os.setServerEncoding(encodeName);
        os.write(_data, 0);
        return os.toByteArray();
    }

    public void decode(byte[] buffer) {
        JceInputStream is = new JceInputStream(buffer);
        is.setServerEncoding(encodeName);
        HashMap<String, byte[]> inner = new HashMap<String, byte[]>(1);
        inner.put("", new byte[0]);
        HashMap<String, HashMap<String, byte[]>> template = new HashMap<String, HashMap<String, byte[]>>(1);
        template.put("", inner);
        cachedData.clear();
        _data = is.readMap(template, 0, false);
    }

    static String typeName(Object o) {
        if (o instanceof Integer) return "int32";
        if (o instanceof Long) return "int64";
        if (o instanceof Short) return "short";
        if (o instanceof Byte) return "char";
        if (o instanceof Boolean) return "bool";
        if (o instanceof Float) return "float";
        if (o instanceof Double) return "double";
        if (o instanceof String) return "string";
        if (o instanceof byte[]) return "list<char>";
        if (o instanceof Collection) {
            Collection<?> c = (Collection<?>) o;
            if (c.isEmpty()) throw new IllegalArgumentException("can not encode an empty list");
            return "list<" + typeName(c.iterator().next()) + ">";
        }
        if (o instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) o;
            if (m.isEmpty()) throw new IllegalArgumentException("can not encode an empty map");
            Map.Entry<?, ?> en = m.entrySet().iterator().next();
            return "map<" + typeName(en.getKey()) + "," + typeName(en.getValue()) + ">";
        }
        if (o instanceof JceStruct) return o.getClass().getName();
        throw new IllegalArgumentException("unsupported type: " + o.getClass());
    }

    /** A template value of the named type, as JceInputStream.read needs to rebuild a value. */
    static Object proxy(String type, ClassLoader loader) {
        type = type.trim();
        switch (type) {
            case "int32": return 0;
            case "int64": return 0L;
            case "short": return (short) 0;
            case "char": return (byte) 0;
            case "bool": return false;
            case "float": return 0f;
            case "double": return 0d;
            case "string": return "";
            case "list<char>": return new byte[0];
            default: break;
        }
        if (type.startsWith("list<") && type.endsWith(">")) {
            List<Object> l = new ArrayList<Object>(1);
            l.add(proxy(type.substring(5, type.length() - 1), loader));
            return l;
        }
        if (type.startsWith("map<") && type.endsWith(">")) {
            String inner = type.substring(4, type.length() - 1);
            int depth = 0;
            for (int i = 0; i < inner.length(); i++) {
                char c = inner.charAt(i);
                if (c == '<') depth++;
                else if (c == '>') depth--;
                else if (c == ',' && depth == 0) {
                    Map<Object, Object> m = new HashMap<Object, Object>(1);
                    m.put(proxy(inner.substring(0, i), loader), proxy(inner.substring(i + 1), loader));
                    return m;
                }
            }
            throw new IllegalArgumentException("bad map type: " + type);
        }
        try {
            return Class.forName(type, true, loader != null ? loader : UniAttribute.class.getClassLoader()).newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("can not create " + type, e);
        }
    }
}
