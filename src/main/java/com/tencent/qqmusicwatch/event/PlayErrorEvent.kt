/*
 * Wraps a PlaybackException so it can be passed on as a single event object.
 */
package com.tencent.qqmusicwatch.event

import dordara.wave.PlaybackException

class PlayErrorEvent(val exception: PlaybackException)
