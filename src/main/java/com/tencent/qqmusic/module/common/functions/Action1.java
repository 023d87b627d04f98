package com.tencent.qqmusic.module.common.functions;

/**
 * 参数返回值为 void 的方法接口
 */
public interface Action1<T> {

    /**
     * Consumes one value; any effect comes only through side effects.
     */
    void call(T t);
}
