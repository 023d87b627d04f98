/*
 * Implemented by the events here, which default timestamp to System.currentTimeMillis().
 */
package dordara.paradox.modules.media.event

interface TimedEvent {
    val timestamp: Long
}
