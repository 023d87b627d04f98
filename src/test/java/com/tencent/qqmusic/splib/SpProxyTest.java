/*
 * Exercises the listener bookkeeping of SharedPreferences handed out by SpManager. One test checks
 * that unregistering one listener leaves another still notified. The other checks that a listener
 * removing itself inside its own callback neither stops that commit nor breaks later ones, and is
 * not called again.
 */
package com.tencent.qqmusic.splib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SpProxyTest {

    /**
     * Builds a fresh SpManager on each call. The loader lambda passes file name and mode straight
     * to the platform's getSharedPreferences.
     */
    private static SharedPreferences open(String name) {
        final Context context = RuntimeEnvironment.getApplication();
        SpManager manager = SpManager.newBuilder()
                .setSystemSpLoader((fileName, flag) -> context.getSharedPreferences(fileName, flag))
                .build(context);
        return manager.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void remainingListenerHearsChangesAfterAnotherUnregisters() {
        SharedPreferences sp = open("listeners");
        List<String> heard = new ArrayList<>();
        SharedPreferences.OnSharedPreferenceChangeListener gone = (p, key) -> heard.add("gone:" + key);
        SharedPreferences.OnSharedPreferenceChangeListener kept = (p, key) -> heard.add("kept:" + key);
        sp.registerOnSharedPreferenceChangeListener(gone);
        sp.registerOnSharedPreferenceChangeListener(kept);
        // Only kept is still registered, so the single commit below must add exactly one entry to
        // heard.
        sp.unregisterOnSharedPreferenceChangeListener(gone);

        sp.edit().putString("volume", "7").commit();

        assertEquals(Arrays.asList("kept:volume"), heard);
    }

    @Test
    public void listenerUnregisteringItselfInItsCallbackLetsTheCommitFinish() {
        SharedPreferences sp = open("oneShot");
        List<String> heard = new ArrayList<>();
        sp.registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences p, String key) {
                heard.add(key);
                // The listener is removed while notifications are being delivered, which must not
                // corrupt the listener list or fail the commit in progress.
                p.unregisterOnSharedPreferenceChangeListener(this);
            }
        });

        assertTrue(sp.edit().putString("volume", "7").commit());
        // This second commit must not reach the removed listener, so heard stays at one key, while
        // the stored value still updates to 8.
        sp.edit().putString("volume", "8").commit();

        assertEquals(Arrays.asList("volume"), heard);
        assertEquals("8", sp.getString("volume", null));
    }
}
