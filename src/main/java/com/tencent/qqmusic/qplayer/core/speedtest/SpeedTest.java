/*
 * Measures how fast each candidate host serves a sample file, ranks the hosts by that time and
 * hands out the best usable one. The live constructor pairs each base URL with the first file URL
 * that contains it, then tests the beans one at a time. startSpeed moves to a background job, and
 * startSpeedForBean starts a download whose listener records the time and calls
 * startNextSpeedTest. A failure instead posts a message that the handler turns into a retry or a
 * move to the next bean. The restoring constructor fills in stored times and sorts without
 * downloading; callers read hosts through the result accessors and call urlCannotDownload to move
 * resultIndex, with listener callbacks, handler runs and accessors taking mLock.
 */
package com.tencent.qqmusic.qplayer.core.speedtest;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.module.common.connect.RequestMsg;
import com.tencent.qqmusic.qplayer.baselib.util.JobDispatcher;
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper;
import com.tencent.qqmusic.qzdownloader.DownloadServiceListener;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.storage.Util4File;
import com.tencent.qqmusiccommon.util.ApnManager;
import com.tencent.qqmusicsdk.network.DownloadService;
import com.tencent.qqmusicsdk.sdklog.SDKLog;
import com.tencent.qqmusicsdk.threadcache.HandlerThreadFactory;

import java.io.File;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class SpeedTest {
    /**
     * Time given to a host that failed in urlCannotDownload; any time at or above
     * AVAILABLE_TIME_LIMIT (2^30 - 1) counts as unusable unless the host is https.
     */
    public static final int MAX_TIME_COST = Integer.MAX_VALUE;
    public static final int AVAILABLE_TIME_LIMIT = 1073741823;
    /**
     * Handler retries allowed per bean: with 2, a bean whose download fails three times is
     * restarted twice and then skipped.
     */
    public static final int MAX_RETRY_COUNT = 2;
    public String TAG = "CdnManager.SpeedTest";
    public final Object mLock = new Object();
    public Vector<SpeedTestBean> speedTestResults = new Vector<SpeedTestBean>();//测试结果列表
    /**
     * Both lists hold the same bean objects, so a time written through mSpeedTestBeanList at
     * mSpeedingNum is seen in speedTestResults when it is re-sorted.
     */
    public ArrayList<SpeedTestBean> mSpeedTestBeanList = new ArrayList<SpeedTestBean>();//原始结果列表（未排序）
    public boolean mIsError = false;//记录测速是否出错
    public int mSpeedingNum = 0;//正在测试测试列表中的第几个元素
    /**
     * -1 means no download in flight; isDownloading reads it and clear only cancels a non-negative
     * id.
     */
    public int mDownloadTaskId = -1;
    /**
     * Counts handler retries for the current bean; startNextSpeedTest resets it to 0.
     */
    public int retryCount = 0;
    @NonNull public final Bundle extras;
    @Nullable public final SpeedTestResultUpdateListener listener;

    public interface SpeedTestResultUpdateListener {
        void onResultUpdated(SpeedTest speedTest, Bundle extras, long[] domainSpeeds);
    }

    /**
     * 测速下载文件的缓存目录
     */
    public final String mCacheDir;
    // result status
    public final static int STATUS_OK = 0;
    public final static int STATUS_FAILED = 2;
    public final static int DEFAULT_PRIORITY = 3; // 下载优先级
    public final static int DEFAULT_TIMEOUT_TYPE = 4;
    public final static int HOST_LIMIT = 5;
    /**
     * Set by urlCannotDownload when the host after a failed one is not usable; once true, its
     * first loop matches nothing.
     */
    public boolean mHttpDnsFailed = false;

    /**
     * Only message code 0 is used, meaning retry or advance the current bean; created by
     * initHandler.
     */
    public Handler mHandler = null;
    public static final int mRetryRounds = 2;
    /**
     * Index into the sorted speedTestResults of the host handed out by getResultUrl;
     * urlCannotDownload moves it and refreshSpeedResult resets it to 0 unless that entry is https.
     */
    public volatile int resultIndex = 0; // 结果列表当前下标
    /**
     * Built lazily by getExecutor.
     */
    public ThreadPoolExecutor mExecutor;
    public static final int DEFAULT_PACKET_SIZE = 800;

    public static Thread newThread(Runnable runnable) {
        return new Thread(runnable, "speed-test");
    }

    public SpeedTest(@NonNull Vector<String> baseUrls, @NonNull Vector<String> urls, @NonNull Bundle extras,
                     @Nullable SpeedTestResultUpdateListener listener, String cacheDir) {
        this.extras = extras;
        this.listener = listener;
        SDKLog.info(TAG , "init start, baseUrls:" + baseUrls + " urls:" + urls);
        // The handler must exist before startSpeed, since a failed download start posts a retry to
        // it.
        initHandler();//初始化handler
        buildSpeedTestBeans(baseUrls, urls);
        // Must be set before startSpeed, because the background job deletes this directory and
        // downloads into it.
        mCacheDir = UtilContext.getContext().getDir("speedtest", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + cacheDir;
        // The list is empty when no file URL contains any base URL; then no test runs and isError
        // reports true.
        if (speedTestResults.size() == 0) {//如果HOST列表是空的，则直接报错
            SDKLog.error(TAG , "ERROR");
            mIsError = true;
            SDKLog.error(TAG,"SpeedTest() SpeedTest set mIsError true. mSpeedingNum:" + mSpeedingNum);
        } else {//结果队列正常开始测速
            SDKLog.info(TAG , "startSpeed");
            startSpeed();
        }
        SDKLog.info(TAG , "initSpeedTest");
        // resolveHosts only logs each base host's IP on a background job; nothing is stored.
        if (baseUrls.size() > 0) {
            JobDispatcher.doOnBackground(() -> resolveHosts(baseUrls));
        }
    }

    /**
     * Restores a finished test from stored times instead of downloading. domainSpeeds is read by
     * position in build order, so it needs at least one entry per bean or the array access throws.
     */
    public SpeedTest(@NonNull Vector<String> baseUrls, @NonNull Vector<String> urls, @NonNull long[] domainSpeeds, @NonNull Bundle extras,
                     @Nullable SpeedTestResultUpdateListener listener, String cacheDir) {
        this.extras = extras;
        this.listener = listener;
        SDKLog.info(TAG , "initFromDB start, baseUrls:" + baseUrls + " urls:" + urls);
        initHandler();//初始化handler
        buildSpeedTestBeans(baseUrls, urls);
        for (int i = 0; i < speedTestResults.size(); i++) {
            speedTestResults.elementAt(i).timeCost = domainSpeeds[i];
        }
        mCacheDir = UtilContext.getContext().getDir("speedtest", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + cacheDir;
        // The size check short-circuits so refreshSpeedResult never runs on an empty list, where
        // elementAt would throw; passing true keeps the listener from being told about restored
        // values.
        boolean isSuccess = speedTestResults.size() > 0 && refreshSpeedResult(true);
        if (!isSuccess) {
            mIsError = true;
            SDKLog.error(TAG,"SpeedTest() SpeedTest set mIsError true. mSpeedingNum:" + mSpeedingNum);
        }
        SDKLog.info(TAG , "initSpeedTest by DB:" + !mIsError);
    }

    /**
     * 设置TAG
     */
    public void setLogTag(String TAG) {
        this.TAG = TAG;
    }

    /**
     * 移动speedTestResults中元素的位置
     */
    public void reorderBean(int fromPos, int toPos) {
        // Example: with three beans, reorderBean(0, 5) removes the first, finds size 2 <= 5 and so
        // inserts it at index 2, the end.
        SpeedTestBean from = speedTestResults.elementAt(fromPos);//先保存移动元素
        speedTestResults.remove(fromPos);//移除被移动元素元素
        int to = (speedTestResults.size() <= toPos) ? speedTestResults.size() : toPos;
        speedTestResults.add(to, from);
    }

    /**
     * 更新排序后的结果，由子类实现
     */
    public abstract void refreshSortedResults();

    /**
     * Builds the download request for one bean; an exception here is caught in startSpeedForBean
     * and leads to a retry after 3 seconds.
     */
    public abstract RequestMsg buildRequest(SpeedTestBean speedTestBean);

    /**
     * Hook for subclasses, empty here: called with success true after a positive time in onFinish,
     * and with false in onUnFinish once retries are used up.
     */
    public void onSpeedResult(long speedTime, boolean success) {
    }

    /**
     * 开始下一个url的测试
     * 如果有剩余的url，则开始下一个测试
     * 如果没有剩余的url，确认测试是全部结束
     */
    public final void startNextSpeedTest() {
        // Called after each bean ends. With three beans the run ends when mSpeedingNum is already
        // 2: results are sorted and reported, the download is marked idle and the player helper is
        // asked to refresh its CDN list. Otherwise the index advances and the next bean starts.
        SDKLog.info(TAG , "startNextSpeedTest() mSpeedingNum:" + mSpeedingNum);
        retryCount = 0;//重置次数
        if (mSpeedingNum >= mSpeedTestBeanList.size() - 1) {//如果到尾部，则说明所有的地址测速都结束了
            boolean isSuccess = refreshSpeedResult(false);
            if (!isSuccess) {
                mIsError = true;
                SDKLog.error(TAG,"startNextSpeedTest() SpeedTest set mIsError true. mSpeedingNum:" + mSpeedingNum);
            }
            mDownloadTaskId = -1;
            SDKLog.debug(TAG, "startNextSpeedTest(), speed test finish.");
            MusicPlayerHelper.getInstance().updateCdnListAsync();
        } else {//否则开始下一个测速
            mSpeedingNum++;
            startSpeed();
        }
    }

    /**
     * 测速
     */
    public final void startSpeed() {
        // Returns without work when the index is past the list or the bean has no file URL;
        // otherwise the blocking DNS lookup and download start run on a background job.
        SDKLog.info(TAG , "startSpeed()  start mSpeedingNum:" + mSpeedingNum);
        if (mSpeedingNum >= mSpeedTestBeanList.size()) {
            return;
        }
        SpeedTestBean bean = mSpeedTestBeanList.get(mSpeedingNum);
        String url = bean.fileUrl;
        if (url == null) {
            return;
        }
        SDKLog.info(TAG , "SpeedTest startSpeed() before getIPByDNS, url:" + url);
        JobDispatcher.doOnBackground(() -> startSpeedForBean(url, bean));
    }

    /**
     * Runs on a background job; the resolved IP is only logged.
     */
    public final void startSpeedForBean(String url, SpeedTestBean bean) {
        final String ip = resolveIp(url);

        SDKLog.info(TAG , "startSpeed() getIPByDNS end, url = " + url + ", ip:" + ip);
        // The cache directory is wiped before each download so each sample file lands in an empty
        // directory.
        Util4File.deleteFileByPath(mCacheDir);
        try {
            RequestMsg msg = buildRequest(bean);
            // The task id is kept so clear can cancel this download; its outcome arrives in
            // mDownloadListener.
            mDownloadTaskId = DownloadService.getDefault(UtilContext.getContext()).startDownload(msg, DEFAULT_PRIORITY, mCacheDir, mDownloadListener);
            SDKLog.info(TAG , "startSpeed end. downloading...speedTestBean = " + bean);
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/speedtest/SpeedTest",
                    "lambda$startSpeed$1");
            SDKLog.printException(TAG,e);
            if (mHandler != null) {//3秒后重试
                mHandler.sendEmptyMessageDelayed(0, 3000);
            }
        }
    }

    public boolean isDownloading() {
        return mDownloadTaskId != -1;
    }

    /**
     * Blocking lookup of every base host, logging the IP only.
     */
    public final void resolveHosts(Vector<String> baseUrls) {
        for (int i = 0; i < baseUrls.size(); i++) {
            final String ip = resolveIp(baseUrls.get(i));
            SDKLog.info(TAG , "SpeedTest() host = " + baseUrls.get(i) + ",ip = " + ip);
        }
    }

    /**
     * Sorts hosts by ascending time, lets the subclass rebuild its view, and keeps resultIndex
     * only when it points at an https entry, else resets it to 0. Needs a non-empty list, as
     * elementAt(resultIndex) would throw. Returns true when that entry has a non-negative
     * originalSort; with updateCacheSpeedTest false it also reports times to the listener.
     */
    public final boolean refreshSpeedResult(boolean updateCacheSpeedTest) {
        SDKLog.info(TAG , "refreshSpeedResult() into. fromDB:" + updateCacheSpeedTest);
        int resultNum = speedTestResults.size();
        Collections.sort(speedTestResults);//排序
        refreshSortedResults();//更新排序的结果
        SDKLog.info(TAG , "refreshSpeedResult() after refreshSpeedResult，. speedTestResults:" + speedTestResults + " count:" + resultNum);
        if (resultIndex < speedTestResults.size() && speedTestResults.get(resultIndex).isHttps) {
            SDKLog.info(TAG, "[refreshSpeedResult]: has already been switch to https dns, there is no need to set 'resultIndexInSort' to 0");
        } else {
            resultIndex = 0;
        }
        if (speedTestResults.elementAt(resultIndex).originalSort >= 0) {// 原始排序不能小于0
            SDKLog.info(TAG , "refreshSpeedResult end");
            if (!updateCacheSpeedTest && listener != null) {
                // domainSpeeds is indexed by originalSort, the base URL's position, not by rank.
                // Example: base URLs A, B, C where no file URL contains B give beans with
                // originalSort 0 and 2; speedCount grows from 2 to 3 and slot 1 stays 0.
                int speedCount = resultNum;
                for (int i = 0; i < speedTestResults.size(); i++) {
                    speedCount = Math.max(speedCount, speedTestResults.elementAt(i).originalSort + 1);
                }
                long[] domainSpeeds = new long[speedCount];
                for (int i = 0; i < speedTestResults.size(); i++) {
                    domainSpeeds[speedTestResults.elementAt(i).originalSort] = speedTestResults.elementAt(i).timeCost;
                }
                listener.onResultUpdated(this, extras, domainSpeeds);
            }
            return true;
        }
        return false;
    }

    public DownloadServiceListener mDownloadListener = new DownloadServiceListener() {

        //返回下载文件的时间
        public final long getDownloadTime(Bundle reqBundle) {
            // Integer.MAX_VALUE is the fallback when the bundle is missing or "recvtime" can't be
            // read. A value of zero or less is only logged and returned as is; onFinish records
            // only positive times.
            long time = Integer.MAX_VALUE;
            if (reqBundle == null) {
                SDKLog.info(TAG , "[onFinish] key is null! set time to max.");
            } else {
                try {
                    time = reqBundle.getLong("recvtime");
                } catch (Throwable e) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/speedtest/SpeedTest$1",
                            "getTime");
                    SDKLog.errorWithException(TAG , "[getTime]: ", e);
                }
            }
            if (time <= 0) {
                SDKLog.infoFormat(TAG, "[onFinish] invalid time: %d, set to max.", time);
            }
            return time;
        }

        @Override
        public void onFinish(final int resultState, final int result, final int respCode1, final Bundle reqBundle) {
            // Locked because the handler and result accessors read the same bean and index state.
            synchronized (mLock) {
                long timeCost_ = getDownloadTime(reqBundle);
                SDKLog.info(TAG , "onFinish() SpeedTest time = " + timeCost_ + ",mSpeedingNum = " + mSpeedingNum);
                // Time and response code go to the current bean through mSpeedTestBeanList;
                // whether or not a time was recorded, the run moves to the next bean.
                if (timeCost_ > 0) {
                    if (mSpeedingNum < mSpeedTestBeanList.size()) {
                        mSpeedTestBeanList.get(mSpeedingNum).timeCost = timeCost_;
                        mSpeedTestBeanList.get(mSpeedingNum).responseCode = respCode1;
                        onSpeedResult(timeCost_, true);
                        refreshSpeedResult(false);
                    }
                }
                startNextSpeedTest();
            }
        }

        @Override
        public void onUnFinish(final int resultState, final int respCode1, final int errorCode, final Bundle reqBundle) {
            // Returning here posts no retry message, so a canceled bean is not restarted.
            if (resultState == -5) {//被cancel了
                SDKLog.info(TAG, "[onUnFinish] canceled.");
                return;
            }
            SDKLog.warn(TAG , "onUnFinish() SpeedTest resultState:" + resultState + " respCode1:" + respCode1 + " errorCode:" + errorCode + ",mSpeedingNum = " + mSpeedingNum);
            synchronized (mLock) {
                if (mSpeedingNum < mSpeedTestBeanList.size()) {
                    // Integer.MAX_VALUE sorts the bean last and fails every usable-time check.
                    mSpeedTestBeanList.get(mSpeedingNum).timeCost = Integer.MAX_VALUE;
                    mSpeedTestBeanList.get(mSpeedingNum).responseCode = respCode1;
                    mSpeedTestBeanList.get(mSpeedingNum).errorCount++;

                    // The failure hook fires only once the retry budget is spent, that is with
                    // retryCount at 2.
                    if (retryCount >= MAX_RETRY_COUNT) {
                        long timeCost_ = getDownloadTime(reqBundle);
                        onSpeedResult(timeCost_, false);
                    }
                    refreshSpeedResult(false);
                }
                // The handler then either restarts this bean or moves on, depending on retryCount.
                if (mHandler != null) {//3秒后重试
                    mHandler.sendEmptyMessageDelayed(0, 3000);
                }
            }
        }

        @Override
        public boolean onDownloading(Bundle bundle, long totalSize, long blockSize) {
            // Always lets the download continue; progress is not tracked.
            return true;
        }
    };

    //通过URL获取IP
    @WorkerThread
    public final String resolveIp(String url) {
        String inetIp = null;
        try {
            if (!url.startsWith("http://")) {
                url = "http://" + url;
            }
            URL urlConverter = new URL(url);
            InetAddress inetAddress = InetAddress.getByName(urlConverter.getHost());
            inetIp = inetAddress.getHostAddress();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/speedtest/SpeedTest", "getInetAddress");
            SDKLog.errorWithException(TAG , "getInetAddress : ", e);
            inetIp = "";
        }
        return inetIp;
    }

    /**
     * Takes mLock; returns null when the host at resultIndex is not usable.
     */
    public String getResultUrl() {
        synchronized (mLock) {
            return getResultUrlLocked();
        }
    }

    /**
     * 当前url无法下载时切换到下一个可用的host
     *
     * @return {@link #STATUS_OK} 表示已切换，{@link #STATUS_FAILED} 表示无可用host
     */
    public int urlCannotDownload(String url) {
        // Called when downloading from url failed; returns STATUS_FAILED at once for an empty url
        // or after a test error. The first loop marks each sorted host whose dns occurs in url as
        // failed and points resultIndex at the entry after it; if that entry has a usable time or
        // is https the switch succeeds. Otherwise resultIndex goes back to 0 and mHttpDnsFailed is
        // set, stopping later matches.
        if (!TextUtils.isEmpty(url) && !mIsError) {
            synchronized (mLock) {
                boolean isNetworkAvailable = ApnManager.isNetworkAvailable();
                for (int i = 0; i < speedTestResults.size(); i++) {
                    SpeedTestBean bean = speedTestResults.elementAt(i);
                    String dns = bean.dns;
                    if (isNetworkAvailable && !mHttpDnsFailed && url.contains(dns)) {
                        bean.timeCost = MAX_TIME_COST;
                        bean.failTimes++;
                        // Example: sorted A 100, B 300, C failed, url on A: A gets MAX_TIME_COST,
                        // resultIndex becomes 1, B's 300 is below the limit, so STATUS_OK; A keeps
                        // index 0 until the next sort.
                        resultIndex = i + 1;
                        if (resultIndex >= 0 && resultIndex < speedTestResults.size()) {
                            SpeedTestBean next = speedTestResults.get(resultIndex);
                            long timeCost = next.timeCost;
                            if (timeCost >= 0 && timeCost < AVAILABLE_TIME_LIMIT || next.isHttps) {
                                SDKLog.infoFormat(TAG, "urlCannotDownload()  SUC. change to %s at %d, ", next.dns, resultIndex);
                                return STATUS_OK;
                            }
                            SDKLog.infoFormat(TAG, "urlCannotDownload()  ERROR. index out of bound: %d", resultIndex);
                        }
                        SDKLog.info(TAG, "urlCannotDownload()  FAILED");
                        resultIndex = 0;
                        mHttpDnsFailed = true;
                    }
                }
                // Fallback pass, run when url has this fixed prefix or no switch has failed yet:
                // picks the first host in sorted order that url does not contain and that is
                // usable.
                if (url.contains("https://cdn1.media.example/mobile.media.example/") || !mHttpDnsFailed) {
                    for (int i = 0; i < speedTestResults.size(); i++) {
                        if (!url.contains(speedTestResults.get(i).dns)
                                && (speedTestResults.get(i).timeCost < AVAILABLE_TIME_LIMIT || speedTestResults.get(i).isHttps)) {
                            resultIndex = i;
                            SDKLog.info(TAG, "[urlCannotDownload]: default http dns fail, switch to next avaiable dns ： "
                                    + speedTestResults.get(resultIndex));
                            return STATUS_OK;
                        }
                    }
                }
                return STATUS_FAILED;
            }
        }
        return STATUS_FAILED;
    }

    /**
     * Removes pending retry messages and cancels the in-flight download, under mLock so it does
     * not interleave with a locked listener callback or handler run.
     */
    @WorkerThread
    public void clear() {
        synchronized (mLock) {
            try {
                if (mHandler != null) {
                    mHandler.removeMessages(0);
                }
                if (mDownloadTaskId >= 0) {
                    DownloadService.getDefault().cancelDownloadByIndex(mDownloadTaskId);
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/speedtest/SpeedTest", "clear");
                SDKLog.printException(TAG,e);
            }
        }
    }


    /**
     * 获取最好的结果URL。
     */
    public final String getResultUrlLocked() {

        // Caller must hold mLock. Usable means a time in [0, AVAILABLE_TIME_LIMIT) or an https
        // host; there is no fallback to other entries, so null is returned otherwise.
        if (resultIndex >= 0 && resultIndex < speedTestResults.size()) {
            if ((speedTestResults.elementAt(resultIndex).timeCost >= 0 && speedTestResults.elementAt(resultIndex).timeCost < AVAILABLE_TIME_LIMIT)
                    || speedTestResults.get(resultIndex).isHttps) {
                SDKLog.debug(TAG, "getResultUrlLocked, resultIndexInSort: " + resultIndex
                        + ", url: " + speedTestResults.elementAt(resultIndex).dns);
                return speedTestResults.elementAt(resultIndex).dns;
            }
            SDKLog.error(TAG,"getResultUrlLocked() SpeedTest ERROR. resultIndexInSort:" + resultIndex + " speedSort[resultIndexInSort]:" + resultIndex);
        } else {
            SDKLog.error(TAG,"getResultUrlLocked() SpeedTest ERROR. resultIndexInSort:" + resultIndex + " speedSort.length:" + speedTestResults.size());
        }
        return null;
    }

    /**
     * 获取多个url。按顺序
     */
    public List<String> getResultUrls() {
        synchronized (mLock) {
            return getResultUrlsLocked();
        }
    }

    /**
     * 获取多个url。按顺序
     */
    public final List<String> getResultUrlsLocked() {
        // Caller must hold mLock. Entries before resultIndex are skipped, and unusable ones after
        // it are logged and left out, keeping sorted order.
        List<String> list = new ArrayList<>();
        for (int i = resultIndex; i < speedTestResults.size(); i++) {
            if ((speedTestResults.elementAt(i).timeCost >= 0 && speedTestResults.elementAt(i).timeCost < AVAILABLE_TIME_LIMIT) || speedTestResults.get(i).isHttps) {
                list.add(speedTestResults.elementAt(i).dns);
            } else {
                SDKLog.error(TAG,"getResultUrlsLocked() SpeedTest ERROR. index:" + i + " speedSort[index]:" + speedTestResults.elementAt(i));
            }
        }
        return list;
    }

    @NonNull
    public Bundle getExtras() {
        return extras;
    }

    /**
     * Every host in current sorted order, tested or not; null when the list is empty.
     */
    public String[] getAllHosts() {
        if (speedTestResults != null && speedTestResults.size() > 0) {
            try {
                String[] hosts = new String[speedTestResults.size()];
                for (int i = 0; i < speedTestResults.size(); i++) {
                    hosts[i] = speedTestResults.get(i).dns;
                }
                return hosts;
            } catch (Throwable e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/speedtest/SpeedTest", "getAllHost");
                SDKLog.error(TAG, "getAllHost e = " + e);
            }
        }
        return null;
    }

    /**
     * Only hosts with a measured usable time, so https hosts count only if measured. Empty array
     * when none qualify, null when the list is empty.
     */
    public String[] getAllAvailableHosts() {
        if (speedTestResults != null && speedTestResults.size() > 0) {
            try {
                ArrayList<String> valids = new ArrayList<>();
                for (int i = 0; i < speedTestResults.size(); i++) {
                    if (speedTestResults.elementAt(i).timeCost >= 0 &&
                            speedTestResults.elementAt(i).timeCost < AVAILABLE_TIME_LIMIT) {
                        valids.add(speedTestResults.get(i).dns);
                    }
                }
                return valids.toArray(new String[0]);
            } catch (Throwable e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/speedtest/SpeedTest",
                        "getAllAvailableHost");
                SDKLog.error(TAG, "getAllHost e = " + e);
            }
        }
        return null;
    }

    public boolean isError() {
        synchronized (mLock) {
            return mIsError;
        }
    }

    /**
     * One worker thread with an unbounded queue; allowCoreThreadTimeOut lets it exit after 60
     * seconds idle, and a new one is made for the next task.
     */
    public final ExecutorService getExecutor() {
        if (mExecutor == null) {
            mExecutor = new ThreadPoolExecutor(
                    1,
                    1,
                    60L,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    runnable -> newThread(runnable)
            );
            mExecutor.allowCoreThreadTimeOut(true);
        }
        return mExecutor;
    }

    /**
     * 初始化handler
     */
    public final void initHandler() {
        // Runs on a shared named handler thread. While retryCount is below MAX_RETRY_COUNT the
        // same bean restarts, with an extra message queued after 5 seconds when the network is
        // down. After that the last bean ends the run as in startNextSpeedTest, and any other
        // moves on. Example: a bean failing three times is restarted at retryCount 1 and 2, then
        // skipped.
        mHandler = new Handler(HandlerThreadFactory.getOrStartThread("Normal_HandlerThread").getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                SDKLog.info(TAG , "handleMessage() SpeedTest retry:" + retryCount + " TRY_MAX:" + MAX_RETRY_COUNT + " mSpeedingNum:" + mSpeedingNum);
                synchronized (mLock) {
                    if (retryCount < MAX_RETRY_COUNT) {
                        if (!ApnManager.isNetworkAvailable()) {//如果网络没有流量，则每隔5秒钟检测一次网络
                            mHandler.sendEmptyMessageDelayed(0, 5000);
                        }
                        retryCount++;
                        startSpeedOf(SpeedTest.this);
                    } else {
                        if (mSpeedingNum >= speedTestResults.size() - 1) {
                            //如果执行到队列尾部，则立即刷新
                            boolean isSuccess = refreshSpeedResultOf(SpeedTest.this, false);
                            if (!isSuccess) {
                                mIsError = true;
                                SDKLog.error(TAG,"handleMessage() SpeedTest set mIsError true. mSpeedingNum:" + mSpeedingNum);
                            }
                            SDKLog.error(TAG, "handleMessage(), speed test all finish and no need to retry");
                            MusicPlayerHelper.getInstance().updateCdnListAsync();
                        } else {
                            if (!ApnManager.isNetworkAvailable()) {//如果网络没有流量，则每隔5秒钟检测一次网络
                                mHandler.sendEmptyMessageDelayed(0, 5000);
                            }
                            startNextSpeedTestOf(SpeedTest.this);
                        }
                    }
                }
            }
        };
    }

    /**
     * Static forwarders the handler subclass uses to reach the outer instance.
     */
    public static boolean refreshSpeedResultOf(SpeedTest speedTest, boolean updateCacheSpeedTest) {
        return speedTest.refreshSpeedResult(updateCacheSpeedTest);
    }

    public static void startNextSpeedTestOf(SpeedTest speedTest) {
        speedTest.startNextSpeedTest();
    }

    public static void startSpeedOf(SpeedTest speedTest) {
        speedTest.startSpeed();
    }

    /**
     * Each base URL takes the first file URL containing it; originalSort counts every base URL,
     * matched or not, so it is the base URL's position. Example: bases a, b with urls "x/b/f",
     * "x/a/f" give a with "x/a/f" at 0 and b with "x/b/f" at 1.
     */
    public final void buildSpeedTestBeans(@NonNull Vector<String> baseUrls, @NonNull Vector<String> urls) {
        int originalSort = 0;
        for (String baseUrl : baseUrls) {
            for (String url : urls) {
                if (url.contains(baseUrl)) {
                    final SpeedTestBean speedTestBean = createSpeedTestBean(baseUrl, url, originalSort);
                    speedTestResults.add(speedTestBean);
                    mSpeedTestBeanList.add(speedTestBean);
                    break;
                }
            }
            originalSort++;
        }
    }

    /**
     * A dns containing "https" anywhere is marked https. timeCost starts at AVAILABLE_TIME_LIMIT,
     * just outside the usable range, so an untested non-https host is not handed out.
     */
    public final SpeedTestBean createSpeedTestBean(String dns, String exampleUrl, int originalSort) {
        SpeedTestBean speedTestBean = new SpeedTestBean();
        speedTestBean.dns = dns;
        if (dns.contains("https")) {
            speedTestBean.isHttps = true;
        }
        speedTestBean.fileUrl = exampleUrl;
        speedTestBean.originalSort = originalSort;
        speedTestBean.timeCost = AVAILABLE_TIME_LIMIT;
        speedTestBean.failTimes = 0;
        return speedTestBean;
    }

    /**
     * Inner class, so each bean is tied to its SpeedTest. compareTo orders by ascending timeCost,
     * fastest first, and ranks any bean above null.
     */
    public class SpeedTestBean implements Comparable<SpeedTestBean> {
        public String dns;//用于链接的host
        public String fileUrl;//原始设置的字符串
        public long timeCost;//时间，可能是错误时间
        public int originalSort;//原始排列
        public int failTimes = 0; //失败次数
        public boolean isHttps = false;//是否是https
        public int errorCount = 0;
        public int responseCode = 0;

        @Override
        public int compareTo(@Nullable SpeedTestBean another) {
            if (another == null) {
                return 1;
            }
            return (int) (this.timeCost - another.timeCost);// TODO： int损失精度
        }

        @Override
        public String toString() {
            return "mDns = " + dns + "\n mFileUrl = " + fileUrl + " \n mTimeCost = " + timeCost + " \n mOriginalSort = " + originalSort + "\nmFailTimes = " + failTimes;
        }
    }

    /**
     * @param rangeList 必须从小到大排列的列表
     * @param input     要确定所属区间的值
     * @return 值所属的区间，为第几个点之前的。未找到时返回 Integer.MAX_VALUE
     */
    public static int findIndexInRange(@NonNull List<Integer> rangeList, long input) {
        // Buckets are inclusive: [0, r0], [r0+1, r1], and so on. Example: rangeList 100, 300 with
        // input 150 misses the first bucket, moves the lower bound to 101 and returns 1; input 400
        // or any negative input returns Integer.MAX_VALUE.
        int lowerBound = 0;
        for (int i = 0; i < rangeList.size(); i++) {
            int upperBound = rangeList.get(i);
            if (input >= lowerBound && input <= upperBound) {
                return i;
            } else {
                lowerBound = upperBound + 1;
            }
        }
        // 所有limit都没覆盖
        return Integer.MAX_VALUE;
    }

    /**
     * Default config whose sortedDelayConfig holds the single value DEFAULT_PACKET_SIZE.
     */
    @NonNull
    public SpeedTestConfig createConfig() {
        SpeedTestConfig config = new SpeedTestConfig();
        config.sortedDelayConfig = Arrays.asList(DEFAULT_PACKET_SIZE);
        return config;
    }
}
