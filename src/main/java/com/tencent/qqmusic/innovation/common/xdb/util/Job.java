/*
 * A unit of work whose run() returns a typed result.
 */
package com.tencent.qqmusic.innovation.common.xdb.util;

public interface Job<T> {
	T run();
}
