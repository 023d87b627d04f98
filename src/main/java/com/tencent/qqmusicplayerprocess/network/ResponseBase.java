/*
 * Generic response holder with a code defaulting to 100, a data value and an optional extra
 * Bundle; validate, getDescription and isFromCache are no-op defaults.
 */
package com.tencent.qqmusicplayerprocess.network;

import android.os.Bundle;

import androidx.annotation.Nullable;

import java.io.Serializable;

public class ResponseBase<T> implements Serializable {
    public int code = 100;
    public T data = null;

    public @Nullable Bundle extra;

    public void validate() throws ResponseInvalidException {
        // do nothing
    }

    public String getDescription() {
        return "";
    }

    public boolean isFromCache() {
        return false;
    }
}
