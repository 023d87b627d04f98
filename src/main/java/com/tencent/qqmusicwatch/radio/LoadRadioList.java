/*
 * Fetches the song list of one radio id through a RadioListProtocol that doLoad builds afresh on
 * each call, wired to a new LoadHandler on the given looper. The setters only take effect if
 * called before start, because doLoad copies their values into the protocol object at that moment.
 * Results come back as handler messages into onLoadResult, which gathers songs and gives them to
 * the LoadRadioListener or, when none is set, to the base onLoadSuccess. Only radioId is written
 * to and read from a parcel.
 */
package com.tencent.qqmusicwatch.radio;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.component.song.SongInfo;
import com.tencent.qqmusiccommon.utils.ThreadUtils;
import com.tencent.qqmusicwatch.network.errorcodes.QQMusicCgi;
import com.tencent.qqmusicwatch.network.request.module.response.SongListResponse;
import com.tencent.qqmusicwatch.network.session.BaseSessionParser;
import com.tencent.qqmusicwatch.protocol.ResetTask;
import com.tencent.qqmusicwatch.radio2.RadioListProtocol;

import java.util.ArrayList;

public final class LoadRadioList extends AsyncLoadList {
    private static final String TAG = "LoadRadioList";
    private Context context;
    private RadioListProtocol loader;
    private long radioId;
    public LoadRadioListener listener;
    public int limit;
    public boolean retryEnabled;
    public long startId;
    public int offset;
    public boolean cacheEnabled;

    public LoadRadioList(Context context, long id) {
        this.context = context;
        radioId = id;
    }

    private int defaultType() {
        return -1;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public final void setStartId(long startId) {
        this.startId = startId;
    }

    public final void setListener(LoadRadioListener listener) {
        this.listener = listener;
    }

    public final void setCacheEnabled(boolean cache) {
        cacheEnabled = cache;
    }

    public final void setLimit(int limit) {
        this.limit = limit;
    }

    public final void setRetryEnabled(boolean retry) {
        retryEnabled = retry;
    }

    /**
     * Restores only radioId, matching writeToParcel; context, listener and load options keep their
     * defaults.
     */
    public LoadRadioList(Parcel p) {
        radioId = p.readLong();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    protected final void doLoad(Looper looper) {
        synchronized (lock) {
            // The handler is replaced on every load, so replies are delivered on the looper of the
            // latest start call.
            handler = new LoadHandler(looper);
            loader = new RadioListProtocol(context, handler, QQMusicCgi.CGI_RADIO_SONG_LIST_URL, radioId);
            // cacheEnabled maps to the protocol's preload flag and retryEnabled to its firstPlay
            // flag.
            loader.preload = cacheEnabled;
            loader.firstPlay = retryEnabled;
            // Only radio id 100 forwards startId, offset and limit, as bpm, mode and num; for
            // other ids those setters have no effect.
            if (radioId == 100L) {
                loader.bpm = startId;
                loader.mode = offset;
                loader.num = limit;
            }
            // Starts the request; its outcome reaches onLoadResult or onLoadError through the
            // handler created above.
            loader.findFirstLeaf();
        }
    }

    @Override
    protected final void cancel() {
        synchronized (lock) {
            if (loader != null) {
                // Queues a ResetTask for the loader on ThreadUtils and clears it, but keeps the
                // field set, so isInvalid stays false afterwards.
                ThreadUtils.postTask(new ResetTask(loader));
                loader.clear();
            }
        }
    }

    @Override
    protected final boolean isInvalid() {
        // True only before the first doLoad, so messages that arrive earlier are ignored by
        // handleMessage.
        return loader == null;
    }

    @Override
    protected final void onLoadResult() {
        // Only state 0 is processed; for other states an error is raised only when errorCode is 1
        // or 2, otherwise nothing happens.
        if (loader.getLoadState() == 0) {
            ArrayList<BaseSessionParser> list = loader.getItems();
            // A null item list counts as success with null songs for a listener, but as an error
            // when there is no listener.
            if (list == null) {
                if (listener != null) {
                    listener.onSuccess(null);
                } else {
                    onLoadError();
                }
                return;
            }
            ArrayList<SongInfo> songList = new ArrayList<>();
            SongListResponse response = null;
            try {
                // Null responses and nonzero codes are skipped, not fatal: for codes 0, 5, 0 the
                // songs of the first and third responses are kept. A cast failure ends the loop
                // but keeps songs already gathered.
                for (int i = 0; i < list.size(); ++i) {
                    response = (SongListResponse) list.get(i);
                    if (response != null && response.getCode() == 0) {
                        songList.addAll(response.songs);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (listener != null) {
                Bundle bundle = null;
                if (response != null) {
                    bundle = new Bundle();
                }
                listener.onSuccess(songList);
            } else {
                // Without a listener the base class runs, which turns an empty song list into
                // onLoadError.
                onLoadSuccess(songList, 0, null);
            }
        } else if (loader.errorCode == 2 || loader.errorCode == 1) {
            onLoadError();
        }
    }

    @Override
    protected final void onLoadError() {
        // The base implementation does nothing, so a listener is the only place errors are
        // reported.
        super.onLoadError();
        if (listener != null) {
            listener.onError();
        }
    }

    @Override
    public final void writeToParcel(Parcel p, int flags) {
        p.writeLong(radioId);
    }

    public static final Parcelable.Creator<LoadRadioList> CREATOR = new Parcelable.Creator<LoadRadioList>() {

        @Override
        public final LoadRadioList createFromParcel(Parcel p) {
            return new LoadRadioList(p);
        }

        @Override
        public final LoadRadioList[] newArray(int p) {
            return new LoadRadioList[p];
        }
    };

    public interface LoadRadioListener {
        void onError();

        void onSuccess(ArrayList<SongInfo> list);
    }

    private void readFromParcel(Parcel p) {
        radioId = p.readLong();
    }
}
