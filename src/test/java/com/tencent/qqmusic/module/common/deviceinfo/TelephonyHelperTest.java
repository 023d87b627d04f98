/*
 * Checks that the stable device ID still carries the device ID's hash when the SIM serial's hash
 * is negative. Robolectric shadows supply both values and grant the phone-state permission.
 */
package com.tencent.qqmusic.module.common.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import com.tencent.qqmusic.module.common.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TelephonyHelperTest {

    @Test
    public void negativeSimHashKeepsDeviceIdBits() {
        Application app = RuntimeEnvironment.getApplication();
        Global.setContext(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setDeviceId("865432101234567");
        shadowOf(tm).setSimSerialNumber("polygenelubricants"); // hashCode is Integer.MIN_VALUE
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field, so the old value is restored in finally and the change does
        // not outlast this test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            String id = TelephonyHelper.getStableDeviceId();
            // Characters 16 to 23 must be the device ID hash as 8 hex digits, written in two's
            // complement when the hash is negative, and the SIM hash must leave them untouched.
            assertEquals(String.format("%08x", "865432101234567".hashCode()), id.substring(16, 24));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
