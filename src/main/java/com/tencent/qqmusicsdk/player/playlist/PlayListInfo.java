package com.tencent.qqmusicsdk.player.playlist;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqmusicsdk.protocol.SongInfomation;

import java.util.ArrayList;
import java.util.List;

/**
 * The play list: its songs in list order, its type and id, and for shuffle play the order in
 * which list positions are played ({@link #getShufflePlayList()}) with the place reached in it.
 * Two lists are equal when type, id and songs are equal.
 */
public class PlayListInfo implements Parcelable {
    /** Play list type of a radio. */
    public static final int TYPE_RADIO = 5;
    /** Play list type of songs played offline (downloads). */
    public static final int TYPE_OFFLINE = 1;

    private final ArrayList<SongInfomation> playList = new ArrayList<>();
    private ArrayList<Integer> shufflePlayList = new ArrayList<>();
    private final ArrayList<SongInfomation> playedSongList = new ArrayList<>();
    private int playListType;
    private long playListTypeId;
    private int shuffleFocus;
    private boolean shuffleListRebuild;
    private boolean needCopyList;
    private int beforeCopyListSize;

    public PlayListInfo() {
    }

    protected PlayListInfo(Parcel in) {
        in.readTypedList(playList, SongInfomation.CREATOR);
        int n = in.readInt();
        for (int i = 0; i < n; i++) shufflePlayList.add(in.readInt());
        playListType = in.readInt();
        playListTypeId = in.readLong();
        shuffleFocus = in.readInt();
        shuffleListRebuild = in.readInt() != 0;
        needCopyList = in.readInt() != 0;
        beforeCopyListSize = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(playList);
        dest.writeInt(shufflePlayList.size());
        for (Integer pos : shufflePlayList) dest.writeInt(pos);
        dest.writeInt(playListType);
        dest.writeLong(playListTypeId);
        dest.writeInt(shuffleFocus);
        dest.writeInt(shuffleListRebuild ? 1 : 0);
        dest.writeInt(needCopyList ? 1 : 0);
        dest.writeInt(beforeCopyListSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlayListInfo> CREATOR = new Creator<PlayListInfo>() {
        @Override
        public PlayListInfo createFromParcel(Parcel in) {
            return new PlayListInfo(in);
        }

        @Override
        public PlayListInfo[] newArray(int size) {
            return new PlayListInfo[size];
        }
    };

    public synchronized int size() {
        return playList.size();
    }

    /** A copy of the songs in list order. */
    public synchronized List<SongInfomation> getPlayList() {
        return new ArrayList<>(playList);
    }

    /** Takes these songs (nulls dropped) and builds a new shuffle order. */
    public synchronized void setPlayList(List<SongInfomation> songs) {
        playList.clear();
        if (songs != null) {
            for (SongInfomation song : songs) {
                if (song != null) playList.add(song);
            }
        }
        rebuildShufflePlayList(null);
    }

    /** A list of this one song. */
    public synchronized void setPlayList(SongInfomation song) {
        List<SongInfomation> one = new ArrayList<>();
        one.add(song);
        setPlayList(one);
    }

    /** Stands for the whole list with its first song while the list is copied in the background. */
    public synchronized void setOneSong(SongInfomation song) {
        setPlayList(song);
    }

    public synchronized SongInfomation getSongByPos(int pos) {
        return pos >= 0 && pos < playList.size() ? playList.get(pos) : null;
    }

    /** List position of the song, -1 when it is not in the list. */
    public synchronized int getSongPos(SongInfomation song) {
        return song == null ? -1 : playList.indexOf(song);
    }

    public synchronized boolean containsSong(SongInfomation song) {
        return getSongPos(song) >= 0;
    }

    /** Replaces the list's copy of the song (same key) with this one. */
    public synchronized void updateSongInPlayList(SongInfomation song) {
        int pos = getSongPos(song);
        if (pos >= 0) playList.set(pos, song);
    }

    public synchronized void setPlayListTypeAndId(int type, long id) {
        playListType = type;
        playListTypeId = id;
    }

    public synchronized int getPlayListType() {
        return playListType;
    }

    public synchronized long getPlayListTypeId() {
        return playListTypeId;
    }

    public synchronized boolean isRadio() {
        return playListType == TYPE_RADIO;
    }

    public synchronized boolean isOfflinePlayList() {
        return playListType == TYPE_OFFLINE;
    }

    /** Inserts the song at pos (clamped to the list); the shuffle order keeps pointing at the same songs. */
    public synchronized void insert(int pos, SongInfomation song) {
        if (song == null) return;
        pos = Math.max(0, Math.min(pos, playList.size()));
        playList.add(pos, song);
        shiftShuffle(pos, 1);
        shufflePlayList.add(Math.min(shuffleFocus + 1, shufflePlayList.size()), pos);
    }

    /** Removes the song at pos; false when pos is outside the list. */
    public synchronized boolean delete(int pos) {
        if (pos < 0 || pos >= playList.size()) return false;
        playList.remove(pos);
        int shufflePos = shufflePlayList.indexOf(pos);
        if (shufflePos >= 0) {
            shufflePlayList.remove(shufflePos);
            if (shufflePos < shuffleFocus) shuffleFocus--;
        }
        shiftShuffle(pos + 1, -1);
        if (shuffleFocus >= shufflePlayList.size()) shuffleFocus = Math.max(0, shufflePlayList.size() - 1);
        return true;
    }

    /** Removes the song at pos and forgets it among the played songs. */
    public synchronized boolean erase(int pos) {
        SongInfomation song = getSongByPos(pos);
        if (!delete(pos)) return false;
        playedSongList.remove(song);
        return true;
    }

    /** Adds the songs at pos; with appendToShuffle they are played after the shuffle order's end, else next. */
    public synchronized void addToPlayList(List<SongInfomation> songs, int pos, boolean appendToShuffle) {
        if (songs == null || songs.isEmpty()) return;
        pos = Math.max(0, Math.min(pos, playList.size()));
        playList.addAll(pos, songs);
        shiftShuffle(pos, songs.size());
        int at = appendToShuffle ? shufflePlayList.size() : Math.min(shuffleFocus + 1, shufflePlayList.size());
        for (int i = 0; i < songs.size(); i++) shufflePlayList.add(at + i, pos + i);
    }

    /** Adds the songs of another list at the end, in its order. */
    public synchronized void appendPlayList(PlayListInfo other) {
        if (other == null || other == this) return;
        addToPlayList(other.getPlayList(), playList.size(), true);
    }

    /** Swaps the songs at the two list positions. */
    public synchronized void exchangeSong(int pos1, int pos2) {
        if (pos1 < 0 || pos2 < 0 || pos1 >= playList.size() || pos2 >= playList.size() || pos1 == pos2) return;
        SongInfomation song = playList.get(pos1);
        playList.set(pos1, playList.get(pos2));
        playList.set(pos2, song);
    }

    public synchronized void clearList() {
        playList.clear();
        shufflePlayList.clear();
        playedSongList.clear();
        shuffleFocus = 0;
    }

    /** Takes songs, type, id and shuffle order of another list; false when it has no songs. */
    public synchronized boolean copyPlayList(PlayListInfo other) {
        if (other == null || other == this) return false;
        List<SongInfomation> songs = other.getPlayList();
        if (songs.isEmpty()) return false;
        playList.clear();
        playList.addAll(songs);
        playListType = other.getPlayListType();
        playListTypeId = other.getPlayListTypeId();
        List<Integer> order = other.getShufflePlayList();
        if (order.size() == playList.size()) {
            shufflePlayList = new ArrayList<>(order);
            shuffleFocus = other.getShuffleFocus();
        } else {
            rebuildShufflePlayList(null);
        }
        return true;
    }

    public synchronized void setNeedCopyList(boolean needCopyList) {
        this.needCopyList = needCopyList;
    }

    public synchronized void setBeforeCopyListSize(int size) {
        beforeCopyListSize = size;
    }

    /** A shuffle order given from outside (list positions), used when it covers the list. */
    public synchronized void setInitShufflePlayList(List<Integer> order) {
        if (order == null) return;
        shufflePlayList = new ArrayList<>(order);
        shuffleFocus = 0;
    }

    public synchronized List<Integer> getShufflePlayList() {
        return new ArrayList<>(shufflePlayList);
    }

    public synchronized int getShuffleFocus() {
        return shuffleFocus;
    }

    /** True once the shuffle order was rebuilt, until read. */
    public synchronized boolean getShufffListRebuild() {
        boolean rebuilt = shuffleListRebuild;
        shuffleListRebuild = false;
        return rebuilt;
    }

    /**
     * New shuffle order, weighted by play history; the given song (when in the list) comes first.
     */
    public synchronized void rebuildShufflePlayList(SongInfomation first) {
        shufflePlayList = new ArrayList<>();
        if (!playList.isEmpty()) {
            int[] order = ShufflePlayManager.getShufflePlayListByWeightedRandom(playList);
            // Without play history (or when weighting fails) there is no weighted order: plain random order.
            if (order == null) order = com.tencent.qqmusic.innovation.common.util.Util4Common.shuffledIndices(playList.size());
            for (int pos : order) {
                if (pos >= 0 && pos < playList.size() && !shufflePlayList.contains(pos)) shufflePlayList.add(pos);
            }
            for (int pos = 0; pos < playList.size(); pos++) {
                if (!shufflePlayList.contains(pos)) shufflePlayList.add(pos);
            }
            int firstPos = getSongPos(first);
            if (firstPos >= 0) {
                shufflePlayList.remove(Integer.valueOf(firstPos));
                shufflePlayList.add(0, firstPos);
            }
        }
        shuffleFocus = 0;
        shuffleListRebuild = true;
    }

    /** Moves the shuffle place to the list position pos. */
    public synchronized void updateShuffleFocus(int pos) {
        int at = shufflePlayList.indexOf(pos);
        if (at >= 0) shuffleFocus = at;
    }

    /** Sets the shuffle place to pos; with shuffleNext the song at pos becomes the next of the order. */
    public synchronized void setPlayFocus(int pos, boolean shuffleNext) {
        int at = shufflePlayList.indexOf(pos);
        if (at < 0) return;
        if (shuffleNext && at != shuffleFocus + 1 && shuffleFocus + 1 <= shufflePlayList.size()) {
            shufflePlayList.remove(at);
            if (at < shuffleFocus) shuffleFocus--;
            shufflePlayList.add(Math.min(shuffleFocus + 1, shufflePlayList.size()), pos);
            at = shufflePlayList.indexOf(pos);
        }
        shuffleFocus = at;
    }

    /**
     * After a song was put at newPos to play next (moved from oldPos, -1 when new; insert and
     * delete already moved the positions), the shuffle order plays it right after the current song.
     */
    public synchronized void updateShuffleListAfterAddToNext(int newPos, int oldPos) {
        int at = shufflePlayList.indexOf(newPos);
        if (at >= 0) {
            shufflePlayList.remove(at);
            if (at < shuffleFocus) shuffleFocus--;
        }
        shufflePlayList.add(Math.min(shuffleFocus + 1, shufflePlayList.size()), newPos);
    }

    public synchronized void add2PlayedSongList(SongInfomation song) {
        if (song == null) return;
        playedSongList.remove(song);
        playedSongList.add(song);
    }

    /** True when the shuffle place is at the end of the order. */
    public synchronized boolean checkShuffleListEnd() {
        return shufflePlayList.isEmpty() || shuffleFocus >= shufflePlayList.size() - 1;
    }

    /** List position of the song after (or before) the current one in shuffle order; wraps around. */
    public synchronized int getNextShufflePlayPos(SongInfomation current, boolean isNext) {
        return getNextShufflePlayPos(current, isNext, true);
    }

    /**
     * As {@link #getNextShufflePlayPos(SongInfomation, boolean)}; with move the shuffle place moves
     * there, else only the position is told. -1 for an empty list.
     */
    public synchronized int getNextShufflePlayPos(SongInfomation current, boolean isNext, boolean move) {
        if (playList.isEmpty()) return -1;
        if (shufflePlayList.size() != playList.size()) rebuildShufflePlayList(current);
        int at = shufflePlayList.indexOf(getSongPos(current));
        if (at < 0) at = shuffleFocus;
        int size = shufflePlayList.size();
        int next = ((isNext ? at + 1 : at - 1) % size + size) % size;
        if (move) shuffleFocus = next;
        return shufflePlayList.get(next);
    }

    /** Next list position in shuffle order, without moving the shuffle place. */
    public synchronized int calculateNextShufflePlayPos(SongInfomation current) {
        return getNextShufflePlayPos(current, true, false);
    }

    public synchronized SongInfomation getNextShufflePlaySongInfo(SongInfomation current, boolean isNext) {
        return getSongByPos(getNextShufflePlayPos(current, isNext, false));
    }

    /** The count songs that follow (or precede) the current one in shuffle order. */
    public synchronized List<SongInfomation> getNextShufflePlaySongInfo(SongInfomation current, boolean isNext, int count) {
        ArrayList<SongInfomation> songs = new ArrayList<>();
        SongInfomation song = current;
        for (int i = 0; i < count && i < playList.size() - 1; i++) {
            song = getNextShufflePlaySongInfo(song, isNext);
            if (song == null) break;
            songs.add(song);
        }
        return songs;
    }

    /** The song two steps on (or back) in shuffle order. */
    public synchronized SongInfomation getNextNextShufflePlaySongInfo(SongInfomation current, boolean isNext) {
        return getNextShufflePlaySongInfo(getNextShufflePlaySongInfo(current, isNext), isNext);
    }

    private void shiftShuffle(int fromPos, int by) {
        for (int i = 0; i < shufflePlayList.size(); i++) {
            int pos = shufflePlayList.get(i);
            if (pos >= fromPos) shufflePlayList.set(i, pos + by);
        }
    }

    @Override
    public synchronized boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PlayListInfo)) return false;
        PlayListInfo other = (PlayListInfo) o;
        return playListType == other.getPlayListType() && playListTypeId == other.getPlayListTypeId()
                && playList.equals(other.getPlayList());
    }

    @Override
    public synchronized int hashCode() {
        return (int) (playListType * 31 + playListTypeId) * 31 + playList.hashCode();
    }

    @Override
    public synchronized String toString() {
        return "PlayListInfo{type=" + playListType + ", id=" + playListTypeId + ", size=" + playList.size()
                + ", shuffleFocus=" + shuffleFocus + ", needCopyList=" + needCopyList + "}";
    }
}
