/*
 * Reflection helpers that find fields and methods by name, read, write or invoke them after making
 * them accessible, and dump field values as text or log output. findField, findMethodInHierarchy,
 * printClassMembers and dumpFieldValues walk up the superclass chain. findMethod looks only at the
 * class itself and matches by name alone. Most helpers swallow failures and return null or false,
 * while findMethodInHierarchy throws NoSuchMethodException.
 */
package com.lordaren.fireeye.lib.base.util;

import com.lordaren.fireeye.lib.base.FireEyeLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

public class ReflectUtil {

    public static final String TAG = "ReflectUtil";

    /**
     * Accepts either a Class, which is searched directly, or an instance, whose runtime class is
     * searched. It walks up the superclasses and the first declared match wins, so a subclass
     * field hides a same-named superclass field. Returns null when nothing is found or when obj is
     * null, since the outer catch absorbs the NullPointerException.
     */
    public static Field findField(Object obj, String name) {
        Field field = null;
        try {
            Class clazz = obj instanceof Class ? (Class) obj : obj.getClass();
            do {
                try {
                    // getDeclaredField throws when the name is absent; swallowing that lets the
                    // loop move on to the superclass.
                    field = clazz.getDeclaredField(name);
                } catch (Throwable e) {
                }
                clazz = clazz.getSuperclass();
            } while ((null != clazz) && (null == field));
            if (null != field) {
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
            }
        } catch (Throwable e) {
        }
        return field;
    }

    /**
     * When obj is a Class, field.get receives the Class object itself as the instance, so only
     * static fields read correctly. A null result can mean a missing field, a failure or a field
     * that actually holds null.
     */
    public static Object getFieldValue(Object obj, String field) {
        Object result = null;
        try {
            Field mField = findField(obj, field);
            if (mField != null) {
                mField.setAccessible(true);
                result = mField.get(obj);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Searches only methods declared on that one class, not its superclasses. It returns the first
     * one whose name matches, whatever its parameters, so with overloads the choice depends on the
     * order getDeclaredMethods returns.
     */
    public static Method findMethod(Object obj, final String name) {
        try {
            Class clazz = obj instanceof Class ? (Class) obj : obj.getClass();
            Method[] methodArray = clazz.getDeclaredMethods();
            if (null != methodArray) {
                for (Method method : methodArray) {
                    if ((null != method) && method.getName().equals(name)) {
                        return method;
                    }
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Always starts from obj.getClass(), so passing a Class object searches java.lang.Class.
     * Parameter types must match exactly, and on a miss it throws with the name, the parameter
     * list and the searched class in the message.
     */
    public static Method findMethodInHierarchy(final Object obj,
                                               final String name,
                                               final Class... parameterTypes)
            throws NoSuchMethodException {
        Class<?> clazz = obj.getClass();
        while (clazz != null) {
            try {
                Method method = clazz.getDeclaredMethod(name, parameterTypes);
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                return method;
            } catch (NoSuchMethodException error) {
            }
            clazz = clazz.getSuperclass();
        }
        throw new NoSuchMethodException("Method " + name + " with parameters "
                + Arrays.asList(parameterTypes) + " not found in " + obj.getClass());
    }

    /**
     * Relies on findMethod, so only methods declared directly on obj's class are found, and
     * overloads are chosen by name only. Returns null for void methods, a missing method or any
     * failure.
     */
    public static Object invokeMethod(final Object obj, final String methodName, Object[] params) {
        Object result = null;
        try {
            Method method = findMethod(obj, methodName);
            if (method != null) {
                method.setAccessible(true);
                result = method.invoke(obj, params);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Logs at error level every declared method of clazz and of each superclass, plus the non-null
     * field values.
     */
    @SuppressWarnings("rawtypes")
    public static void printClassMembers(Class clazz) {
        try {
            Method[] tmpMethodArray;
            Field[] tmpFieldArray;
            while (null != clazz) {
                try {
                    tmpMethodArray = clazz.getDeclaredMethods();
                    if (null != tmpMethodArray) {
                        for (Method m : tmpMethodArray) {
                            FireEyeLog.error(TAG, "printClass method = " + m.getName() + "," + m.toString());
                        }
                    }
                } catch (Throwable e) {
                }
                try {
                    tmpFieldArray = clazz.getDeclaredFields();
                    if (null != tmpFieldArray) {
                        for (Field f : tmpFieldArray) {
                            try {
                                f.setAccessible(true);
                                // Passing null reads static fields only. Instance fields throw
                                // here, and the inner catch logs that and moves on to the next
                                // field.
                                final Object valueObj = f.get(null);
                                if (null != valueObj) {
                                    FireEyeLog.error(TAG, "printClass Field = " + f.toString() + ",value = " + valueObj);
                                }
                            } catch (Throwable e2) {
                                FireEyeLog.errorWithThrowable(TAG, "err=", e2);
                            }
                        }
                    }
                } catch (Throwable e) {
                    FireEyeLog.errorWithThrowable(TAG, "err=", e);
                }
                clazz = clazz.getSuperclass();
            }
        } catch (Throwable e) {
            FireEyeLog.errorWithThrowable(TAG, "err=", e);
        }
    }

    public static void dumpFields(Object obj, StringBuffer sbParam) {
        dumpFieldValues(obj, sbParam, false);
    }

    /**
     * Appends to sbParam, for the runtime class and then each superclass, "class = Name:" followed
     * by "field = value," for every declared field, static ones included. A field holding 3 named
     * count adds "count = 3,". When bBreakLine is true a newline follows each header and each
     * field. A field that cannot be read is logged and skipped, and a null obj appends nothing.
     */
    @SuppressWarnings("rawtypes")
    public static void dumpFieldValues(Object obj, StringBuffer sbParam, boolean bBreakLine) {
        try {
            Class objBaseClass = obj.getClass();
            while (objBaseClass != null) {
                sbParam.append("class = ").append(objBaseClass.getName()).append(":");
                if (bBreakLine) {
                    sbParam.append("\n");
                }
                try {
                    Field[] fields = objBaseClass.getDeclaredFields();
                    if (null != fields) {
                        for (Field field : fields) {
                            try {
                                field .setAccessible(true);
                                final Object valueObj = field.get(obj);
                                sbParam.append(field.getName()).append(" = ");
                                if (null != valueObj) {
                                    sbParam.append(valueObj).append(",");
                                } else {
                                    sbParam.append("null").append(",");
                                }
                                if (bBreakLine) {
                                    sbParam.append("\n");
                                }
                            } catch (Throwable e) {
                                FireEyeLog.errorWithThrowable(TAG, "err=", e);
                            }
                        }
                    }
                } catch (Throwable e) {
                    FireEyeLog.errorWithThrowable(TAG, "err=", e);
                }
                objBaseClass = objBaseClass.getSuperclass();
            }

        } catch (Throwable e) {
            FireEyeLog.errorWithThrowable(TAG, "err=", e);
        }
    }

    /**
     * Returns true unless something throws. A missing field makes findField return null, so
     * setAccessible throws NullPointerException, which is caught and gives false.
     */
    public static boolean setFieldValue(Object obj, String name, Object value) {
        boolean flag = true;
        try {
            Field field = findField(obj, name);
            field.setAccessible(true);
            field.set(obj, value);
        } catch (Throwable e) {
            flag = false;
        }
        return flag;
    }

}
