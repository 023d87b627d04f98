/*
 * Checks the Xdb store end to end on a Robolectric app context. SongTable's ATable and AColumn
 * annotations describe a song_cache table with a text id key and a text path, and the Xdb is built
 * from that class. The test expects an empty query before open and a create event on the first
 * open. It then runs inserts, a rejected duplicate key, filtered and ordered queries, an update
 * and two deletes, each checked through paths.
 */
package com.tencent.qqmusic.innovation.common.xdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.tencent.qqmusic.innovation.common.xdb.model.annotation.AColumn;
import com.tencent.qqmusic.innovation.common.xdb.model.annotation.ATable;
import com.tencent.qqmusic.innovation.common.xdb.model.datatype.ColumnType;
import com.tencent.qqmusic.innovation.common.xdb.sql.args.QueryArgs;
import com.tencent.qqmusic.innovation.common.xdb.sql.args.WhereArgs;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XdbTest {

    @ATable("song_cache")
    public static final class SongTable {
        @AColumn(columnType = ColumnType.TEXT, primaryKey = true)
        public static final String ID = "id";
        @AColumn(columnType = ColumnType.TEXT)
        public static final String PATH = "path";
    }

    /**
     * Builds one row keyed by the column names SongTable declares, so the same constants drive
     * both the schema and the values.
     */
    private static ContentValues row(String id, String path) {
        ContentValues v = new ContentValues();
        v.put(SongTable.ID, id);
        v.put(SongTable.PATH, path);
        return v;
    }

    private static List<String> paths(Xdb db, WhereArgs where) {
        // Rows come back sorted by the text id, which fixes the list order for the string compares
        // below; a null where matches every row, and the cursor mapper turns each row into its
        // path.
        return db.query(new QueryArgs("song_cache").setWhere(where).orderByAsc(SongTable.ID), c -> c.getString(c.getColumnIndex(SongTable.PATH)));
    }

    @Test
    public void openCreatesTablesAndCallsWorkOnRows() {
        Context ctx = RuntimeEnvironment.getApplication();
        final List<String> events = new ArrayList<>();
        Xdb db = new Xdb(ctx, "xdb_test", 1, new Class<?>[]{SongTable.class});
        // A query issued before open() is expected to give an empty list rather than fail.
        assertEquals(0, paths(db, null).size());
        db.setDatabaseListener(new Xdb.DatabaseListener() {
            public void onRunError(Throwable th) { events.add("error"); }
            public void onDowngrade(Xdb x, int o, int n) { events.add("downgrade"); }
            public void onStable(Xdb x) { events.add("stable"); }
            public void onCreate(Xdb x) { events.add("create"); }
            public void onUpgrade(Xdb x, int o, int n) { events.add("upgrade"); }
            public void onOpenError(Throwable th) { events.add("openError"); }
        });
        assertTrue(db.open());
        assertEquals("create", events.get(0));

        db.insert("song_cache", row("1", "/a"));
        db.insert("song_cache", row("2", "/b"));
        // Id 1 already exists, so the primary key rejects this row: insert returns -1, the row
        // keeps /a and the count stays at 2.
        assertEquals(-1, db.insert("song_cache", row("1", "/dup")));
        assertEquals(2, paths(db, null).size());
        assertEquals("[/b]", paths(db, new WhereArgs().equalTo(SongTable.ID, "2")).toString());

        ContentValues moved = new ContentValues();
        moved.put(SongTable.PATH, "/c");
        assertEquals(1, db.update("song_cache", moved, new WhereArgs().equalTo(SongTable.ID, "1")));
        // Id 1 now holds /c and still sorts before id 2, giving [/c, /b].
        assertEquals("[/c, /b]", paths(db, null).toString());

        assertEquals(1, db.delete("song_cache", new WhereArgs().equalTo(SongTable.PATH, "/b")));
        // With a null where every remaining row goes; only id 1 is left, so the count is 1.
        assertEquals(1, db.delete("song_cache", null));
        assertEquals(0, paths(db, null).size());
    }
}
