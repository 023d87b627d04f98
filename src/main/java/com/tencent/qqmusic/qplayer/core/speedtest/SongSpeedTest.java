/*
 * Speed-tests song CDN hosts and keeps their results in an ordered vector, with resultIndex naming
 * the host in use. buildRequest shapes the probe request for each result, and refreshSortedResults
 * reorders the results after a test. changeToHttpsDns and penalizeFirstHost move resultIndex when
 * the current host should be left. Index moves happen under the inherited mLock; sortEnabled only
 * gates the first-place reordering step, not the https step.
 */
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

public class SongSpeedTest extends SpeedTest {
    /**
     * Volatile, so a change made through setSortEnabled on another thread is seen by the next
     * refreshSortedResults.
     */
    public volatile boolean sortEnabled;

    public SongSpeedTest(@NonNull Vector<String> baseUrls, @NonNull Vector<String> urls, @NonNull long[] domainSpeeds, @NonNull Bundle extras, @Nullable SpeedTestResultUpdateListener listener, String cacheDir) {
        super(baseUrls, urls, domainSpeeds, extras, listener, cacheDir);
        // Both constructors start with sorting enabled; this one also passes earlier per-domain
        // speeds to the parent.
        this.sortEnabled = true;
    }

    public SongSpeedTest(@NonNull Vector<String> baseUrls, @NonNull Vector<String> urls, @NonNull Bundle extras, @Nullable SpeedTestResultUpdateListener listener, String cacheDir) {
        super(baseUrls, urls, extras, listener, cacheDir);
        this.sortEnabled = true;
    }

    // Moves the current index to the next https entry; the change is logged only when none is found.
    public void changeToHttpsDns() {
        // This check reads the current entry outside the lock.
        if (this.speedTestResults.get(this.resultIndex).isHttps) {
            SDKLog.w(this.TAG, "[changeToHttpsDns]: already https dns, why need another https switch???");
            return;
        }
        synchronized (this.mLock) {
            // Walks the ring starting after the current entry; for example, with 4 results and
            // index 2 it checks 3, 0 and 1, then stops back at 2.
            int index = (this.resultIndex + 1) % this.speedTestResults.size();
            while (true) {
                if (index == this.resultIndex) {
                    break;
                }
                if (this.speedTestResults.get(index).isHttps) {
                    this.resultIndex = index;
                    return;
                }
                index = (index + 1) % this.speedTestResults.size();
            }
        }
        SDKLog.i(this.TAG, "[changeToHttpsDns]: change to : " + this.speedTestResults.get(this.resultIndex).dns);
    }

    @Override
    public RequestMsg buildRequest(@androidx.annotation.NonNull SpeedTest.SpeedTestBean speedTestBean) {
        String url = UtilForFromTag.appendFromTag(speedTestBean.fileUrl, 3);
        RequestMsg requestMsg = new RequestMsg(url);
        requestMsg.addHeader("Cookie", "qqmusic_fromtag=48");
        requestMsg.priority = 1;
        requestMsg.useCache = true;
        RetryStrategy retryStrategy = requestMsg.retryStrategy;
        retryStrategy.behindDomainFallbackCount = 1;
        // IP-literal URLs get no retry while domain URLs get one, and one fallback after the
        // domain is allowed.
        retryStrategy.retryCount = !Util4Phone.isIpHost(url) ? 1 : 0;
        SongDownloadTimeOutStrategy songDownloadTimeOutStrategy = SongDownloadTimeOutStrategy.INSTANCE;
        requestMsg.lastErrorCode = songDownloadTimeOutStrategy.getTimeout();
        requestMsg.lastStatusCode = songDownloadTimeOutStrategy.getTimeout();
        return requestMsg;
    }

    // Marks the first host as failed when it is slower than the second one, and moves on to the next.
    public boolean penalizeFirstHost() {
        boolean penalized;
        synchronized (this.mLock) {
            penalized = true;
            // Only the first host can be penalized, and only with a network available and at least
            // two results to compare.
            if (!ApnManager.isNetworkAvailable() || this.resultIndex != 0 || this.speedTestResults.size() < 2) {
                penalized = false;
            } else {
                SpeedTest.SpeedTestBean bean = this.speedTestResults.elementAt(0);
                SpeedTest.SpeedTestBean secondBean = this.speedTestResults.elementAt(1);
                long firstCost = bean.timeCost;
                // For example, a first cost of 300 against a second of 200 sets the first cost to
                // Integer.MAX_VALUE, adds a failure, moves resultIndex to 1 and returns true; 150
                // against 200 changes nothing. Costs at or above 1073741823 are left alone.
                if (firstCost >= 1073741823 || firstCost <= secondBean.timeCost) {
                    penalized = false;
                } else {
                    bean.timeCost = Integer.MAX_VALUE;
                    bean.failTimes++;
                    this.resultIndex++;
                }
            }
        }
        return penalized;
    }

    @Override
    public void refreshSortedResults() {
        SpeedTest.SpeedTestBean bean;
        int size = this.speedTestResults.size();
        if (this.sortEnabled) {
            SpeedTestConfig config = createConfig();
            // Finds the entry whose originalSort is 0, the host that was originally first; if none
            // exists, bean stays null and no promotion happens.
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
                int delayRangeIndex = SpeedTest.findIndexInRange(config.sortedDelayConfig, bean.timeCost);
                int topOriginalSort = this.speedTestResults.elementAt(0).originalSort;
                // Nothing is done when the top entry is already the original first host.
                if (topOriginalSort != 0) {
                    boolean hasTopCost = false;
                    // When the cost matches no configured delay range, the 5% check below applies;
                    // otherwise the original host is moved to the top unconditionally.
                    if (delayRangeIndex == Integer.MAX_VALUE) {
                        if (topOriginalSort >= 0 && topOriginalSort < size) {
                            long topCost = this.speedTestResults.get(0).timeCost;
                            // A zero top cost skips the percentage check, which avoids dividing by
                            // zero.
                            if (topCost != 0) {
                                hasTopCost = true;
                            }
                            // Promote the original first host back to the top if it is less than 5% slower.
                            if (hasTopCost && Math.round(((bean.timeCost - topCost) * 100.0d) / topCost) < 5) {
                                // For example, a top cost of 200 and an original cost of 208
                                // rounds to 4 and promotes; 212 rounds to 6 and does not.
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
        // This runs whether or not sortEnabled is set, and the https indexes are collected before
        // any entry is moved.
        ArrayList httpsIndexes = new ArrayList();
        for (int i = 0; i < this.speedTestResults.size(); i++) {
            if (this.speedTestResults.elementAt(i).isHttps) {
                httpsIndexes.add(Integer.valueOf(i));
            }
        }
        if (httpsIndexes.size() == this.speedTestResults.size()) {
            SDKLog.i(this.TAG, "[refreshSpeedResult]: all cdns are https, there is no need to resort");
        } else {
            // With no https entries, nothing is moved.
            if (httpsIndexes.size() <= 0) {
                return;
            }
            // Each https entry, by its index from before the moves, is passed to reorderBean with
            // targets 2, 3 and so on in turn.
            int target = 2;
            Iterator it = httpsIndexes.iterator();
            while (it.hasNext()) {
                reorderBean(((Integer) it.next()).intValue(), target);
                target++;
            }
        }
    }

    public void setSortEnabled(boolean enabled) {
        this.sortEnabled = enabled;
    }
}
