/*
 * Base for loaders that fetch a song list in the background and receive results on a Handler bound
 * to a Looper the caller chooses. start hands the looper to the subclass's doLoad, which is
 * expected to create a LoadHandler and send a request. That handler routes message codes 1 and 2
 * to onLoadResult and codes 3 and 4 to onLoadError, while holding the shared lock, and drops every
 * message while isInvalid reports true.
 */
package com.tencent.qqmusicwatch.radio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.component.song.SongInfo;
import com.tencent.qqmusicwatch.common.Logger;

import java.util.ArrayList;

public abstract class AsyncLoadList implements Parcelable {
    private static final String TAG = "AsyncLoadList";
    /**
     * Monitor shared with subclasses: handleMessage holds it while dispatching, and subclass load
     * and cancel code can synchronize on it so results never interleave with setup.
     */
    protected final Object lock = new Object();
    protected LoadHandler handler;

    protected abstract void cancel();

    protected abstract void doLoad(Looper looper);

    protected abstract boolean isInvalid();

    protected void onLoadError() {}

    protected abstract void onLoadResult();

    public int getType() {
        return -1;
    }

    private void cancelAll() {
        cancel();
    }

    /**
     * Default success handling only turns an empty list into a load error; a non-empty list is
     * left for subclasses to use.
     */
    protected void onLoadSuccess(ArrayList<SongInfo> dataList, int songIndex, String url) {
        Logger.i(TAG, "loadSuc");
        if (dataList.size() == 0) {
            onLoadError();
        }
    }

    public final class LoadHandler extends Handler {
        public LoadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            try {
                synchronized (lock) {
                    if (isInvalid()) {
                        return;
                    }
                    switch (msg.what) {
                        case 1:
                        case 2:
                            Logger.d(TAG, "msg type:" + msg.what);
                            onLoadResult();
                            break;
                        case 3:
                        case 4:
                            onLoadError();
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                // Exceptions thrown by subclass callbacks are logged and swallowed, so one bad
                // result does not break the handler's looper thread.
                Logger.error(TAG, e);
            }
        }
    }

    public final void start(Looper looper) {
        doLoad(looper);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {}

    public static final Parcelable.Creator<AsyncLoadList> CREATOR = new Parcelable.Creator<AsyncLoadList>() {

        public final AsyncLoadList createFromParcel(Parcel source) {
            return null;
        }

        public final AsyncLoadList[] newArray(int size) {
            return new AsyncLoadList[size];
        }
    };
}
