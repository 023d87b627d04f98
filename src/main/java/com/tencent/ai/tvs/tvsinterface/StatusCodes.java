/*
 * Integer status levels: 0 is ok, 1 is a warning and 2 is a failure.
 */
package com.tencent.ai.tvs.tvsinterface;

/**
 * 状态类型常量
 */
public final class StatusCodes {
    public static final int STATUS_OK = 0;
    public static final int STATUS_WARNING = 1;
    public static final int STATUS_FAILED = 2;
}
