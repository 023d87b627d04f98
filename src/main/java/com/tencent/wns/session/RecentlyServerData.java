package com.tencent.wns.session;

import java.io.Serializable;

/** The servers last reached on one network, by protocol, and when they were saved. */
final class RecentlyServerData implements Serializable {
    private static final long serialVersionUID = 1L;
    ServerProfile mRecentlyTcpServerProfile;
    ServerProfile mRecentlyHttpServerProfile;
    long mTimeStamp;
}
