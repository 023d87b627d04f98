/*
 * Collects a class's own static final fields. getDeclaredFields leaves out inherited fields and
 * includes fields of every access level.
 */
package com.tencent.qqmusic.innovation.common.xdb.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class FieldUtil {

    /**
     * 找到clazz中所有的 static final field
     *
     * @param clazz 需要查找的clazz
     * @return 返回找到的field列表
     */
    public static List<Field> getStaticFinalFields(Class<?> clazz) {
        List<Field> includedFields = new ArrayList<Field>();
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            if (isStaticFinal(field)) {
                includedFields.add(field);
            }
        }
        return includedFields;
    }

    public static boolean isStaticFinal(Field field) {
        // Synthetic fields are excluded even when they are static and final.
        return Modifier.isStatic(field.getModifiers()) && Modifier.isFinal(field.getModifiers())
                && !field.isSynthetic();
    }
}
