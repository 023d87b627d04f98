package com.tencent.qqmusic.innovation.common.filelog;

/** The app logger under the name that the older network and login classes import. */
public final class MLog extends com.tencent.qqmusic.innovation.common.logging.MLog {
    private MLog() {
    }
}
