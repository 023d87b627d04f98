/*
 * Source-only int codes for OpUnit operations: put, remove and clear; OpUnit rejects any other
 * value.
 */
package com.tencent.qqmusic.splib;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Operation {
	int OP_PUT = 1;
	int OP_REMOVE = 2;
	int OP_CLEAR = 3;
}
