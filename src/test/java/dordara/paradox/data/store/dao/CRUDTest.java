/*
 * Tests the upsertBulk that CRUD supplies, using a list-backed Dao keyed by each array's first
 * element. Its insert returns -1 for a taken key. Its update replaces the matching row and counts
 * calls.
 */
package dordara.paradox.data.store.dao;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Test;

public class CRUDTest {

    /** Keeps rows by key; insert ignores a taken key as Room's OR IGNORE does. */
    static final class Dao implements CRUD<String[]> {
        final List<String[]> rows = new ArrayList<>();
        int updates;

        public long insert(String[] v) {
            for (String[] r : rows) if (r[0].equals(v[0])) return -1L;
            rows.add(v);
            return rows.size();
        }
        /**
         * insertBulk adds nothing, so the two rows prove that upsertBulk inserts one row at a
         * time.
         */
        public long[] insertBulk(Collection<String[]> v) { return new long[0]; }
        public int update(String[] v) {
            updates++;
            for (int i = 0; i < rows.size(); i++) if (rows.get(i)[0].equals(v[0])) { rows.set(i, v); return 1; }
            return 0;
        }
        public void updateBulk(Collection<String[]> v) { }
        public void delete(String[] v) { }
        public void deleteBulk(Collection<String[]> v) { }
    }

    @Test
    public void upsertUpdatesTheRowWhoseKeyIsTaken() {
        Dao dao = new Dao();
        dao.upsertBulk(Arrays.asList(new String[]{"1", "a"}, new String[]{"2", "b"}, new String[]{"1", "c"}));
        assertEquals(2, dao.rows.size());
        assertEquals("c", dao.rows.get(0)[1]);
        // One update for three rows means update ran only for the repeated key "1", replacing its
        // row in place at index 0.
        assertEquals(1, dao.updates);
    }
}
