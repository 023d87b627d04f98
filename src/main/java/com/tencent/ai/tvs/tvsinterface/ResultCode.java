/*
 * Integer result codes: 0 means success and -1 means failure.
 */
package com.tencent.ai.tvs.tvsinterface;

/**
 * 结果返回码常量
 */
public final class ResultCode {
    public static final int SUCCESS = 0;
    public static final int FAILURE = -1;
}
