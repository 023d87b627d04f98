/*
 * Holds the class monitor on the test thread while a second thread calls unbindFromService. While
 * the lock is held, the connection entry must still be present after a one-second wait; once the
 * lock is released, the unbind completes and the entry is gone. The static flags are restored at
 * the end so state does not leak into later tests.
 */
package com.tencent.qqmusicplayerprocess.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QQMusicServiceHelperTest {

    /** unbindFromService changes the connection map only under the class lock the bind and timeout hold. */
    @Test
    public void unbindWaitsForTheClassLock() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A binder built from nulls suffices, since only the presence of the map entry is checked.
        QQMusicServiceHelper.mConnectionMap.put(context, new QQMusicServiceHelper.ServiceBinder(null, null));
        Thread unbind = new Thread(() -> QQMusicServiceHelper.unbindFromService(context));
        synchronized (QQMusicServiceHelper.class) {
            unbind.start();
            // join with a timeout returns while the thread is still blocked on the lock, so the
            // check below sees nothing changed yet.
            unbind.join(1000);
            assertTrue(QQMusicServiceHelper.mConnectionMap.containsKey(context));
        }
        unbind.join();
        assertFalse(QQMusicServiceHelper.mConnectionMap.containsKey(context));
        QQMusicServiceHelper.mIsUnBinding = false;
        QQMusicServiceHelper.isProgramStarted = true;
    }
}
