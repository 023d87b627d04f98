/*
 * Contract for writing an informational message under a tag.
 */
package com.tencent.qqmusic.innovation.common.logging;

public interface LogInterface {
    void i(String tag, String msg);
}
