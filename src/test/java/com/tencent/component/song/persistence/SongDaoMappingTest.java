/*
 * Exercises Room DAOs over a fresh in-memory SongDatabase for each test. A song written with a
 * distinct value in every field must read back field for field. A song-relation row must join back
 * to its song, filtered by the query's last argument. Play-list history must come back newest
 * first, respect the limit, and be cleared for one user only.
 */
package com.tencent.component.song.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.arch.persistence.room.Room;

import org.robolectric.RuntimeEnvironment;

import com.tencent.component.song.Song;
import com.tencent.component.song.definition.SongType;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SongDaoMappingTest {
    private SongDatabase db;

    @Before
    public void open() {
        // Main-thread queries are allowed because the tests call the DAOs directly on the test
        // thread.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), SongDatabase.class)
                .allowMainThreadQueries().build();
    }

    @After
    public void close() {
        // The database is closed after each test, and each test opens its own, so no rows carry
        // from one test into the next.
        db.close();
    }

    @Test
    public void eachColumnReadsBackIntoItsOwnField() {
        // Key 7 and song id 70 differ, so a key read back as the id, or the reverse, is caught.
        Song song = new Song(7L, 70L, SongType.NORMAL);
        song.name = "n";
        song.mid = "mid";
        song.mediaMid = "media";
        song.mvid = "mv";
        song.docId = "doc";
        song.cdIndex = "cd";
        song.genre = 3;
        song.index = 4;
        // Neighbouring fields get distinct numbers, so two swapped columns, such as tryBegin and
        // tryEnd, would read back as 6 and 5.
        song.tryBegin = 5;
        song.tryEnd = 6;
        song.belongCD = 8;
        song.payPlay = 9;
        song.bpm = 11L;
        song.volumeLra = 1.5;
        db.songDao().insert(song);

        // findByKey is reached through SongDao2, the type songDao() returns here.
        Song read = ((SongDao2) db.songDao()).findByKey(7L);
        assertEquals("n", read.name);
        assertEquals("mid", read.mid);
        assertEquals("media", read.mediaMid);
        assertEquals("mv", read.mvid);
        assertEquals("doc", read.docId);
        assertEquals("cd", read.cdIndex);
        assertEquals(3, read.genre);
        assertEquals(4, read.index);
        assertEquals(5, read.tryBegin);
        assertEquals(6, read.tryEnd);
        assertEquals(8, read.belongCD);
        assertEquals(9, read.payPlay);
        assertEquals(11L, read.bpm);
        assertEquals(1.5, read.volumeLra, 0.0);
        assertEquals(70L, read.getSongId());
        assertNull(read.filePath);
    }

    @Test
    public void relatedSongsComeBackThroughTheJoin() {
        Song song = new Song(9L, 90L, SongType.NORMAL);
        song.name = "x";
        db.songDao().insert(song);
        db.songRelateDao().insert(new SongRelate("u", 1L, RelateType.FAVOR_SONG, 9L, 0L, 1, 0, ""));

        List<Song> songs = db.songRelateDao().query0("u", 1L, RelateType.FAVOR_SONG, 1);
        assertEquals(1, songs.size());
        assertEquals("x", songs.get(0).name);
        // The same user, id and type with 2 as the last argument match nothing.
        assertEquals(Collections.emptyList(), db.songRelateDao().query0("u", 1L, RelateType.FAVOR_SONG, 2));
    }

    @Test
    public void historyIsNewestFirstAndClearedPerUser() {
        PlayListHistoryDao dao = db.playListHistoryDao();
        dao.insert(new PlayListHistory("u1", "a", new byte[]{1}, "A", 1, "", 1L, ""));
        dao.insert(new PlayListHistory("u1", "b", new byte[]{2}, "B", 1, "", 3L, ""));
        dao.insert(new PlayListHistory("u1", "c", new byte[]{3}, "C", 1, "", 2L, ""));
        dao.insert(new PlayListHistory("u2", "d", new byte[]{4}, "D", 1, "", 9L, ""));

        // Times for u1 are 1, 3 and 2, so descending order gives b (3) then c (2), and the limit
        // of 2 drops a. u2's row at 9 is newer but belongs to another user.
        List<PlayListHistory> recent = dao.queryByTimeDesc("u1", 2);
        assertEquals(2, recent.size());
        assertEquals("b", recent.get(0).uri);
        assertEquals("c", recent.get(1).uri);

        dao.clearAll("u1");
        assertEquals(0, dao.queryByTimeDesc("u1", 10).size());
        assertEquals(1, dao.queryByTimeDesc("u2", 10).size());
    }
}
