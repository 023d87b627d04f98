package com.tencent.qqmusic.qplayer.core.speedtest;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.mediaplayer.upstream.SongDownloadTimeOutStrategy;
import com.tencent.qqmusic.module.common.connect.RequestMsg;
import com.tencent.qqmusic.module.common.connect.RetryStrategy;
import com.tencent.qqmusic.openapisdk.business_common.utils.Util4Phone;
import com.tencent.qqmusiccommon.util.ApnManager;
import com.tencent.qqmusicsdk.sdklog.SDKLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Song CDN speed test that can skip a slow first host, jump to an https entry, and re-place https
 * entries after sorting.
 */
public class SongSpeedTest extends SpeedTest {
    /**
     * Volatile so that a change made on one thread is seen by a later refresh on another thread.
     */
    public volatile boolean sortEnabled;

    public SongSpeedTest(@NonNull Vector<String> vector, @NonNull Vector<String> vector2, @NonNull long[] jArr, @NonNull Bundle bundle, @Nullable SpeedTestResultUpdateListener speedTestResultUpdateListener, String str) {
        super(vector, vector2, jArr, bundle, speedTestResultUpdateListener, str);
        this.sortEnabled = true;
    }

    public SongSpeedTest(@NonNull Vector<String> vector, @NonNull Vector<String> vector2, @NonNull Bundle bundle, @Nullable SpeedTestResultUpdateListener speedTestResultUpdateListener, String str) {
        super(vector, vector2, bundle, speedTestResultUpdateListener, str);
        this.sortEnabled = true;
    }

    // Moves the current index to the next https entry; the change is logged only when none is found.
    public void changeToHttpsDns() {
        if (this.speedTestResults.get(this.resultIndex).isHttps) {
            SDKLog.w(this.TAG, "[changeToHttpsDns]: already https dns, why need another https switch???");
            return;
        }
        synchronized (this.mLock) {
            // Walks the list circularly, starting after the current index and stopping after one
            // full lap. For example, with 4 entries and index 2 it checks 3, 0, 1.
            int size = (this.resultIndex + 1) % this.speedTestResults.size();
            while (true) {
                if (size == this.resultIndex) {
                    break;
                }
                if (this.speedTestResults.get(size).isHttps) {
                    this.resultIndex = size;
                    return;
                }
                size = (size + 1) % this.speedTestResults.size();
            }
        }
        SDKLog.i(this.TAG, "[changeToHttpsDns]: change to : " + this.speedTestResults.get(this.resultIndex).dns);
    }

    @Override
    public RequestMsg buildRequest(@androidx.annotation.NonNull SpeedTest.SpeedTestBean speedTestBean) {
        // The URL gets from tag 3, while the cookie sends fromtag 48.
        String strAppendFromTag = UtilForFromTag.appendFromTag(speedTestBean.fileUrl, 3);
        RequestMsg requestMsg = new RequestMsg(strAppendFromTag);
        requestMsg.addHeader("Cookie", "qqmusic_fromtag=48");
        requestMsg.priority = 1;
        requestMsg.useCache = true;
        RetryStrategy retryStrategy = requestMsg.retryStrategy;
        retryStrategy.behindDomainFallbackCount = 1;
        // Domain hosts get one same-host retry and IP hosts get none. One backup-host retry is
        // always allowed.
        retryStrategy.retryCount = !Util4Phone.isIpHost(strAppendFromTag) ? 1 : 0;
        SongDownloadTimeOutStrategy songDownloadTimeOutStrategy = SongDownloadTimeOutStrategy.INSTANCE;
        requestMsg.lastErrorCode = songDownloadTimeOutStrategy.getTimeout();
        requestMsg.lastStatusCode = songDownloadTimeOutStrategy.getTimeout();
        return requestMsg;
    }

    // Marks the first host as failed when it is slower than the second one, and moves on to the next.
    public boolean penalizeFirstHost() {
        boolean z;
        synchronized (this.mLock) {
            z = true;
            // Applies only while still on index 0, with a network available and at least two
            // results.
            if (!ApnManager.isNetworkAvailable() || this.resultIndex != 0 || this.speedTestResults.size() < 2) {
                z = false;
            } else {
                SpeedTest.SpeedTestBean bean = this.speedTestResults.elementAt(0);
                SpeedTest.SpeedTestBean bean2 = this.speedTestResults.elementAt(1);
                long j = bean.timeCost;
                // Costs at or above 1073741823 are skipped. That range includes the
                // Integer.MAX_VALUE set below, so a host is penalized only once.
                if (j >= 1073741823 || j <= bean2.timeCost) {
                    z = false;
                } else {
                    bean.timeCost = Integer.MAX_VALUE;
                    bean.failTimes++;
                    this.resultIndex++;
                }
            }
        }
        return z;
    }

    @Override
    public void refreshSortedResults() {
        SpeedTest.SpeedTestBean bean;
        int size = this.speedTestResults.size();
        if (this.sortEnabled) {
            SpeedTestConfig speedTestConfigCreateConfig = createConfig();
            // Finds the bean whose originalSort is 0. If there is none, nothing is promoted.
            int i = 0;
            while (true) {
                if (i < this.speedTestResults.size()) {
                    bean = this.speedTestResults.elementAt(i);
                    if (bean.originalSort == 0) {
                        break;
                    } else {
                        i++;
                    }
                } else {
                    i = 0;
                    bean = null;
                    break;
                }
            }
            if (bean != null) {
                int iFindIndexInRange = SpeedTest.findIndexInRange(speedTestConfigCreateConfig.sortedDelayConfig, bean.timeCost);
                int i2 = this.speedTestResults.elementAt(0).originalSort;
                if (i2 != 0) {
                    boolean z = false;
                    if (iFindIndexInRange == Integer.MAX_VALUE) {
                        // The top bean's originalSort must lie in 0..size-1; otherwise only an
                        // error is logged.
                        if (i2 >= 0 && i2 < size) {
                            // Example: with a top cost of 200, an original cost of 209 gives
                            // round(4.5) = 5, so there is no promotion. A cost of 208 gives 4 and
                            // promotes.
                            long j = this.speedTestResults.get(0).timeCost;
                            // A zero top cost is kept out of the percentage division.
                            if (j != 0) {
                                z = true;
                            }
                            // Promote the original first host back to the top if it is less than 5% slower.
                            if (z && Math.round(((bean.timeCost - j) * 100.0d) / j) < 5) {
                                reorderBean(i, 0);
                            }
                        } else {
                            SDKLog.e(this.TAG, "[sortV3] invalid index");
                        }
                    } else {
                        reorderBean(i, 0);
                    }
                }
            }
        }
        // The https pass runs whether or not sorting is enabled.
        ArrayList arrayList = new ArrayList();
        for (int i3 = 0; i3 < this.speedTestResults.size(); i3++) {
            if (this.speedTestResults.elementAt(i3).isHttps) {
                arrayList.add(Integer.valueOf(i3));
            }
        }
        // If every entry is https, or none is, the order stays as it is. Otherwise each https
        // index, in list order, goes to reorderBean with targets 2, 3, and so on.
        if (arrayList.size() == this.speedTestResults.size()) {
            SDKLog.i(this.TAG, "[refreshSpeedResult]: all cdns are https, there is no need to resort");
        } else {
            if (arrayList.size() <= 0) {
                return;
            }
            int i4 = 2;
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                reorderBean(((Integer) it.next()).intValue(), i4);
                i4++;
            }
        }
    }

    public void setSortEnabled(boolean z) {
        this.sortEnabled = z;
    }
}
