package com.tencent.qqmusicwatch.database;

import static org.junit.Assert.assertEquals;

import com.tencent.component.song.SongInfo;
import com.tencent.component.song.definition.SongType;
import com.tencent.qqmusicwatch.MusicApplication;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The recent play list is stored whole and in its order: a save replaces every stored row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MusicApplication.class)
public class ApplicationDatabaseTest {
    @Test
    public void saveReplacesTheWholeStoredList() throws Exception {
        ApplicationDatabase.INSTANCE.saveRecentPlayList(songs(30, 10, 20));
        assertEquals(Arrays.asList(30L, 10L, 20L), idsWhenSized(3));
        ApplicationDatabase.INSTANCE.saveRecentPlayList(songs(20));
        assertEquals(Arrays.asList(20L), idsWhenSized(1));
    }

    private static List<SongInfo> songs(long... ids) {
        List<SongInfo> list = new ArrayList<>();
        for (long id : ids) list.add(new SongInfo(id, SongType.NORMAL));
        return list;
    }

    /** The save runs on a background thread: reads (off the main thread, as Room wants) until the list has the size wanted. */
    private static List<Long> idsWhenSized(int size) throws Exception {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < 100; i++, Thread.sleep(50)) {
            FutureTask<List<SongInfo>> read = new FutureTask<>(ApplicationDatabase.INSTANCE::getRecentPlayList);
            new Thread(read).start();
            ids.clear();
            for (SongInfo s : read.get()) ids.add(s.getSongId());
            if (ids.size() == size) break;
        }
        return ids;
    }
}
