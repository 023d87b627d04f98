package com.tencent.blackkey.backend.frameworks.streaming.url;

import com.tencent.blackkey.common.frameworks.moduler.IManager;
import com.tencent.blackkey.common.frameworks.moduler.Import;

@Import
public interface StreamProvider extends IManager {
    /**
     * Values getCode may report; no constant here stands for 1.
     */
    int TYPE_NONE = 0;
    int TYPE_LOCAL = 2;
    int TYPE_REMOTE = 3;

    String getKey();

    int getCode();

    /**
     * Moves on to the next host after failedUrl failed with httpStatus; returns a result code.
     */
    int changeCdn(String failedUrl, int httpStatus);
}
