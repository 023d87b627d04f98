/*
 * Checks AntiShakeUtils.isFastClick, which keeps the time of the last accepted tap in the view's
 * tag under R.id.w. A first tap on a fresh view is accepted and leaves a stamp. A second tap
 * within DEFAULT_INTERVAL_MS is rejected and leaves that stamp untouched.
 */
package com.tencent.qqmusicwatch.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.tencent.qqmusicwatch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AntiShakeUtilsTest {

    @Test
    public void secondTapWithinIntervalIsRejectedAndKeepsTheStamp() {
        View view = new View(RuntimeEnvironment.getApplication());
        assertFalse(AntiShakeUtils.isFastClick(view));
        Object stamp = view.getTag(R.id.w);
        assertTrue(AntiShakeUtils.isFastClick(view));
        assertEquals(stamp, view.getTag(R.id.w));
    }

    @Test
    public void tapAfterIntervalIsAcceptedAndMovesTheStamp() {
        View view = new View(RuntimeEnvironment.getApplication());
        // Say the time now is T; the stamp is then T − interval − 50, so the gap has already
        // passed the interval by 50 ms, and the accepted tap must store a later time.
        long old = System.currentTimeMillis() - AntiShakeUtils.DEFAULT_INTERVAL_MS - 50;
        view.setTag(R.id.w, old);
        assertFalse(AntiShakeUtils.isFastClick(view));
        assertTrue((long) view.getTag(R.id.w) > old);
    }
}
