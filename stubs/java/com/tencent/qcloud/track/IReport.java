// Stand-in for the QCloud track library's com.tencent.qcloud.track.IReport (outside library, the
// maker's, not used): the reporting service type that ATrackService implements.
package com.tencent.qcloud.track;

public interface IReport {
}
