package com.tencent.qqmusic.innovation.network.request;

import android.os.Parcel;

/** Base of the module CGI requests (ModuleCgiRequest), which set their own retry hosts. */
public abstract class BaseCgiRequest extends CgiRequest {
    public BaseCgiRequest() {
        super();
    }

    protected BaseCgiRequest(Parcel in) {
        super(in);
    }
}
