package com.tencent.qqmusic.innovation.network.request;

import android.os.Parcel;

import com.tencent.qqmusic.innovation.network.model.ResponseData;

/**
 * A CGI request: besides the plain address it may name the address behind WNS, and it turns the
 * answer's bytes into its ResponseData.
 */
public abstract class CgiRequest extends CommonRequest {
    protected String mWnsUrl;
    /** Asks for a gzip answer; the executor unpacks it. */
    protected boolean isCompressed;
    protected int mCid;

    public CgiRequest() {
        super();
    }

    protected CgiRequest(Parcel in) {
        super(in);
        mWnsUrl = in.readString();
        isCompressed = in.readInt() != 0;
        mCid = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mWnsUrl);
        dest.writeInt(isCompressed ? 1 : 0);
        dest.writeInt(mCid);
    }

    public String getWnsUrl() {
        return mWnsUrl;
    }

    public boolean isCompressed() {
        return isCompressed;
    }

    public void setCid(int cid) {
        mCid = cid;
    }

    public int getCid() {
        return mCid;
    }

    /** The parsed answer; a request that reads no body keeps this null. */
    public ResponseData getDataObject(byte[] data) {
        return null;
    }
}
