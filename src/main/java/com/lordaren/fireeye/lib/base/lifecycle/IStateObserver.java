/*
 * Receiver of paired notifications when a watched state turns active or inactive.
 */
package com.lordaren.fireeye.lib.base.lifecycle;

public interface IStateObserver {
    void onActive();
    void onInactive();
}
