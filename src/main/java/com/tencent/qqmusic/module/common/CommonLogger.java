/*
 * Holds one shared Logger created with the tag "common".
 */
package com.tencent.qqmusic.module.common;

import com.tencent.qqmusic.component.log.Logger;

public final class CommonLogger {

    public static final Logger LOG = new Logger("common");
}
