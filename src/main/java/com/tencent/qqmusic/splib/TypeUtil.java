/*
 * Maps a ValueType constant to the boxed Java class that its values take.
 */
package com.tencent.qqmusic.splib;

import java.util.Set;

class TypeUtil {
    public TypeUtil() {}

    /**
     * NONE maps to Void.class and STRING_SET to the raw Set.class, so element types are not
     * checked. Any other number throws IllegalArgumentException.
     */
    public static Class classForValueType(@ValueType int valueType)
            throws IllegalArgumentException{
        switch (valueType) {
            case ValueType.NONE:
                return Void.class;
            case ValueType.INT:
                return Integer.class;
            case ValueType.BOOLEAN:
                return Boolean.class;
            case ValueType.FLOAT:
                return Float.class;
            case ValueType.LONG:
                return Long.class;
            case ValueType.STRING:
                return String.class;
            case ValueType.STRING_SET:
                return Set.class;
            default:
                throw new IllegalArgumentException("unknown valueType: " + valueType);
        }
    }
}
