/*
 * Anything that can report whether it is currently active.
 */
package com.lordaren.fireeye.lib.base.lifecycle;

public interface IStateful {
    boolean isActive();
}
