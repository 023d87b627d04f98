/*
 * Writes string arrays through PersistentStringArray into a private SharedPreferences file and
 * reads them back with get(null). Edge cases that a stored single string could blur must stay
 * distinct.
 */
package com.tencent.qqmusic.sharedfileaccessor.persistent;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PersistentStringArrayTest {

    @Test
    public void arraysWithEmptyEntriesReadBackAsWritten() {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("cdn", Context.MODE_PRIVATE);
        PersistentStringArray hosts = new PersistentStringArray("hosts", sp, "@;");

        // An empty last entry must survive as its own element, so {"a.example", ""} reads back
        // with length two.
        hosts.setSync(new String[]{"a.example", ""});
        assertArrayEquals(new String[]{"a.example", ""}, hosts.get(null));

        // An empty array must come back with length zero rather than as a single empty entry.
        hosts.setSync(new String[0]);
        assertArrayEquals(new String[0], hosts.get(null));
    }
}
