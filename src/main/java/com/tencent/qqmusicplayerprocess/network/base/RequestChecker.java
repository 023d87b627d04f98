/*
 * Contract for a check that reports whether it passed and its error code.
 */
package com.tencent.qqmusicplayerprocess.network.base;

public interface RequestChecker {
    int errorCode();

    boolean isPassed();
}
