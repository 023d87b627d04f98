/*
 * Radio-channel playlist that fetches three songs per request from RadioListProtocol for
 * channelId, passing the running-radio controller's current bpm, and hands each non-empty batch to
 * MusicListManager. The list returned by getSongs is static and shared by every instance; addSong
 * keeps it newest-first and capped at maxSize. Fetched songs also wait in loadedSongs until
 * takeLoadedSongs drains them, and while any wait no new load starts. RadioList.tryLoad checks
 * shouldLoadNext and then prepareLoad calls startLoad; replies reach onLoadResult through the
 * handler and then handleLoaded. Failures go to onLoadError, which retries right away while the
 * network type is known and rechecks after 10 seconds when it is not.
 */
package com.tencent.qqmusicwatch.radio;

import android.content.Context;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.blackkey.apn.NetworkObserver;
import com.tencent.component.song.SongInfo;
import com.tencent.qqmusicwatch.common.Logger;
import com.tencent.qqmusicwatch.network.errorcodes.QQMusicCgi;
import com.tencent.qqmusicwatch.network.request.module.response.SongListResponse;
import com.tencent.qqmusicwatch.network.session.BaseSessionParser;
import com.tencent.qqmusicwatch.player.MusicListManager;
import com.tencent.qqmusicwatch.radio2.RadioListProtocol;
import com.tencent.qqmusicwatch.radio.runningradio.RunningRadioController;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public final class PublicRadioList extends RadioList {
    private static final String TAG = "PublicRadioList";
    private Context context;
    private int offset = 0;
    private int position = 0;
    private int retryCount = 0;
    private RadioListProtocol loader;
    private ArrayList<SongInfo> loadedSongs = new ArrayList<>();
    private String name;
    private String radioId;
    private long timestamp;
    long channelId;
    /**
     * Static, so every instance reads and writes the same songs; constructing with clear set
     * empties it for all of them.
     */
    static ArrayList<SongInfo> sharedSongs = new ArrayList<>();

    public PublicRadioList(Context context, long channelId, String radioId, String name, boolean clear) {
        this.context = context;
        // A zero channelId returns early, leaving radioId and name null and the shared list
        // untouched even when clear is set.
        if (channelId == 0) {
            return;
        }
        this.radioId = radioId;
        this.channelId = channelId;
        this.name = name;
        if (clear) {
            PublicRadioList.clearSharedSongs();
        }
    }

    private void setOffset(int offset) {
        this.offset = offset;
    }

    private void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * A null or empty batch counts as a failure and can trigger a retry; otherwise the batch
     * replaces loadedSongs and goes to MusicListManager with the given position, which both
     * callers pass as 0.
     */
    private void handleLoaded(ArrayList<SongInfo> songs, int position) {
        String sz = (songs == null) ? "null" : String.valueOf(songs.size());
        Logger.d(TAG,"loadSuc. size : " + sz);
        if (songs == null) {
            onLoadError();
            return;
        }
        if (songs.size() == 0) {
            onLoadError();
            return;
        }
        loadedSongs.clear();
        loadedSongs.addAll(songs);
        if (callback == null) {
            Logger.e(TAG, "OnNextSongListChangedListener is null!");
        }
        MusicListManager.INSTANCE.loadRadioListSuc(this, songs, position);
    }

    private void setPosition(int position) {
        this.position = position;
    }

    @Override
    protected final void startLoad(Looper looper) {
        synchronized (lock) {
            // The handler is created only once, so the retry path's startLoad(null) reuses the one
            // from the first load.
            if (handler == null && looper != null) {
                handler = new LoadHandler(looper);
            }
            // Each load builds a new protocol object; the old loader is replaced, so
            // shouldLoadNext and isLoading only see the newest request.
            loader = new RadioListProtocol(context, handler, QQMusicCgi.CGI_RADIO_SONG_LIST_URL, channelId);
            loader.mode = this.offset;
            // Each request asks for 3 songs; mode takes offset, which only the private setter
            // changes.
            loader.num = 3;
            loader.bpm = RunningRadioController.INSTANCE.getMCurrentBpm();
            loader.findFirstLeaf();
        }
    }

    @Override
    public final void addSong(SongInfo song) {
        if (sharedSongs.contains(song)) {
            sharedSongs.remove(song);
        }
        sharedSongs.add(0, song);
        if (sharedSongs.size() > maxSize) {
            sharedSongs.remove(sharedSongs.size() - 1);
        }
    }

    @Override
    protected final void cancel() {}

    // Loads more only when no request is running and no fetched songs are pending.
    @Override
    protected final boolean shouldLoadNext() {
        boolean loading = (loader != null && loader.getLoadState() == 1);
        if (loading) {
            Logger.d(TAG, "already loading. won't load more.");
            return false;
        }
        if (loadedSongs.size() > 0) {
            return false;
        }
        // Reached only when no request is in flight and no loaded songs wait, so this always
        // yields true.
        return loader == null || (loader != null && loader.getLoadState() != 1);
    }

    @Override
    protected final boolean isInvalid() {
        // Always false, so every handler message is dispatched.
        return false;
    }

    @Override
    public final ArrayList<SongInfo> getSongs() {
        // Returns the static list itself, so a caller's changes show in every instance.
        return sharedSongs;
    }

    @Override
    protected final void onLoadResult() {
        // States other than 0 are ignored. A null or failed response ends handling through
        // onLoadError. A cast failure still passes on the
        // songs gathered so far.
        if (loader.getLoadState() == 0) {
            ArrayList<BaseSessionParser> list = loader.getItems();
            if (list == null) {
                onLoadError();
                return;
            }
            ArrayList<SongInfo> songList = new ArrayList<>();
            try {
                for (int i = 0; i < list.size(); ++i) {
                    SongListResponse response = (SongListResponse) list.get(i);
                    // The first bad response aborts the whole batch: for codes 0, 5, 0 nothing
                    // from the first response is delivered either.
                    if (response == null || response.getCode() != 0) {
                        onLoadError();
                        return;
                    }
                    songList.addAll(response.songs);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            handleLoaded(songList, 0);
        }
    }

    @Override
    public final void prepareLoad(Looper looper) {
        startLoad(looper);
    }

    @Override
    protected final void onLoadSuccess(ArrayList<SongInfo> dataList, int songIndex, String url) {
        // songIndex and url are ignored; the batch is handled like a fresh load result.
        handleLoaded(dataList, 0);
    }

    @Override
    protected final void onLoadError() {
        Logger.e(TAG, "loadError. mTime:" + retryCount);
        // Retrying needs no request in flight and no pending loaded songs. retryCount rises by one
        // per immediate retry and is only reset by constructing a new instance, so from 0 at most
        // four immediate retries happen; after that every failure is reported at once.
        boolean loadNext = shouldLoadNext();
        boolean needRetry = loadNext && retryCount < 4;
        if (needRetry) {
            // With a known network type the load restarts at once and no error is reported for
            // this failure.
            if (NetworkObserver.isKnownType()) {
                Logger.d(TAG, "[loadError] network is available, retrying...");
                ++retryCount;
                needRetry = true;
                startLoad(null);
            } else {
                Logger.d(TAG, "[loadError] network is not available, retrying in 10 sec...");
                // Without a known network a one-shot timer re-enters onLoadError after 10 seconds
                // and cancels its own thread; this failure is still reported now, since needRetry
                // is set false.
                final Timer timer = new Timer(TAG);
                timer.schedule(new TimerTask() {
                    public final void run() {
                        timer.cancel();
                        PublicRadioList.this.onLoadError();
                    }
                }, 10000L);
                needRetry = false;
            }
        } else {
            Logger.d(TAG, "[loadError] isLoadNext:" + loadNext + "mTime<3 : " + (retryCount < 4) + ". Do not retry.");
        }
        if (!needRetry) {
            MusicListManager.INSTANCE.loadRadioListError(this);
        }
    }

    @Override
    public final void removeSong(SongInfo song) {
        if (sharedSongs.contains(song)) {
            sharedSongs.remove(song);
        }
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final int getType() {
        return 21;
    }

    public final SongInfo getCurrentSong() {
        return null;
    }

    protected final void doLoad(Looper looper) {

    }

    /**
     * Returns a copy and empties loadedSongs, which lets shouldLoadNext allow the next load.
     */
    public final ArrayList<SongInfo> takeLoadedSongs() {
        ArrayList<SongInfo> songs = new ArrayList<>();
        if (loadedSongs.size() > 0) {
            songs.addAll(loadedSongs);
            loadedSongs.clear();
        }
        return songs;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String getRadioId() {
        return radioId;
    }

    @Override
    public final long getChannelId() {
        return channelId;
    }

    public final boolean isLoading() {
        // Same in-flight test that shouldLoadNext uses to refuse a new load.
        return loader != null && loader.getLoadState() == 1;
    }

    @Override
    public final void writeToParcel(Parcel p, int flags) {
        // The Parcel constructor reads these fields back in this order: radioId, name, channelId,
        // shared songs, retryCount, offset, position, loaded songs.
        p.writeString(radioId);
        p.writeString(name);
        p.writeLong(channelId);
        p.writeList(sharedSongs);
        p.writeInt(retryCount);
        p.writeInt(offset);
        p.writeInt(position);
        p.writeList(loadedSongs);
    }

    public static final Parcelable.Creator<PublicRadioList> CREATOR = new Parcelable.Creator<PublicRadioList>() {
        public final PublicRadioList createFromParcel(Parcel p) {
            return new PublicRadioList(p);
        }

        public final PublicRadioList[] newArray(int count) {
            return new PublicRadioList[count];
        }
    };

    private void readFromParcel(Parcel p) {
        radioId = p.readString();
        name = p.readString();
        channelId = p.readLong();
        if (sharedSongs != null) {
            sharedSongs.clear();
            sharedSongs.addAll(p.readArrayList(SongInfo.class.getClassLoader()));
        } else {
            sharedSongs = p.readArrayList(SongInfo.class.getClassLoader());
        }
        retryCount = p.readInt();
        offset = p.readInt();
        position = p.readInt();
        if (loadedSongs != null) {
            loadedSongs.clear();
            loadedSongs.addAll(p.readArrayList(SongInfo.class.getClassLoader()));
        } else {
            loadedSongs = p.readArrayList(SongInfo.class.getClassLoader());
        }
    }

    public PublicRadioList(Parcel p) {
        radioId = p.readString();
        name = p.readString();
        channelId = p.readLong();
        // Unparceling replaces the contents of the static shared list, which changes it for every
        // existing instance.
        if (sharedSongs != null) {
            sharedSongs.clear();
            sharedSongs.addAll(p.readArrayList(SongInfo.class.getClassLoader()));
        } else {
            sharedSongs = p.readArrayList(SongInfo.class.getClassLoader());
        }
        retryCount = p.readInt();
        offset = p.readInt();
        position = p.readInt();
        if (loadedSongs != null) {
            loadedSongs.clear();
            loadedSongs.addAll(p.readArrayList(SongInfo.class.getClassLoader()));
        } else {
            loadedSongs = p.readArrayList(SongInfo.class.getClassLoader());
        }
    }

    private static void clearSharedSongs() {
        sharedSongs.clear();
    }

}
