package dordara.wave

/**
 * A [PlayerListener] that also takes the player's raw events, whose meaning each listener decides.
 */
interface MediaPlayerListener : PlayerListener {
    fun onEvent(event: Int)
}
