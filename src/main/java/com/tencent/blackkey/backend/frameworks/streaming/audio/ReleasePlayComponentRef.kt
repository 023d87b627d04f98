/*
 * Exposes one PlaybackSession's playComponent as a mutable Kotlin property reference.
 * Reflection-based callers can read or replace that session's component through get and set.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

private class ReleasePlayComponentRef(receiver: PlaybackSession) : MutablePropertyReference0(receiver) {
  override fun get(): Any? {
    return (this.receiver as PlaybackSession).playComponent
  }

  override val name: String
    get() = "playComponent"

  /**
   * The owner is the PlaybackSession class, so reflection reports the property as declared there.
   */
  override fun getOwner(): KDeclarationContainer {
    return Reflection.getOrCreateKotlinClass(PlaybackSession::class.java)
  }

  override fun getSignature(): String {
    return "getPlayComponent()Lcom/tencent/blackkey/backend/frameworks/streaming/audio/QQMusicAudioPlayer\$Component;"
  }

  /**
   * The cast accepts null, which clears the component; a non-null value of another type throws
   * ClassCastException.
   */
  override fun set(value: Any?) {
    (this.receiver as PlaybackSession).playComponent = (value as PlaybackSession.Component?)
  }
}
