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
    private HashMap<String, HashMap<String, byte[]>> values = new HashMap<String, HashMap<String, byte[]>>();
    private final HashMap<String, Object> decoded = new HashMap<String, Object>();
    private String charset = "GBK";

    public void setEncodeName(String encodeName) {
        charset = encodeName;
    }

    public <T> void put(String name, T t) {
        if (name == null) {
            throw new IllegalArgumentException("an attribute needs a name");
        }
        if (t == null) {
            throw new IllegalArgumentException("attribute " + name + " has no value");
        }
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding(charset);
        os.write(t, 0);
        HashMap<String, byte[]> pair = new HashMap<String, byte[]>(1);
        pair.put(typeName(t), os.toByteArray());
        decoded.remove(name);
        values.put(name, pair);
    }

    /** The value under name rebuilt from its type name, or null when absent; with cache the object is kept for later calls. */
    public <T> T get(String name, boolean cache, ClassLoader loader) {
        if (!values.containsKey(name)) {
            return null;
        }
        if (decoded.containsKey(name)) {
            @SuppressWarnings("unchecked") T t = (T) decoded.get(name);
            return t;
        }
        Map.Entry<String, byte[]> en = values.get(name).entrySet().iterator().next();
        JceInputStream is = new JceInputStream(en.getValue());
        is.setServerEncoding(charset);
        @SuppressWarnings("unchecked") T t = (T) is.read(template(en.getKey(), loader), 0, true);
        if (cache) {
            decoded.put(name, t);
        }
        return t;
    }

    public boolean containsKey(String name) {
        return values.containsKey(name);
    }

    public Set<String> getKeySet() {
        return values.keySet();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public int size() {
        return values.size();
    }

    public byte[] encode() {
        JceOutputStream os = new JceOutputStream(0);
        os.setServerEncoding(charset);
        os.write(values, 0);
        return os.toByteArray();
    }

    public void decode(byte[] buffer) {
        JceInputStream is = new JceInputStream(buffer);
        is.setServerEncoding(charset);
        HashMap<String, byte[]> inner = new HashMap<String, byte[]>(1);
        inner.put("", new byte[0]);
        HashMap<String, HashMap<String, byte[]>> sample = new HashMap<String, HashMap<String, byte[]>>(1);
        sample.put("", inner);
        decoded.clear();
        values = is.readMap(sample, 0, false);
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
            if (c.isEmpty()) throw new IllegalArgumentException("an empty list has no item type to name");
            return "list<" + typeName(c.iterator().next()) + ">";
        }
        if (o instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) o;
            if (m.isEmpty()) throw new IllegalArgumentException("an empty map has no key and value types to name");
            Map.Entry<?, ?> en = m.entrySet().iterator().next();
            return "map<" + typeName(en.getKey()) + "," + typeName(en.getValue()) + ">";
        }
        if (o instanceof JceStruct) return o.getClass().getName();
        throw new IllegalArgumentException("no WUP type name for " + o.getClass());
    }

    /** A sample value of the named type, the template JceInputStream.read rebuilds a value from. */
    static Object template(String type, ClassLoader loader) {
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
            l.add(template(type.substring(5, type.length() - 1), loader));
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
                    m.put(template(inner.substring(0, i), loader), template(inner.substring(i + 1), loader));
                    return m;
                }
            }
            throw new IllegalArgumentException("malformed map type name: " + type);
        }
        try {
            return Class.forName(type, true, loader != null ? loader : UniAttribute.class.getClassLoader()).newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("no template for type " + type, e);
        }
    }
}
