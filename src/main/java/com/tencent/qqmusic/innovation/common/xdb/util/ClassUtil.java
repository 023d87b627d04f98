package com.tencent.qqmusic.innovation.common.xdb.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;

public class ClassUtil {

    /**
     * Returns false when classes is empty. A null object matches no class.
     */
    public static boolean isInstanceOfAny(Object object, Class... classes) {
        for (Class clazz : classes) {
            if (clazz.isInstance(object)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives false for boolean, a zero of the matching boxed type for byte, short and char, boxed
     * Integer 0 for every other primitive, and null for reference types.
     */
    public static Object defaultValue(Class clazz) {
        if (clazz.isPrimitive()) {
            if (clazz == boolean.class) {
                return Boolean.FALSE;
            }
            if (clazz == byte.class) {
                return (byte) 0;
            }
            if (clazz == short.class) {
                return (short) 0;
            }
            if (clazz == char.class) {
                return (char) 0;
            }
            return 0;
        }
        return null;
    }

    /**
     * Check whether the field type is a simple type
     *
     * @param clazz standard: type should be persist to database instead of serialization
     * @return true means field type is simple type, which means persist to database
     */
    public static boolean isSimpleType(Class<?> clazz) {
        return clazz.isPrimitive()
                || clazz.equals(String.class)
                || clazz.equals(Boolean.class)
                || clazz.equals(Integer.class)
                || clazz.equals(Long.class)
                || clazz.equals(Float.class)
                || clazz.equals(Double.class)
                || clazz.equals(Byte.class)
                || clazz.equals(Character.class)
                || clazz.equals(Short.class)
                || clazz.equals(Date.class)
                || clazz.equals(byte[].class)
                || clazz.equals(Byte[].class);
    }

    @SuppressWarnings("unchecked")
    public static <T> T newInstance(Class<T> clazz) throws IllegalAccessException, InvocationTargetException, InstantiationException {
        // Only the first declared constructor is tried, and getDeclaredConstructors returns them
        // in no particular order.
        Constructor<?>[] constructors = clazz.getDeclaredConstructors();
        if (constructors.length > 0) {
            Constructor<T> constructor = (Constructor<T>) constructors[0];
            Class<?>[] types = constructor.getParameterTypes();
            if (types.length == 0) {
                // setAccessible lets private constructors be used.
                constructor.setAccessible(true);
                return constructor.newInstance();
            } else {
                // Each parameter gets defaultValue for its type, e.g. (int, String) gets (0,
                // null).
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = defaultValue(types[i]);
                }
                constructor.setAccessible(true);
                return constructor.newInstance(args);
            }
        }
        // Null when the class declares no constructor, as with interfaces, primitives and arrays.
        return null;
    }
}
