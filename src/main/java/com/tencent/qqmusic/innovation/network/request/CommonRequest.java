package com.tencent.qqmusic.innovation.network.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqmusic.innovation.network.CgiRetryStrategy;

import java.util.HashMap;
import java.util.Map;

/**
 * A request that Network sends: address, method, headers and body. A subclass sets its address
 * in initParams, which the constructor runs, and its body in checkRequest, which runs just
 * before sending. Parcelable, so it can go over the NetworkService binder.
 */
public abstract class CommonRequest implements Parcelable {
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    protected String mUrl;
    protected int mPriority = 1;
    protected int mHttpMethod = METHOD_GET;
    protected String mPostContent;
    protected Map<String, String> mHeads = new HashMap<>();
    /** Other hosts to try when a send fails; null (and retry false) when there are none. */
    public CgiRetryStrategy retryStrategy;
    public boolean retry = true;

    public CommonRequest() {
        initParams();
    }

    protected CommonRequest(Parcel in) {
        mUrl = in.readString();
        mPriority = in.readInt();
        mHttpMethod = in.readInt();
        mPostContent = in.readString();
        in.readMap(mHeads, getClass().getClassLoader());
        retry = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
        dest.writeInt(mPriority);
        dest.writeInt(mHttpMethod);
        dest.writeString(mPostContent);
        dest.writeMap(mHeads);
        dest.writeInt(retry ? 1 : 0);
    }

    public void initParams() {
    }

    public void checkRequest() {
    }

    public void checkRetryStrategy() {
        retryStrategy = initRetryStrategy();
        if (retryStrategy == null) {
            retry = false;
        }
    }

    public CgiRetryStrategy initRetryStrategy() {
        return null;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public int getPriority() {
        return mPriority;
    }

    /** METHOD_GET or METHOD_POST; a request with a body is posted either way. */
    public void setHttpMethod(int method) {
        mHttpMethod = method;
    }

    public boolean isPost() {
        return mHttpMethod == METHOD_POST || mPostContent != null;
    }

    public void setPostContent(String content) {
        mPostContent = content;
    }

    public String getPostContent() {
        return mPostContent;
    }

    public void setHeads(Map<String, String> heads) {
        mHeads = heads == null ? new HashMap<String, String>() : heads;
    }

    public Map<String, String> getHeads() {
        return mHeads;
    }
}
