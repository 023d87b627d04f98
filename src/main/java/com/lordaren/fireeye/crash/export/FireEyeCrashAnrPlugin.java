package com.lordaren.fireeye.crash.export;

import android.content.Context;

import com.lordaren.fireeye.crash.export.eup.CrashReport;

/** The crash and ANR part of the reporter, as the SDK addresses it. */
public final class FireEyeCrashAnrPlugin {
    private FireEyeCrashAnrPlugin() {
    }

    /** Extra key-values kept with every crash record. */
    public static void putUserData(Context context, String key, String value) {
        CrashReport.putUserData(context, key, value);
    }
}
