/*
 * Checks that a SimplePreference obtained for one file keeps reading that file after
 * SimplePreference.of is called for another name. Later lookups must not retarget instances
 * already handed out. The value is first committed directly through the platform preferences.
 */
package com.tencent.qqmusiccommon;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimplePreferenceTest {
    @Test
    public void earlierReferenceKeepsReadingItsOwnFile() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("first", Context.MODE_PRIVATE).edit().putString("k", "one").commit();
        SimplePreference.setContext(app);
        SimplePreference first = SimplePreference.of("first");
        SimplePreference.of("second");
        assertEquals("one", first.getString("k", ""));
    }
}
