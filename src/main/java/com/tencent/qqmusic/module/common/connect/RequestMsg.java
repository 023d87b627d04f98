/*
 * Carries one HTTP request (url, headers, extras, tag, playback state and retry settings) and
 * moves it across processes as a Parcelable. writeToParcel and readFromParcel must keep the same
 * order: url, requestTag, an extras marker with its Bundle, a header count with name/value pairs,
 * then PlayStatus. Only those five fields are parcelled; the flags, priority, counters and
 * retryStrategy arrive on the other side at their field defaults.
 */
package com.tencent.qqmusic.module.common.connect;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * Http请求消息对象
 */
public class RequestMsg implements Parcelable {
    public static final String KEY_IS_COMPRESS = "isCompress";
    /**
     * Android uses this to rebuild instances; it delegates to the Parcel constructor, which runs
     * readFromParcel.
     */
    public static final Creator<RequestMsg> CREATOR = new Creator<RequestMsg>() {
        public RequestMsg createFromParcel(Parcel in) {
            return new RequestMsg(in);
        }

        public RequestMsg[] newArray(int size) {
            return new RequestMsg[size];
        }
    };
    /**
     * 请求url地址
     */
    public String url = null;
    /**
     * 请求头
     */
    public HashMap<String, String> headers;
    /**
     * 请求额外数据
     */
    public Bundle extras;
    /**
     * 请求Tag,用来标识同系列请求
     */
    public String requestTag;

    public String contentType;

    // 用来标识播放状态
    public PlayStatus playStatus = null;
    /**
     * 是否自动重试
     */
    public boolean autoRetry = true;
    /**
     * 是否使用缓存
     */
    public boolean useCache = false;
    /**
     * 是否需要重定向
     */
    public boolean followRedirect = false;
    /**
     * 连接开始时间
     */
    public long connectStartTime = 0;
    /**
     * 是否强制刷新
     */
    public boolean forceRefresh = false;
    /**
     * 是否运行重试
     */
    public boolean allowRetry = false;
    /**
     * 网络优先级
     */
    public int priority = 2;
    /**
     * 错误类型
     */
    public int lastErrorCode = -1;
    /**
     * 状态类型
     */
    public int lastStatusCode = -1;
    /**
     * http重试策略
     */
    public RetryStrategy retryStrategy = RetryStrategy.create();
    /**
     * 通知
     */
    public boolean notifyOnFinish = false;
    /**
     * 是否同步
     */
    public boolean isSync = false;
    /**
     * 重试次数
     */
    public int retryCount = 0;
    /**
     * 消耗时间
     */
    public long elapsedTime = 0;

    /**
     * Only url is set; headers and extras stay null until addHeader or putParcelableExtra creates
     * them.
     */
    public RequestMsg(String url) {
        this.url = url;
    }

    public RequestMsg(Parcel in) {
        readFromParcel(in);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * 把播放相关状态透传过来
     */
    public static class PlayStatus implements Parcelable {
        public static final Creator<PlayStatus> CREATOR = new Creator<PlayStatus>() {
            public PlayStatus createFromParcel(Parcel in) {
                return new PlayStatus(in);
            }

            public PlayStatus[] newArray(int size) {
                return new PlayStatus[size];
            }
        };
        /**
         * 是否在播放中
         */
        public boolean isPlaying;
        /**
         * 当前播放位置
         */
        public int position;
        /**
         * 歌曲长度
         */
        public int duration;
        /**
         * 缓存百分比
         */
        public int bufferPercent;

        public PlayStatus(Parcel in) {
            readFromParcel(in);
        }

        public PlayStatus() {
        }

        public void readFromParcel(Parcel in) {
            // Reads the four ints in the order writeToParcel writes them; 1 means playing, and any
            // other value reads as false.
            isPlaying = in.readInt() == 1 ? true : false;
            position = in.readInt();
            duration = in.readInt();
            bufferPercent = in.readInt();
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel out, int flags) {
            if (isPlaying) {
                out.writeInt(1);
            } else {
                out.writeInt(0);
            }
            out.writeInt(position);
            out.writeInt(duration);
            out.writeInt(bufferPercent);
        }


    }

    /**
     * 添加http头
     *
     * @param name
     * @param value
     */
    public void addHeader(String name, String value) {
        // The map is made on first use; a repeated name replaces the earlier value, so each header
        // name appears at most once.
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.put(name, value);
    }

    /**
     * 获取自定义类型的额外数据
     *
     * @param extra
     * @return
     */
    public Parcelable getParcelableExtra(String extra) {
        // Reading also creates an empty Bundle, so after this call getExtras no longer returns
        // null; a missing key yields null.
        if (extras == null)
            extras = new Bundle();
        return extras.getParcelable(extra);
    }

    /**
     * 获取url
     *
     * @return
     */
    public String getUrl() {
        return this.url;
    }

    /**
     * 获取extra
     *
     * @return
     */
    public Bundle getExtras() {
        return extras;
    }

    /**
     * 获取头
     *
     * @return
     */
    public HashMap<String, String> getHeaders() {
        return headers;
    }

    /**
     * 保存自定义类型的额外数据
     *
     * @param extra
     * @param extraParcelData
     */
    public void putParcelableExtra(String extra, Parcelable extraParcelData) {
        if (extras == null)
            extras = new Bundle();
        extras.putParcelable(extra, extraParcelData);
    }

    /**
     * 反序列化
     *
     * @param in
     */
    public void readFromParcel(Parcel in) {
        url = in.readString();
        requestTag = in.readString();
        // A failure while reading the Bundle is caught and ignored, leaving extras as it was, and
        // the header read below still runs.
        try {
            // Marker 0 means a Bundle follows; writeToParcel writes -1 when extras was null, and
            // then extras is left untouched.
            boolean hasBundle = in.readInt() == 0;
            if (hasBundle)
                extras = in.readBundle(RequestMsg.class.getClassLoader());
        } catch (Exception e) {

        }
        try {
            // headers is always replaced by a new map, so a request sent with null headers (count
            // -1) arrives with an empty map rather than null; a count of 0 or less reads no pairs.
            headers = new HashMap<String, String>();
            int headerSize = in.readInt();
            if (headerSize > 0) {
                for (int i = 0; i < headerSize; i++) {
                    headers.put(in.readString(), in.readString());
                }
            }
        } catch (Exception e) {
        }

        // Must be read last to match writeToParcel; a null PlayStatus written there comes back as
        // null.
        playStatus = in.readParcelable(PlayStatus.class.getClassLoader());
    }

    /**
     * 设置url
     *
     * @param url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 设置extra
     */
    public void setExtras(Bundle bundle) {
        extras = bundle;
    }

    /**
     * 平滑序列化
     *
     * @param out
     * @param flags
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(url);
        out.writeString(requestTag);
        // The 0/-1 marker lets readFromParcel tell a present Bundle from none.
        if (extras != null) {
            out.writeInt(0);
            out.writeBundle(extras);
        } else {
            out.writeInt(-1);
        }

        if (headers != null) {
            out.writeInt(headers.size());
            // Each pair is written name then value, read back in that order by readFromParcel;
            // entry order follows HashMap iteration.
            for (String key : headers.keySet()) {
                out.writeString(key);
                out.writeString(headers.get(key));
            }
        } else {
            out.writeInt(-1);
        }

        out.writeParcelable(playStatus, flags);
    }
}
