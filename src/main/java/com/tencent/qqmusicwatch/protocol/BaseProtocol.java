/*
 * Base class for a paged list that loads from the network. A subclass starts a request in loadLeaf
 * and returns a request id. The shared responseListener accepts the response only if its id
 * matches requestIndex, turns the body into a BaseSessionParser (or lets a ModuleProtocol parse
 * the attachment) and appends it with addLeaf. loadState records whether the current load is a
 * first load, a refresh or a load-more, and that decides which Handler message goes out on success
 * or failure: 0 data changed, 1 leaf with its index, 2 load, 3 refresh, 4 after a failed
 * load-more. stateLock keeps starting a load and handling a response apart, and loadLock guards
 * requestIndex.
 */
package com.tencent.qqmusicwatch.protocol;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.text.TextUtils;

import com.tencent.blackkey.apn.NetworkObserver;
import com.tencent.blackkey.backend.frameworks.network.cgi.Cgi;
import com.tencent.blackkey.backend.frameworks.network.request.CommonResponse;
import com.tencent.blackkey.backend.frameworks.network.request.OnResultListener;
import com.tencent.blackkey.backend.frameworks.network.request.module.response.ResponseBundle;
import com.tencent.qqmusic.innovation.common.util.CommonUtil;
import com.tencent.qqmusiccommon.utils.ThreadUtils;
import com.tencent.qqmusicwatch.common.Logger;
import com.tencent.qqmusicwatch.network.request.NetworkRequests;
import com.tencent.qqmusicwatch.network.session.BaseSessionParser;

import java.util.ArrayList;

/**
 * 所有协议的基类
 * <p>
 * <br>主要的方法和意义如下：
 * <ul>
 * <li>sendLoadMessage:由枝干数据变化引起的显示的变化
 * <li>sendLeafMessage:由枝叶数据变化引起的显示的变化
 * <li>loadLeaf:加载枝叶过程，子类必须实现 ，返回requestIndex
 * <li>parseResponse：解析网络返回，并且产生一个BaseSessionParser对象
 * </ul>
 * <p>
 * <br>主要的过程如下：
 * <ul>
 * <li>addLeaf:网络回调后，将解析的数据加入items
 * <li>cancelPendingRequest:取消正在进行的请求
 * </ul>
 */
public abstract class BaseProtocol {
    private static final String TAG = "BaseProtocol";

    /**
     * 所有Protocol的key的前缀，最终key由所有的leaf的key串接而成
     */
    public static final String KEY_PREFIX = "OL_";
    /** 对象锁，负责Protocol内的load过程保护 */
    protected final Object stateLock = new Object();
    /** 保护requestIndex的锁 */
    protected final Object loadLock = new Object();

    /**
     * 用来分发消息的Handler
     */
    public Handler handler;
    /** 内部数据保存 */
    protected ArrayList<BaseSessionParser> items;
    /** 枝干部分信息，总数 */
    protected int totalItems;
    /** 枝叶部分信息，当前所在 */
    protected int curLeaf;
    /**
     * Only reset in clear, and carried through the Parcel constructor and saveToParcel.
     */
    protected String leafKey;
    protected Context context;
    /** 展示和更新的状态：0 空闲，1 首次加载，2 刷新，3 加载更多，4 首次加载失败 */
    protected int loadState;
    /**
     * Keeps a failure code only when a first load fails (state 4); each successful finish, clear
     * and reset sets it back to 0.
     */
    public int errorCode;
    /** 当前请求的request index，-1 表示没有进行中的请求 */
    volatile int requestIndex;

    protected Cgi netConfig;// 用于网络请求

    /*
     * 添加一个枝叶数据，本方法用在网络请求完，添加枝叶数据时
     */
    public final void addLeaf(BaseSessionParser temp) {
        // curLeaf starts at -1, so the first added leaf gets index 0; while leaves are added only
        // here, curLeaf stays one below items.size(). A null parser adds nothing and leaves the
        // index unchanged.
        if (temp != null) {
            items.add(temp);
            curLeaf++;
        }
    }

    /*
     * 从网络返回中得到Leaf数据
     */
    protected abstract BaseSessionParser parseResponse(byte[] response);

    /*
     * 请求一个新的枝叶
     */
    protected abstract int loadLeaf(int nextIndex);

    /**
     * 能否再load一个枝叶
     */
    public abstract boolean canLoadMore();

    /**
     * 获取一个唯一标示,用于判断两个协议是否为一个协议
     */
    public abstract String getKey();

    /**
     * Item count reported for the whole list, which getTotalLeafCount turns into a page count.
     */
    protected final void setTotalItems(int total) {
        this.totalItems = total;
    }

    protected final void finishRequest() {
        // The state is read before it is reset, because the branch below depends on whether this
        // response answered a load-more.
        final boolean isLoadMore = loadState == 3;

        loadState = 0;
        errorCode = 0;

        // A load-more appends one page, so only message 1 with the new curLeaf is sent; a first
        // load or a refresh sends message 2 so the whole list is redrawn.
        if (isLoadMore) {
            // 加载更多时，发枝叶的消息
            if (handler != null) {
                final Message msg = Message.obtain();
                msg.what = 1;
                final Bundle bundle = new Bundle();
                bundle.putInt("HANDLE_KEY_LEAF", curLeaf);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        } else {
            // 否则发加载的消息
            sendLoadMessage();
        }
    }

    /**
     * onLoadFailed: callback when load failed <br>
     * set the mLoadState to idle, or to the failed state when the first load failed
     *
     * @param code
     */
    protected final void onLoadFailed(int code) {
        // Only a failed first load keeps a failure state (4) and the code; refresh, load-more and
        // idle failures go back to 0, so the items already loaded stay shown.
        switch (loadState) {
            case 1:
                // 首次加载失败，就发加载的消息，带着错误码
                loadState = 4;
                errorCode = code;
                sendLoadMessage();
                break;
            case 2:
                // 当前是refresh的话，就发刷新的消息
                loadState = 0;
                sendRefreshMessage();
                notifyDataChanged();
                break;
            case 3:
                loadState = 0;
                notifyRefresh();
                notifyDataChanged();
                break;
            default:
                loadState = 0;
                notifyDataChanged();
                break;
        }
    }

    public final ArrayList<BaseSessionParser> getItems() {
        return items;
    }

    public final void clear() {
        cancelPendingRequest();

        // Each parser gets clearStore before the list is emptied; null entries are skipped.
        final int count = items.size();

        BaseSessionParser sessionParser;

        for (int i = 0; i < count; i++) {
            sessionParser = items.get(i);
            if (sessionParser != null) {
                sessionParser.clearStore();
            }
        }
        items.clear();

        totalItems = 0;
        // Back to -1, so curLeaf + 1 and the next addLeaf both point at leaf 0 again.
        curLeaf = -1;
        leafKey = null;

        loadState = 0;
        errorCode = 0;
    }

    /**
     * 判断两个Protocol是否是同一个Protocol,判断标准为{@link #getKey()}
     */
    @Override
    public boolean equals(final Object obj) {
        // Equality rests only on getKey, so two protocols whose keys match compare equal even if
        // they are different objects.
        if (obj != null && obj instanceof BaseProtocol) {
            final BaseProtocol other = (BaseProtocol) obj;
            return CommonUtil.stringEquals(getKey(), other.getKey());
        }
        return false;
    }

    public final int getLoadState() {
        return loadState;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    private void sendLeafMessage() {
        if (handler != null) {
            final Message msg = Message.obtain();
            msg.what = 1;
            final Bundle bundle = new Bundle();
            bundle.putInt("HANDLE_KEY_LEAF", curLeaf);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    private void sendLoadMessage() {
        if (handler != null) {
            // Removing any queued message 2 first folds repeated load notifications into one.
            handler.removeMessages(2);
            handler.sendEmptyMessage(2);
        }
    }

    private void sendRefreshMessage() {
        if (handler != null) {
            handler.sendEmptyMessage(3);
        }
    }

    public final void notifyDataChanged() {
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * 返回枝叶数
     */
    public final int getTotalLeafCount() {
        // Ceiling division: with 45 items and 20 per page, 45 / 20 is 2 with remainder 5, so 3
        // leaves are reported. When the per-page count is 0, the check logs and returns 0 instead
        // of dividing by zero.
        final int perPageItemNum = getRequestItemNum();
        if (perPageItemNum == 0) {
            Logger.error(TAG, "[getTotalLeaf] requestItemNum is zero");
            return 0;
        }

        int totalLeaf = totalItems / perPageItemNum;
        if (totalItems % perPageItemNum != 0) {
            totalLeaf++;
        }

        return totalLeaf;
    }

    /**
     * 获取每次请求的数量
     *
     * @return 每次网络请求的枝叶数
     */
    public int getRequestItemNum() {
        // Subclasses override this; 0 makes getTotalLeafCount report no leaves.
        return 0;
    }


    /**
     * 从[0, 第一个枝叶]开始加载数据
     */
    public final void findFirstLeaf() {
        Logger.info(TAG, "findFirstLeaf");
        // Passes true, so existing data is cleared and loading restarts as a first load from leaf
        // 0.
        reflushPage(Boolean.TRUE);
    }

    /** 尝试进行一次load过程 */
    private boolean tryLoadMore() {
        // Holding stateLock stops a response callback from changing loadState or items between the
        // canLoadMore check and sending the request.
        synchronized (stateLock) {
            if (canLoadMore()) {
                loadState = 3;
                notifyDataChanged();
                loadNextLeaf();
                return true;
            }
            return false;
        }
    }

    private void loadNextLeaf() {
        // Only a load-more continues after the current leaf; a first load and a refresh both start
        // at leaf 0. Example: with curLeaf 2 in state 3, leaf 3 is requested.
        final int nextIndex = loadState == 3 ? curLeaf + 1 : 0;
        final int localRequestIndex = loadLeaf(nextIndex);

        // The id is stored under loadLock, so responseListener and cancelPendingRequest read and
        // clear it consistently.
        synchronized (loadLock) {
            requestIndex = localRequestIndex;
        }

        Logger.debug(TAG, "[loadNextLeaf] mLoadState = " + loadState + " mCurLeaf = " + curLeaf + " mRequestIndex =" + localRequestIndex);
        // -1 means loadLeaf sent nothing, which is handled as a failure with code 2 in the current
        // state.
        if (localRequestIndex == -1) {
            // 请求未能发出
            onLoadFailed(2);
        }
    }

    private void resetState() {
        loadState = 0;
        errorCode = 0;
    }

    private boolean isEmpty() {
        return items.size() == 0;
    }

    public final void refreshAsync() {
        // Runs the reset on another thread through ThreadUtils; see ResetTask.
        ThreadUtils.postTask(new ResetTask(this));
    }

    protected static void onPrepare() {
    }

    /** 此处用于标识预加载是否可用 */
    protected static boolean isPreloadEnabled() {
        return false;
    }

    /**
     * 是否显示 new 标识的开关
     *
     * @return true 显示
     */
    public boolean showNewFlag() {
        return false;
    }

    /**
     * A null or empty method name leaves netConfig null; the Cgi-taking constructor sets it
     * afterwards.
     */
    public BaseProtocol(Context context, Handler handler, String cgiMethodName) {
        this.context = context;
        this.handler = handler;
        this.items = new ArrayList<>();
        curLeaf = -1;
        requestIndex = -1;
        resetState();
        if (!TextUtils.isEmpty(cgiMethodName)) {
            netConfig = new Cgi(cgiMethodName, true);
        }
    }

    public BaseProtocol(Context context, Handler handler, Cgi config) {
        // Delegates with a null name so no Cgi is built, then installs the given one.
        this(context, handler, (String)null);
        netConfig = config;
    }
    /**
     * 释放资源
     */
    private void release() {
        clear();

        context = null;
        handler = null;
    }

    /**
     * 重设所用的Handler
     */

    private void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Fields are read in the order saveToParcel writes them; changing one without the other
     * misreads every later field. handler and netConfig are not read and stay null.
     */
    public BaseProtocol(Parcel in) {
        loadState = in.readInt();
        errorCode = in.readInt();
        leafKey = in.readString();
        curLeaf = in.readInt();
        totalItems = in.readInt();
        requestIndex = in.readInt();

        context = (Context) in.readValue(Context.class.getClassLoader());
        items = new ArrayList<>();
        in.readList(items, BaseSessionParser.class.getClassLoader());
    }

    private void saveToParcel(Parcel out) {
        out.writeInt(loadState);
        out.writeInt(errorCode);
        out.writeString(leafKey);
        out.writeInt(curLeaf);
        out.writeInt(totalItems);
        out.writeInt(requestIndex);
        out.writeValue(context);
        out.writeList(items);
    }

    private void reflushCurPage(boolean reset) {
        reflushPage(Boolean.valueOf(reset));
    }

    /**
     * cancel pending request
     */
    protected final void cancelPendingRequest() {
        // The id is read and cleared under loadLock, so a response arriving later no longer
        // matches and is dropped; the network cancel runs outside the lock. Nothing is cancelled
        // when requestIndex is already -1.
        final int localrequestIndex;
        synchronized (loadLock) {
            localrequestIndex = requestIndex;
            if (localrequestIndex >= 0) {
                requestIndex = -1;
            }
        }
        if (localrequestIndex >= 0) {
            NetworkRequests.cancel(localrequestIndex);
        }
    }

    /**
     * Shared callback for the requests this protocol sends; a null response, or one whose id
     * differs from requestIndex, is ignored, so late answers to cancelled or replaced requests
     * change nothing.
     */
    public final OnResultListener responseListener = new OnResultListener.OnResultListenerStub() {

        @Override
        public final void onResult(CommonResponse response) {
            Logger.debug(TAG, "response = [" + response + "]");

            synchronized (stateLock) {
                if (response == null) return;
                synchronized (loadLock) {
                    if (response.id != requestIndex) return;
                    requestIndex = -1;
                }


                // Any 2xx status counts as success; 204 passes, while 304 takes the failure
                // branch.
                final boolean canFire = response.statusCode >= 200 &&
                        response.statusCode < 300;

                if (canFire) {
                    final byte[] body = response.body;
                    final ResponseBundle delayedParsing = response.attachment;

                    // byte array
                    if (body != null && body.length != 0) {
                        // 刷新状态下先清空旧数据
                        if (loadState == 2) {
                            // A refresh replaces the whole list. clear also sets loadState to 0,
                            // so finishRequest takes the non-load-more path and sends message 2.
                            clear();
                        }
                        BaseSessionParser sessionParser1 = parseResponse(body);
                        if (sessionParser1 != null) {
                            addLeaf(sessionParser1);
                        }
                        // Runs even when parseResponse returns null, so the state goes back to
                        // idle and the Handler is told, with no new leaf.
                        finishRequest();
                        return;
                    }

                    // body array is null/empty, the module protocol parses the attachment
                    if (BaseProtocol.this instanceof ModuleProtocol && delayedParsing != null) {
                        // 刷新状态下先清空旧数据
                        if (loadState == 2) {
                            clear();
                            // Restored because clear set it to 0; if the bundle then fails to
                            // parse, onLoadFailed still sees a refresh and sends message 3.
                            loadState = 2;
                        }
                        // For module requests the data comes in the ResponseBundle attachment
                        // rather than in the body.
                        final boolean bundleParsed = ((ModuleProtocol) BaseProtocol.this).handleResponseBody(delayedParsing);
                        if (bundleParsed) {
                            finishRequest();
                            return;
                        }
                    }
                    // Reached for an empty body that has no bundle to parse, or whose bundle was
                    // rejected.
                    onLoadFailed(2);

                } else {
                    // This one error code returns at once: loadState is left as it is and no
                    // message is sent.
                    if (response.errorCode == 1100004) {
                        // 该错误码不做任何处理
                        return;
                    }
                    // An unknown network type fails with code 1 and anything else with code 2;
                    // only a failed first load keeps the code in errorCode.
                    if (false == NetworkObserver.isKnownType()) {
                        onLoadFailed(1);
                    } else {
                        onLoadFailed(2);
                    }
                }
            }

        }
    };


    /**
     * True only on a known network type, once the two times are at least 20 minutes (1,200,000 ms)
     * apart when isType1030 holds, or 80 minutes (4,800,000 ms) otherwise. Math.abs makes a clock
     * that moved backwards count the same.
     */
    private static boolean isRefreshDue(long localRefresh, long now) {
        if (!NetworkObserver.isKnownType()) {
            return false;
        }
        if (NetworkObserver.isType1030()) {
            // 20mins refresh
            if (Math.abs(now - localRefresh) >= 20 * 60 * 1000) {
                return true;
            }
        } else {
            // 80mins refresh for others
            if (Math.abs(now - localRefresh) >= 80 * 60 * 1000) {
                return true;
            }
        }
        return false;
    }

    private void notifyRefresh() {
        if (handler != null) {
            handler.sendEmptyMessage(4);
        }
    }

    /** forceRefresh为true时清空数据并重新加载，否则进入刷新状态 */
    private void reflushPage(final Boolean forceRefresh) {
        Logger.info(TAG, "reflushCurPage: clearImmediately: " + forceRefresh);
        // A soft refresh while another refresh is running is ignored; a forced reload always goes
        // ahead.
        if (!forceRefresh && loadState == 2) {
            return;
        }

        // The earlier request is cancelled first so its response cannot land in the new list.
        cancelPendingRequest();

        if (forceRefresh) {
            // 对于重设过程，初始加载部分置为首次加载
            clear();
            loadState = 1;
            sendLoadMessage();
        } else {
            // 对于普通的刷新过程，刷新显示的过程
            loadState = 2;
            notifyDataChanged();
        }
        // responseListener takes the same lock, so starting the request cannot interleave with
        // handling a response.
        synchronized (stateLock) {
            loadNextLeaf();
        }
    }
}
