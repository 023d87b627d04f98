/*
 * Stores a play session with its playlist in an in-memory Room database, then appends one more
 * media entry for the same session id. It checks that the loaded session keeps its repeat mode,
 * its current index and its media order.
 */
package com.tencent.blackkey.media.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.arch.persistence.room.Room;
import android.net.Uri;

import com.tencent.blackkey.media.persistence.MediaPlayDatabase;

import java.util.ArrayList;
import java.util.Arrays;

import dordara.paradox.data.entity.PlayListInfo;
import dordara.paradox.data.entity.PlayMediaInfo;
import dordara.paradox.data.entity.PlaySessionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlaySessionDaoTest {

    private static PlayMediaInfo media(String uri) {
        // Entries differ only by URI; the id is 0 and the remaining fields are null.
        return new PlayMediaInfo(0, Uri.parse(uri), null, null);
    }

    @Test
    public void storedSessionComesBackWithItsListInOrder() {
        MediaPlayDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), MediaPlayDatabase.class)
                .allowMainThreadQueries().build();
        PlaySessionDao dao = db.playSessionDao();
        // An unknown session id gives null rather than an empty session.
        assertNull(dao.querySession(7));

        PlaySessionInfo session = new PlaySessionInfo(7);
        session.setRepeatMode(2);
        PlayListInfo list = new PlayListInfo(0, new ArrayList<>(Arrays.asList(media("song://b"), media("song://a"))));
        list.setIndex(1);
        session.setPlayListInfo(list);
        dao.insertSession(session);
        // Appends to session 7's list after the session itself was stored.
        dao.insertSessionList(Arrays.asList(media("song://c")), 7);

        PlaySessionInfo loaded = dao.querySession(7);
        assertEquals(2, loaded.getRepeatMode());
        assertEquals(1, loaded.getPlayListInfo().getIndex());
        assertEquals(3, loaded.getPlayListInfo().getMediaList().size());
        assertEquals("song://b", loaded.getPlayListInfo().getMediaList().get(0).uri.toString());
        // b coming first shows that stored order is kept rather than sorted by URI, and c at index
        // 2 shows that the appended entry goes after the original two.
        assertEquals("song://c", loaded.getPlayListInfo().getMediaList().get(2).uri.toString());
    }
}
