/*
 * Callback interface that takes no argument and returns a value of type R.
 */
package com.tencent.qqmusic.module.common.functions;

public interface Func0<R> {
    R call();
}
