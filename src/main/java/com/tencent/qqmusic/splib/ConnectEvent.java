/*
 * Source-only int codes for a client binder being connected (1) or disconnected (2).
 */
package com.tencent.qqmusic.splib;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ConnectEvent {
    int CONNECTED = 1;
    int DISCONNECTED = 2;
}
