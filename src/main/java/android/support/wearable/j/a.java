/*
 * Holds one public string constant; the private constructor blocks instances.
 */
package android.support.wearable.j;

import android.annotation.TargetApi;

@TargetApi(24)
@Deprecated
public final class a {
    public static final String a = "com.google.android.wearable.standalone";

    private a() {
    }
}
