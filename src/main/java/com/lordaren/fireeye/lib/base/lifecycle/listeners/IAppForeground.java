/*
 * Listener that receives a boolean whenever the foreground state is reported.
 */
package com.lordaren.fireeye.lib.base.lifecycle.listeners;

public interface IAppForeground {
    void onAppForegroundChanged(boolean isForeground);
}
