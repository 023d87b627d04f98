package com.tencent.qqmusicwatch.event

/** Events of the legacy screens, posted through [EventBusUtil]; they carry no data. */
class PlaySongEvent
class PlayUIStateChangeEvent
class PlayStateChangeEvent
class StopSongEvent
class RePlaySongEvent
class PrevInternalSongEvent
class NextInternalSongEvent
class CycleSongEvent
class CollectSongEvent
class OpenSchemaEvent
class LogoutEvent
class LoginSuccessEvent
