package com.tencent.qqmusicwatch.player

/** The results of IPlayerInterface.openUri, sent as their ordinals. */
enum class PlayerError { ERROR_SUCCESS, ERROR_EMPTY_URI }
