package com.tencent.qqmusicsdk.player.playlist;

import static org.junit.Assert.assertEquals;

import com.tencent.qqmusicsdk.protocol.SongInfomation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayListInfoShuffleTest {

    private static PlayListInfo listOf(int n) {
        List<SongInfomation> songs = new ArrayList<>();
        for (int i = 1; i <= n; i++) songs.add(new SongInfomation(i));
        PlayListInfo info = new PlayListInfo();
        info.setPlayList(songs);
        return info;
    }

    /** Shuffle play starts with the chosen song, visits every song once, then wraps back to it. */
    @Test
    public void shuffleOrderStartsWithChosenSongAndCoversAllOnce() {
        PlayListInfo info = listOf(6);
        SongInfomation current = info.getSongByPos(3);
        info.rebuildShufflePlayList(current);
        assertEquals(3, (int) info.getShufflePlayList().get(0));
        Set<Integer> seen = new HashSet<>();
        seen.add(3);
        for (int i = 0; i < 5; i++) {
            int pos = info.getNextShufflePlayPos(current, true);
            seen.add(pos);
            current = info.getSongByPos(pos);
        }
        assertEquals(6, seen.size());
        assertEquals(3, info.getNextShufflePlayPos(current, true));
    }

    /** A song inserted while shuffling is the next one played after the current song. */
    @Test
    public void insertedSongPlaysNextInShuffleOrder() {
        PlayListInfo info = listOf(5);
        SongInfomation current = info.getSongByPos(2);
        info.rebuildShufflePlayList(current);
        SongInfomation added = new SongInfomation(99);
        info.insert(0, added);
        assertEquals(0, info.getSongPos(added));
        assertEquals(0, info.calculateNextShufflePlayPos(current));
    }

    /** A song already played in shuffle order, chosen to play next, is the next one after the current song. */
    @Test
    public void songBeforeShufflePlaceChosenToPlayNextIsNext() {
        PlayListInfo info = listOf(5);
        SongInfomation current = info.getSongByPos(2);
        info.rebuildShufflePlayList(current);
        current = info.getSongByPos(info.getNextShufflePlayPos(current, true));
        current = info.getSongByPos(info.getNextShufflePlayPos(current, true));
        int played = info.getShufflePlayList().get(0);
        info.updateShuffleListAfterAddToNext(played, played);
        assertEquals(played, info.calculateNextShufflePlayPos(current));
    }
}
