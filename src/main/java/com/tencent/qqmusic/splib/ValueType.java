/*
 * Integer constants naming the kinds of value a stored entry may have; lint checks them through
 * IntDef, and they are absent at runtime.
 */
package com.tencent.qqmusic.splib;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({ValueType.NONE, ValueType.INT, ValueType.BOOLEAN, ValueType.FLOAT,
ValueType.LONG, ValueType.STRING, ValueType.STRING_SET})
@Retention(RetentionPolicy.SOURCE)
public @interface ValueType {
    // NONE names no type, and SpSystemImpl.get rejects it.
    int NONE = 0;

    int INT = 1;
    int BOOLEAN = 2;
    int FLOAT = 3;
    int LONG = 4;
    int STRING = 5;
    int STRING_SET = 6;
}
